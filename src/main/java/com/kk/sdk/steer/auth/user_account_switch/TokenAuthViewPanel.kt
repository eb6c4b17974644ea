/*
 * Lets a user pick a saved account and log in again with its stored token, or switch to the full
 * login panel. initView loads the saved accounts into mLs, newest login first, and shows the first
 * one. Tapping the name opens a popup list that works on the same mLs, where a pick moves
 * selectedItemPosition and a delete saves the shorter list at once. Login first passes through
 * showProtocol, then either posts the uid and token or reuses the current user. onLogInUser
 * broadcasts completion, saves the user, reports it to the game and finishes the host Activity.
 */
package com.kk.sdk.steer.auth.user_account_switch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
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
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.steer.auth.AuthAlertDialog
import com.kk.sdk.steer.auth.receiver.AuthFinishReceiver
import com.kk.sdk.steer.auth.view_panel.AuthViewPanel
import com.kk.sdk.steer.entrance.KKBridge
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class TokenAuthViewPanel(context: Context,
                         mParentView: ViewGroup) : AbsViewPanel(context,
    mParentView),
    View.OnClickListener {

    // 当前选中的账号名
    private var username: TextView? = null

    // 下拉图标
    private var mDropIcon: View? = null

    // 账户列表
    private var mUserList: View? = null

    // 账户列表
    private var mAdapter: ArrayAdapter<AuthUser>? = null

    // 选择的item位置
    private var selectedItemPosition: Int = 0

    /**
     * Kept in onAccountList order, newest login first. The popup is given this same list object,
     * so both views index into it with selectedItemPosition.
     */
    internal val mLs = mutableListOf<AuthUser>()

    override fun getLayoutId() = R.layout.main_july_token_view_holder

    /**
     * The panel fills its parent on both axes.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            gravity = Gravity.CENTER
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun initView() {
        mDropIcon = mContentView?.findViewById(R.id.mDropIcon)
        username = mContentView?.findViewById(R.id.tv_username)
        mUserList = mContentView?.findViewById(R.id.mUserList)
        // These three views all route to onClick, which tells them apart by id.
        intArrayOf(R.id.btn_login, R.id.rl_other_login, R.id.tv_username).forEach { mId ->
            mContentView?.findViewById<View?>(mId)?.setOnClickListener(this)
        }
        // 获取历史账号列表
        mLs.addAll(onAccountList())

        // With no saved accounts the name keeps its layout text and the position stays 0. The
        // range check in the login handler then stops the login.
        if (mLs.isNotEmpty()) {
            selectedItemPosition = 0
            username?.text = mLs[selectedItemPosition].user
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> {
                showProtocol {
                    // For example, with an empty list the size is 0, so position 0 fails the check
                    // and nothing is sent.
                    if (selectedItemPosition < 0 || selectedItemPosition >= mLs.size) {
                        return@showProtocol
                    }

                    mLs[selectedItemPosition].let { user ->
                        val token = user.token
                        val userId = user.userid ?: ""
                        // A null userid compares as an empty string. Choosing the account that is
                        // already logged in hands it to the game again without a login request.
                        if (AuthInfo.getUserid() != userId) {
                            onLogIn(token, userId)
                        } else onLogInUser(AuthInfo.getLogInUser())
                    }
                }
            }

            R.id.rl_other_login -> {
                // Repeated fast taps are dropped, so only one login panel is opened.
                if (DebouncingUtils.isValid(v)) {
                    intoLogin()
                }
            }

            R.id.tv_username -> onShowPop()
        }
    }

    private fun onShowPop() {
        mDropIcon?.isSelected = true

        // The view is inflated without a parent because it becomes the PopupWindow's content.
        val mContent =
            LayoutInflater.from(mContext).inflate(R.layout.main_july_history_account_view_pop, null)
        val mPopContainer = mContent.findViewById<ViewPanelRootView>(R.id.mContentP)
        val mPanel = object :
            HistoryAccountViewPanel(mContext, mPopContainer) {
            override fun onAccountList() = mLs
        }.apply {
            // The popup is as wide as the list anchor view (0 if that view is missing) and 160dp
            // tall, converted to pixels.
            mViewWidth = mUserList?.width ?: 0
            mViewHeight = SizeUtils.dp2px(160f)
        }

        mPopContainer.addViewHolder(this, mPanel)

        val mPop = PopupWindow(mContent, mPanel.mViewWidth, mPanel.mViewHeight)

        mPanel.setOnAction {
            // A null pick keeps the current selection.
            selectedItemPosition = it ?: selectedItemPosition
            username?.text = mLs[selectedItemPosition].user
            mPop.dismiss()
        }

        mPanel.setOnItemDeleteAction { index ->
            index?.let {
                mLs.remove(mLs[index])
                // Saved at once, so leaving the screen later does not write an older list back.
                AuthInfo.setAccounts(mLs)

                // 删除后修正选中位置
                if (index < selectedItemPosition) {
                    selectedItemPosition--
                } else if (index == selectedItemPosition) {
                    selectedItemPosition = 0
                    if (mLs.isNotEmpty()) {
                        username?.text = mLs[selectedItemPosition].user
                    }
                }

                // When the last account is removed, the popup closes and the full login panel
                // opens.
                if (mLs.isEmpty()) {
                    mPop.dismiss()
                    intoLogin()
                }
            }
        }

        // 配置 PopupWindow
        mPop.setOnDismissListener {
            // Resets the drop icon that onShowPop set to selected.
            mDropIcon?.isSelected = false
        }
        // The popup closes on an outside touch and has a transparent background.
        mPop.isOutsideTouchable = true
        mPop.isTouchable = true
        mPop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPop.animationStyle = android.R.style.Animation_Toast
        // The popup opens under the list anchor, offset 10 px down.
        mPop.showAsDropDown(mUserList, 0, 10)
    }

    private fun showProtocol(
            mCallBack: (() -> Unit)?) {
        val listUsingAgreement =
            KKBridge.configurator.gameApiUrl?.protocol
        // The agreement dialog appears only when protocols are configured and this is the first
        // launch. Otherwise the callback runs at once.
        if (!listUsingAgreement.isNullOrEmpty() && KKBridge.configurator.isFirstLaunched()) {
            val dialog =
                AuthAlertDialog(mContext)
            XPopup.Builder(mContext).hasStatusBar(false).hasNavigationBar(false).setPopupCallback(
                object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        super.onDismiss(popupView)
                        // The callback runs only after the dialog closes with agreement. Agreeing
                        // also clears the first-launch flag, so the dialog is not shown again.
                        // Closing it without agreement leaves the user on this panel.
                        if (dialog.isAgree) {
                            KKBridge.configurator.firstLaunched(false)
                            mCallBack?.invoke()
                        }
                    }
                }).shadowBgColor(Color.TRANSPARENT)
                .asCustom(dialog).show()
        } else mCallBack?.invoke()
    }

    /**
     * Sends the saved uid and token to "/kkidentifier" and parses the response as an AuthUser.
     * Success goes to onLogInUser.
     */
    private fun onLogIn(token: String,
                        uid: String) {
        post("/kkidentifier").addParam(
            "uid", uid).addParam("token", token).asyncObj(mContext,
            ModulesClazz(
                AuthUser::class.java)) { resultCall ->
            success(resultCall) {
                onLogInUser(it)
            }
            failure(resultCall) {
                ToastView.toastInfo(KKBridge.context,
                    it.msg)
                // On a 400 result the saved credentials are not accepted, so the user is sent to
                // the full login panel after the message toast.
                if (it.code == AuthInfo.REQUEST_HTTP_RESULT_CODE_400) {
                    intoLogin()
                }
            }
            // A cancelled request shows a generic network error toast.
            cancel(resultCall) {
                ToastView.toastInfo(KKBridge.context,
                    KKBridge.context.getString(R.string.str_network_connection_exception))
            }
        }
    }

    /**
     * Runs in this order: broadcast, save, game callback, then finish the Activity. The cast to
     * Activity requires the panel's context to be an Activity.
     */
    internal fun onLogInUser(response: AuthUser?) {
        // 登录完成发送广播
        LocalBroadcastManager.getInstance(KKBridge.context).sendBroadcast(Intent(KKBridge.context,
            AuthFinishReceiver::class.java).apply {
            // Receivers match on this action string and the LogInFinish extra.
            action = "AuthFinishReceiver"
            putExtra("LogInFinish", true)
        })
        // The user (with the new token) is saved into the account list before the login callback.
        AuthInfo.saveLogInUser(response)
        KKBridge.userEvent().onLogInCallBack(GsonUtils.toJson(response))
        (mContext as Activity).finish()
    }

    /**
     * 获取账号列表
     */
    private fun onAccountList(): List<AuthUser> {
        // Sorts oldest first, then reverses. For example, times 5, 9, 7 sort to 5, 7, 9 and come
        // out as 9, 7, 5, newest first. A list of one or zero items skips the sort.
        val ls = AuthInfo.getAccountList()
        if (ls.size > 1) {
            ls.sortBy { it.lastLogInTime }
        }
        return ls.reversed()
    }

    private fun onDelete(position: Int) {
        mAdapter?.remove(mAdapter?.getItem(position))
        if (mLs.isEmpty()) {
            intoLogin()
        }
    }

    internal fun intoLogin() {
        // Opens the login panel in the same parent, with this panel's view passed as the previous
        // view.
        AuthViewPanel(mContext, mParentView).addToParent(mContentView)
    }

    override fun enterInAnim(mPreView: ViewPanelView?) {
        // The previous panel fades out while this one is shown at once, with no animation of its
        // own.
        mPreView?.goneAlphaAnimation()
        mContentView?.visibility = View.VISIBLE
    }
}
