/*
 * Shows the user's issue history as a paged list: each request asks the "/kkservingWoOrList"
 * endpoint for ten records, and the result drives a StateLayout (loading, content, empty, error)
 * and a TwinklingRefreshLayout for pull-to-refresh and load-more. pageIndex is the shared state:
 * onFirstLoading and doRefresh reset it to 1, doLoadMore advances it, and every response handler
 * branches on isFirstPage to choose between replacing or appending rows and between finishing a
 * refresh or a load-more. Tapping a row opens an OnLineFragment for that record's work_id, and the
 * send button opens MyIssueSendFragment.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.DebouncingUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.EventNotify
import com.kk.sdk.basic.instrue.listview_adapter.CommonListviewAdapter
import com.kk.sdk.basic.instrue.listview_adapter.ListviewViewHolder
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.charge.view.SevenPlayLoadingView
import com.kk.sdk.steer.present_pack.sub_page.charge.view.SevenPlaySinaRefreshView
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history.bean.MyHistoryBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history.bean.MyHistoryListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.OnLineFragment
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import java.util.regex.Pattern

class MyHistoryFragment : KBaseFragment(), View.OnClickListener {

    var refreshLayout: TwinklingRefreshLayout? = null
    var mLoading: StateLayout? = null
    private var mListView: ListView? = null
    /**
     * One-based page number sent as the "page" parameter; the handlers read it when the response
     * arrives, not when the request was sent.
     */
    private var pageIndex = pageIndexPri
    private var mTitle = ""
    private var mListViewAdapter: CommonListviewAdapter<MyHistoryBean>? = null

    companion object {
        const val pageIndexPri = 1
        /**
         * Stores the title in the arguments bundle under "mTitle" so onCreate can read it back,
         * also after the fragment is recreated.
         */
        fun newInstance(mTitle: String): MyHistoryFragment {
            val args = bundleOf(
                "mTitle" to mTitle
            )
            val fragment = MyHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty title when there are no arguments or the key is missing.
        mTitle = arguments?.getString("mTitle", "") ?: ""
    }

    override fun getLayoutId() = R.layout.main_my_history_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)

        refreshLayout = view.findViewById(R.id.refreshLayout)
        mLoading = view.findViewById(R.id.mLoading)
        mListView = view.findViewById(R.id.mListView)

        mLoading?.setNoBackground(true)
        // After a failed initial load pull-to-refresh is still disabled, so this retry action is
        // how the user tries again; it reruns the whole first-page load.
        mLoading?.setMRetryAction { onFirstLoading() }

        mListViewAdapter =
            object : CommonListviewAdapter<MyHistoryBean>(_mActivity,
                R.layout.main_my_history_fragment_item_list, ArrayList()){
                override fun convert(
                    viewHolder: ListviewViewHolder?,
                    item: MyHistoryBean?,
                    position: Int
                ) {
                    // Binds one record: the description goes through replaceBlank, the unread
                    // badge is visible only when onReadNum() returns non-empty text, and the image
                    // resource passed to setImageByUrl is main_july_service_icon_true for state
                    // "2" and the false icon for any other state, including null.
                    viewHolder?.setText(R.id.orderNumTv, item?.orderNum?.trim())
                        ?.setText(R.id.dateTv, item?.date)
                        ?.setText(R.id.descriptionTv, replaceBlank(item?.description))
                        ?.setText(R.id.stateName, item?.stateName)
                        ?.setText(R.id.unReading, item?.onReadNum())?.setVisible(
                            R.id.unReading,
                            item?.onReadNum()?.isNullOrEmpty()?.not() ?: false
                        )
                        ?.setImageByUrl(
                            R.id.mUserAvatar,
                            item?.avatarImages ?: "",
                            if (item?.state == "2") R.mipmap.main_july_service_icon_true else R.mipmap.main_july_service_icon_false
                        )
                }

            }
        mListView?.adapter = mListViewAdapter
        // The bean is looked up by list position and handed to enterMsg together with the tapped
        // row for debouncing.
        mListView?.setOnItemClickListener { _, itemView, position, _ ->
            val bean: MyHistoryBean? = mListViewAdapter?.getItem(position)
            enterMsg(bean, itemView)
        }

        view.findViewById<TextView>(R.id.mNavBack)?.text = mTitle

        // The back title and the send button both route to onClick below.
        intArrayOf(
            R.id.mNavBack,
            R.id.history_hand_over
        ).forEach { view.findViewById<View>(it).setOnClickListener(this) }

        // Sticky observer, so a "To_Refresh" event sent before this view was set up still triggers
        // a reload from page 1.
        EventNotify.getInstance().with("To_Refresh")
            .observerSticky(this, true) {
                doRefresh()
            }


        refreshLayout?.setHeaderView(SevenPlaySinaRefreshView(_mActivity))
        refreshLayout?.setBottomView(SevenPlayLoadingView(_mActivity))

        // Pull-down restarts from page 1 and pull-up asks for the next page; the response handlers
        // switch each gesture on or off.
        refreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                doRefresh()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                doLoadMore()
            }
        })

        onFirstLoading()
    }

    /**
     * 上拉
     */
    private fun doLoadMore() {
        // Example: with page 1 shown, a pull-up sets pageIndex to 2 and requests page 2 with
        // pagesize 10.
        pageIndex += 1
        getWorkOrderList()
    }

    /**
     * 下拉
     */
    private fun doRefresh() {
        // Resetting to 1 makes the handlers replace the list instead of appending to it.
        pageIndex = pageIndexPri
        getWorkOrderList()
    }

    internal fun replaceBlank(str: String?): String {
        var dest = ""
        if (str != null) {
            // Removes every whitespace run, including tabs and line breaks, so "a b\nc" becomes
            // "abc"; a null input yields an empty string.
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str)
            dest = m.replaceAll("")
        }
        return dest
    }

    private fun enterMsg(item: MyHistoryBean?, itemView: View) {
        // Debounced per view so a quick double tap does not push two pages; a null bean or work_id
        // passes an empty id.
        if (DebouncingUtils.isValid(itemView)) {
            start(
                OnLineFragment.newInstance(
                    mTitle, item?.work_id ?: ""
                )
            )
        }
    }

    private fun onFirstLoading() {
        mLoading?.showLoading()
        pageIndex = pageIndexPri
        // Both gestures stay disabled until the first page answers, so no second request can start
        // during the initial load.
        refreshLayout?.setEnableLoadmore(false)
        refreshLayout?.setEnableRefresh(false)
        getWorkOrderList()
    }

    /**
     * Success goes to handingList; failure and cancel share the same branching and differ only in
     * the error text.
     */
    private fun getWorkOrderList() {
        "/kkservingWoOrList".post()
            .addParam("pagesize", 10)
            .addParam("page", pageIndex)
            .asyncObj(ModulesClazz(MyHistoryListBean::class.java)) { resultCall ->
                resultCall.success { response ->
                    handingList(response)
                }
                // On page 1 the whole screen switches to the error state with the server's
                // message; on later pages the rows already shown stay and load-more is turned off.
                resultCall.failure {
                    if (isFirstPage()) {
                        mLoading?.setErrorText(it.msg)
                        mLoading?.showError()
                        refreshLayout?.finishRefreshing()
                    } else {
                        refreshLayout?.finishLoadmore()
                        refreshLayout?.setEnableLoadmore(false)
                    }
                }
                // Same handling as failure, but the error text comes from the str_not_network
                // string.
                resultCall.cancel {
                    if (isFirstPage()) {
                        mLoading?.setErrorTextEx(
                            KKBridge.getContext().getString(R.string.str_not_network)
                        )
                        mLoading?.showError()
                        refreshLayout?.finishRefreshing()
                    } else {
                        refreshLayout?.finishLoadmore()
                        refreshLayout?.setEnableLoadmore(false)
                    }
                }
            }
    }

    internal fun handingList(response: MyHistoryListBean?) {
        // A null response, a null list and an empty list all go to onEmpty; only a list with at
        // least one item counts as data.
        if (response?.list.isNullOrEmpty().not()) {
            mLoading?.showContent()
            onDataFill(response)
            // Enabling both gestures here is what unlocks them after onFirstLoading disabled them.
            if (isFirstPage()) {
                refreshLayout?.finishRefreshing()
                refreshLayout?.setEnableLoadmore(true)
                refreshLayout?.setEnableRefresh(true)
            } else {
                refreshLayout?.finishLoadmore()
            }
        } else {
            onEmpty()
        }
    }

    private fun onDataFill(response: MyHistoryListBean?) {
        // Page 1 replaces the adapter contents so a refresh drops old rows; later pages append.
        if (isFirstPage()) {
            mListViewAdapter?.replace(response?.list ?: listOf())
        } else {
            mListViewAdapter?.addAll(response?.list ?: listOf())
        }
    }

    private fun onEmpty() {
        if (isFirstPage()) {
            mLoading?.setNoBackground(true)
            mLoading?.showEmpty()
            refreshLayout?.finishRefreshing()
            refreshLayout?.setEnableLoadmore(false)
            refreshLayout?.setEnableRefresh(true)
        } else {
            // An empty later page ends paging: load-more is switched off while the rows already
            // shown remain, and pull-down can still reload from page 1.
            refreshLayout?.finishLoadmore()
            refreshLayout?.setEnableRefresh(true)
            refreshLayout?.setEnableLoadmore(false)
        }
    }

    internal fun isFirstPage(): Boolean {
        return pageIndex == pageIndexPri
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mNavBack -> {
                pop()
            }
            R.id.history_hand_over -> {
                // Debounced so repeated taps open only one send page.
                if (DebouncingUtils.isValid(v)) {
                    val sendFragment = MyIssueSendFragment.newInstance(mTitle)
                    // After the send page reports back, the list is fetched again from page 1.
                    sendFragment.onNotify = { doRefresh() }
                    start(sendFragment)
                }
            }
        }
    }

}
