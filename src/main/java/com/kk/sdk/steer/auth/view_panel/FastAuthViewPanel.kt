/*
 * Provides a full-screen login panel that offers guest login, the service terms and privacy policy
 * pages, a switch to account login and a back button. initView seeds the checkbox and routes every
 * button to onClick. Guest login only proceeds when the agreement checkbox is checked. It posts
 * "/kkvisitor" with the app channel, and on success onLogInUser announces the login, stores the
 * user, reports it to the bridge's user-event callback and closes the host activity.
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
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.path.instrue.ChannelUtil
import com.kk.sdk.steer.auth.receiver.AuthFinishReceiver
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.web.WebViewActivity

class FastAuthViewPanel(
    context: Context,
    mParentView: ViewGroup
) : AbsViewPanel(context, mParentView), View.OnClickListener {

    /**
     * Only read by initView to seed the checkbox. After that, the checkbox itself holds the state.
     */
    var isCheckBoxChecked = false
    private var mCheckBox: CheckBox? = null

    /**
     * Invoked when the user chooses account login, before this panel removes itself.
     */
    var onAccountLogin: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.main_fast_login_dialog
    }

    override fun initView() {
        mCheckBox = mContentView?.findViewById(R.id.main_july_mobile_reg_rb)

        mCheckBox?.isChecked = isCheckBoxChecked

        intArrayOf(
            R.id.btn_dialog_s,
            R.id.btn_mobile_reg_clause,
            R.id.btn_mobile_reg_policy,
            R.id.btn_dialog,
            R.id.btn_tip,
            R.id.play_page_back
        ).forEach {
            mContentView?.findViewById<View>(it)?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.play_page_back -> removeFromParent()
            R.id.btn_dialog_s -> {
                // A missing checkbox makes this comparison null rather than false, so the login is
                // not blocked in that case.
                if (mCheckBox?.isChecked == false) {
                    Toast.makeText(
                        KKBridge.getContext(),
                        KKBridge.getContext().resources.getString(R.string.tip),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }

                touristLogin()
            }

            // Both the tip button and the clause button open the service terms page.
            R.id.btn_tip,
            R.id.btn_mobile_reg_clause -> {
                WebViewActivity.entry(
                    mContext,
                    KKBridge.getContext().getString(R.string.str_service_terms),
                    null,
                    ApiPath.serviceIdeal()
                )
            }

            R.id.btn_mobile_reg_policy -> {
                WebViewActivity.entry(
                    mContext,
                    KKBridge.getContext().getString(R.string.str_privacy_policy),
                    null,
                    ApiPath.registerProtocol()
                )
            }

            R.id.btn_dialog -> {
                onAccountLogin?.invoke()
                removeFromParent()
            }
        }
    }

    private fun touristLogin() {
        // A null channel is sent as an empty "inv" value.
        post("/kkvisitor")
            .addParam("inv", ChannelUtil.getChannel(mContext) ?: "")
            .asyncObj(mContext, ModulesClazz(AuthUser::class.java)) { res ->
                res.success { onLogInUser(it) }

                res.failure { ToastView.toastInfo(KKBridge.getContext(), it.msg) }

                // A cancelled request is reported as a network connection problem.
                res.cancel {
                    ToastView.toastInfo(
                        KKBridge.getContext(),
                        KKBridge.getContext().getString(R.string.str_network_connection_exception)
                    )
                }
            }
    }

    /**
     * Runs on successful guest login. The local broadcast carries action "AuthFinishReceiver" with
     * LogInFinish set to true.
     */
    fun onLogInUser(response: AuthUser?) {
        LocalBroadcastManager.getInstance(KKBridge.getContext())
            .sendBroadcast(
                Intent(
                    KKBridge.getContext(),
                    AuthFinishReceiver::class.java
                ).also {
                    it.action = "AuthFinishReceiver"
                    it.putExtra("LogInFinish", true)
                }
            )

        AuthInfo.saveLogInUser(response)

        ToastView.toastInfo(
            mContext,
            mContext.getString(R.string.str_login_success_hint)
        )

        // The user-event callback receives the response serialized to JSON. Afterwards the host
        // context is cast to Activity and finished, so the panel must be hosted by an Activity.
        KKBridge.userEvent().onLogInCallBack(GsonUtils.toJson(response))

        (mContext as Activity).finish()
    }

    /**
     * Hides the previous panel before animating this one in.
     */
    override fun enterInAnim(mPreView: ViewPanelView?) {
        mPreView
            ?.goneAlphaAnimation()

        mContentView
            ?.visibleFromLeftAnimation()
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        // Starts from the base parameters and makes the panel fill its parent, centered.
        return super.layoutParams().also {
            it.gravity = Gravity.CENTER
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
