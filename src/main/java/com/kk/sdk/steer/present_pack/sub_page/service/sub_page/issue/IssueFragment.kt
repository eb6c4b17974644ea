/*
 * Shows a paged list of issues with a search field that overlays matching results in a panel.
 * onNetRequest posts the current page index to "/kkservingQuList", and every outcome is passed to
 * loadListDate. Each text change in the search field rebuilds the search panel inside mContainer
 * and turns off pull-to-refresh while it is open; removeAllFromParent restores refresh and hides
 * the content again. Taps from the list, the header view or the search panel all open
 * IssueDetailFragment. The back key first closes the topmost panel before falling back to normal
 * handling.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.instrue.goneAlphaAnimation
import com.kk.sdk.basic.instrue.visibleAlphaAnimation
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean.IssueBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean.IssueBeanList

class IssueFragment : SimpleListFragment<IssueBean>(), View.OnClickListener, ViewPanelProxy{

    companion object {
        private const val TAG = "IssueFragment"

        /**
         * The title is stored under the "mTitle" argument key, which onCreate reads back.
         */
        fun newInstance(mTitle:String): IssueFragment {
            val args = Bundle()
            args.putString("mTitle",mTitle)
            val fragment = IssueFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private var mTitle : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty title when the arguments are null or hold no "mTitle" entry.
        mTitle = arguments?.getString("mTitle","")?:""
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        addBagLayout(R.layout.main_cs_bg_layout)
        addFixedHeader(R.layout.main_issue_fragment_header)
        addFixedContent(R.layout.main_issue_fragment_content)

        headerFixed?.findViewById<TextView>(R.id.mNavBack)?.text =mTitle

        // Search panels are attached to this container, and showSearchPanel casts it to ViewGroup,
        // so it must be found here before any text is typed.
        mPanelView = mContent?.findViewById(R.id.mContainer)
        // 点击事件监听

        intArrayOf(R.id.mNavBack).forEach{
            view?.findViewById<View>(it)?.setOnClickListener(this)
        }


        mSearch = view?.findViewById(R.id.mSearchTv)
        mSearch?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This also runs on programmatic setText calls, so clearing the field hides the panel
            // through the same path.
            override fun afterTextChanged(s: Editable?) {
                showSearchPanel()
            }

        })
    }

    override fun addToParent(proxy: ViewPanelProxy) {
        super.addToParent(proxy)
    }

    override fun addToParent(view: ViewPanelView) {
        super.addToParent(view)
    }

    override fun onReViews() {
        super.onReViews()
    }

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(owner, event)
    }

    private var mPanelView : ViewPanelRootView?= null

    private var mSearch : EditText?= null
    private var mIssueSearchHolder : IssueSearchPanel? = null
    /**
     * Any earlier panel is removed first so only one stays attached; typing "a" then "ab" builds a
     * panel for "a" and then swaps it for one built for "ab".
     */
    private fun showSearchPanel(){
        mIssueSearchHolder?.removeFromParent()
        val text = mSearch?.text?.toString() ?: ""
        // Empty text only hides the content and creates no panel.
        if(text.isEmpty()){
            mContent?.goneAlphaAnimation()
            return
        }
        mContent?.visibleAlphaAnimation()
        // 关闭下拉刷新
        mSwipeRefreshLayout?.isEnabled = false;
        //弹窗
        mIssueSearchHolder = IssueSearchPanel(_mActivity, mPanelView as ViewGroup).setSearchText(text).setItemClickListener {
            hideSoftInput()
            it?.let {
                // The picked result is passed to the list header via addTag.
                mHeader?.addTag(it)
            }
            // The debounce key is per question id with a 2000 ms window, so a second tap on the
            // same result within two seconds opens nothing. The key is built before the null
            // check, so a null item uses the key "IssueFragment-null".
            if(DebouncingUtils.isValid("IssueFragment-"+it?.question_id,2000) && it != null) {
                start(IssueDetailFragment.newInstance(it.question_id))
            }
            // Clearing the field fires afterTextChanged again, and showSearchPanel then sees empty
            // text and hides the content.
            mSearch?.setText("")
            mContent?.goneAlphaAnimation()
        }
        // The fragment is passed as the proxy, so its removeFromParent and removeAllFromParent
        // overrides drive the cleanup.
        mIssueSearchHolder?.addToParent(this)
    }

    override fun onBackPressedSupport(): Boolean {

        // When a panel content view sits on top, its own proxy removes it and the back press is
        // consumed.
        if(mPanelView?.getLastViewHolderContentView()!=null) {
            mPanelView?.getLastViewHolderContentView()?.mCurrentProxy?.removeFromParent()
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun removeFromParent() {
        super.removeFromParent()
        val lastContentView = mPanelView?.getLastViewHolderContentView()
        if(lastContentView!=null) {
            mPanelView?.removeView(lastContentView)
        }
    }

    /**
     * This undoes the state set by showSearchPanel: refresh goes back to the alwaysRefresh setting
     * and the content is faded out.
     */
    override fun removeAllFromParent() {
        super.removeAllFromParent()
        val lastContentView = mPanelView?.getLastViewHolderContentView()
        if(lastContentView!=null) {
            mPanelView?.removeView(lastContentView)
        }
        // 开启下拉刷新
        mSwipeRefreshLayout?.isEnabled = alwaysRefresh;
        mContent?.goneAlphaAnimation()
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mNavBack ->{
                pop()
            }
        }
    }


    private var mHeader : IssueFragmentListHeaderView ?= null
    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        mHeader = IssueFragmentListHeaderView(_mActivity).apply {
            onItemClick = {
                if(DebouncingUtils.isValid(requireView()) && it!=null) {
                    start(IssueDetailFragment.newInstance(it.question_id))
                }
            }
        }
        // mHeader was assigned just above, so the non-null assertion holds.
        mAdapter?.addHeaderView(mHeader!!)
    }

    override fun onNetRequest() {
        "/kkservingQuList".post()
            .addParam("page",pageIndex)
            .asyncObj(clazz = ModulesClazz(IssueBeanList::class.java)){ resultCall ->
                resultCall.successRaw {
                    // A raw success passes null to loadListDate, as the failure and cancel
                    // branches do, so loading still finishes with no items added.
                    loadListDate(null)
                }
                resultCall.success {
                    loadListDate(it.list)
                }
                resultCall.failure {
                    loadListDate(null)
                    onFailed(it.msg)
                }
                // A cancelled request is reported with the no-network string.
                resultCall.cancel {
                    loadListDate(null)
                    onFailed(KKBridge.getContext().getString(R.string.str_not_network))
                }
            }

    }


    override fun getItemLayout(): Int {
        return R.layout.main_issue_fragment_list_item
    }

    override fun convertItem(helper: KBaseViewHolder?, item: IssueBean) {
        helper?.setText(R.id.mTitle,item.title)
            ?.setText(R.id.mDes,item.description)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = mAdapter?.getItem(position)
        // A null bean gives the key "IssueFragment-null" and opens the detail page with an empty
        // id.
        if(DebouncingUtils.isValid("IssueFragment-"+bean?.question_id,2000)) {
            start(IssueDetailFragment.newInstance(bean?.question_id?:""))
        }
    }
}
