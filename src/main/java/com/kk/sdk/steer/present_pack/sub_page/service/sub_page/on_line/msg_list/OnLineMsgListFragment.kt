/*
 * Shows the message list of an online service chat, with one item provider per kind of user or
 * service message (text, image, video, emoji and a "more" variant). Loading is handed to a
 * DataRepository, which calls back through the DataRepositoryCallback overrides here to replace,
 * prepend or append items and to mark items read. Two copies of OnLineMsgListHeaderTwo are kept:
 * one scrolls inside the adapter as a header, one stays pinned over the list, and scrolling
 * decides which one receives the state. Hosts should set mHelper, the unfilled-height callback,
 * the chat info and the work id before the view is initialised, because onInitView reads mHelper
 * and wires the repository.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.effective.android.panel.PanelSwitchHelper
import com.kk.sdk.R
import com.kk.sdk.basic.MultiListFragment
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatAddBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.OnLineBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.ServiceMoreMsgProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.ServiceMsgEmjProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.ServiceMsgImgProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.ServiceMsgProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.ServiceMsgVideoProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.UserMsgImgProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.UserMsgProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider.UserMsgVideoProvider
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util.DataRepository
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util.DataRepositoryCallback
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util.OnLineMsgListTouchListener
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util.ServiceWorkOrderChatInfo
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util.UnfilledHeight
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view.OnLineMsgListHeaderTwo

class OnLineMsgListFragment :
    MultiListFragment<OnLineMsgBean, KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>>(),
    DataRepositoryCallback {


    /**
     * One repository per fragment. It is linked to this fragment and its callback in onInitView,
     * before the first request.
     */
    private val mRepository: DataRepository = DataRepository()
    /**
     * Read only once, in onInitView, when the touch listener is built. Assigning it later does not
     * reach that listener.
     */
    var mHelper: PanelSwitchHelper? = null

    fun setOnUnfilledHeight(mUnfilledHeight: UnfilledHeight?) {
        // The scroll listener reports the empty space below the last visible item through this
        // callback. onDestroy clears it.
        mRepository.mUnfilledHeight = mUnfilledHeight
    }

    fun setServiceWorkOrderChatInfo(mServiceWorkOrderChatInfo: ServiceWorkOrderChatInfo?) {
        mRepository.mServiceWorkOrderChatInfo = mServiceWorkOrderChatInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSuperBackPressedSupport = false
        addDividerItemDecoration = false
        // Load-more paging is off. Older history is requested through pull-down refresh instead.
        enableLoadMore = false
        alwaysRefresh = true
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)

        mSwipeRefreshLayout?.setProgressBackgroundColorSchemeResource(R.color.cs_line_third)
        mSwipeRefreshLayout?.setColorSchemeResources(
            R.color.cs_line,
            R.color.cs_line,
            R.color.cs_line
        )
        mSwipeRefreshLayout?.elevation = 0f
        Log.d(TAG, "onInitView: ")

        // The pinned header copy goes into mContent above the list. onFixed marks it as the fixed
        // copy, while the scrolling copy is created in addHeaderAndFooterInList.
        mHeaderFixTwo = OnLineMsgListHeaderTwo(_mActivity)
        mHeaderFixTwo?.onFixed()

        mContent?.addView(mHeaderFixTwo)
        mContent?.visibility = View.VISIBLE
        // 16dp padding on top and sides and none at the bottom. With clipToPadding off, items can
        // scroll through the top padding.
        mRecyclerView?.setPadding(SizeUtils.dp2px(16f), SizeUtils.dp2px(16f), SizeUtils.dp2px(16f), 0)
        mRecyclerView?.clipToPadding = false
        mRecyclerView?.overScrollMode = View.OVER_SCROLL_NEVER

        mRecyclerView?.addOnItemTouchListener(OnLineMsgListTouchListener(mHelper))
        // Item child clicks are cleared, so taps inside rows are left to the providers and the
        // touch listener.
        mAdapter?.setOnItemChildClickListener(null)

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                syncHeaderState()

                when (recyclerView.layoutManager) {
                    is LinearLayoutManager -> {
                        // childCount counts only attached views, so the last child is the last
                        // visible row, not the last message. With height 1000, paddingBottom 0 and
                        // a last bottom of 700, 300 is reported. The value goes negative when that
                        // row runs past the bottom.
                        val total = recyclerView.childCount
                        if (total > 0) {
                            val lastPos = total - 1
                            val lastView = recyclerView.getChildAt(lastPos)
                            val bottom = lastView.bottom
                            val viewHeight =
                                recyclerView.height - recyclerView.paddingBottom
                            mRepository.mUnfilledHeight?.setUnfilledHeight(viewHeight - bottom)
                        }
                    }
                }
            }
        })

        // The repository needs both the fragment and the callback before onUpData and any request
        // runs.
        mRepository.withFragment(this)
        mRepository.setRepositoryCallback(this)
        onUpData()
    }

    /**
     * 监听列表滑动切换标头
     */
    private fun syncHeaderState() {
        // Keeps the two header copies in sync: the scroll copy rides in the list as an adapter
        // header, the fixed copy sits over the list in mContent. Once the scrolled distance passes
        // the header height minus its content height, the fixed copy takes the state. For example,
        // firstPos = 0, firstViewHeight = 200 and top = -150 give nowTop = 150; with a content
        // height of 60 the threshold is 140, so the fixed copy shows.
        val lm = mRecyclerView?.layoutManager as LinearLayoutManager
        val firstPos = lm.findFirstVisibleItemPosition()
        val firstView = lm.findViewByPosition(firstPos)
        val firstViewHeight = firstView?.height ?: 0
        // Estimates the scrolled distance by treating every row above as the same height as the
        // first visible view.
        val nowTop = firstPos * firstViewHeight - (firstView?.top ?: 0)
        if (nowTop >= firstViewHeight - (mHeaderScrollTwo?.contentFraHeight() ?: 0)) {
            mHeaderFixTwo?.upDataState(mHeaderScrollTwo)
        } else {
            mHeaderScrollTwo?.upDataState(mHeaderFixTwo)
        }
    }

    fun scrollToBottom() {
        when (val lm = mRecyclerView?.layoutManager) {
            is LinearLayoutManager -> {
                // Adapter positions include header views, so they are added. With 1 header and 10
                // messages, total is 11 and position 10, the newest message, is shown. Footers are
                // not counted.
                val total = mData.size + (mAdapter?.headerLayoutCount ?: 0)
                if (total > 0) {
                    lm.scrollToPosition(total - 1)
                }
            }
        }
    }

    override fun onRefresh() {
        // Refresh returns to the primary page index and asks the repository for history with the
        // refresh flag set. Results come back through the callback overrides.
        mFirstRequest = false
        mAdapter?.loadMoreModule?.isEnableLoadMore = false
        pageIndex = mPrimaryPageIndex
        onRefreshNetRequest()
    }


    /**
     * 下拉刷新加载动画
     */
    private fun onRefreshNetRequest() {
        mRepository.getHistoryFromService(true)
    }


    override fun onNetRequest() {
        Log.d(TAG, "onNetRequest: ")
        try {
            // 展示本地缓存数据，并启动增量轮询；无缓存时拉取历史记录
            mRepository.getCacheFromLocal { it: List<OnLineMsgBean> ->
                if (it.isNotEmpty()) {
                    chatList(it)
                    mRepository.chatLsLooperFormService()
                } else {
                    mRepository.getHistoryFromService(false)
                }
            }
        }catch (e : Exception){
            // Only exceptions thrown while the cache call runs are caught here. They fall back to
            // a plain history request, as an empty cache does.
            e.printStackTrace()
            mRepository.getHistoryFromService(false)
        }
    }

    /** 添加标头与标尾 */
    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        // The scrolling header copy is created after the base class has added its own headers and
        // sits in the adapter with the messages.
        mHeaderScrollTwo = OnLineMsgListHeaderTwo(_mActivity)
        mHeaderScrollTwo?.let { mAdapter?.addHeaderView(it) }
    }

    override fun listItemProviderList(): List<KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>> {
        return listOf(
            UserMsgProvider(),
            UserMsgImgProvider(),
            ServiceMsgProvider(),
            ServiceMoreMsgProvider(),
            ServiceMsgImgProvider(),
            UserMsgVideoProvider(),
            ServiceMsgVideoProvider(),
            ServiceMsgEmjProvider(),
        )
    }

    override fun onDestroy() {
        // The repository gets the current list before the base class tears down. The
        // unfilled-height callback and mHelper are dropped afterwards.
        mRepository.onDestroy(mData)
        super.onDestroy()
        setOnUnfilledHeight(null)
        mHelper = null
    }

    fun setWorkId(workId: String) {
        mRepository.workId = workId
    }

    private var mHeaderScrollTwo: OnLineMsgListHeaderTwo? = null
    private var mHeaderFixTwo: OnLineMsgListHeaderTwo? = null

    fun getChatInfo(): OnLineBean? {
        return mRepository.info
    }

    fun onUpData() {
        // Both header copies get the same info. Nothing changes while the repository has no info
        // yet.
        if (null != mRepository.info) {
            mHeaderScrollTwo?.upData(mRepository.info)
            mHeaderFixTwo?.upData(mRepository.info)
        }
    }

    fun addChatModel(list: List<ChatAddBean>?) {
        // The repository turns the added beans into list items. The list always jumps to the
        // bottom, unlike polled messages.
        mAdapter?.addData(mRepository.addChatLs(list))
        scrollToBottom()
    }

    override fun getLastChat(): ChatListBean? {
        // Null for an empty list. Otherwise the chat model of the last item, which can itself be
        // null.
        if (mData.isEmpty()) return null
        return mData.last().mChatModel
    }

    override fun getFirstChat(): ChatListBean? {
        if (mData.isEmpty()) return null
        return mData.first().mChatModel
    }

    override fun chatList(ls: List<OnLineMsgBean>) {
        Log.d(TAG, "chatList: $ls")
        // An empty result only ends the pull-down indicator. Either way the list scrolls to the
        // bottom.
        if (ls.isNotEmpty()) {
            loadListDate(ls)
        } else {
            //空数据，关闭下拉
            onEndUp()
        }
        scrollToBottom()
    }

    override fun chatFormer(ls: List<OnLineMsgBean>) {
        if (mData.isEmpty()) {
            chatList(ls)
        } else {
            // Older messages are put in front. The position is the item that was first before the
            // insert: with 1 header and 20 older messages it is 21. Then a 32dp nudge upward
            // reveals part of the new messages.
            mAdapter?.addData(0, ls)
            val position: Int = (mAdapter?.headerLayoutCount ?: 0) + ls.size
            mRecyclerView?.scrollToPosition(position)
            mRecyclerView?.smoothScrollBy(0, -SizeUtils.dp2px(32f))
        }

        // The refresh indicator ends whether the list was empty or not.
        onEndUp()
    }

    override fun chatListLooper(ls: List<OnLineMsgBean>) {
        if (mData.isEmpty()) {
            chatList(ls)
        } else {
            // The bottom check is taken before adding. canScrollVertically(1) false means the list
            // cannot move further down, so it follows new messages only when the user was already
            // at the end.
            val isAtBottom = mRecyclerView?.canScrollVertically(1) == false
            mAdapter?.addData(ls)
            if (isAtBottom) {
                scrollToBottom()
            }
        }
    }

    override fun getChatListUnRead(): MutableList<ChatListBean> {
        val list = mutableListOf<ChatListBean>()
        mData.forEach {
            val chatListModel = it.mChatModel
            // Only items whose model has isOnUserId true and isUnRead true are collected. Items
            // with a null model are skipped.
            if (chatListModel?.isOnUserId == true && chatListModel.isUnRead) {
                list.add(chatListModel)
            }
        }
        return list
    }

    override fun refreshReadList(map: Map<String, String>) {
        map.entries.forEach { item ->
            mData.forEach {
                val chatListModel = it.mChatModel
                // Each map key is compared with every item's chatId, so the cost is map size times
                // list size. A match sets read to "1" and stores the map value as readContent.
                if (item.key == (chatListModel?.chatId ?: "")) {
                    chatListModel?.read = "1"
                    chatListModel?.readContent = item.value
                    // The stored uiPos is refreshed, not the index in mData. A null uiPos
                    // refreshes position 0.
                    mAdapter?.notifyItemChanged(chatListModel?.uiPos ?: 0)
                }
            }
        }
    }

    fun getServiceWorkOrderChatInfo() {
        mRepository.getServiceWorkOrderChatInfo()
    }

    companion object {
        private const val TAG = "OnLineMsgListFragment"

        fun newInstance(): OnLineMsgListFragment {
            // Arguments stay empty. All configuration goes through the setters after creation.
            val args = Bundle()
            val fragment = OnLineMsgListFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
