/*
 * Runs a phone-number login form: the user picks a country code, enters a number, requests an SMS
 * code, then submits the number and code to log in. Clicks go through onClick to the checks
 * (checkMobile, checkAuthCode) and then to network posts. A successful code request reads a wait
 * time and starts a countdown that keeps the get-code button locked until onTheEnd.
 * mCurrentCountryCode is state shared by the checks and both requests, and the country picker
 * replaces it. A successful login broadcasts locally, saves the user, reports it as JSON and
 * finishes the host, so the context must be an Activity.
 */
package com.kk.sdk.steer.auth.view_panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.data_clzz.AuthUser
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.timer.EndTimerListener
import com.kk.sdk.basic.instrue.timer.ITimerListener
import com.kk.sdk.basic.instrue.timer.TimerDelegate
import com.kk.sdk.basic.widgets.EditTextWithDelete
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.path.instrue.ChannelUtil
import com.kk.sdk.steer.auth.receiver.AuthFinishReceiver
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.instrue.KKUtil
import com.kk.sdk.steer.instrue.country_code.CountryCodePanelPop
import com.kk.sdk.steer.instrue.country_code.CountryCodingV2
import com.kk.sdk.steer.web.view_holder.KKV2WebViewViewPanel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

import java.util.Locale

import org.json.JSONObject

class MobileAuthViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView), View.OnClickListener, ITimerListener, EndTimerListener {

    /**电话号码*/
    private var mobileTv: EditTextWithDelete? = null
    /**验证码*/
    private var mAuthCode: EditTextWithDelete? = null
    /**获取验证码 - */
    private var mGetCodeBtn: Button? = null
    /**
     * Starts from KKUtil's current country; its onCode is sent as sms_area and its locale chooses
     * which phone check applies.
     */
    private var mCurrentCountryCode: CountryCodingV2 = KKUtil.createCurrentCountryCode()
    /**国家代码 -tv*/
    private var tvCountryCode: TextView? = null
    private var verifyNext: TextView? = null
    /** 全局 input 整个部分*/
    private var mInputMobileFrame: View? = null

    /**
     * One timer is reused for every code request; startTimer registers this panel as both its tick
     * and end listener before each run.
     */
    private var mJsTimer: TimerDelegate = TimerDelegate.newInstance()

    /**获取同意隐私权政策状态*/
    var onPolicyAgree: (() -> Boolean)? = null


    override fun initView() {
        mAuthCode = mContentView?.findViewById(R.id.edt_mobile_reg_et)
        mGetCodeBtn = mContentView?.findViewById(R.id.btn_mobile_reg_code)
        mInputMobileFrame = mContentView?.findViewById(R.id.mMobileInputFrame)
        tvCountryCode = mContentView?.findViewById(R.id.tvCountryCode)
        tvCountryCode?.text = mCurrentCountryCode.onCode
        mobileTv = mContentView?.findViewById(R.id.mobileTv)
        verifyNext = mContentView?.findViewById(R.id.txt_mobile_verify_next)
        mAuthCode?.setOnAfterTextChanged {
            // Only the selected look of the next button follows whether both fields have text;
            // onClick does not read this state and runs its own checks.
            val enabled = !mobileTv?.textString.isNullOrEmpty() && !mAuthCode?.textString.isNullOrEmpty()
            verifyNext?.isSelected = enabled
        }
        mobileTv?.setOnAfterTextChanged {
            val enabled = !mobileTv?.textString.isNullOrEmpty() && !mAuthCode?.textString.isNullOrEmpty()
            verifyNext?.isSelected = enabled
        }
        // These four views share onClick, which dispatches on the view id.
        intArrayOf(R.id.contact_sever, R.id.txt_mobile_verify_next, R.id.mCountryCode, R.id.btn_mobile_reg_code).forEach {
            getMContentView()?.findViewById<View>(it)?.setOnClickListener(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_mobile_v2_login_view_holder
    }

    /**
     * Resets the form: stops any countdown so onTimer no longer writes to the button, unlocks the
     * get-code button and empties both fields.
     */
    fun clear() {
        stopTimer()
        mGetCodeBtn?.isClickable = true
        mobileTv?.setText("")
        mAuthCode?.setText("")
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            gravity = Gravity.CENTER
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.contact_sever -> {
                // DebouncingUtils.isValid rejects repeat clicks on the same view within its
                // window, so rapid taps open one contact popup.
                if (DebouncingUtils.isValid(v))
                    showContactSever()
            }

            R.id.mCountryCode -> {
                showCountryCod(v)
            }

            // While a countdown runs the button is not clickable, so this branch is not reached
            // until onTheEnd or clear unlocks it.
            R.id.btn_mobile_reg_code -> {
                if (checkMobile()) {
                    onVerify()
                }
            }

            R.id.txt_mobile_verify_next -> {
                if (checkMobile()) {
                    // The policy callback is asked only after the number passes checkMobile, so an
                    // invalid number shows its toast even before agreement.
                    if (onPolicyAgree?.invoke() ?: false) {
                        onLogIn()
                    }

                }
            }
        }

    }

    private fun showContactSever() {
        XPopup.Builder(getMContext())
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .hasBlurBg(true)
                .asCustom(ContactSeverPop(getMContext()))
                .show()
    }

    /**
     * For China, RegexUtils.isMobileExact applies a strict mainland pattern, so "12345" fails with
     * a toast. Any other country only requires a non-empty number, so "12345" passes.
     */
    private fun checkMobile(): Boolean {
        val phone = mobileTv?.textString ?: ""
        var isResult = false
        if (mCurrentCountryCode.locale == Locale.CHINA.country) {
            isResult = RegexUtils.isMobileExact(phone)
            if (!isResult) {
                ToastView.toastInfo(getMContext(), getMContext().getString(R.string.str_illegal_phone_number_hint))
            }
        } else {
            if (phone.isEmpty()) {
                isResult = false
                ToastView.toastInfo(getMContext(), getMContext().getString(R.string.str_illegal_phone_number_hint_1))
            }else{
                isResult = true
            }

        }
        return isResult
    }

    /**
     * Empty or null code text shows a toast and blocks login; the code's format is not checked.
     */
    private fun checkAuthCode(): Boolean {
        val textString = mAuthCode?.textString ?: ""
        if (TextUtils.isEmpty(textString)) {
            ToastView.toastInfo(getMContext(), KKBridge.getContext().getString(R.string.str_enter_verification_code_alert))
            return false
        }
        return true
    }

    private fun onLogIn() {
        if (!checkAuthCode()) return
        onRegister()
    }

    private fun onRegister() {
        val authcode = mAuthCode?.textString ?: ""
        val mobileNum = mobileTv?.textString ?: ""
        // The channel from ChannelUtil goes out as inv, or an empty string when it is null. A
        // success response is parsed into AuthUser through ModulesClazz.
        post("/kkphone")
                .addParam("user", mobileNum)
                .addParam("code", authcode)
                .addParam("sms_area", mCurrentCountryCode.onCode)
                .addParam("inv", ChannelUtil.getChannel(getMContext()) ?: "")
                .asyncObj(getMContext(), ModulesClazz(AuthUser::class.java)) { res ->
                    res.success {
                        // Only success proceeds to login; failure shows the server message and
                        // cancel shows a network-interruption toast, leaving the form as it was.
                        onLogInUser(it)
                    }
                    res.failure {
                        ToastView.toastInfo(getMContext(), it.msg)
                    }
                    res.cancel {
                        ToastView.toastInfo(getMContext(), KKBridge.getContext().getString(R.string.str_network_intgerruption_and_check__hint))
                    }
                }
    }

    /**
     * The broadcast goes out first, then the user is saved, the login callback gets the user as
     * JSON, and the Activity is finished last. The cast throws if the context is not an Activity.
     */
    private fun onLogInUser(user: AuthUser) {
        //发送广播---》登录成功
        LocalBroadcastManager.getInstance(KKBridge.getContext())
                .sendBroadcast(Intent(KKBridge.getContext(), AuthFinishReceiver::class.java).apply {
                    // Receivers registered for this action get a LogInFinish extra of true.
                    action = "AuthFinishReceiver"
                    putExtra("LogInFinish", true)
                })
        AuthInfo.saveLogInUser(user)
        KKBridge.userEvent().onLogInCallBack(GsonUtils.toJson(user))
        (getMContext() as Activity).finish()
    }


    /**
     * Builds a web panel for the given url and title and attaches it relative to this panel's
     * content view.
     */
    private fun onWeb(title: String, url: String) {
        KKV2WebViewViewPanel(getMContext(), getMParentView())
                .setWebUrl(url)
                .setTitleTxt(title)
                .addToParent(mContentView)
    }

    private fun onVerify() {
        val mobileNum = mobileTv?.textString ?: ""
        // Requests an SMS code of type login for the current number and area. The raw JSON string
        // is handed to onVerifyPars.
        post("/kksendmobile")
                .addParam("user", mobileNum)
                .addParam("type", "login")
                .addParam("sms_area", mCurrentCountryCode.onCode)
                .asyncJsonString(getMContext()) { resultCall ->
                    resultCall.successRaw {
                        // JSONObject throws on a body that is not a JSON object; the catch below
                        // turns that into a toast and leaves no timer running.
                        try {
                            onVerifyPars(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // No countdown started, so the button takes taps again.
                            mGetCodeBtn?.isClickable = true
                            ToastView.toastInfo(getMContext(), KKBridge.getContext().getString(R.string.str_network_connection_exception));
                        }
                    }
                    // On failure or cancel only a toast is shown; the button was never locked,
                    // since locking happens in onVerifyPars.
                    resultCall.failure {
                        ToastView.toastInfo(getMContext(), it.msg);
                    }
                    resultCall.cancel {
                        ToastView.toastInfo(getMContext(), getMContext().getString(R.string.str_network_connection_exception));
                    }
                }
    }

    private fun onVerifyPars(body: String) {
        // Locked before parsing. onTheEnd, clear() or a failed parse make the button clickable again.
        mGetCodeBtn?.isClickable = false
        //获取 时长
        val fromJson = JSONObject(body)
        // optInt falls back to the base_waiting_time resource when "time" is missing or cannot be
        // read as an int: {"time":60} gives 60 and {} gives the resource value.
        val count = fromJson.optInt("time", KKBridge.getContext().resources.getInteger(R.integer.base_waiting_time))
        startTimer(count.toLong())
    }

    /**
     * Listeners are set on every start, so the shared timer always calls back into this panel;
     * setIsCountDown(true) makes it count down from duration.
     */
    private fun startTimer(count: Long) {
        mJsTimer.setTimerListener(this)
        mJsTimer.setEndTimerListener(this)
        mJsTimer.duration = count
        mJsTimer.setIsCountDown(true)
        mJsTimer.startTimer()
    }

    private fun stopTimer() {
        mJsTimer.stopTimer()
    }

    override fun onTimer(counter: Long) {
        // Each tick puts the current counter value into the countdown string on the button.
        mGetCodeBtn?.text = KKBridge.getContext().getString(R.string.str_reget_verification_code_count_down, counter.toString())
    }

    /**
     * At the end of the countdown the button unlocks and shows the re-get label.
     */
    override fun onTheEnd() {
        mGetCodeBtn?.isClickable = true
        mGetCodeBtn?.setText(R.string.str_reget)
    }

    private fun showCountryCod(v: View?) {
        val pop = CountryCodePanelPop(getMContext())
        // The popup width matches the input frame and its anchor height is twice the frame height;
        // both become 0 if the frame is null.
        pop.setW(mInputMobileFrame?.width ?: 0)
        pop.setMCurrentCountryCode(mCurrentCountryCode)
        pop.setAnchorHeight((mInputMobileFrame?.height ?: 0) * 2)
        // Choosing a country updates the label and the shared code, so later checks and requests
        // use the new locale and area.
        pop.setCallback {
            tvCountryCode?.text = it.onCode
            this.mCurrentCountryCode = it
        }
        XPopup.Builder(getMContext())
                .hasShadowBg(false)
                .hasBlurBg(false)
                .hasStatusBarShadow(true)
                .hasNavigationBar(false)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .popupPosition(PopupPosition.Right)
                .asCustom(pop)
                .show()
    }

    /**
     * The timer is stopped after removal so its callbacks do not keep writing to a detached
     * button.
     */
    override fun removeFromParent() {
        super.removeFromParent()
        stopTimer()
    }

    /**
     * The same timer stop is applied when every panel is removed at once.
     */
    override fun removeAllFromParent() {
        super.removeAllFromParent()
        stopTimer()
    }

    /**
     * Entering makes the content visible at once, with no animation.
     */
    override fun enterInAnim(mPreView: ViewPanelView?) {
        mContentView?.visibility = View.VISIBLE
    }
}
