package com.kk.sdk.album.provider

import android.net.Uri
import androidx.core.content.FileProvider
import com.kk.sdk.album.global.AlbumAppGlobals
import java.io.File

/**
 * Content uris of the app's FileProvider, whose authority is the app's package name + ".album.fileprovider"
 * (paths in res/xml/album_file_paths.xml).
 */
object FileProviderHelper {
    @JvmStatic
    fun getFormFileUri(file: File): Uri {
        val context = AlbumAppGlobals.getContext()
        return FileProvider.getUriForFile(context, context.packageName + ".album.fileprovider", file)
    }
}
