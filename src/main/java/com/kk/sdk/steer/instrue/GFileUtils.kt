/*
 * Opens a local file in whichever app handles its MIME type, exposing it through a content URI
 * from FileProviderHelper and granting that app read access.
 */
package com.kk.sdk.steer.instrue

import android.content.Context
import android.content.Intent
import com.kk.sdk.album.provider.FileProviderHelper
import com.kk.sdk.basic.instrue.FileUtil
import com.kk.sdk.steer.entrance.KKBridge
import java.io.File

object GFileUtils {

    fun openFile(mFile: File) {
        val uri = FileProviderHelper.getFormFileUri(mFile)
        val context: Context = KKBridge.getContext()
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets startActivity run from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, FileUtil.getMIMEType(mFile))
        context.startActivity(intent)
    }
}
