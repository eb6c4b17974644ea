/*
 * Shows the account's current nick and lets the user submit a new account name together with a
 * password to /kkeditAcc. On view setup the save button is hidden and requestPwdInfo posts to
 * /kkeditPwdInfo. onEditPwdInfo parses the reply, fills in the nick, and then either reveals the
 * save button or, when issetPwd is "0", opens AccountSettingPop. Dismissing that popup either
 * starts PasswordSettingFragment, if its tips_pw flag was set, or pops this page. The loading
 * layout moves from loading to content or to error according to how the info request ends.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.account_setting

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
import com.kk.sdk.basic.widgets.EditTextWithDelete
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.profile.password_setting.PasswordSettingFragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import org.json.JSONObject

class AccountSettingFragment : KBaseFragment() {

    companion object {
        /**
         * Builds the fragment with the title stored under the "title" argument, which onCreate
         * reads back into mTitle.
         */
        fun newInstance(title: String): AccountSettingFragment {
            val args = Bundle()
            val fragment = AccountSettingFragment()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.main_account_setting_fragment
    private var mTitle: String = ""

    private var mLoading: LoadingLayout? = null
    private var mInputAccountNew: EditTextWithDelete? = null
    private var mSettingPassWord: EditTextWithDelete? = null
    private var mAccountPri: TextView? = null
    private var mKeep: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves the title empty rather than null.
        mTitle = arguments?.getString("title") ?: ""
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        val mNavBack = view.findViewById<TextView>(R.id.mNavBack)
        mNavBack.text = mTitle
        mNavBack.setOnClickListener {
            pop()
        }

        mLoading = view.findViewById(R.id.mLoading)
        mAccountPri =  view.findViewById(R.id.mAccountPri)
        mInputAccountNew =
            view.findViewById(R.id.account_setting_input_account_new)
        mSettingPassWord = view.findViewById(R.id.account_setting_pass_word)
        mKeep = view.findViewById(R.id.keep)
        mKeep?.setOnClickListener {
            onKeep()
        }
        // Stays hidden until the info reply shows a password is already set, so saving is not
        // offered before the account state is known.
        mKeep?.visibility = View.GONE
        requestPwdInfo()
    }

    /**
     * Checks that both fields are non-empty, toasting a prompt for the first empty one and
     * stopping, then posts the new nick and password. Success toasts and pops back, failure shows
     * the server message, and cancel shows the no-network message.
     */
    private fun onKeep() {
        val name = mInputAccountNew?.textString ?: ""
        val password = mSettingPassWord?.textString ?: ""
        if(name.isEmpty()){
            ToastView.toastInfo(_mActivity, KKBridge.context.getString(R.string.account_setting_input_account_new))
            return
        }
        if(password.isEmpty()){
            ToastView.toastInfo(_mActivity, KKBridge.context.getString(R.string.account_setting_input_pass_word))
            return
        }
        post("/kkeditAcc")
            .addParam("pwd",password)
            .addParam("nick",name)
            .asyncJsonString(_mActivity,true){
                successRaw {
                    ToastView.toastInfo(_mActivity,KKBridge.context.getString(R.string.account_setting_succeed))
                    pop()
                }
                failure {
                    ToastView.toastInfo(_mActivity,it.msg)
                }
                cancel {
                    ToastView.toastInfo(_mActivity, KKBridge.context.getString(R.string.str_not_network))
                }
            }
    }

    private fun requestPwdInfo() {
        mLoading?.showLoading()
        post("/kkeditPwdInfo")
            .asyncJsonString {
                successRaw {
                    // A malformed reply or a missing info object makes onEditPwdInfo throw, which
                    // switches the layout to the data-exception error instead of showing content.
                    try {
                        onEditPwdInfo(it)
                        mLoading?.showContent()
                    }catch (e : Exception){
                        e.printStackTrace()
                        mLoading?.mErrorText =KKBridge.context.getString(R.string.data_exception)
                        mLoading?.showError()
                    }
                }
                failure {
                    mLoading?.mErrorText =it.msg
                    mLoading?.showError()
                }
                cancel {
                    mLoading?.mErrorText = KKBridge.context.getString(R.string.str_not_network)
                    mLoading?.showError()
                }
            }
    }

    // Set once the account turns out to have no password, so the info is reloaded on return
    private var isFirstRequestPwd = false
    /**
     * Runs each time this fragment becomes visible again, such as after returning from
     * PasswordSettingFragment, so a newly set password is picked up and the save button can
     * appear.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if(isFirstRequestPwd){
            requestPwdInfo()
        }
    }

    /**
     * Expects a reply shaped like {"info":{"nick":...,"issetPwd":...}}. optString gives "" for a
     * missing key, so only an explicit "0" opens the popup; any other value, including a missing
     * one, reveals the save button.
     */
    fun onEditPwdInfo(str:String){
        val json = JSONObject(str)
        val info = json.getJSONObject("info")
        val nick = info.optString("nick")
        mAccountPri?.text = nick
        val issetPwd=info.optString("issetPwd")
        if(issetPwd=="0"){
            isFirstRequestPwd = true
            showPop()
        }else{
            mKeep?.visibility = View.VISIBLE
        }
    }

    private var accountSettingPop: AccountSettingPop? = null

    private fun showPop() {
        // Keeps repeated info reloads from stacking a second popup. Nothing here clears the field,
        // so the popup opens at most once per fragment instance.
        if(null!= accountSettingPop){
            return
        }
        accountSettingPop=  AccountSettingPop(_mActivity)
        XPopup.Builder(_mActivity)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .setPopupCallback(object :SimpleCallback(){
                // Only the popup's password button sets tips_pw, so closing it through exit or any
                // other dismissal leaves this page.
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    if(null!= accountSettingPop&&accountSettingPop?.tips_pw==true){
                        toPw()
                    }else{
                        pop()
                    }
                }
            })
            .asCustom(accountSettingPop)
            .show()
    }
    private fun toPw(){
        start(PasswordSettingFragment.newInstance())
    }
}
