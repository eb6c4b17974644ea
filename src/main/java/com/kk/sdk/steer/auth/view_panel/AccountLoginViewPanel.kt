/*
 * Shows an account-and-password login form and keeps the login button's selected state in step
 * with whether both fields hold text. On a valid click it posts the credentials, and a successful
 * response flows into onLogInUser, which broadcasts a finish signal, stores the user, reports it
 * as JSON and closes the host Activity. Forget and register clicks go to the caller through the
 * action properties, and a caller-supplied policy check can stop a login.
 */
package com.kk.sdk.steer.auth.view_panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.ResultCall
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.data_clzz.AuthUser
import com.kk.sdk.basic.widgets.EditTextWithDelete
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.steer.auth.AuthEventProxy
import com.kk.sdk.steer.auth.receiver.AuthFinishReceiver
import com.kk.sdk.steer.entrance.KKBridge
import com.lxj.xpopup.XPopup

class AccountLoginViewPanel(
    context: Context,
    mParentView: ViewGroup) : AbsViewPanel(context, mParentView), View.OnClickListener {
    private var btnLogin: TextView? = null
    private var loginAccount: EditTextWithDelete? = null
    private var loginPass: EditTextWithDelete? = null

    /**
     * Set by the owner; a click on the forget or register row does nothing while the matching
     * property is null.
     */
    var forgetAction :(()->Unit )? =null
    var registerAction :(()->Unit )? =null
    /**
     * Consulted before each login request: returning false stops it.
     */
    var onPolicyAgree:(()->Boolean)? = null

    override fun initView() {
        mContentView?.let {
            btnLogin = it.findViewById(R.id.btn_login)
            loginPass = it.findViewById(R.id.ext_pass)
            loginAccount = it.findViewById(R.id.ext_account)
        }

        // The first saved account is prefilled only when the host context is an AuthEventProxy in
        // login mode, and a null user name becomes empty text.
        if (mContext is AuthEventProxy) {
            if ((mContext as AuthEventProxy).isAuthLogin()) {
                val accountList = AuthInfo.getAccountList()
                if (accountList.isNotEmpty()) {
                    loginAccount?.let {
                        it.setText(accountList[0].user ?: "")
                    }
                }
            }
        }

        // Both fields refresh the button state on each edit, so emptying either one deselects the
        // button.
        loginAccount?.setOnAfterTextChanged {
            btnLogin?.isSelected = check()
        }
        loginPass?.setOnAfterTextChanged {
            btnLogin?.isSelected = check()
        }

        intArrayOf( R.id.contact_sever, R.id.ll_forget, R.id.ll_register, R.id.btn_login)
            .forEach { itemId ->
                mContentView?.findViewById<View>(itemId)?.setOnClickListener(this)
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_account_v2_login_view_holder
    }

    fun clear(){
        loginPass?.setText("")
        loginAccount?.setText("")
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        val layoutParams = super.layoutParams()
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        return layoutParams
    }


    override fun onClick(v: View?) {
        when(v?.id){
            // Only the contact button is debounced; taps that DebouncingUtils rejects are ignored.
            R.id.contact_sever -> { if( !DebouncingUtils.isValid(v) )return ; showContactSever()}
            R.id.ll_forget -> forgetAction?.invoke()
            R.id.ll_register -> registerAction?.invoke()
            // Login runs check() again because the selected state only styles the button and does
            // not block clicks.
            R.id.btn_login -> { if( check() )onLogin() }
        }
    }

    private fun showContactSever() {
        XPopup.Builder(mContext)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .hasBlurBg(true)
            .asCustom(ContactSeverPop(mContext))
            .show()
    }


    /**
     * Returns true only when both views exist and both texts are non-empty; a missing view counts
     * as empty.
     */
    private fun check():Boolean {
        if (loginPass?.getTextString()?.isNotEmpty() == true){
            if (loginAccount?.getTextString()?.isNotEmpty() == true){
                return true
            }
        }
        return false
    }
    private fun onLogin() {

        // Comparing with false means a null callback, or one returning true, lets the request
        // proceed.
        if (onPolicyAgree?.invoke() == false ) return

        "/kkland".post()
            .addParam("user", loginAccount?.getTextString() ?: "")
            .addParam("pass", loginPass?.getTextString() ?: "")
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) { recall: ResultCall<AuthUser, FuelError> ->
                recall.success {
                    onLogInUser(it)
                }
                recall.failure {
                    ToastView.toastInfo(mContext, it.msg)
                }
                // Cancellation shows a fixed network-interruption message instead of a
                // server-provided one.
                recall.cancel {
                    ToastView.toastInfo(mContext, KKBridge.getContext().getString(R.string.str_network_intgerruption_and_check__hint))
                }
            }
    }

    /**
     * Requires mContext to be an Activity, because it is finished at the end; any other context
     * would throw ClassCastException.
     */
    internal fun onLogInUser(response: AuthUser) {
        val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(KKBridge.getContext())
        val intent = Intent(KKBridge.getContext(), AuthFinishReceiver::class.java)
        // The receiver is addressed by explicit class and by this action string, with LogInFinish
        // set to true.
        intent.action = "AuthFinishReceiver"
        intent.putExtra("LogInFinish", true)
        localBroadcastManager.sendBroadcast(intent)

        // The response is stored, then passed to the bridge's user event as Gson JSON before the
        // Activity closes.
        AuthInfo.saveLogInUser(response)
        KKBridge.userEvent().onLogInCallBack(GsonUtils.toJson(response))

        (mContext as Activity).finish()
    }

    /**
     * Entering only makes the content visible; no animation runs and the previous panel is unused.
     */
    override fun enterInAnim(mPreView: ViewPanelView?) {
        mContentView?.let {
            it.visibility = View.VISIBLE
        }
    }


}
