/*
 * Binds one service chat row that shows a title, service name, time, description and avatar, and
 * opens a detail popup when its bubble or pop text is tapped. The adapter routes items whose view
 * type matches ServiceMoreMsgBean here and calls convert on each bind, which also passes the row's
 * current layout position into the shared chat model. onViewAttachedToWindow re-measures the
 * bubble each time the row is attached. onChildClick relies on the ids registered in init and
 * sizes the popup from the adapter's attached fragment when one exists, otherwise from the screen.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider

import android.util.Log
import android.view.View
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kk.sdk.R
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.bubble.BubbleLayout
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMoreMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop.ServiceMoreMsgPop
import com.lxj.xpopup.XPopup

/**
 * Des: 批量管家 消息  头条  + 位置按钮
 */
class ServiceMoreMsgProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {

    /**
     * Item type
     */
    override fun getItemViewType(): Int {
        return ServiceMoreMsgBean.onItemType()
    }

    /**
     * Layout id
     */
    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_service_more_msg_bean
    }


    /**
     * Registering these ids is what makes the base provider deliver taps on them to onChildClick;
     * a view missing from this list never reaches it.
     */
    init {
        addChildClickViewIds(
            R.id.mPopTv,
            R.id.mBubbleLayout
        )
    }

    /**
     * Convert
     */
    override fun convert(helper: KBaseViewHolder?, item: OnLineMsgBean) {

        // With no holder the position falls back to 0, so the model is still given a position,
        // though not a real one.
        val mAdapterPos =
            if (helper == null) 0
            else helper.layoutPosition
        // This runs on every bind, so the model is handed the row's current layout position again
        // after each rebind or move.
        item.mChatModel?.setUiPos(mAdapterPos)
        val mChatModel = item.mChatModel
        val mTitle = mChatModel?.title

        // An empty (non-null) title falls back to the trimmed content
        val useContentAsTitle = mTitle != null && mTitle.isEmpty()

        // A non-empty title is shown as is. An empty title shows the trimmed content, so title ""
        // with content "  Hi  " shows "Hi". A null title stays null, and null is what gets passed
        // to setText.
        val mRealContent =
            if (useContentAsTitle) {
                mChatModel?.content!!.trim()
            } else {
                mChatModel?.title
            }
        helper?.setText(
            R.id.mTitle,
            mRealContent
        )
            ?.setText(
                R.id.mServiceName,
                mChatModel?.serviceNick
            )
            ?.setText(
                R.id.mTime,
                mChatModel?.dateStr
            )
            ?.setText(
                R.id.mDes,
                mChatModel?.description
            )
            ?.setImageNetUrl(
                R.id.mAvatar,
                mChatModel?.avatarImages ?: ""
            )


        val mBubbleLayout = helper?.getView<BubbleLayout>(R.id.mBubbleLayout)
        // The tag is the provider name plus the shown text, e.g. "ServiceMoreMsgProvider Hi". A
        // null title produces "ServiceMoreMsgProvider null" through string interpolation.
        mBubbleLayout?.tag = "ServiceMoreMsgProvider $mRealContent"

    }


    override fun onViewAttachedToWindow(holder: KBaseViewHolder) {
        super.onViewAttachedToWindow(holder)

        // UNSPECIFIED on both axes lets the bubble report the size its content wants, with no
        // limit from the parent, each time the row becomes visible.
        holder.getView<BubbleLayout>(R.id.mBubbleLayout).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
    }


    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: OnLineMsgBean,
        position: Int
    ) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            R.id.mPopTv,
            R.id.mBubbleLayout -> {
                Log.d(TAG, "onChildClick: ")

                // DebouncingUtils rejects a repeated click on the same view inside its time
                // window, so a quick double tap opens only one popup.
                if (DebouncingUtils.isValid(view)) {

                    val mChatModel = data.mChatModel
                    val popupView = ServiceMoreMsgPop(
                        context
                    )

                    // requireView() throws rather than returning null, so the screen-based
                    // fallback applies only when the adapter or its fragment is null. For example,
                    // on a 1080 px wide screen the fallback is (1080 × 0.7).toInt() = 756.
                    val maxWidth =
                        adapter?.attachFragment?.requireView()?.width
                            ?: (ScreenUtils.getAppScreenWidth() * 0.7F).toInt()

                    // The 42 dp is taken off whichever height is chosen. On a 2340 px screen at
                    // density 3 with no fragment, 2340 − 126 = 2214.
                    val maxHeight = (adapter?.attachFragment?.requireView()?.height
                        ?: (ScreenUtils.getAppScreenHeight())) - SizeUtils.dp2px(42f)

                    // A missing model or questionId gives the popup an empty id instead of null.
                    popupView.questionId = mChatModel?.questionId ?: ""

                    // The popup is shown with status-bar and navigation-bar handling turned off
                    // and capped at the two limits computed above.
                    XPopup.Builder(context)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .maxWidth(maxWidth)
                        .maxHeight(maxHeight)
                        .asCustom(popupView)
                        .show()
                }
            }
            else -> {
            }
        }
    }

    companion object {
        private const val TAG = "ServiceMoreMsgProvider"
    }

}
