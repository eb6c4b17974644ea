/*
 * Supplies the online chat message list for one work order. It loads cached messages from the
 * local database, fetches the order's chat info, pages older history from the server, and then
 * polls for newer messages on a repeating coroutine in the fragment's lifecycle scope. Chats from
 * the cache and from the server are deduplicated by chat id through one shared set. Results go out
 * through the callback, which also supplies the first, last and unread chats used as request
 * cursors. Polling only runs once withFragment has set a fragment; onDestroy drops all references
 * and saves the list under a key built from the user id and work id.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.steer.data_base.LitePalHelper
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBeanLs
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.OnLineBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.OnLineBeanInfo
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import ikidou.reflect.TypeBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DataRepository {

    companion object {
        private const val TAG = "OnLineMsgListFragment"
    }

    var info: OnLineBean? = null
    private var mFragment: KBaseFragment? = null
    var mUnfilledHeight: UnfilledHeight? = null
    private var mRepositoryCallback: DataRepositoryCallback? = null
    var mServiceWorkOrderChatInfo: ServiceWorkOrderChatInfo? = null

    //上面的工单号
    var workId = ""
    //已加入的聊天信息id，用于去重
    private val msgSet = HashSet<String>()
    //第一次聊天状态查询的时候 是不需要延时的
    private var isFirstReadStatusLoader = true

    fun setRepositoryCallback(mRepositoryCallback: DataRepositoryCallback?) {
        this.mRepositoryCallback = mRepositoryCallback
    }

    /**
     * The callback from LitePalHelper fills msgSet before res runs, so later server pages skip
     * chats already shown from the cache.
     */
    fun getCacheFromLocal(res: (List<OnLineMsgBean>) -> Unit) {
        val list = mutableListOf<OnLineMsgBean>()
        LitePalHelper.withLitePalHelper().findOnLineMsg(onKeyTag()) { ls ->
            ls.forEach {
                // A cached chat with no chat id puts "" in the set, so any later server chat whose
                // id is "" is treated as a duplicate.
                msgSet.add(it.mChatModel?.chatId ?: "")
                list.add(it)
            }
            Log.d(TAG, "getCacheFromLocal: $list")
            res.invoke(list)
        }
    }
    //一对一聊天信息

    fun getServiceWorkOrderChatInfo() {
        "/kkservingWoOrChInfo".post()
            .addParam("work_id", workId)
            .asyncObj(null, ModulesClazz(OnLineBeanInfo::class.java)) { result ->
                result.success {
                    // The stored info sets the polling interval read by chatLsLooperFormService.
                    info = it.info
                    mServiceWorkOrderChatInfo?.onSuccess()
                }
                result.failure {
                    mServiceWorkOrderChatInfo?.onError(it.msg)
                }
                result.cancel {
                    // A cancelled request is reported as a network error with the localized
                    // message.
                    mServiceWorkOrderChatInfo?.onError(KKBridge.getContext().getString(R.string.str_not_network))
                }
            }
    }

    //聊天信息集合

    private var job: Job? = null

    /**
     * Cancelling the previous job first means repeated calls, one per history load, still leave a
     * single polling loop.
     */
    fun chatLsLooperFormService()  {
        job?.cancel()
        // onLoopTime is in seconds and defaults to 2 when info is null, so the loop waits 2000 ms.
        val loopTime = (info?.onLoopTime() ?: 2L) * 1000L
        // If no fragment has been set, the safe call yields null and no polling starts.
        job = mFragment?.lifecycleScope?.launch(Dispatchers.Main) {
            // In effect the loop runs until the job is cancelled or the fragment's lifecycle scope
            // ends.
            repeat(Int.MAX_VALUE) {
                Log.d(TAG, "getChatLsFormService: 111")
                onChatLsFormService( )
                delay(loopTime)
            }
        }
    }

    //最新聊天信息
    private  fun onChatLsFormService( ) {
        // The newest known chat id is the cursor for newer messages; it is empty when the list has
        // no chats.
        val chatId = mRepositoryCallback?.getLastChat()?.chatId ?: ""
        // The unread ids are sent with joinToString's default separator, so two ids a and b become
        // "a, b".
        val unreadChats = mRepositoryCallback?.getChatListUnRead()
        val unreadChatIds = mutableListOf<String>()
        unreadChats?.forEach {
            unreadChatIds.add(it.chatId)
        }
        "/kkservingWoOrChListNext".post()
            .addParam("work_id", workId)
            .addParam("chat_id", chatId)
            .addParam("noreadList", unreadChatIds.joinToString())
            .asyncObj(null, ModulesClazz(ChatListBeanLs::class.java)) { result ->
                result.success {
                    //刷新已读没读状态
                    val readMarks = mutableMapOf<String, String>()
                    // readList is written back to JSON and parsed again so that it becomes a Map
                    // of String to String.
                    it.readList?.also { map ->
                        readMarks.putAll(
                            GsonUtils.fromJson<Map<String, String>>(
                                GsonUtils.toJson(map),
                                TypeBuilder.newInstance(MutableMap::class.java)
                                    .addTypeParam(String::class.java)
                                    .addTypeParam(String::class.java)
                                    .build()
                            )
                        )
                    }
                    mFragment?.lifecycleScope?.launch(Dispatchers.Main) {
                        mRepositoryCallback?.refreshReadList(readMarks)
                        // Every response except the first waits dataTime seconds after refreshing
                        // read marks and before new chats are delivered.
                        if (!isFirstReadStatusLoader) {
                            delay(it.dataTime * 1000L)
                        }
                        isFirstReadStatusLoader = false
                        //聊天状态循环
                        if (!it.list.isNullOrEmpty()) {
                            // addChatLs drops ids already seen, so chats returned again by
                            // overlapping polls are not added twice.
                            mRepositoryCallback?.chatListLooper(addChatLs(it.list))
                        }
                        // An updated info changes the interval only when chatLsLooperFormService
                        // is next called.
                        it.info?.let { info = it }
                        mServiceWorkOrderChatInfo?.onSuccess()
                    }
                }
            }
    }


    /**
     * The references are cleared first, so no callback fires after this. Saving is skipped when
     * the list is empty.
     */
    fun onDestroy(ls: Collection<OnLineMsgBean>) {
        mFragment = null
        mUnfilledHeight = null
        mRepositoryCallback = null
        mServiceWorkOrderChatInfo = null
        if (ls.isNotEmpty()) {
            onSave(ls)
        }
    }

    private fun onSave(ls: Collection<OnLineMsgBean>) {
        LitePalHelper.withLitePalHelper().saveOnLineMsg(onKeyTag(), ls)
    }

    /**
     * msgSet.add returns false for an id already seen. An id is still marked as seen when onCreate
     * returns null, so that chat is never retried. For example, [a, b, a] with both ids new gives
     * two messages.
     */
    fun addChatLs(list: List<ChatListBean>?): List<OnLineMsgBean> {
        val res: MutableList<OnLineMsgBean> = mutableListOf()
        list?.forEach {
            Log.d(TAG, "addChatLs: ${GsonUtils.toJson(it)}")
            if (msgSet.add(it.chatId)) {
                val msgBean = OnLineMsgBean.onCreate(it)
                if (msgBean != null) {
                    res.add(msgBean)
                }
            }
        }
        return res
    }

    /**
     * For user 42 and work order W1 the key is "OnLineMsgListFragment-42-W1", which keeps caches
     * apart per user and order.
     */
    private fun onKeyTag() = TAG + "-" + AuthInfo.getUserid() + "-" + workId

    fun withFragment(mFragment: KBaseFragment) {
        this.mFragment = mFragment
    }

    fun getHistoryFromService(showToast: Boolean) {
        // The oldest shown chat id is the cursor for the previous page.
        val chatId = mRepositoryCallback?.getFirstChat()?.chatId ?: ""
        "/kkservingWoOrChListPre".post()
            .addParam("work_id", workId)
            .addParam("chat_id", chatId)
            .asyncObj(null, ModulesClazz(ChatListBeanLs::class.java)) { result ->
                result.success {
                    // The page is sorted ascending by chatIdNum before it is deduplicated.
                    mRepositoryCallback?.chatFormer(addChatLs(it.list?.sortedBy { chat ->
                        chat.chatIdNum()
                    }))
                    // Polling starts after success, failure and cancel alike.
                    chatLsLooperFormService()
                }
                result.failure {
                    if (showToast) {
                        ToastView.toastInfo(KKBridge.getContext(), it.msg)
                    }
                    // chatFormer is still called, with an empty list, so the callback hears back
                    // on every outcome. showToast only decides whether the error is shown.
                    mRepositoryCallback?.chatFormer(emptyList())
                    chatLsLooperFormService()
                }
                result.cancel {
                    if (showToast) {
                        ToastView.toastInfo(
                            KKBridge.getContext(),
                            KKBridge.getContext().getString(R.string.str_not_network)
                        )
                    }
                    mRepositoryCallback?.chatFormer(emptyList())
                    chatLsLooperFormService()
                }
            }
    }
}
