package com.kk.sdk.steer.ver_req

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.AppInfo

/**
 * The update check: once the configuration names a newer version of the game than the one
 * running, the update dialog shows over the top activity, once; its confirm opens the download.
 */
class VerReqProxy private constructor() {
    private var mVersion: Version? = null
    private var isShown = false

    /** The game's newest version and where to download it, as the configuration names them. */
    class Version(val version: String? = null, val download: String? = null)

    companion object {
        private val mInstance = VerReqProxy()

        @JvmStatic
        fun getInstance() = mInstance
    }

    fun onVersion(version: Version) {
        mVersion = version
        showDialog()
    }

    fun showDialog() {
        val version = mVersion ?: return
        val activity = ActivityUtils.getTopActivity() ?: return
        if (isShown || !isNewer(version.version ?: "", AppInfo.getAppVersionName(activity) ?: "")) return
        isShown = true
        AlertDialog.Builder(activity)
            .setTitle(R.string.july_update_title)
            .setMessage(activity.getString(R.string.july_update_message, version.version))
            .setNegativeButton(R.string.july_update_later, null)
            .setPositiveButton(R.string.july_update_confirm) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.download ?: "")))
            }
            .show()
    }

    // Compares the dotted numbers one by one: "1.10" is newer than "1.9", "1.0.1" than "1.0".
    private fun isNewer(version: String, current: String): Boolean {
        val candidateParts = version.split(".").map { it.toIntOrNull() ?: 0 }
        val currentParts = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(candidateParts.size, currentParts.size)) {
            val diff = candidateParts.getOrElse(i) { 0 } - currentParts.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
