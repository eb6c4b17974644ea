/*
 * Runs an online customer-service chat screen for one work order, with text, emoji, image and
 * video messages. The title and work id come from the arguments, and the work id goes to a child
 * message-list fragment that loads the chat. Once loaded, onSuccess shows the content, attaches
 * the list the first time, and has upData show or hide the input controls by the order's state. A
 * PanelSwitchHelper switches between the soft keyboard and an emoji panel. Messages and
 * service-state changes go out as post requests, and a state change makes onDestroy post a sticky
 * refresh event.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.DebouncingUtils
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.view.panel.PanelView
import com.example.game.network.callback.failure
import com.example.game.network.callback.cancel
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.EventNotify
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.path.view.FileImageView
import com.kk.sdk.path.view.FileImageViewCallback
import com.kk.sdk.path.view.FileVideoView
import com.kk.sdk.path.view.FileVideoViewCallBack
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.IssueFragment
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatAddListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.OnLineBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.OnLineMsgListFragment
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util.ServiceWorkOrderChatInfo
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util.UnfilledHeight
import com.vanniktech.emoji.EmojiTheming
import com.vanniktech.emoji.EmojiView
import com.vanniktech.emoji.Emoji
import com.vanniktech.emoji.recent.NoRecentEmoji
import com.vanniktech.emoji.search.NoSearchEmoji
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener
import com.vanniktech.emoji.listeners.OnEmojiClickListener

/**
 * Acts as its own click handler, emoji click and backspace listener, and as the list fragment's
 * receiver for unfilled height and chat-info callbacks.
 */
class OnLineFragment : KBaseFragment(),
    View.OnClickListener,
    OnEmojiClickListener,
    OnEmojiBackspaceClickListener,
    UnfilledHeight,
    ServiceWorkOrderChatInfo {

    /**
     * Shown, and mChatFrame disabled, only while the order is handed over; upData resets both on
     * every refresh.
     */
    private var mChatOver: View? = null
    private var mChatFrame: View? = null

    private var mUpLoadImg: FileImageView? = null
    private var mUpLoadVideo: FileVideoView? = null
    /**
     * Visible from an upload's onShowLoading until its result is empty or the chatAdd request
     * succeeds, fails or is cancelled.
     */
    internal var mUploadLay: View? = null
    private var mServiceEndUp: View? = null
    private var mServiceGoOn: View? = null
    private var mInputEd: EditText? = null
    internal var emjIcon: View? = null
    private var sendMsg: View? = null
    private var mLoading: StateLayout? = null

    /**
     * Built once in onCreatePanelSwitchHelper and shared with the list fragment, so both work on
     * the same panel state.
     */
    internal var mHelper: PanelSwitchHelper? = null

    /**
     * Non-null only while the emoji panel has a positive height; it is torn down when the panel
     * shrinks to zero or the keyboard appears.
     */
    internal var emojiView: EmojiView? = null
    /**
     * Set by either service button and read in onDestroy to decide whether to post the refresh
     * event.
     */
    private var isServiceChange = false
    /**
     * onSuccess runs after every fetch, so this flag keeps the list fragment from being loaded
     * into R.id.listMsg more than once.
     */
    private var isListMsg = false

    private var mTitle: String = ""
    private var workId: String = ""

    /**
     * Created with the fragment rather than in onInitView, so onCreate can pass it the work id
     * before any view exists.
     */
    internal val mMsgList = OnLineMsgListFragment.newInstance()
    /**
     * Subtracted from the helper's default scroll distance: with a default of 600 and 200
     * unfilled, the content scrolls by 400.
     */
    private var unfilledHeight: Int = 0

    override fun getLayoutId(): Int =
        R.layout.main_on_line_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves the title, or the work id, as an empty string.
        mTitle = arguments?.getString("mTitle", "") ?: ""
        workId = arguments?.getString("work_id", "") ?: ""
        mMsgList.setWorkId(workId)
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mChatOver = view.findViewById(R.id.main_chat_over)
        mChatFrame = view.findViewById(R.id.main_chat_frame)

        mUpLoadImg = view.findViewById(R.id.img_v1)
        mUpLoadVideo = view.findViewById(R.id.video_v1)

        mUploadLay = view.findViewById(R.id.mUploadLay)

        mServiceEndUp = view.findViewById(R.id.july_end_up_service)
        mServiceGoOn = view.findViewById(R.id.july_service_go_on)
        mInputEd = view.findViewById(R.id.mInputEd)

        emjIcon = view.findViewById(R.id.emj_icon)
        sendMsg = view.findViewById(R.id.sendMsg)
        mLoading = view.findViewById(R.id.mOnLineLoading)
        mLoading?.setNoBackground(true)
        view.findViewById<TextView>(R.id.mNavBack)?.text = mTitle

        // These five views all go to onClick, which tells them apart by id.
        intArrayOf(
            R.id.mNavBack,
            R.id.issue_title, R.id.july_service_go_on, R.id.july_end_up_service, R.id.sendMsg
        ).forEach {
            view.findViewById<View>(it).setOnClickListener(this)
        }

        // The helper must exist before the next line gives it to the list fragment.
        onCreatePanelSwitchHelper()

        mMsgList.mHelper = mHelper

        mMsgList.setOnUnfilledHeight(this)
        mMsgList.setServiceWorkOrderChatInfo(this)

        // Returning false reports the action as unhandled by this listener, even after a send.
        mInputEd?.setOnEditorActionListener { _, actionId, _ ->
            //  发送
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Collapses any open panel or keyboard before the text is sent.
                mHelper?.hookSystemBackByPanelSwitcher()
                sendTxtMsg()
            }
            false
        }

        mUpLoadVideo?.attachFragment = this
        mUpLoadImg?.attachFragment = this
        mUpLoadImg?.setCallBack(object : FileImageViewCallback {
            override fun onResult(ls: List<String>) {
                // Only the first returned path is sent as a message; an empty result sends
                // nothing and ends the upload's loading.
                if (ls.isNotEmpty()) {
                    //  上传图片的消息
                    chatAdd("1", ls[0])
                } else mUploadLay?.visibility = View.GONE
            }

            override fun onShowLoading() {
                mUploadLay?.visibility = View.VISIBLE
            }

        })

        // Mirrors the image callback, but sends content type "2".
        mUpLoadVideo?.setCallBack(object : FileVideoViewCallBack {
            override fun onResult(ls: List<String>) {
                if (ls.isNotEmpty()) {
                    //  上传视频的消息
                    chatAdd("2", ls[0])
                } else mUploadLay?.visibility = View.GONE
            }

            override fun onShowLoading() {
                mUploadLay?.visibility = View.VISIBLE
            }

        })
    }

    private fun onCreatePanelSwitchHelper() {
        // Makes a second call a no-op, so the first helper and its listeners stay in use.
        if (mHelper != null) return
        mHelper = PanelSwitchHelper.Builder(this)
            .contentScrollOutsideEnable(true)
            .addEditTextFocusChangeListener {
                onFocusChange { _, hasFocus ->
                    if (hasFocus) {
                        // Focusing the input scrolls the list so the newest messages stay visible
                        // as the keyboard opens.
                        mMsgList.scrollToBottom()
                    }
                }
            }
            .addViewClickListener {
                onClickBefore { view ->
                    if (view?.id == emjIcon?.id) {
                        mMsgList.scrollToBottom()
                    }
                }
            }
            .addKeyboardStateListener {
                onKeyboardChange { visible, _ ->
                    if (visible) {
                        // Releases the emoji view when the keyboard takes over the panel area.
                        emojiView?.tearDown()
                        emojiView = null
                    }
                }
            }
            .addPanelChangeListener {
                onKeyboard {
                    emjIcon?.isSelected = false
                }
                onNone {
                    emjIcon?.isSelected = false
                }
                onPanel {
                    // The icon is selected only when the opened panel is bound to it.
                    emjIcon?.isSelected = it?.bindingTriggerViewId == emjIcon?.id
                }
                onPanelSizeChange { panelView, _, _, _, _, height ->
                    if (panelView?.bindingTriggerViewId != emjIcon?.id) {
                        return@onPanelSizeChange
                    }
                    if (panelView is PanelView) {
                        // A positive height sizes the emoji frame to match and sets up the
                        // EmojiView with this fragment as click and backspace listener, with no
                        // recents or search; a height of zero or less releases it.
                        if (height > 0) {
                            val emojiFrame =
                                panelView.findViewById<View>(R.id.emojiViewFrame)!!
                            val layoutParams = emojiFrame.layoutParams
                            layoutParams.height = height
                            emojiFrame.layoutParams = layoutParams
                            emojiView = panelView.findViewById(R.id.emojiView)
                            emojiView?.setUp(
                                emojiFrame,
                                this@OnLineFragment,
                                this@OnLineFragment,
                                null,
                                EmojiTheming(0),
                                NoRecentEmoji,
                                NoSearchEmoji
                            )
                        } else {
                            emojiView?.tearDown()
                            emojiView = null
                        }
                    }
                }
            }.addContentScrollMeasurer {
                // Lets the content scroll less when the message list does not fill its area.
                getScrollDistance { defaultDistance ->
                    defaultDistance - unfilledHeight
                }
                getScrollViewId {
                    R.id.listMsg
                }
            }
            .build()
    }

    /**
     * The retry action and the first fetch share one path, so a retry after an error behaves like
     * the first load.
     */
    override fun lazyInit() {
        super.lazyInit()
        mLoading?.setMRetryAction {
            getServiceWorkOrderChatInfo()
        }
        getServiceWorkOrderChatInfo()
    }

    fun getServiceWorkOrderChatInfo() {
        // The loading state stays up until onSuccess or onError replaces it.
        mLoading?.showLoading()
        mMsgList.getServiceWorkOrderChatInfo()
    }

    override fun onClick(v: View?) {
        // Both service buttons take the same action; upDataService picks the new state from the
        // current chat info.
        val isService =
            v?.id == R.id.july_service_go_on || v?.id == R.id.july_end_up_service
        if (isService) {
            upDataService()
            isServiceChange = true
            return
        }
        when (v?.id) {
            R.id.sendMsg -> {
                mHelper?.hookSystemBackByPanelSwitcher()
                sendTxtMsg()
            }
            R.id.mNavBack -> {
                pop()
            }
            R.id.issue_title -> {
                // Ignores repeat taps on the issue title within 2000 ms, keyed by this view's id.
                if (DebouncingUtils.isValid("OnLineFragment-${v?.id}", 2000L)) {
                    start(
                        IssueFragment.newInstance(
                            KKBridge.getContext().getString(R.string.issue_title)
                        )
                    )
                }
            }
        }
    }

    private fun sendTxtMsg() {
        val msg: String = (mInputEd?.text ?: "").toString()
        // Empty input sends nothing; whitespace-only text is still sent.
        if (msg.isEmpty()) return
        //  清除输入框文字
        mInputEd?.setText("")
        // Hides the keyboard once the text is taken and cleared, before the request goes out.
        hideSoftInput()
        //  上传文字类型的消息
        chatAdd("0", msg)
    }

    private fun upDataService() {
        // Sends state 2 when serviceEndUp() is true, otherwise 1, using the loaded chat info's
        // work_id, or an empty string if none is loaded; on success it refetches so upData redraws
        // the controls.
        post("/kkservingWoOrChState")
            .addParam("work_id", mMsgList.getChatInfo()?.work_id ?: "")
            .addParam("state", if (mMsgList.getChatInfo()?.serviceEndUp() == true) 2 else 1)
            .asyncJsonString(null, true) {
                successRaw {
                    getServiceWorkOrderChatInfo()
                }
                failure {
                    ToastView.toastInfo(_mActivity, it.msg)
                }
                cancel {
                    ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.str_not_network))
                }
            }
    }

    /**
     * Content type "0" is text, "1" an image path and "2" a video path, as the callers pass them.
     * Every outcome hides the upload layout and collapses the panel; only success appends the
     * returned list to the messages.
     */
    private fun chatAdd(contentType: String, content: String) {
        post("/kkservingWoOrChAdd")
            .addParam("contenttype", contentType)
            .addParam("content", content)
            .addParam("work_id", mMsgList.getChatInfo()?.work_id ?: "")
            .asyncObj<ChatAddListBean>(null, ModulesClazz(ChatAddListBean::class.java)) {
                success {
                    mUploadLay?.visibility = View.GONE
                    mMsgList.addChatModel(it.list)
                    mHelper?.hookSystemBackByPanelSwitcher()
                }
                failure {
                    mUploadLay?.visibility = View.GONE
                    mHelper?.hookSystemBackByPanelSwitcher()
                    ToastView.toastInfo(_mActivity, it.msg)
                }
                cancel {
                    mUploadLay?.visibility = View.GONE
                    mHelper?.hookSystemBackByPanelSwitcher()
                    ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.str_not_network))
                }
            }
    }

    override fun onBackPressedSupport(): Boolean {
        // Back first closes an open panel or keyboard; only when nothing was open does it pop the
        // fragment. It always reports the event as consumed.
        return if (mHelper?.hookSystemBackByPanelSwitcher() == true) {
            true
        } else {
            pop()
            true
        }
    }

    override fun onEmojiClick(emoji: Emoji) {
        // Appends the emoji's unicode at the end of the text regardless of cursor position, then
        // moves the cursor to the end.
        val msg = StringBuilder()
            .append((mInputEd?.text ?: ""))
            .append(emoji.unicode)
            .toString()
        mInputEd?.setText(msg)
        mInputEd?.setSelection(msg.length)
    }

    override fun onEmojiBackspaceClick() {
        var msg = mInputEd?.text?.toString() ?: ""
        if (msg.length > 0) {
            // Removes the last character of the text, whatever the cursor position: a whole code
            // point, so an emoji of two units goes at once, and the cursor stays at the end.
            msg = msg.substring(0, msg.offsetByCodePoints(msg.length, -1))
            mInputEd?.setText(msg)
            mInputEd?.setSelection(msg.length)
        }
    }

    /**
     * Called by the list fragment; the value takes effect on the next scroll measurement.
     */
    override fun setUnfilledHeight(newUnfilledHeight: Int) {
        unfilledHeight = newUnfilledHeight
    }

    /**
     * Runs after each successful chat fetch, including the one after a service-state change.
     */
    override fun onSuccess() {
        mLoading?.showContent()
        upData(mMsgList.getChatInfo())
        if (!isListMsg) {
            loadRootFragment(R.id.listMsg, mMsgList)
            isListMsg = true
        }
    }

    private fun upData(chatInfo: OnLineBean?) {
        // Resets every control to its open-chat state first, so only the hand-over branch needs to
        // disable anything. Null chat info or a state matching no branch leaves the chat open.
        mMsgList.onUpData()
        sendMsg?.visibility = View.VISIBLE
        mInputEd?.inputType = InputType.TYPE_CLASS_TEXT
        emjIcon?.visibility = View.VISIBLE
        mUpLoadImg?.visibility = View.VISIBLE
        mUpLoadVideo?.visibility = View.VISIBLE
        mChatOver?.visibility = View.GONE
        mChatFrame?.isEnabled = true
        when {
            // Waiting and handling look the same: input enabled, the end-service button shown.
            chatInfo?.onWaiting() == true -> {
                mServiceGoOn?.visibility = View.GONE
                mServiceEndUp?.visibility = View.VISIBLE
            }
            chatInfo?.isHanding() == true -> {
                mServiceGoOn?.visibility = View.GONE
                mServiceEndUp?.visibility = View.VISIBLE
            }
            chatInfo?.isHandOver() == true -> {
                mServiceGoOn?.visibility = View.VISIBLE
                // TYPE_NULL keeps the keyboard from editing the field while the chat is handed
                // over.
                mInputEd?.inputType = InputType.TYPE_NULL
                mServiceEndUp?.visibility = View.GONE
                mUpLoadImg?.visibility = View.GONE
                mUpLoadVideo?.visibility = View.GONE
                emjIcon?.visibility = View.INVISIBLE

                mChatOver?.visibility = View.VISIBLE
                mChatFrame?.isEnabled = false
                sendMsg?.visibility = View.GONE
            }
        }
    }

    override fun onError(msg: String?) {
        // Shows the fetch's error message; the retry action set in lazyInit refetches.
        mLoading?.setErrorTextEx(msg)
        mLoading?.showError()
    }

    companion object {
        private const val TAG = "OnLineFragment"
        /**
         * The keys here must match those read in onCreate.
         */
        fun newInstance(mTitle: String, work_id: String): OnLineFragment {
            return OnLineFragment().apply {
                arguments = bundleOf("mTitle" to mTitle, "work_id" to work_id)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the upload callbacks so a late result does not run chatAdd on a destroyed
        // fragment.
        mUpLoadImg?.setCallBack(null)
        mUpLoadVideo?.setCallBack(null)
        if (isServiceChange) {
            // Posted as sticky so a listener that registers after this fragment is gone still
            // receives it.
            EventNotify.getInstance().with("To_Refresh").postStickyData("")
        }
    }
}
