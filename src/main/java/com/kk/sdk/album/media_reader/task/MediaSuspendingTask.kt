/*
 * Lists the device's media as album folders. getMediaList runs read on the IO dispatcher, and read
 * calls query for pictures and then for videos. Each query adds (file, folder name, modified time)
 * triples to one list, which read then sorts and groups.
 */
package com.kk.sdk.album.media_reader.task

import android.net.Uri
import android.provider.MediaStore
import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.bean.AlbumFolder
import com.kk.sdk.album.bean.FunctionBean
import com.kk.sdk.album.global.AlbumAppGlobals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the device's pictures and videos from its media store, newest first, into folders: first one
 * with every file, then one per folder of the device. No file gives no folder.
 */
class MediaSuspendingTask private constructor() {

    /** Reads off the main thread; the callback runs in the scope. */
    fun getMediaList(scope: CoroutineScope, funBean: FunctionBean?, callback: (Collection<AlbumFolder>) -> Unit) {
        // The callback runs in the scope's own context after the IO read; a null request reads
        // pictures and videos both.
        scope.launch {
            callback(withContext(Dispatchers.IO) { read(funBean ?: FunctionBean("all")) })
        }
    }

    private fun read(funBean: FunctionBean): List<AlbumFolder> {
        val files = ArrayList<Triple<AlbumFile, String, Long>>()
        if (funBean.mediaType != "video") {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AlbumFile.TYPE_IMAGE, funBean, files)
        }
        if (funBean.mediaType != "image") {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AlbumFile.TYPE_VIDEO, funBean, files)
        }
        if (files.isEmpty()) return emptyList()
        // Newest first by modified time; ties keep query order, pictures before videos.
        files.sortByDescending { it.third }
        val all = AlbumFolder(AlbumAppGlobals.getContext().getString(R.string.album_all))
        // First-seen order, which after the sort is the order of each folder's newest file: files
        // of folders A (time 9), B (7), A (5) give All, A, B.
        val folders = LinkedHashMap<String, AlbumFolder>()
        files.forEach { (file, bucket) ->
            all.albumFiles.add(file)
            folders.getOrPut(bucket) { AlbumFolder(bucket) }.albumFiles.add(file)
        }
        return listOf(all) + folders.values
    }

    private fun query(uri: Uri, type: Int, funBean: FunctionBean, files: MutableList<Triple<AlbumFile, String, Long>>) {
        val columns = arrayOf(
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED
        )
        // The indexes read below follow the order of columns; a null cursor adds nothing, and use
        // closes the cursor.
        AlbumAppGlobals.getContext().contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val size = cursor.getLong(2)
                // Only videos are tested, and a missing MIME type is tested as "". A filtered
                // video is dropped only when filterVisibility is off.
                val filtered = type == AlbumFile.TYPE_VIDEO &&
                        (funBean.videoMaxSizeFilter?.invoke(size) == true ||
                                funBean.videoTypeFilter?.invoke(cursor.getString(1) ?: "") == true)
                if (filtered && !funBean.filterVisibility) continue
                files.add(Triple(AlbumFile(cursor.getString(0), type, size, true), cursor.getString(3) ?: "", cursor.getLong(4)))
            }
        }
    }

    companion object {
        private val instance = MediaSuspendingTask()

        @JvmStatic
        fun getInstance() = instance
    }
}
