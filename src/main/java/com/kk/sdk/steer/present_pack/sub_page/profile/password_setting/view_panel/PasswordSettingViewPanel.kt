/*
 * Builds a password form panel with an account label and three text fields: primary, new and
 * confirm password. The setters have to run before initView, because initView copies the account
 * text and the reset flag into the views once and does not read them again. The three getters
 * return the typed text, or an empty string while the views are not bound yet.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.password_setting.view_panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.kk.sdk.R
import com.kk.sdk.basic.widgets.EditTextWithDelete
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel

class PasswordSettingViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {
    private var mAccount: TextView? = null
    private var mPrimaryPw: EditTextWithDelete? = null
    private var mNewPw: EditTextWithDelete? = null
    private var mConfirmPw: EditTextWithDelete? = null
    private var mAccountTxt: String = ""
    private var mPrimaryPwFrame: View? = null

    /**
     * Defaults to true, which keeps the primary password frame visible; false hides it in
     * initView.
     */
    private var isResetPw = true


    val primaryPw: String
        get() {
            return mPrimaryPw?.textString ?: ""
        }

    val newPw: String
        get() {
            return mNewPw?.textString ?: ""
        }

    val confirmPw: String
        get() {
            return mConfirmPw?.textString ?: ""
        }

    override fun getLayoutId(): Int {
        return R.layout.main_password_setting_view_holder
    }

    fun setOnResetPw(isResetPw: Boolean) {
        this.isResetPw = isResetPw
    }

    fun setOnAccountTxt(mAccountTxt: String) {
        this.mAccountTxt = mAccountTxt
    }

    override fun initView() {
        mAccount = mContentView?.findViewById(R.id.password_setting_account)
        mPrimaryPw = mContentView?.findViewById(R.id.password_setting_primary_pw)
        mNewPw = mContentView?.findViewById(R.id.password_setting_new_pw)
        mConfirmPw = mContentView?.findViewById(R.id.password_setting_confirm_pw)
        mPrimaryPwFrame = mContentView?.findViewById(R.id.password_setting_primary_pw_frame)
        mAccount?.text = mAccountTxt

        if (!isResetPw) {
            mPrimaryPwFrame?.visibility = View.GONE
        }
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        // Keeps the other layout values from the parent class and only stretches the panel to the
        // full parent width.
        return super.layoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
