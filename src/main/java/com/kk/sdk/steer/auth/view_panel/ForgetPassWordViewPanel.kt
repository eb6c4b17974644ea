/*
 * Runs a forgot-password panel that checks a phone number, asks "/kksendmobile" for an SMS code
 * and then posts account, code and new password to "/kkrechange". Every tap goes through onClick,
 * where validation gates both network calls. A successful code request reaches onVerifyCodingPars,
 * which starts a countdown on mJsTimer. The timer then calls back into onTimer on each tick and
 * onTheEnd when it finishes, and these two toggle which button can be tapped. mCurrentCountryCode
 * is shared by the picker popup, the phone check and the sms_area parameter, and removing the
 * panel stops the timer.
 */
package com.kk.sdk.steer.auth.view_panel

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.RegexUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.goneAlphaAnimation
import com.kk.sdk.basic.instrue.visibleFromLeftAnimation
import com.kk.sdk.basic.instrue.timer.EndTimerListener
import com.kk.sdk.basic.instrue.timer.ITimerListener
import com.kk.sdk.basic.instrue.timer.TimerDelegate
import com.kk.sdk.basic.setting.ApiPath
import com.kk.sdk.basic.widgets.EditTextWithDelete
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.instrue.KKUtil
import com.kk.sdk.steer.instrue.country_code.CountryCodePanelPop
import com.kk.sdk.steer.instrue.country_code.CountryCodingV2
import com.kk.sdk.steer.web.view_holder.KKV2WebViewViewPanel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import java.util.Locale
import org.json.JSONObject

/**
 * 忘记密码页
 */
class ForgetPassWordViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView),
    View.OnClickListener,
    ITimerListener,
    EndTimerListener {
    private var mResetBtn: Button? = null
    /**
     * The code button's tap state is switched by the countdown: it is disabled in
     * onVerifyCodingPars and enabled again in onTheEnd or when parsing the response fails.
     */
    private var mGetCodeBtn: Button? = null
    private var mCheckbox: CheckBox? = null
    private var mobileTv: EditTextWithDelete? = null
    private var authCodeTv: EditTextWithDelete? = null
    private var passWordTv: EditTextWithDelete? = null
    private var mInputMobileFrame: View? = null
    private var tvCountryCode: TextView? = null
    /**
     * Starts from KKUtil's current country code and is replaced only by the picker callback. Its
     * locale decides how checkMobile validates the number, and its onCode is displayed and sent as
     * sms_area.
     */
    private var mCurrentCountryCode: CountryCodingV2 = KKUtil.createCurrentCountryCode()
    /**
     * One timer instance serves every code request; startTimer re-registers the listeners and
     * duration each time.
     */
    private var mJsTimer: TimerDelegate = TimerDelegate.newInstance()

    override fun getLayoutId(): Int {
        return R.layout.main_forget_pass_word_v2_view_holder
    }

    /**
     * Every lookup goes through mContentView with safe calls, so a missing view leaves its field
     * null and later calls on it do nothing.
     */
    override fun initView() {
        mCheckbox = mContentView?.findViewById(R.id.checkbox)
        mInputMobileFrame = mContentView?.findViewById(R.id.mPwInputMobileFrame)
        tvCountryCode = mContentView?.findViewById(R.id.tvCountryCode)
        mGetCodeBtn = mContentView?.findViewById(R.id.cs_auth_code_btn)
        mResetBtn = mContentView?.findViewById(R.id.cs_login)
        mobileTv = mContentView?.findViewById(R.id.mobileTv)
        passWordTv = mContentView?.findViewById(R.id.ext_pass)
        authCodeTv = mContentView?.findViewById(R.id.cs_auth_code)
        tvCountryCode?.text = mCurrentCountryCode.onCode
        // The five clickable views share this panel as their listener, and onClick dispatches on
        // their ids.
        for (id in intArrayOf(
            R.id.btn_tip,
            R.id.cs_page_back,
            R.id.cs_auth_code_btn,
            R.id.mCountryCode,
            R.id.cs_login
        )) {
            mContentView?.findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            gravity = Gravity.CENTER
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Only the tip and country-code taps are debounced. Code and reset taps are filtered only by
     * validation, which shows a toast whenever it fails.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cs_page_back -> {
                removeFromParent()
            }

            R.id.btn_tip -> {
                if (DebouncingUtils.isValid(v)) {
                    onPolicy()
                }
            }

            R.id.mCountryCode -> {
                if (DebouncingUtils.isValid(v)) {
                    showCountryCod(v)
                }
            }

            R.id.cs_auth_code_btn -> {
                if (checkMobile()) {
                    getAuthCoding()
                }
            }

            R.id.cs_login -> {
                // checkOther runs first and && short-circuits, so a failed agreement or
                // empty-field check shows its toast and the phone check never runs.
                if (checkOther() && checkMobile()) {
                    onReset()
                }
            }
        }
    }

    /**
     * Null input views read as empty strings. The call uses isLoading = true, and success only
     * shows a toast without closing the panel.
     */
    private fun onReset() {
        val act = this.mobileTv?.textString?:""
        val code = this.authCodeTv?.textString?:""
        val pw = this.passWordTv?.textString?:""
        post("/kkrechange")
            .addParam("user",act)
            .addParam("code",code)
            .addParam("pass",pw)
            .asyncJsonString(isLoading = true) { res ->
                res.successRaw {
                    ToastView.toastInfo(
                        mContext,
                        KKBridge.getContext().resources.getString(R.string.str_reset_password_success_hint)
                    )
                }
                res.failure {
                    ToastView.toastInfo(mContext, it.msg)
                }
                res.cancel {
                    ToastView.toastInfo(mContext, mContext.getString(R.string.str_network_connection_exception))
                }
            }
    }

    /**
     * The agreement checkbox is enforced only when the view was found. After that, the password
     * and code only need to be non-empty, with no length or format rule.
     */
    private fun checkOther(): Boolean {
        val password = this.passWordTv?.textString?:""
        val code = this.authCodeTv?.textString?:""

        if (null != mCheckbox && !mCheckbox!!.isChecked){
            Toast.makeText(mContext, mContext.resources.getString(R.string.tip), Toast.LENGTH_LONG).show()
            return false
        }
        // apply returns the same Boolean after toasting when either field is empty.
        return (password.isNotEmpty() && code.isNotEmpty()).apply {
            if (!this) {
                ToastView.toastInfo(
                    mContext,
                    KKBridge.getContext().resources
                        .getString(R.string.str_account_or_password_verification_code_not_null_hint)
                )
            }
        }
    }

    /**
     * Chooses a rule by the selected country. For the locale equal to Locale.CHINA.country ("CN"),
     * the text must pass RegexUtils.isMobileExact, so "12345" fails. Any other country accepts any
     * non-empty text. Each branch has its own hint toast.
     */
    private fun checkMobile(): Boolean {
        var result = false
        val text = this.mobileTv?.textString?:""
        if (mCurrentCountryCode.locale == Locale.CHINA.country) {
            result = RegexUtils.isMobileExact(text)
            if (!result) {
                ToastView.toastInfo(
                    mContext,
                    mContext.resources.getString(R.string.str_illegal_phone_number_hint)
                )
            }
        } else {
            result = if (text.isEmpty()) {
                ToastView.toastInfo(
                    mContext,
                    mContext.resources.getString(R.string.str_illegal_phone_number_hint_1)
                )
                false
            } else {
                true
            }
        }
        return result
    }

    /**
     * Sends the phone number with type "reset" and the selected area code. No loading flag is
     * passed here, unlike onReset.
     */
    private fun getAuthCoding() {
        val text = this.mobileTv?.textString?:""
        post("/kksendmobile")
            .addParam("user", text)
            .addParam("type", "reset")
            .addParam("sms_area", mCurrentCountryCode.onCode)
            .asyncJsonString { res ->
                res.successRaw{
                    // JSONObject throws on a body that is not JSON; that exception is caught below
                    // and shown as a network error.
                    try {
                        onVerifyCodingPars(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // No countdown started, so the code button takes taps again.
                        mGetCodeBtn?.isClickable = true
                        ToastView.toastInfo(mContext,
                            KKBridge.getContext().resources.getString(R.string.str_network_connection_exception))
                    }
                }
                res.failure {
                    ToastView.toastInfo(mContext, it.msg)
                }
                res.cancel {
                    ToastView.toastInfo(mContext, mContext.getString(R.string.str_network_connection_exception))
                }
            }
    }

    /**
     * Disables the code button and enables the reset button before parsing, so they stay in that
     * state even if parsing throws. A body without a "time" key falls back to the resource value.
     */
    fun onVerifyCodingPars(response: String) {
        mGetCodeBtn?.isClickable = false
        mResetBtn?.isClickable = true
        val json = JSONObject(response)
        // A "time" field in the response sets the countdown length, and the base_waiting_time
        // resource is used when it is absent; ".toLong()" widens it to Long, e.g. {"time":60} gives
        // 60L.
        val time = json.optInt(
            "time",
            KKBridge.getContext().resources.getInteger(R.integer.base_waiting_time)
        ).toLong() //计时器
        startTimer(time)
    }

    /**
     * Listeners and duration are set before startTimer on every call, and setIsCountDown(true)
     * makes the counter run from time downward.
     */
    private fun startTimer(time: Long) {
        mJsTimer.setTimerListener(this)
        mJsTimer.setEndTimerListener(this)
        mJsTimer.setDuration(time)
        mJsTimer.setIsCountDown(true)
        mJsTimer.startTimer()
    }

    private fun stopTimer() {
        mJsTimer.stopTimer()
    }

    /**
     * The popup is sized to the phone input frame's width, or 0 if that view is missing.
     */
    private fun showCountryCod(v: View?) {
        val pop = CountryCodePanelPop(mContext)
        pop.setW(mInputMobileFrame?.width?:0)
        pop.mCurrentCountryCode = mCurrentCountryCode
        // The callback updates the label and the state together, so the next phone check and code
        // request use the newly picked country.
        pop.setCallback {
            tvCountryCode?.text = it.onCode
            mCurrentCountryCode = it
        }
        // With isDestroyOnDismiss(true), a fresh CountryCodePanelPop is built for every tap
        // instead of reusing one.
        XPopup.Builder(mContext)
            .hasShadowBg(false) // 去掉半透明背景
            .hasBlurBg(false)  //模糊背景
            .hasStatusBarShadow(true)
            .hasNavigationBar(false)
            .isDestroyOnDismiss(true)
            .moveUpToKeyboard(false)
            .popupPosition(PopupPosition.Right)
            .asCustom(pop)
            .show()
    }

    /**
     * Opens the policy web page as a new panel attached over this panel's content, titled with the
     * app name.
     */
    private fun onPolicy() {
        KKV2WebViewViewPanel(mContext, mParentView)
            .setWebUrl(ApiPath.policyIdeal())
            .setTitleTxt(AppUtils.getAppName())
            .addToParent(this.mContentView)
    }

    /**
     * The tick count is passed to the format string as text, so a counter of 42 fills the
     * placeholder with "42".
     */
    override fun onTimer(counter: Long) {
        mGetCodeBtn?.text =
            KKBridge.getContext().resources.getString(R.string.str_reget_verification_code_count_down,
                "$counter")
    }

    /**
     * Reverses onVerifyCodingPars: the code button can request again, the reset button stops
     * taking taps, and the label changes to the re-get text.
     */
    override fun onTheEnd() {
        mGetCodeBtn?.isClickable = true
        mResetBtn?.isClickable = false
        mGetCodeBtn?.setText(R.string.str_reget)
    }

    /**
     * The super call detaches the panel first, and the countdown is stopped afterwards so it is
     * not left running once the panel is removed.
     */
    override fun removeFromParent() {
        super.removeFromParent()
        stopTimer()
    }

    /**
     * This is the same cleanup as removeFromParent, applied when every panel is removed.
     */
    override fun removeAllFromParent() {
        super.removeAllFromParent()
        stopTimer()
    }

    /**
     * Fades out the previous panel if one exists, while this panel slides in from the left.
     */
    override fun enterInAnim(mPreView: ViewPanelView?) {
        mPreView?.goneAlphaAnimation()
        mContentView?.visibleFromLeftAnimation()
    }

}
