/*
 * Lists search results as a panel: once its view is built, it posts the search text to
 * /kkservingQuSearch and fills a ListView with the returned IssueSearchBean items. The search text
 * has to be set before initView runs, because initView sends the request at once with the current
 * mSearchText. An empty or null result, a failure or a cancel makes the panel remove itself.
 * Tapping a row passes that bean to the callback and closes the panel, while tapping the mZone
 * area passes null and closes it.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.ResultCall
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean.IssueSearchBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean.IssueSearchListBean

class IssueSearchPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView), AdapterView.OnItemClickListener, View.OnClickListener {

    //==============================全局变量==============================
    var mAdapter: ArrayAdapter<IssueSearchBean>? = null
    /**
     * Sent as the search parameter; it stays empty if setSearchText is never called.
     */
    private var mSearchText: String = ""
    /**
     * Receives the chosen bean, or null when the panel is dismissed through mZone.
     */
    private var mItemClickListener: ((IssueSearchBean?) -> Unit)? = null

    fun setItemClickListener(mItemClickListener: ((IssueSearchBean?) -> Unit)?): IssueSearchPanel {
        this.mItemClickListener = mItemClickListener
        return this
    }

    fun setSearchText(mSearchText: String): IssueSearchPanel {
        this.mSearchText = mSearchText;
        return this
    }

    //==============================控件==============================
    var mLoading: StateLayout? = null
    private var mListView: ListView? = null

    //==============================方法区==============================
    override fun getLayoutId(): Int {
        return R.layout.main_issue_search_pop
    }

    override fun initView() {
        // Asks the parent not to intercept touch events so gestures on the list stay with this
        // panel.
        mContentView?.parent?.requestDisallowInterceptTouchEvent(true)
        mLoading = mContentView?.findViewById(R.id.mLoading)
        mListView = mContentView?.findViewById(R.id.mListView)
        mLoading?.setNoBackground(true)
        // ArrayAdapter displays each bean's toString() text in the mIconText view of each row.
        mAdapter = ArrayAdapter(mContext, R.layout.main_issue_search_pop_list_item, R.id.mIconText)
        mListView?.adapter = mAdapter
        mListView?.onItemClickListener = this
        //    注册点击事件
        for (viewId in intArrayOf(R.id.mZone)) {
            mContentView?.findViewById<View>(viewId)?.setOnClickListener(this)
        }

        getSearch()
    }

    private fun getSearch() {
        // The loading state stays up until a non-empty result switches it to content or the panel
        // closes.
        mLoading?.showLoading()
        post("/kkservingQuSearch")
            .addParam("search", mSearchText)
            .asyncObj(ModulesClazz(IssueSearchListBean::class.java)) { resultCall: ResultCall<IssueSearchListBean, FuelError> ->
                resultCall.success { response ->
                    val list = response.list
                    // Only a non-empty list shows content; otherwise the panel removes itself, as
                    // it does on failure and cancel below.
                    if (null != list && list.isNotEmpty()) {
                        mLoading?.showContent()
                        mAdapter?.addAll(list)
                    } else {
                        removeFromParent()
                    }
                }
                resultCall.failure {
                    removeFromParent()
                }
                resultCall.cancel {
                    removeFromParent()
                }
            }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The tapped row's bean is looked up by position, and the panel closes after the callback
        // returns.
        mItemClickListener?.invoke(mAdapter?.getItem(position))
        removeFromParent()
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        // Starts from the base params but makes the panel fill the parent and pins it to the top.
        return super.layoutParams().apply {
            height = FrameLayout.LayoutParams.MATCH_PARENT
            gravity = Gravity.TOP
            width = FrameLayout.LayoutParams.MATCH_PARENT
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mZone -> {
                // Null tells the callback the panel was closed without choosing a result.
                mItemClickListener?.invoke(null)
                removeFromParent()
            }
        }
    }

}
