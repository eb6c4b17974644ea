/*
 * Shows a paged list of multi-type items in a RecyclerView inside a swipe-refresh layout, with a
 * full-screen loading layout for the first request and an empty or error view inside the adapter.
 * onInitView wires the layout manager, divider, adapter, listeners and empty view, and the first
 * request then starts either there or in lazyInit, depending on isLazyLoading. Subclasses
 * implement onNetRequest and report results through loadListDate, which ends with onEndUp to turn
 * refresh and load-more back on. Refresh resets pageIndex to the first page and load-more
 * increments it, and isFirstPage decides whether results replace mData or are appended.
 */
package com.kk.sdk.basic

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kk.sdk.R
import com.kk.sdk.basic.almost.KBaseMultiAdapter
import com.kk.sdk.basic.almost.KBaseMultiProviders
import com.kk.sdk.basic.almost.KNewMultiItemEntity
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.union.UnionContext
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout

/**
 * T is the item type held in mData and P the provider type; the default adapter takes its
 * providers from listItemProviderList, so each subclass supplies them there.
 */
abstract class MultiListFragment<T : KNewMultiItemEntity, P : KBaseItemProvider<T, KBaseViewHolder>> : KBaseFragment(),
    OnItemClickListener, OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private const val TAG = "MultiListFragment"
    }

    private var mInitView = false
    protected open var listEmptyView: ViewGroup? = null;

    protected open var mLoading: LoadingLayout? = null
    /**
     * This is the list passed to the adapter in createAdapter; first-page results are cleared and
     * refilled into it in place, so the adapter sees them without being given a new list.
     */
    protected open val mData: MutableList<T> = ArrayList()

    protected open var mAdapter: KBaseMultiAdapter<T, P>? = null

    /**
     * These lazy lookups read view on first access and cache the result, including null, so
     * touching them before the view exists leaves them null for good.
     */
    protected open val headerFixed: LinearLayout? by lazy {
        view?.findViewById(R.id.header)
    }
    protected open val mContent: FrameLayout? by lazy {
        view?.findViewById(R.id.content_frame)
    }
    private val footerFixed: LinearLayout? by lazy {
        view?.findViewById(R.id.footer)
    }

    private val mBag: FrameLayout? by lazy {
        view?.findViewById(R.id.mBag)
    }

    override fun getLayoutId(): Int {
        return R.layout.g_base_simple_list_fragment;
    }

    protected open val mSwipeRefreshLayout: SwipeRefreshLayout? by lazy {
        view?.findViewById(R.id.mSwipeRefreshLayout)
    }
    protected open val mRecyclerView by lazy {
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)
    }

    protected open var addDividerItemDecoration = true
    protected open var enableLoadMore = true

    var isLazyLoading: Boolean = true
    protected open var mFirstRequest = true
    protected val mPrimaryPageIndex: Int = 1

    protected open var alwaysRefresh: Boolean = true
    /**
     * Starts at mPrimaryPageIndex (1); each load-more adds one (1, 2, 3…) and each refresh sets it
     * back to 1.
     */
    protected var pageIndex: Int = mPrimaryPageIndex

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mLoading = view.findViewById(R.id.mLoading)
        mRecyclerView?.layoutManager = getLayoutManager()
        if (addDividerItemDecoration) {
            val decoration = addItemDecoration()
            // Every decoration already on the RecyclerView is counted here and removed below, so
            // exactly one divider, the one from addItemDecoration, remains.
            val i = mRecyclerView?.itemDecorationCount ?: 0
            if (i > 0) {
                // 移除已有的分隔线，每次移除后下标前移
                repeat(i) {
                    mRecyclerView?.removeItemDecorationAt(0)
                }
            }
            mRecyclerView?.addItemDecoration(decoration)
        }
        mRecyclerView?.setHasFixedSize(true)
        mAdapter = createAdapter()
        // Subclass headers and footers are added before the adapter is attached to the
        // RecyclerView.
        addHeaderAndFooterInList()
        // With these flags, headers and footers stay visible while the empty view is shown.
        mAdapter?.footerWithEmptyEnable = true
        mAdapter?.headerWithEmptyEnable = true
        mAdapter?.headerViewAsFlow = true
        mAdapter?.footerViewAsFlow = true
        mAdapter?.attachFragment(this)
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(this) //点击事件
        if (enableLoadMore) {
            mAdapter?.loadMoreModule?.setOnLoadMoreListener(this) //加载事件
        }
        // The listener is only set when enableLoadMore is true, but the flag is written either
        // way, so a subclass that turns it off gets no load-more.
        mAdapter?.loadMoreModule?.isEnableLoadMore = enableLoadMore
        mAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        mSwipeRefreshLayout?.elevation = 0f
        mSwipeRefreshLayout?.setProgressBackgroundColorSchemeResource(android.R.color.white)
        mSwipeRefreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(
                UnionContext.getContext(),
                R.color.g_base_primary_color
            )
        )
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        // Subclass setup runs after the adapter and refresh are wired, but before the empty view
        // exists and before any request.
        onInitView(savedInstanceState)
        // Inflated with the root as parent only for layout params; isUseEmpty stays false so it is
        // hidden until a first-page onEmpty or onFailed turns it on.
        listEmptyView = LayoutInflater.from(_mActivity)
            .inflate(R.layout.g_base_list_empty_view, view as ViewGroup, false) as ViewGroup
        mAdapter?.setEmptyView(listEmptyView!!)
        mAdapter?.isUseEmpty = false
        // Without lazy loading the first request starts here; otherwise lazyInit starts it.
        if (!isLazyLoading) {
            onFirstRequest()
        }
    }

    abstract fun listItemProviderList(): List<P>

    // 是否允许懒加载
    override fun lazyInit() {
        super.lazyInit()
        if (isLazyLoading) {
            onFirstRequest()
        }
    }

    /**
     * 第一次网络请求
     */
    private fun onFirstRequest() {
        // Swipe refresh and load more stay off during the first load so no second request overlaps
        // it. onEndUp turns them back on, as alwaysRefresh and enableLoadMore allow.
        mLoading?.showLoading()
        mSwipeRefreshLayout?.isEnabled = false
        mAdapter?.loadMoreModule?.isEnableLoadMore = false
        // Retry re-runs the whole first request, showing the loading state again and disabling
        // refresh and load-more.
        mLoading?.setRetryListener {
            onFirstRequest()
        }
        onNetRequest()
    }

    /**
     * 参数化列表样式
     */
    protected open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
    }

    /**
     * 创建适配器
     */
    protected open fun createAdapter(): KBaseMultiAdapter<T, P> {
        return object : KBaseMultiAdapter<T, P>(object : KBaseMultiProviders<T, P> {
            override fun listItemProvider(): MutableList<P> {
                return listItemProviderList().toMutableList()
            }
        }, mData) {

        }
    }

    /**
     * 参数化分隔线样式
     */
    protected open fun addItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL)
    }

    /**
     * 添加内容项的头和尾
     */
    protected open fun addHeaderAndFooterInList() {}

    protected open fun onInitView(savedInstanceState: Bundle?) {}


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
     * Clears the adapter's data and detaches this fragment from it when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.clears()
        mAdapter?.detachFragment()
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }


    /**
     * Refresh is disabled while the next page loads so it cannot reset pageIndex mid-request;
     * onEndUp enables it again. For example, pageIndex goes from 1 to 2 before onNetRequest runs.
     */
    override fun onLoadMore() {
        mFirstRequest = false
        this.mSwipeRefreshLayout?.isEnabled = false
        pageIndex++
        onNetRequest()
    }

    /**
     * Load-more is disabled and the adapter cleared, and pageIndex set back to 1 so loadListDate
     * treats the result as the first page.
     */
    override fun onRefresh() {
        mFirstRequest = false
        mAdapter?.loadMoreModule?.isEnableLoadMore = false
        pageIndex = mPrimaryPageIndex
        mAdapter?.clears()
        onNetRequest()
    }

    abstract fun onNetRequest()

    /**
     * 数据载入到列表
     */
    protected open fun loadListDate(ls: Collection<T>?) {
        Log.d(TAG, "loadListDate: $ls")
        Log.d(TAG, "loadListDate: ${mLoading == null}")
        // A null collection means the request failed, an empty one means no data; every branch
        // still reaches onEndUp.
        if (ls == null) {
            onFailed()
        } else if (ls.isNullOrEmpty()) {
            onEmpty()
        } else {
            // The first page replaces the list contents; later pages are appended and close the
            // load-more state.
            if (isFirstPage()) {
                mData.clear()
                mData.addAll(ls)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.addData(ls)
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        }
        onEndUp()
    }

    /** 已请求完毕数据*/
    protected fun onEndUp() {
        mLoading?.showContent()
        if (mSwipeRefreshLayout?.isRefreshing == true) {
            mSwipeRefreshLayout?.isRefreshing = false
        }
        mSwipeRefreshLayout?.isEnabled = alwaysRefresh
        mAdapter?.loadMoreModule?.isEnableLoadMore = enableLoadMore
    }

    /**
     * 空数据
     */
    protected fun onEmpty() {
        // On the first page the in-adapter empty view is shown; on a later page load-more is
        // completed and marked as ended, so no further pages are requested.
        if (isFirstPage()) {
            preEmptyView()
            mAdapter?.isUseEmpty = true
        } else {
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mAdapter?.loadMoreModule?.loadMoreEnd(false)
        }
    }

    private fun preEmptyView() {
        val layout = listEmptyView?.findViewById<LoadingLayout>(R.id.mListLoadingLayout)
        layout?.mEmptyText = UnionContext.getContext().getString(R.string.g_base_no_msg)
        layout?.showEmpty()
    }

    /**
     * 是否为第一页
     */
    protected fun isFirstPage(): Boolean {
        // With pageIndex 1 this is true; after one load-more (pageIndex 2) it is false.
        return pageIndex == mPrimaryPageIndex
    }

    /**
     * 获取数据失败
     */
    protected open fun onFailed(str: String? = null) {
        // Same split as onEmpty: the first page shows the error view, while later pages just end
        // load-more.
        if (isFirstPage()) {
            preFailedView(str)
            mAdapter?.isUseEmpty = true
        } else {
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mAdapter?.loadMoreModule?.loadMoreEnd(false)
        }
    }

    protected open fun preFailedView(str: String? = null) {
        val layout = listEmptyView?.findViewById<LoadingLayout>(R.id.mListLoadingLayout)
        // When no network is available, the offline message wins and str is ignored; otherwise str
        // is shown, falling back to the no-message string when it is null.
        if (!NetworkUtils.isAvailable()) {
            layout?.mErrorText = UnionContext.getContext().getString(R.string.g_base_str_not_network)
            layout?.showError()
        } else {
            layout?.mErrorText = str ?: UnionContext.getContext().getString(R.string.g_base_no_msg)
            layout?.showError()
        }
    }
}
