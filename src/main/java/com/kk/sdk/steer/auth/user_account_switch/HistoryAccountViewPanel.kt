/*
 * Lists the saved accounts in a ListView inside an AbsViewPanel. The rows come from onAccountList,
 * which a subclass can override to show other accounts. A row tap sends that row's position to the
 * action callback. The row's delete button sends its position to the delete callback and then asks
 * the adapter to redraw. Both callbacks and both size fields are set by the owner of the panel.
 */
package com.kk.sdk.steer.auth.user_account_switch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.data_clzz.AuthUser
import com.kk.sdk.basic.instrue.listview_adapter.CommonListviewAdapter
import com.kk.sdk.basic.instrue.listview_adapter.ListviewViewHolder
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel

/**
 * The saved accounts as a list of mViewWidth x mViewHeight: tapping a row picks it, its delete
 * button asks to delete it (the owner of the list removes it; the list then shows again).
 */
open class HistoryAccountViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {

    /**
     * Read by layoutParams; by default the list fills the parent's width and is as tall as its
     * rows.
     */
    var mViewWidth = ViewGroup.LayoutParams.MATCH_PARENT
    var mViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    private var mOnAction: ((Int?) -> Unit)? = null
    private var mOnItemDeleteAction: ((Int?) -> Unit)? = null

    open fun onAccountList(): List<AuthUser> = AuthInfo.getAccountList()

    fun setOnAction(mOnAction: ((Int?) -> Unit)?) {
        this.mOnAction = mOnAction
    }

    fun setOnItemDeleteAction(mOnItemDeleteAction: ((Int?) -> Unit)?) {
        this.mOnItemDeleteAction = mOnItemDeleteAction
    }

    override fun getLayoutId() = R.layout.main_july_history_account_view_holder

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            width = mViewWidth
            height = mViewHeight
        }
    }

    override fun initView() {
        val mListView = mContentView?.findViewById<ListView>(R.id.mAccountLs)
        // onAccountList is called only once, when the view is built.
        mListView?.adapter = object : CommonListviewAdapter<AuthUser>(mContext, R.layout.main_july_history_account_item, onAccountList()) {
            override fun convert(helper: ListviewViewHolder?, item: AuthUser?, position: Int) {
                helper?.setText(R.id.tv_username, item?.user)
                helper?.convertView?.findViewById<View>(R.id.mDelete)?.setOnClickListener {
                    // position is the row's index in the list; the callback takes an Int?, but
                    // this call never passes null.
                    mOnItemDeleteAction?.invoke(position)
                    notifyDataSetChanged()
                }
            }
        }
        mListView?.setOnItemClickListener { _, _, position, _ -> mOnAction?.invoke(position) }
    }
}
