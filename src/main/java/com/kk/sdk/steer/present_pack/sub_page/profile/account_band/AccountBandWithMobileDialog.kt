/*
 * Shows a dialog that binds a mobile number to the account through an SMS code. The user picks a
 * country code from a side popup and types a number; get-code runs checkMobile and then onVerify,
 * whose reply starts a countdown that this dialog receives as ITimerListener and EndTimerListener.
 * The bind button is enabled only while both fields hold text, and onBanding posts number and
 * code. onBindResult hears true once after a successful bind, or false when the dialog closes any
 * other way; dismissal also stops the timer.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.account_band

import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.RegexUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.basic.instrue.timer.EndTimerListener
import com.kk.sdk.basic.instrue.timer.ITimerListener
import com.kk.sdk.basic.instrue.timer.TimerDelegate
import com.kk.sdk.basic.widgets.EditTextWithDelete
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.instrue.KKUtil
import com.kk.sdk.steer.instrue.country_code.CountryCodePanelPop
import com.kk.sdk.steer.instrue.country_code.CountryCodingV2
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class AccountBandWithMobileDialog : DialogFragment(), ITimerListener, EndTimerListener {

    private var mAuthCodeInput: EditTextWithDelete? = null
    private var mGetCodeButton: TextView? = null
    private var mCountryCode: TextView? = null
    private var mobileBanding: Button? = null
    private var mobileTvInput: EditTextWithDelete? = null
    private var mobileTvInputFrame: View? = null
    /**
     * Set by the caller on the instance from newInstance; it is invoked on the main success path
     * and in onDismiss, so it must not be cleared before a bind finishes.
     */
    var onBindResult: ((Boolean) -> Unit)? = null
    /**
     * Starts from KKUtil's current country and is replaced by the popup callback; its onCode is
     * shown, its code goes out as sms_area, and its locale picks the validation rule in
     * checkMobile.
     */
    private var mCurrentCountryCode: CountryCodingV2 = KKUtil.createCurrentCountryCode()
    private var mType = ""
    /**
     * A single timer per dialog, reconfigured and restarted by every successful send-code reply.
     */
    private val mJsTimer: TimerDelegate = TimerDelegate.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.Account_Band_With_Mobile_Dialog,
        )
    }

    override fun onStart() {
        super.onStart()
        DialogHelper.setDialogTheme(dialog?.window)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.main_july_account_band_with_mobile_pop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mobileBanding = view.findViewById<Button>(R.id.btn_mobile_banding)
        mobileTvInputFrame = view.findViewById(R.id.mInputMobileFrame)
        mCountryCode = view.findViewById<TextView>(R.id.tvCountryCode)
        mGetCodeButton = view.findViewById<TextView>(R.id.btn_mobile_reg_code)
        mAuthCodeInput = view.findViewById<EditTextWithDelete>(R.id.edt_mobile_reg_et)
        mobileTvInput = view.findViewById<EditTextWithDelete>(R.id.mobileTv)

        // Only a tap that no child view consumes reaches the root, so tapping the empty area
        // closes the dialog and onDismiss then reports false.
        view.setOnClickListener {
            this.dismiss()
        }

        mCountryCode?.text = mCurrentCountryCode.onCode
        mCountryCode?.setOnClickListener {
            // DebouncingUtils.isValid rejects a second tap on the same view inside its debounce
            // window, so one tap opens at most one popup.
            if (DebouncingUtils.isValid(it)) {
                showCountryCod()
            }
        }


        mGetCodeButton?.setOnClickListener {
            if (DebouncingUtils.isValid(it)) {
                if (checkMobile()) {
                    onVerify()
                }
            }
        }
        mobileBanding?.setOnClickListener {
            if (DebouncingUtils.isValid(it)) {
                onBanding()
            }
        }
        // Both watchers apply the same rule, so the button follows whichever field changed; a
        // number with an empty code field leaves it disabled.
        mobileTvInput?.setOnAfterTextChanged {
            val phoneLength = (mobileTvInput?.textString ?: "").length
            val codeLength = (mAuthCodeInput?.textString ?: "").length
            mobileBanding?.isEnabled = (phoneLength > 0) && (codeLength > 0)
        }
        mAuthCodeInput?.setOnAfterTextChanged {
            val phoneLength = (mobileTvInput?.textString ?: "").length
            val codeLength = (mAuthCodeInput?.textString ?: "").length
            mobileBanding?.isEnabled = (phoneLength > 0) && (codeLength > 0)
        }
    }


    /**
     * Sends only the typed number and code; the selected area code is not part of this request.
     */
    private fun onBanding() {
        val mobileStr = mobileTvInput?.textString ?: ""

        val code = (mAuthCodeInput?.textString ?: "")

        post("/kkbinding")
            .addParam("user", mobileStr)
            .addParam("code", code)
            .asyncJsonString(requireActivity(), true) { resultCall ->
                successRaw(resultCall) {
                    ToastView.toastInfo(
                        KKBridge.getContext(),
                        KKBridge.getContext().getString(R.string.str_binding_success_hint)
                    )
                    onBindResult?.invoke(true)
                    // Told once: the dismissal below then reports nothing more.
                    onBindResult = null
                    dismiss()
                }
                failure(resultCall) {
                    ToastView.toastInfo(KKBridge.getContext(), it.msg)
                }
                cancel(resultCall) {
                    ToastView.toastInfo(
                        KKBridge.getContext(),
                        KKBridge.getContext().getString(R.string.str_network_connection_exception)
                    )
                }
            }

    }


    /**
     * Asks the server to send a bind code to the typed number in the selected area; only a
     * parsable success reply starts the countdown.
     */
    private fun onVerify() {

        val mobileStr = mobileTvInput?.textString ?: ""

        post("/kksendmobile")
            .addParam("user", mobileStr)
            .addParam("type", "bind")
            .addParam("sms_area", mCurrentCountryCode.code)
            .asyncJsonString(requireActivity()) { resultCall ->
                successRaw(resultCall) { s ->
                    try {
                        // A malformed success body makes onVerifyPars throw JSONException. The
                        // user then sees the same network-error toast that cancel shows, the
                        // timer never starts and the code button takes taps again.
                        onVerifyPars(s)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mGetCodeButton?.isClickable = true
                        ToastView.toastInfo(
                            KKBridge.getContext(),
                            KKBridge.getContext().getString(R.string.str_network_connection_exception)
                        )
                    }
                }
                failure(resultCall) {
                    ToastView.toastInfo(KKBridge.getContext(), it.msg)
                }
                cancel(resultCall) {
                    ToastView.toastInfo(
                        KKBridge.getContext(),
                        KKBridge.getContext().getString(R.string.str_network_connection_exception)
                    )
                }
            }
    }

    /**
     * Locks get-code and opens binding for the countdown. optInt yields 0 when "time" is absent or
     * not numeric, and that 0 is still passed to startTimer.
     */
    @Throws(JSONException::class)
    internal fun onVerifyPars(result: String) {
        mGetCodeButton?.isClickable=false
        mobileBanding?.isClickable=true
        val json = JSONObject(result)
        val time = json.optInt("time").toLong()
        mType = json.optString("type")
        startTimer(time)
    }

    /**
     * Listeners are attached before startTimer so the first tick and the end reach this dialog;
     * countdown mode makes the counter fall from the given duration.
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
     * The counter is inserted into the countdown string resource, so a counter of 42 shows that
     * text with "42" in it.
     */
    override fun onTimer(counter: Long) {
        mGetCodeButton?.text =
            KKBridge.getContext()
                .getString(
                    R.string.str_reget_verification_code_count_down,
                    counter.toString()
                )
    }

    /**
     * Undoes onVerifyPars. isClickable here is separate from isEnabled set by the text watchers,
     * so the bind button needs both text in the fields and a running countdown.
     */
    override fun onTheEnd() {
        mGetCodeButton?.isClickable=true
        mobileBanding?.isClickable=false
        mGetCodeButton?.setText(R.string.str_reget)
    }

    /**
     * For locale "CN" the number must match RegexUtils.isMobileExact; for any other locale only
     * emptiness is checked, so "123" passes under "US". Each failure shows its own toast before
     * returning false.
     */
    private fun checkMobile(): Boolean {
        val phoneStr = mobileTvInput?.textString ?: ""

        if (mCurrentCountryCode.locale == Locale.CHINA.country) {
            val isValid = RegexUtils.isMobileExact(phoneStr)

            if (!isValid) {
                ToastView.toastInfo(
                    KKBridge.getContext(),
                    KKBridge.getContext().getString(R.string.str_illegal_phone_number_hint)
                )
            }
            return isValid
        } else {
            if (phoneStr.isEmpty()) {
                ToastView.toastInfo(
                    KKBridge.getContext(),
                    KKBridge.getContext().getString(R.string.str_illegal_phone_number_hint_1)
                )
                return false
            }
        }

        return true
    }


    /**
     * The popup width follows the input frame, or 0 when the frame is null; a selection updates
     * the label and the stored code used by the next checkMobile and send-code call.
     */
    private fun showCountryCod() {

        val countryCodePanelPop = CountryCodePanelPop(requireContext())
        countryCodePanelPop.setW(mobileTvInputFrame?.width ?: 0)
        countryCodePanelPop.setMCurrentCountryCode(mCurrentCountryCode)
        countryCodePanelPop.setCallback {

            mCountryCode?.text = it.onCode
            mCurrentCountryCode = it
        }

        XPopup
            .Builder(requireContext())
            .hasShadowBg(false)
            .hasBlurBg(false)
            .hasStatusBarShadow(true)
            .hasNavigationBar(false)
            .isDestroyOnDismiss(true)
            .moveUpToKeyboard(false)
            .popupPosition(PopupPosition.Right)
            .asCustom(countryCodePanelPop)
            .show()
    }

    /**
     * requireActivity throws when the fragment is no longer attached, so hiding the system UI is
     * guarded and cannot stop the rest of the cleanup.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        try {
            requireActivity().hideSysUI()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stopping here keeps ticks from writing to the label after the dialog is gone.
        stopTimer()
        // This runs on every dismissal; after a successful bind onBindResult is already told true and
        // cleared, so only a dismissal without a bind reports false.
        onBindResult?.invoke(false)
    }

    companion object {
        /**
         * 获取 AccountBandWithMobileDialog 的实例对象
         *
         * @return AccountBandWithMobileDialog 的一个实例对象
         */

        fun newInstance(
        ): AccountBandWithMobileDialog {
            // The arguments bundle stays empty; callers configure the dialog only by setting
            // onBindResult on the returned instance.
            val bundle = Bundle()

            val instance = AccountBandWithMobileDialog()
            instance.arguments = bundle
            return instance
        }
    }
}
