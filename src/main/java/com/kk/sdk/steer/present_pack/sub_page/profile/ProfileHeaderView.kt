package com.kk.sdk.steer.present_pack.sub_page.profile

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.kk.sdk.R

/**
 * The top of the profile page: the user's nickname, account and id, and the entry to the system
 * messages.
 */
class ProfileHeaderView(context: Context) : LinearLayout(context) {
    private var mIntoSysMsg: (() -> Unit)? = null

    init {
        inflate(context, R.layout.main_profile_fragment_header, this)
        findViewById<TextView>(R.id.mSysMsg).setOnClickListener { mIntoSysMsg?.invoke() }
    }

    fun setMIntoSysMsg(intoSysMsg: () -> Unit) {
        mIntoSysMsg = intoSysMsg
    }

    fun upData(bean: UserProfileBean?) {
        findViewById<TextView>(R.id.mNickName).text = bean?.nick
        findViewById<TextView>(R.id.mUserName).text = context.getString(R.string.profile_user, bean?.user ?: "", bean?.uid ?: "")
    }
}
