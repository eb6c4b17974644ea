/*
 * Shows a sign-up form panel: it checks the agreement box and the form fields, then posts the
 * account to "/kkenrolment". On success it broadcasts a finished-auth intent, stores the user,
 * reports it to the bridge's user event and closes every panel. The agreement state comes in
 * through onDealInit and is copied onto the checkbox in initView, so onDealInit has to run first
 * for it to show. The state is handed back through onDealChange whenever this panel is removed.
 * The policy and service links open a web panel in the same parent.
 */
package com.kk.sdk.steer.auth.view_panel

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.data_clzz.AuthUser
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.goneAlphaAnimation
import com.kk.sdk.basic.instrue.visibleFromLeftAnimation
import com.kk.sdk.basic.setting.ApiPath
import com.kk.sdk.basic.widgets.EditTextWithDelete
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.path.instrue.ChannelUtil
import com.kk.sdk.steer.auth.receiver.AuthFinishReceiver
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.web.view_holder.KKV2WebViewViewPanel

class SignUpViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView),
    View.OnClickListener {

    private var mAccountTv: EditTextWithDelete? = null
    private var mPassTv: EditTextWithDelete? = null
    private var mConfirmPassTv: EditTextWithDelete? = null
    private var mCheckbox: CheckBox? = null

    /**
     * Fallback agreement state. Only onDealInit sets it, and it is used when the checkbox view was
     * never found.
     */
    private var isCheckBoxChecked = false

    /**
     * Called with the final agreement state when the panel is removed, so the caller can keep its
     * own copy in sync.
     */
    private var onDealChange: ((Boolean) -> Unit)? = null

    /**
     * Returns this so it can be chained right after construction, e.g. SignUpViewPanel(ctx,
     * parent).onDealInit(true, cb).
     */
    fun onDealInit(isCheckBoxChecked: Boolean, onDealChange: ((Boolean) -> Unit)?): SignUpViewPanel {
        this.isCheckBoxChecked = isCheckBoxChecked
        this.onDealChange = onDealChange
        return this
    }

    override fun initView() {
        mAccountTv = mContentView?.findViewById(R.id.mAccountTv)
        mPassTv = mContentView?.findViewById(R.id.ext_pass)
        mConfirmPassTv = mContentView?.findViewById(R.id.cs_confirm_pass)
        mCheckbox = mContentView?.findViewById(R.id.checkbox)

        // The stored state is applied once here. Later taps change only the view, not
        // isCheckBoxChecked.
        mCheckbox?.isChecked = isCheckBoxChecked

        // All five ids route to onClick. An id missing from the layout is skipped by the safe
        // call.
        val ids = arrayOf(
            R.id.cs_page_back, R.id.cs_login, R.id.btn_tip,
            R.id.tv_server, R.id.tv_policy
        )

        ids.forEach {
            mContentView?.findViewById<View>(it)?.setOnClickListener(this)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.main_register_account_v2_view_holder
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        val params = super.layoutParams()
        params.gravity = Gravity.CENTER
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        return params
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Goes through the overridden removeFromParent, so going back also reports the
            // checkbox state.
            R.id.cs_page_back -> {
                removeFromParent()
            }

            R.id.cs_login -> {
                onRegister()
            }

            R.id.btn_tip -> {
                // Debouncing keeps a quick double tap from stacking two web panels.
                if (DebouncingUtils.isValid(v)) {
                    onPolicy()
                }
            }

            R.id.tv_policy -> {
                if (DebouncingUtils.isValid(v)) {
                    onPolicy()
                }
            }

            R.id.tv_server -> {
                if (DebouncingUtils.isValid(v)) {
                    onServer()
                }
            }
        }
    }

    /**
     * The checks run in order: agreement box, then empty account or password, then the
     * confirmation. The first failure shows a toast and sends nothing. Example: account "a", pass
     * "x", confirm "" passes the empty check and stops at the mismatch toast.
     */
    private fun onRegister() {
        val account = mAccountTv?.textString ?: ""
        val pass = mPassTv?.textString ?: ""
        val cPass = mConfirmPassTv?.textString ?: ""

        // If the checkbox is null, null == false is false, so this check is passed over.
        if (mCheckbox?.isChecked == false) {
            android.widget.Toast.makeText(
                mContext, mContext.getString(R.string.tip), android.widget.Toast.LENGTH_LONG
            ).show()
            return
        }

        if (account.isEmpty() || pass.isEmpty()) {
            ToastView.toastInfo(
                mContext,
                KKBridge.getContext().getString(R.string.str_name_or_password_not_null_hint)
            )
            return
        }

        if (cPass != pass) {
            ToastView.toastInfo(
                mContext,
                KKBridge.getContext().getString(R.string.str_password_unequal_hint)
            )
            return
        }
        // A null channel is sent as an empty string.
        val inv = ChannelUtil.getChannel(mContext) ?: ""

        "/kkenrolment".post()
            .addParam("user",account)
            .addParam("pass",pass)
            .addParam("verify",cPass)
            .addParam("inv",inv)
            .asyncObj(ModulesClazz(AuthUser::class.java)){
                // Success passes the parsed AuthUser on. Failure shows the server message, and
                // cancel shows a network error.
                success {
                    onLogInUser(it)
                }
                failure {
                    ToastView.toastInfo(KKBridge.getContext(),it.msg)
                }
                cancel {
                    ToastView.toastInfo(KKBridge.getContext(),KKBridge.getContext().getString(R.string.str_network_connection_exception))
                }
            }

    }

    /**
     * Opens a web panel in the same parent with the policy URL and the app name as title. onServer
     * differs only in the URL.
     */
    private fun onPolicy() {
        KKV2WebViewViewPanel(mContext, mParentView)
            .setWebUrl(ApiPath.policyIdeal())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(mContentView)
    }

    private fun onServer() {
        KKV2WebViewViewPanel(mContext, mParentView)
            .setWebUrl(ApiPath.serviceIdeal())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(mContentView)

    }


    //登录成功回调
    internal fun onLogInUser(response: AuthUser) {
        // The intent names AuthFinishReceiver directly and also sets its action string, with
        // LogInFinish true marking a completed login.
        LocalBroadcastManager.getInstance(KKBridge.getContext()).sendBroadcast(
            Intent(
                KKBridge.getContext(),
                AuthFinishReceiver::class.java
            ).apply {
                action = "AuthFinishReceiver"
                putExtra("LogInFinish", true)
            }
        )
        //存储用户信息
        AuthInfo.saveLogInUser(response)

        ToastView.toastInfo(mContext, KKBridge.getContext().getString(R.string.str_register_success))

        // The user is serialized with Gson so the bridge callback receives JSON.
        KKBridge.userEvent().onLogInCallBack(GsonUtils.toJson(response))

        // Removes every panel, not just this one, ending the whole auth flow.
        removeAllFromParent()
    }

    /**
     * The previous panel fades out while this one slides in from the left.
     */
    override fun enterInAnim(mPreView: ViewPanelView?) {
        mPreView?.goneAlphaAnimation()
        mContentView?.visibleFromLeftAnimation()
    }

    /**
     * Reports after the parent removal. It prefers the live checkbox value and falls back to
     * isCheckBoxChecked if the view was never found.
     */
    override fun removeFromParent() {
        super.removeFromParent()
        onDealChange?.invoke(mCheckbox?.isChecked ?: isCheckBoxChecked)
    }
}
