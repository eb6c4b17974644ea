/*
 * Base fragment that shows a paged list in a RecyclerView inside a swipe-to-refresh layout, with
 * fixed header, content and footer slots and a loading layout over them. onInitView finds the
 * views and wires the adapter and listeners, then lazyInit calls onFirstRequest, which shows
 * loading and calls the subclass's onNetRequest. The subclass reports back through loadListDate or
 * onFailed, which use pageIndex to replace the list, append a page, or show the empty or error
 * view, and onEndUp then restores the swipe switch. onRefresh resets pageIndex to 1 and onLoadMore
 * increments it, so pageIndex is the state every result path reads.
 */
package com.kk.sdk.basic

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.kk.sdk.R
import com.kk.sdk.basic.recycler_ls.KBaseQuickAdapter
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.union.UnionContext
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout

abstract class SimpleListFragment<T> : KBaseFragment(), OnItemClickListener,
        OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    protected open var headerFixed: LinearLayout? = null
    open var mContent: FrameLayout? = null
        protected set
    open var footerFixed: LinearLayout? = null
        protected set
    open var mLoading: LoadingLayout? = null
        protected set
    /**
     * Looked up from the fragment's view on first use and then kept, so addBagLayout needs the
     * view to exist when it first runs.
     */
    private val mBag by lazy { view?.findViewById<FrameLayout>(R.id.mBag) }
    protected open var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    protected open var mRecyclerView: RecyclerView? = null
    protected open var isAddDividerItemDecoration = true
    protected open var enableLoadMore = true
    protected open var listEmptyView: ViewGroup? = null
    protected var mData: MutableList<T> = mutableListOf()
    var mAdapter: KBaseQuickAdapter<T>? = null
        protected set
    /**
     * Cleared by onLoadMore and onRefresh, so it stays true only until the user refreshes or
     * pages.
     */
    protected open var mFirstRequest = true
    private val mPrimaryPageIndex = 1
    protected open var alwaysRefresh = true
    /**
     * Starts at 1, the first page; isFirstPage compares against it to choose between replacing and
     * appending results.
     */
    protected var pageIndex = mPrimaryPageIndex

    final override fun getLayoutId(): Int =
        R.layout.g_base_simple_list_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.mRecyclerView)
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout)
        headerFixed = view.findViewById(R.id.header)
        mContent = view.findViewById(R.id.content_frame)
        footerFixed = view.findViewById(R.id.footer)
        mLoading = view.findViewById(R.id.mLoading)

        mRecyclerView?.layoutManager = getLayoutManager()
        if (isAddDividerItemDecoration) {
            val dividerItemDecoration = addItemDecoration()
            // Drop any existing decorations before adding the divider
            val i = mRecyclerView?.itemDecorationCount?:0
            if (i > 0) {
                for (j in 0 until i) {
                    // Removing index 0 i times empties the list, because each removal shifts the
                    // remaining decorations down.
                    mRecyclerView?.removeItemDecorationAt(0)
                }
            }
            mRecyclerView?.addItemDecoration(dividerItemDecoration)
        }
        mRecyclerView?.setHasFixedSize(true)
        // The adapter getter builds a new adapter on each read, so it is read once here and kept
        // in mAdapter.
        mAdapter = this.adapter
        this.addHeaderAndFooterInList()
        // Header and footer views stay visible even while the empty view is showing.
        mAdapter?.footerWithEmptyEnable = true
        mAdapter?.headerWithEmptyEnable = true
        mAdapter?.headerViewAsFlow = true
        mAdapter?.footerViewAsFlow = true
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(this)
        // The listener is attached only when paging is on, and paging may fire even when the first
        // page does not fill the screen.
        if (enableLoadMore) mAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        mAdapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        mAdapter?.loadMoreModule?.isEnableLoadMore = enableLoadMore
        mSwipeRefreshLayout?.isEnabled = alwaysRefresh
        mAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        mSwipeRefreshLayout?.elevation = 0f
        mSwipeRefreshLayout?.setProgressBackgroundColorSchemeResource(android.R.color.white)
        mSwipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(UnionContext.getContext(), R.color.g_base_primary_color))
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        // Subclass hook; it runs after the adapter and listeners are wired, so it can change them.
        onInitView(savedInstanceState)
        // Inflated against the root for layout params only, and not attached. isUseEmpty stays
        // false so it is hidden until a first-page empty or failed result turns it on.
        listEmptyView = LayoutInflater.from(_mActivity).inflate(getListEmptyLayout(), view as ViewGroup, false) as ViewGroup
        mAdapter?.setEmptyView(listEmptyView!!)
        mAdapter?.isUseEmpty = false
    }

    protected open fun getListEmptyLayout(): Int = R.layout.g_base_list_empty_view

    override fun lazyInit() {
        super.lazyInit()
        onFirstRequest()
    }

    protected fun addFixedHeader(layoutId: Int) {
        LayoutInflater.from(_mActivity).inflate(layoutId, headerFixed, true)
    }

    protected fun addFixedContent(layoutId: Int) {
        LayoutInflater.from(_mActivity).inflate(layoutId, mContent, true)
    }

    protected fun addFixedFoot(layoutId: Int) {
        LayoutInflater.from(_mActivity).inflate(layoutId, footerFixed, true)
    }

    protected fun addBagLayout(layoutId: Int) {
        LayoutInflater.from(_mActivity).inflate(layoutId, mBag, true)
    }

    /**
     * Swipe refresh and load-more are switched off while the first request runs. The retry button
     * reruns this whole method, so loading is shown again before the new request.
     */
    protected open fun onFirstRequest() {
        mLoading?.showLoading()
        mSwipeRefreshLayout?.isEnabled = false
        mAdapter?.loadMoreModule?.isEnableLoadMore = false
        mLoading?.setRetryListener {
            onFirstRequest()
        }
        onNetRequest()
    }


    protected open val adapter: KBaseQuickAdapter<T>?
        get() = object : KBaseQuickAdapter<T>(getItemLayout(), mData) {
            override fun convert(holder: KBaseViewHolder, item: T) {
                super.convert(holder, item)
                convertItem(holder, item)
            }
        }

    protected open fun getLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(_mActivity, OrientationHelper.VERTICAL, false)

    protected open fun addItemDecoration(): RecyclerView.ItemDecoration {
        val dividerItemDecoration = DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL)
        // A transparent drawable, so the divider adds spacing without a visible line.
        dividerItemDecoration.setDrawable(ColorDrawable(Color.TRANSPARENT))
        return dividerItemDecoration
    }

    abstract fun getItemLayout(): Int

    protected open fun onInitView(savedInstanceState: Bundle?) {}

    abstract fun onNetRequest()

    abstract fun convertItem(holder: KBaseViewHolder?, item: T)



    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * Swipe is disabled while a page loads. pageIndex moves from 1 to 2 on the first load-more, so
     * isFirstPage is false and results are appended.
     */
    override fun onLoadMore() {
        mFirstRequest = false
        mSwipeRefreshLayout?.isEnabled = false
        pageIndex++
        onNetRequest()
    }

    /**
     * Paging is turned off and the list cleared before fetching page 1, so the result goes through
     * setList and replaces the list.
     */
    override fun onRefresh() {
        mFirstRequest = false
        mAdapter?.loadMoreModule?.isEnableLoadMore = false
        pageIndex = mPrimaryPageIndex
        mAdapter?.clears()
        onNetRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.clears()
    }

    protected open fun addHeaderAndFooterInList() {}
    /**
     * With pageIndex 1 and three items, the list is replaced by those three. With pageIndex 2 they
     * are appended and the load-more footer is completed. A null or empty list goes to onEmpty.
     */
    open fun loadListDate(ls: Collection<T>?) {
        mLoading?.showContent()
        if (ls.isNullOrEmpty()) {
            onEmpty()
        } else {
            if (isFirstPage()) {
                mAdapter?.setList(ls)
            } else {
                mAdapter?.addData(ls)
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        }
        onEndUp()
    }

    /**
     * Stops the refresh spinner and restores swipe to alwaysRefresh, undoing the disabling done by
     * onFirstRequest and onLoadMore.
     */
    private fun onEndUp() {
        if (mSwipeRefreshLayout?.isRefreshing == true) {
            mSwipeRefreshLayout?.isRefreshing = false
        }

        mSwipeRefreshLayout?.isEnabled = alwaysRefresh
    }

    /**
     * On the first page the empty view is shown over an empty list. On later pages the load-more
     * footer is completed and then ended, so no further pages are requested.
     */
    private fun onEmpty() {
        if (isFirstPage()) {
            preEmptyView()
            mAdapter?.isUseEmpty = true
            mAdapter?.setList(emptyList())
        } else {
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mAdapter?.loadMoreModule?.loadMoreEnd(false)
        }
    }

    protected open fun preEmptyView() {
        val layout: LoadingLayout? = listEmptyView?.findViewById(R.id.mListLoadingLayout)
        layout?.mEmptyText = UnionContext.getContext().getString(R.string.g_base_no_msg)

        layout?.showEmpty()
    }

    private fun isFirstPage(): Boolean {
        return pageIndex == mPrimaryPageIndex
    }

    /**
     * A first-page failure shows the error text in the empty view. A later-page failure ends
     * paging just as an empty page does.
     */
    open fun onFailed(str: String? = null) {
        mLoading?.showContent()
        if (isFirstPage()) {
            preFailedView(str ?: "")
            mAdapter?.isUseEmpty = true
        } else {
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mAdapter?.loadMoreModule?.loadMoreEnd(false)
        }
        // As after a result, the refresh spinner stops and swipe goes back to alwaysRefresh.
        onEndUp()
    }

    /**
     * A null, empty or literal "null" message is replaced by the default string. The network check
     * runs asynchronously afterwards and, if offline, overwrites the text with the no-network
     * message.
     */
    protected open fun preFailedView(str: String? = null) {
        val layout: LoadingLayout? = listEmptyView?.findViewById(R.id.mListLoadingLayout)
        if (layout != null) {
            var newStr = str
            if (newStr.isNullOrEmpty() || "null" == newStr) {
                newStr = UnionContext.getContext().getString(R.string.g_base_no_msg)
            }
            layout.mErrorText = newStr
        }
        layout?.showError()
        // Show the no-network message instead when the network is unavailable
        NetworkUtils.isAvailableAsync {
            if (!it) {
                layout?.mErrorText = UnionContext.getContext().getString(R.string.g_base_str_not_network)
                layout?.showError()
            }
        }
    }

    companion object {
        private val TAG = SimpleListFragment::class.java.simpleName
    }

}
