/*
 * Lets the user set a first password or reset an existing one, then forces a fresh login.
 * onInitView hides the save button and asks "/kkeditPwdInfo" whether a password exists.
 * onEditPwdInfo builds the input panel, shows the save button and picks set or reset mode. A save
 * click runs sendOver, which checks the inputs and posts them to "/kkeditPwd". On success,
 * onEnterLogin clears the user and opens the auth screen.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.password_setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.steer.auth.AuthActivity
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.profile.password_setting.view_panel.PasswordSettingViewPanel
import org.json.JSONObject

class PasswordSettingFragment : KBaseFragment(), ViewPanelProxy, View.OnClickListener {
    private var mPanelView: ViewPanelRootView? = null
    internal var mLoading: StateLayout? = null
    private var mNavBack: TextView? = null
    private var keep: TextView? = null
    private var mSettingViewHolder: PasswordSettingViewPanel? = null
    /**
     * Starts true, so the old password stays required unless the server reply is "0"; any other
     * issetPwd value keeps the current mode.
     */
    private var isResetPw: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.main_password_setting_fragment
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mPanelView = view.findViewById(R.id.mPanelView)
        mLoading = view.findViewById(R.id.mLoading)
        mNavBack = view.findViewById(R.id.mNavBack)
        keep = view.findViewById(R.id.keep)
        mNavBack?.setOnClickListener(this)
        keep?.setOnClickListener(this)
        // Hidden until onEditPwdInfo has built the panel, so a save click normally finds the
        // inputs in place.
        keep?.visibility = View.GONE
        requestPwdInfo()
    }

    private fun requestPwdInfo() {
        mLoading?.isNoBackground = true
        mLoading?.showLoading()
        post("/kkeditPwdInfo").asyncJsonString {
            successRaw {
                try {
                    onEditPwdInfo(it)
                    // The content shows only after parsing and panel setup finish without
                    // throwing; a thrown exception shows the error state instead.
                    mLoading?.showContent()
                } catch (e: Exception) {
                    e.printStackTrace()
                    mLoading?.setErrorTextEx("数据异常")
                    mLoading?.showError()
                }
            }
            failure {
                mLoading?.setErrorTextEx(it.msg)
                mLoading?.showError()
            }
            cancel {
                mLoading?.setErrorTextEx(KKBridge.getContext().getString(R.string.str_not_network))
                mLoading?.showError()
            }
        }
    }

    internal fun onEditPwdInfo(info: String) {
        // Throws if "info" is missing or the body is not JSON; requestPwdInfo catches this and
        // shows the error state instead of the content.
        val data = JSONObject(info).getJSONObject("info")
        val account = data.optString("nick")
        // If the layout has no mPanelView, no panel is built, but the save button is still shown
        // below; sendOver then sees every input as empty.
        mPanelView?.let {
            mSettingViewHolder = PasswordSettingViewPanel(_mActivity, it)
            mSettingViewHolder?.setOnAccountTxt(account)
            // The panel gets the same reset flag that the when block below uses for the title and
            // isResetPw.
            mSettingViewHolder?.setOnResetPw("1" == data.optString("issetPwd"))
            mSettingViewHolder?.addToParent(this)
        }
        // This runs even when issetPwd is neither "1" nor "0"; the title then stays unchanged and
        // isResetPw keeps its last value.
        keep?.visibility = View.VISIBLE
        // "1": a password already exists and is being reset, "0": a password is set for the first time
        when (data.optString("issetPwd")) {
            "1" -> {
                mNavBack?.text = _mActivity.getString(R.string.pw_reset)
                this.isResetPw = true
            }
            "0" -> {
                mNavBack?.text = _mActivity.getString(R.string.pw_set)
                this.isResetPw = false
            }
            else -> {}
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mNavBack -> {
                pop()
            }
            R.id.keep -> {
                sendOver()
            }
            else -> {}
        }
    }

    private fun sendOver() {
        // A missing panel gives empty strings, so validation stops at the first check with the
        // "input password" toast.
        val newPw = mSettingViewHolder?.newPw ?: ""
        val confirmPw = mSettingViewHolder?.confirmPw ?: ""
        var primaryPw = mSettingViewHolder?.primaryPw ?: ""
        // The checks run in order, and only the first failure is shown. In reset mode, with new
        // "abc", confirm "abd" and an empty old password, the user sees the old-password toast,
        // not the mismatch one.
        if (newPw.isEmpty()) {
            ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.pwd_setting_input_pwd))
            return
        } else if (primaryPw.isEmpty() && this.isResetPw) {
            ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.pwd_setting_input_pri_pwd))
            return
        } else if (newPw != confirmPw) {
            ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.pwd_setting_pri_eq_new))
            return
        }
        // old_pass is sent even in set mode, where it may be an empty string.
        post("/kkeditPwd")
            .addParam("old_pass", primaryPw)
            .addParam("new_pass", newPw)
            .addParam("q_pass", confirmPw)
            .asyncJsonString(_mActivity, true) {
                // The response body is not read; any success logs the user out.
                successRaw {
                    onEnterLogin()
                }
                failure {
                    ToastView.toastInfo(_mActivity, it.msg)
                }
                cancel {
                    ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.str_not_network))
                }
            }
    }

    internal fun onEnterLogin() {
        ToastView.toastInfo(_mActivity, KKBridge.getContext().getString(R.string.m_log_in_again))
        // Local user data is cleared before the auth screen opens, and this activity then
        // finishes.
        KKBridge.userEvent().userClear(_mActivity)
        AuthActivity.athEntry(_mActivity)
        _mActivity.finish()
    }

    companion object {
        fun newInstance(): PasswordSettingFragment {
            val args = Bundle()
            // The arguments bundle is empty; the fragment reads no arguments.
            val fragment = PasswordSettingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
