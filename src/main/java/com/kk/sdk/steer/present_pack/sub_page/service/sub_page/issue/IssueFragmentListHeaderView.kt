/*
 * Shows saved search entries as tappable tags in a flow layout, stored per user in ACache as JSON.
 * On construction it inflates the layout and sets up an adapter whose item clicks go to
 * onItemClick. It then loads the saved list and hides the content area if nothing was loaded.
 * addTag puts new entries at the front and skips any entry whose toString() text is already in
 * shownTags. The clear button wipes the cache, the adapter and that set together, and the
 * adapter's current data is written back to the cache when the view leaves the window.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.GsonUtils
import com.kk.sdk.R
import com.kk.sdk.basic.buffered.ACache
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.widgets.xview.XFlowLayout
import com.kk.sdk.basic.widgets.xview.adapter.CommAdapter
import com.kk.sdk.basic.widgets.xview.adapter.XQuickViewHolder
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean.IssueSearchBean
import ikidou.reflect.TypeBuilder

class IssueFragmentListHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        //==============================常量区==============================
        private const val TAG = "IssueFragmentListHeader"
    }

    //==============================全局变量==============================
    var onItemClick: ((IssueSearchBean?) -> Unit)? = null
    /**
     * Holds the toString() text of each entry in the adapter so addTag can reject duplicates; it
     * has to be cleared together with the adapter, as onClick does.
     */
    private val shownTags = HashSet<String>()
    //==============================控件==============================
    private val mContent: View
    private val mFlowLayout: XFlowLayout
    private val mAdapter: CommAdapter<IssueSearchBean>

    //==============================方法区==============================
    init {
        LinearLayout.inflate(context, R.layout.main_issue_fragment_list_header_view, this)
        mContent = findViewById(R.id.mContent)
        mFlowLayout = findViewById(R.id.mRecyclerView)

        mAdapter = object : CommAdapter<IssueSearchBean>(context, R.layout.main_issue_fragment_list_header_view_item) {
            // Each tag shows the bean's title, and its click hands that same bean, possibly null,
            // to onItemClick.
            override fun convert(holder: XQuickViewHolder?, item: IssueSearchBean?, position: Int) {
                holder?.apply {
                    setText(R.id.mTextView, item?.title)
                        ?.setOnClickListener {
                            onItemClick?.invoke(item)
                        }
                }
            }
        }
        mFlowLayout.setAdapter(mAdapter)
        // Any failure while reading or parsing the cache is printed and ignored, so construction
        // goes on with whatever the adapter holds.
        try {
            getFromHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With no saved entries the whole header area stays hidden until addTag makes it visible.
        if (mAdapter.data.size <= 0) {
            mContent.visibility = View.GONE
        }
        //    注册点击事件
        for (viewId in intArrayOf(R.id.mClear)) {
            findViewById<View>(viewId).setOnClickListener(this)
        }
    }

    /**
     * 从缓存中读取
     */
    private fun getFromHistory() {
        // TypeBuilder builds the generic type List<IssueSearchBean> so Gson creates
        // IssueSearchBean objects rather than untyped maps.
        val list = GsonUtils.fromJson<ArrayList<IssueSearchBean>>(
            ACache.get().getAsString(saveTag()),
            TypeBuilder
                .newInstance(MutableList::class.java)
                .beginSubType(IssueSearchBean::class.java)
                .endSubType()
                .build()
        )
        mAdapter.replaceAll(list)
        for (bean in list) {
            shownTags.add(bean.toString())
        }
    }

    /**
     * 添加一个
     */
    fun addTag(mBean: IssueSearchBean?) {
        // Null beans are ignored, and Set.add returning false means the same text is already
        // shown.
        if (null == mBean) return
        //  防止重复
        if (!shownTags.add(mBean.toString())) return
        // The newest entry goes first; for example, with [A, B] shown, adding C gives [C, A, B].
        if (mAdapter.data.size > 0) {
            mAdapter.addFirst(mBean)
        } else {
            mAdapter.add(mBean)
        }
        mContent.visibility = View.VISIBLE
    }

    /**
     * 需要保存的Tag
     */
    private fun saveTag(): String {
        // The key carries the user id so each user keeps a separate list under the same prefix.
        return TAG + "-" + AuthInfo.getUserid()
    }

    /**
     * 保存List
     */
    private fun onSave() {
        ACache.get().put(this.saveTag(), GsonUtils.toJson(mAdapter.data))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mClear -> {
                // The stored value is overwritten with an empty string, and any entry may be added again.
                ACache.get().put(saveTag(), "")
                mAdapter.clear()
                shownTags.clear()
                mContent.visibility = View.GONE
            }
        }
    }

    //==============================生命周期==============================
    override fun onDetachedFromWindow() {
        // Because saving happens on detach, tags added while the view is shown are written to the
        // cache only once it leaves the window.
        super.onDetachedFromWindow()
        //  保存数据
        onSave()
    }
}
