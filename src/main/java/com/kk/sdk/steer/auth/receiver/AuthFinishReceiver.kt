package com.kk.sdk.steer.auth.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Hears the local broadcast that each login path sends when the user has logged in.
 */
class AuthFinishReceiver : BroadcastReceiver() {

    private var mLogInFinish: (() -> Unit)? = null

    companion object {
        val intentFilter: IntentFilter
            get() = IntentFilter("AuthFinishReceiver")
    }

    fun setOnLogInFinish(mLogInFinish: (() -> Unit)?) {
        this.mLogInFinish = mLogInFinish
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.getBooleanExtra("LogInFinish", false) == true) {
            mLogInFinish?.invoke()
        }
    }
}
