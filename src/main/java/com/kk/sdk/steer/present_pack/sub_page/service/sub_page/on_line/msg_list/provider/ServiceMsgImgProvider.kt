/*
 * Binds an image message row and opens a preview popup when the image is tapped. convert uses the
 * trimmed content as the image URL and records the layout position on the chat model. onChildClick
 * rebuilds that same trimmed URL for ImgPreviewPop. The popup's width follows the attached
 * fragment's view and its height always follows the screen.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kk.sdk.R
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgImgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop.ImgPreviewPop
import com.lxj.xpopup.XPopup

/**
 * Des: 图    消息
 */
class ServiceMsgImgProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {
    /**
     * Item type
     */
    override fun getItemViewType(): Int {
        return ServiceMsgImgBean.onItemType()
    }

    /**
     * Layout id
     */
    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_service_img_msg_bean
    }

    /**
     * Only the image view is registered for clicks, so taps elsewhere in the row do not reach
     * onChildClick.
     */
    init {
        addChildClickViewIds(
            R.id.mImg
        )
    }

    /**
     * Convert
     */
    override fun convert(helper: KBaseViewHolder?, item: OnLineMsgBean) {

        val mAdapterPos =
            if (helper == null) 0
            else helper.layoutPosition
        item.mChatModel?.setUiPos(mAdapterPos)

        val mChatModel: ChatListBean? = item.mChatModel
        // Null content becomes "", and surrounding spaces are trimmed so the URL loads cleanly.
        val mRealContent = (mChatModel?.content ?: "").trim()
        helper?.setText(
            R.id.mServiceName,
            mChatModel?.serviceNick
        )
            ?.setText(
                R.id.mTime,
                mChatModel?.dateStr
            )
            ?.setImageNetUrlNor(
                R.id.mImg,
                mRealContent
            )
            ?.setImageNetUrl(
                R.id.mAvatar,
                mChatModel?.avatarImages ?: ""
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
            R.id.mImg -> {
                if (DebouncingUtils.isValid(view)) {
                    val mChatModel: ChatListBean? = data.mChatModel
                    val popupView = ImgPreviewPop(
                        context
                    )
                    // This builds the same trimmed string that convert loaded, so the preview
                    // shows the image the row displayed.
                    popupView.imgUrl = (mChatModel?.content ?: "").trim()

                    // requireView() throws instead of returning null, so the 70% screen width is
                    // used only when the adapter or fragment is null. For example, a 1440 px
                    // screen gives 1008.
                    val maxWidth =
                        adapter?.attachFragment?.requireView()?.width
                            ?: (ScreenUtils.getAppScreenWidth() * 0.7F).toInt()

                    // Unlike the width, the height ignores the fragment. A 2340 px screen at
                    // density 3 gives 2340 − 120 = 2220.
                    val maxHeight = ScreenUtils.getAppScreenHeight() - (SizeUtils.dp2px(
                        40F
                    ))

                    // popupHeight is set equal to maxHeight, so the preview takes the full capped
                    // height instead of wrapping its content.
                    XPopup.Builder(context)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .maxWidth(maxWidth)
                        .maxHeight(maxHeight)
                        .popupHeight(maxHeight)
                        .asCustom(popupView)
                        .show()
                }
            }
            else -> {
            }
        }

    }

}
