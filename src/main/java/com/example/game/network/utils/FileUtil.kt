package com.example.game.network.utils

import com.example.game.network.ext.AppGlobals
import java.io.File

object FileUtil {
    /** The file [name] in the folder [dir] of the app's external files (its files when none). */
    @JvmStatic
    fun createFile(dir: String, name: String): File {
        val context = AppGlobals.getContext()
        val folder = File(context.getExternalFilesDir(null) ?: context.filesDir, dir)
        folder.mkdirs()
        return File(folder, name)
    }

    /** "a/b.apk" gives "apk"; no dot gives "". */
    @JvmStatic
    fun getExtension(path: String): String = File(path).extension
}
