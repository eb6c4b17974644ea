// Stands in for the device's media store (the "media" content provider), which Robolectric does not
// have: it lists the pictures and videos found under one folder of this machine, the device's shared
// storage or the folder that -Dstandin.media.dir names, each in the bucket of its own folder. It
// answers queries of the images and video tables with the columns asked for; it reads no selection
// (the album passes none) and keeps no order.
package standin.media

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.MediaColumns
import java.io.File

class MediaStoreStandIn : ContentProvider() {
    private val types = mapOf(
        "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
        "webp" to "image/webp", "mp4" to "video/mp4", "3gp" to "video/3gpp", "webm" to "video/webm"
    )

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val kind = uri.pathSegments.getOrNull(1) ?: ""
        val columns = projection ?: arrayOf(MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE, MediaColumns.SIZE,
            MediaColumns.BUCKET_DISPLAY_NAME, MediaColumns.DATE_MODIFIED)
        val cursor = MatrixCursor(columns)
        val folder = File(System.getProperty("standin.media.dir") ?: Environment.getExternalStorageDirectory().path)
        folder.walk().filter { it.isFile }.forEach { file ->
            val type = types[file.extension.lowercase()] ?: return@forEach
            if (kind == "images" && !type.startsWith("image/") || kind == "video" && !type.startsWith("video/")) return@forEach
            cursor.addRow(columns.map { column ->
                when (column) {
                    MediaColumns.DATA -> file.path
                    MediaColumns.DISPLAY_NAME -> file.name
                    MediaColumns.MIME_TYPE -> type
                    MediaColumns.SIZE -> file.length()
                    MediaColumns.BUCKET_DISPLAY_NAME -> file.parentFile?.name
                    MediaColumns.DATE_MODIFIED -> file.lastModified() / 1000
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
