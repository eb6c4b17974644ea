package com.kk.sdk.steer.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.kk.sdk.basic.KBaseActivity
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.steer.auth.receiver.AuthFinishReceiver
import com.kk.sdk.steer.auth.user_account_switch.TokenAuthViewPanel
import com.kk.sdk.steer.auth.view_panel.AuthViewPanel

/**
 * The login screen: the saved accounts when there are any, else the login panel; it closes once the
 * user has logged in.
 */
class AuthActivity : KBaseActivity(), ViewPanelProxy, AuthEventProxy {

    companion object {
        /** Opens the login screen. */
        @JvmStatic
        fun athEntry(mContext: Context) {
            entry(mContext, false)
        }

        /** Opens the login panel after the login expired, with the last account filled in. */
        @JvmStatic
        fun outTokenEntry(mContext: Context) {
            entry(mContext, true)
        }

        private fun entry(mContext: Context, isAuthLogin: Boolean) {
            mContext.startActivity(Intent(mContext, AuthActivity::class.java).apply {
                putExtra("isAuthLogin", isAuthLogin)
                if (mContext !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    private var mRootContainer: ViewPanelRootView? = null
    private val mReceiver = AuthFinishReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = ViewPanelRootView(this, null)
        setContentView(root)
        mRootContainer = root
        val panel = if (!isAuthLogin() && AuthInfo.getAccountList().isNotEmpty()) {
            TokenAuthViewPanel(this, root)
        } else AuthViewPanel(this, root)
        root.addViewHolder(this, panel)

        mReceiver.setOnLogInFinish { finish() }
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, AuthFinishReceiver.intentFilter)
    }

    override fun isAuthLogin() = intent.getBooleanExtra("isAuthLogin", false)

    /** Back closes the panel on top, and the screen when only the first panel is left. */
    override fun onBackPressedSupport() {
        val top = mRootContainer?.lastViewHolderContentView
        if (top?.mPreView != null) {
            top.mCurrentProxy?.removeFromParent()
            return
        }
        super.onBackPressedSupport()
    }

    override fun removeAllFromParent() {
        finish()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
        super.onDestroy()
    }
}
