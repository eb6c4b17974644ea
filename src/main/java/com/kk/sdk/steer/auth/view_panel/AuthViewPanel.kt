/*
 * Builds the login screen: a tab RadioGroup drives a ViewSwitcher between a mobile-number panel
 * and an account panel, and a row of icons starts third-party sign-in. Every provider icon goes
 * through onBeforeLogin, which checks the shared policy checkbox and, on first launch, an
 * agreement popup before calling a provider manager. The AuthData that comes back is posted to
 * "/kkthird" by onSuccessData. A successful response reaches onLogInUser, which broadcasts
 * completion, saves the user, reports it to the game and finishes the host Activity. The checkbox
 * state is shared with the child panels through onPolicyAgree lambdas and with the sign-up panel,
 * and mContext is cast to Activity on the provider and finish paths.
 */
package com.kk.sdk.steer.auth.view_panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.activity.result.ActivityResultLauncher
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.AppUtils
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
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.otherlogin.AuthData
import com.kk.sdk.basic.setting.ApiPath
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.path.instrue.ChannelUtil
import com.kk.sdk.path.third_auth.FaceBookSdkManager
import com.kk.sdk.path.third_auth.GoogleSdkManager
import com.kk.sdk.path.third_auth.LineSdkManager
import com.kk.sdk.path.third_auth.SevenPlayTwitterManager
import com.kk.sdk.path.third_auth.tiktok.TiktokManager
import com.kk.sdk.steer.auth.AuthAlertDialog
import com.kk.sdk.steer.auth.receiver.AuthFinishReceiver
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.instrue.HttpImpl
import com.kk.sdk.steer.web.view_holder.KKV2WebViewViewPanel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class AuthViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView),
    View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private var mLoginTabs: RadioGroup? = null
    private var mCheckbox: CheckBox? = null
    private var mLoginFl: FrameLayout? = null
    private var mViewSwitcher: ViewSwitcher? = null
    /**
     * Index of the tab the ViewSwitcher currently shows; it starts at 0 to match the switcher's
     * first child, and showLayer compares it with the newly checked tab to pick a transition.
     */
    private var showIndex: Int = 0

    private var mSignInLauncher: ActivityResultLauncher<String>? = null

    /**
     * 手机号登录界面
     */
    private var mMobileLogin: MobileAuthViewPanel? = null

    /**
     * 账号登录界面
     */
    private var mAccount: AccountLoginViewPanel? = null

    override fun layoutParams(): FrameLayout.LayoutParams {
        val layoutParams = super.layoutParams()
        layoutParams.gravity = Gravity.CENTER
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        return layoutParams
    }

    override fun getLayoutId(): Int = R.layout.main_july_login

    /**
     * Finds the views, wires the click handlers, then builds both child panels inside their
     * layouts and syncs the switcher with the initially checked tab before attaching the tab
     * listener.
     */
    override fun initView() {
        mLoginTabs = mContentView?.findViewById(R.id.cs_login)
        mViewSwitcher = mContentView?.findViewById(R.id.mViewSwitcher)
        mCheckbox = mContentView?.findViewById(R.id.checkbox)
        mLoginFl = mContentView?.findViewById(R.id.july_login_fl)
        initListener()
        mContentView
            ?.findViewById<ViewGroup>(R.id.mMobileLayout)?.let {
            mMobileLogin = MobileAuthViewPanel(mContext, it)
            // Policy gate for the child panel: it returns the checkbox state and toasts the tip
            // when unchecked. A missing checkbox counts as not agreed here (null == true is
            // false), unlike onBeforeLogin.
            mMobileLogin?.onPolicyAgree = {
                val checked = mCheckbox?.isChecked == true
                if (!checked) {
                    ToastView.toastInfo(mContext, mContext.getString(R.string.tip))
                }
                checked
            }
            mMobileLogin?.addToParent(this)
        }
        mContentView?.findViewById<ViewGroup>(R.id.mAccountLayout)?.let {
            mAccount = AccountLoginViewPanel(mContext, it)
            mAccount?.addToParent(this)
            mAccount?.onPolicyAgree = {
                val checked = mCheckbox?.isChecked == true
                if (!checked) {
                    ToastView.toastInfo(mContext, mContext.getString(R.string.tip))
                }
                checked
            }
            mAccount?.registerAction = { onRegister() }
            mAccount?.forgetAction = { onForget() }
        }
        showLayer()
        mLoginTabs?.setOnCheckedChangeListener(this)
    }

    private fun onForget() {
        ForgetPassWordViewPanel(mContext, mParentView)
            .addToParent(mContentView)
    }

    /**
     * Hands the current checkbox state to the sign-up panel and writes back whatever it reports,
     * so agreeing there carries over to this screen.
     */
    private fun onRegister() {
        SignUpViewPanel(mContext, mParentView)
            .onDealInit(mCheckbox?.isChecked ?: false) {
                mCheckbox?.isChecked = it
            }
            .addToParent(mContentView)
    }

    /**
     * On every tab change the visible layer is switched and both child panels are cleared, so
     * input typed on one tab does not stay behind when returning to it.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup?, checkId: Int) {
        showLayer()
        mAccount?.clear()
        mMobileLogin?.clear()
    }

    /**
     * Takes the child index of the first checked RadioButton, staying at 0 when none is checked;
     * it does nothing if the RadioGroup was not found.
     */
    private fun showLayer() {
        val index = mLoginTabs?.let { radioGroup ->
            var index = 0
            radioGroup.childCount.takeIf { it > 0 }
                ?.let {
                    for (i in 0 until it) {
                        val childAt = radioGroup.getChildAt(i)
                        if (childAt is RadioButton && childAt.isChecked) {
                            index = i
                            break
                        }
                    }
                }
            index
        } ?: return
        // The difference chooses the transition, for example showIndex 0 and index 1 give 1 and
        // showNext. A difference of 0 leaves the switcher alone, and larger jumps set
        // displayedChild directly.
        when (index - showIndex) {
            1 -> {
                mViewSwitcher?.showNext()
            }

            -1 -> {
                mViewSwitcher?.showPrevious()
            }

            0 -> {

            }

            else -> {
                mViewSwitcher?.displayedChild = index
            }
        }
        showIndex = index
    }

    /**
     * Attaches this panel as click listener to each entry and hides some of them depending on
     * channel and configuration; ids not present in the layout yield null and are skipped.
     */
    private fun initListener() {
        val gameBackground = KKBridge.getConfigurator().gameBackground
        val touristOn = gameBackground?.isTouristOn() ?: false
        val ids = intArrayOf(
            R.id.tv_other_login,
            R.id.btn_tip,
            R.id.tv_server,
            R.id.tv_policy,
            R.id.google_icon,
            R.id.facebook_icon,
            R.id.twitter_icon,
            R.id.line_icon,
            R.id.tiktok_icon
        )
        for (mViewId in ids) {
            val view = mContentView?.findViewById<View>(mViewId)
            view?.setOnClickListener(this)
            // On the Google channel the Facebook, Twitter and Line icons are hidden, while the
            // listener is still attached.
            if (HttpImpl.getInstance().isGoogleChanel) {
                if (googleChannelHiddenViewIds().contains(mViewId)) {
                    view?.visibility = View.GONE
                }
            }
            // The other-login entry is only shown when the game background enables isTouristOn; a
            // null background counts as false.
            if (!touristOn) {
                if (touristOnlyViewIds().contains(mViewId)) {
                    view?.visibility = View.GONE
                }
            }
        }
    }

    private fun touristOnlyViewIds(): ArrayList<Int> {
        return arrayListOf(
            R.id.tv_other_login
        )
    }

    private fun googleChannelHiddenViewIds(): ArrayList<Int> {
        return arrayListOf(
            R.id.facebook_icon,
            R.id.twitter_icon,
            R.id.line_icon
        )
    }

    /**
     * Link clicks are debounced through DebouncingUtils; provider clicks go through onBeforeLogin
     * instead.
     */
    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.tv_server -> {
                if (DebouncingUtils.isValid(view)) {
                    onServer()
                }
            }

            R.id.line_icon -> {
                onBeforeLogin { onLineLogIn() }
            }

            R.id.twitter_icon -> {
                onBeforeLogin { onTwitterLogIn() }
            }

            R.id.facebook_icon -> {
                onBeforeLogin { onFacebookLogIn() }
            }

            R.id.google_icon -> {
                onBeforeLogin {
                    onSignByGoogle(view.id)
                }
            }

            R.id.tv_policy,
            R.id.btn_tip -> {
                if (DebouncingUtils.isValid(view)) {
                    onPolicy()
                }
            }

            R.id.tiktok_icon -> {
                onBeforeLogin { enterTiktok() }
            }

            R.id.tv_other_login -> {
                // Passing true skips the checkbox requirement for the other-login entry, but the
                // first-launch agreement dialog still applies.
                onBeforeLogin(true) {
                    showFastLoginDialog()
                }
            }

            else -> {

            }
        }
    }

    private fun onTwitterLogIn() {
        SevenPlayTwitterManager.getInstance()
            .logIn(mContext as Activity, object : SevenPlayTwitterManager.AuthTwitterCallback {
                override fun success(mAuthData: AuthData) {
                    onSuccessData(mAuthData)
                }
            })
    }

    private fun enterTiktok() {
        TiktokManager.getInstance()
            .logIn(mContext as Activity, object : TiktokManager.TiktokLoginCallBack {
                override fun onAccessToken(authData: AuthData) {
                    onSuccessData(authData)
                }
            })
    }

    /**
     * Opens the policy page in a web panel stacked over this panel, titled with the app name;
     * onServer does the same for the service page.
     */
    private fun onPolicy() {
        KKV2WebViewViewPanel(mContext, mParentView).setWebUrl(ApiPath.policyIdeal()).setTitleTxt(
            AppUtils.getAppName()
        ).addToParent(mContentView)
    }

    private fun onServer() {
        KKV2WebViewViewPanel(mContext, mParentView).setWebUrl(ApiPath.serviceIdeal()).setTitleTxt(
            AppUtils.getAppName()
        ).addToParent(mContentView)
    }

    private fun onLineLogIn() {
        LineSdkManager.getInstance().auth(mContext) { authData ->
            onSuccessData(authData)
        }
    }

    /**
     * Both removal paths release the sign-in launcher so it is not left registered after the panel
     * leaves its parent.
     */
    override fun removeAllFromParent() {
        super.removeAllFromParent()
        onUnRegisterForSignInResult()
    }

    override fun removeFromParent() {
        super.removeFromParent()
        onUnRegisterForSignInResult()
    }

    /**
     * Safe to call repeatedly: the launcher is unregistered only if set and then nulled.
     */
    private fun onUnRegisterForSignInResult() {
        mSignInLauncher?.unregister()
        mSignInLauncher = null
    }

    private fun onFacebookLogIn() {
        FaceBookSdkManager.getInstance().resultRegister(mContext) {
            onSuccessData(it)
        }
    }

    private fun onSignByGoogle(id: Int) {
        // Shows the tip with a long platform Toast and stops when the checkbox is unchecked,
        // before handing off to the Google manager.
        if (mCheckbox != null && !mCheckbox!!.isChecked) {
            Toast.makeText(mContext, mContext.getString(R.string.tip), Toast.LENGTH_LONG).show()
            return
        }
        GoogleSdkManager
            .getInstance()
            .auth(mContext) {
                onSuccessData(it)
            }
    }

    /**
     * Exchanges the provider identity for an account: channel (sent as an empty value when null),
     * open id, provider type and nickname are posted to "/kkthird" and parsed into AuthUser.
     */
    private fun onSuccessData(authData: AuthData) {
        "/kkthird"
            .post()
            .addParam("inv", ChannelUtil.getChannel(mContext) ?: "")
            .addParam("openid_login_type", authData.mOpenID)
            .addParam("login_type", authData.mType)
            .addParam("nickname", authData.mNickName)
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) { res: ResultCall<AuthUser, FuelError> ->
                res.success { response ->
                    response.mLogInType = authData.mType
                    // The provider type from AuthData is copied onto the returned user before it
                    // is saved and reported.
                    onLogInUser(response)
                }
                // Failure shows the server error message; cancel shows the generic
                // network-connection message.
                res.failure { error ->
                    ToastView.toastInfo(KKBridge.getContext(), error.msg)
                }
                res.cancel {
                    ToastView.toastInfo(
                        KKBridge.getContext(),
                        KKBridge.getContext()
                            .getString(R.string.str_network_connection_exception)
                    )
                }
            }
    }

    /**
     * Gate for every login action. A missing checkbox counts as agreed here; an unchecked one
     * blocks unless uncheckedCondition is true.
     */
    private fun onBeforeLogin(
        uncheckedCondition: Boolean = false,
        doAction: (() -> Unit)?
    ) {
        if (mCheckbox != null && !mCheckbox!!.isChecked && !uncheckedCondition) {
            ToastView.toastInfo(
                KKBridge.getContext(),
                KKBridge.getContext().resources.getString(R.string.tip)
            )
            return
        }
        // On first launch the action is deferred to the popup's dismissal and runs only if the
        // user agreed; agreeing also clears the first-launch flag so later logins skip the dialog.
        // Dismissing without agreeing drops the action, and the dialog appears again next time.
        if (KKBridge.getConfigurator().isFirstLaunched()) {
            val authAlertDialog = AuthAlertDialog(mContext)
            XPopup.Builder(mContext)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView) {
                        super.onDismiss(popupView)
                        if (authAlertDialog.isAgree) {
                            KKBridge.getConfigurator().firstLaunched(false)
                            doAction?.invoke()
                        }
                    }
                })
                .hasBlurBg(true)
                .asCustom(authAlertDialog)
                .show()
        } else {
            doAction?.invoke()
        }
    }

    private fun logInByBoxLogin(id: Int) {

    }

    /**
     * The fast-login panel's account-login callback checks the account tab, which through
     * onCheckedChanged switches the layer and clears both inputs.
     */
    private fun showFastLoginDialog() {
        FastAuthViewPanel(mContext, mParentView).apply {
            onAccountLogin = {
                this@AuthViewPanel.mLoginTabs?.check(R.id.btn_account_login_btn)
            }
            addToParent(this@AuthViewPanel.mContentView)
        }
    }

    /**
     * Completes a login: announces it, stores the user, shows the success toast, hides the login
     * container, sends the user as JSON to the game's login callback and finishes the host
     * Activity.
     */
    internal fun onLogInUser(user: AuthUser) {
        val mLocalInstance = LocalBroadcastManager.getInstance(KKBridge.getContext())
        val mIntent = Intent(KKBridge.getContext(), AuthFinishReceiver::class.java)
        mIntent.action = "AuthFinishReceiver"
        mIntent.putExtra("LogInFinish", true)
        // LocalBroadcastManager.sendBroadcast queues delivery on the main thread, so receivers run
        // after this method returns, by which time saveLogInUser has already stored the user.
        mLocalInstance.sendBroadcast(mIntent)
        AuthInfo.saveLogInUser(user)
        ToastView.toastInfo(
            mContext,
            mContext.getString(R.string.str_login_success_hint)
        )
        mLoginFl?.visibility = View.GONE
        KKBridge.userEvent().onLogInCallBack(GsonUtils.toJson(user))
        (mContext as Activity).finish()
    }

}
