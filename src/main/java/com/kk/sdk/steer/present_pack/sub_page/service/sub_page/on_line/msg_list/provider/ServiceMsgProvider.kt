/*
 * Binds a plain text message row. The trimmed content is shown in the title view together with the
 * service name, time and avatar, and the row's layout position is recorded on the chat model. The
 * bubble's tag is set on each bind, and the bubble is measured without constraints whenever the
 * row attaches.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.kk.sdk.R
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.bubble.BubbleLayout
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgBean

/**
 * Des: 文   消息
 */
class ServiceMsgProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {
    /**
     * Item type
     */
    override fun getItemViewType(): Int {
        return ServiceMsgBean.onItemType()
    }

    /**
     * Layout id
     */
    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_service_msg_bean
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
        // Null content becomes "" and is trimmed, so "  ok \n" is shown as "ok".
        val mRealContent = (mChatModel?.content ?: "").trim()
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
            ?.setImageNetUrl(
                R.id.mAvatar,
                mChatModel?.avatarImages ?: ""
            )

        // The bubble lookup is null-safe, so when the holder is null no tag is written.
        val mBubbleLayout = helper?.getView<BubbleLayout>(R.id.mBubbleLayout)
        // The tag joins the provider name with the shown text, e.g. "ServiceMsgProvider ok".
        mBubbleLayout?.tag = "ServiceMsgProvider $mRealContent"


    }


    override fun onViewAttachedToWindow(holder: KBaseViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Both axes are UNSPECIFIED, so the bubble's measured size reflects its content without
        // limits from the parent. This is repeated on every attach.
        holder.getView<BubbleLayout>(R.id.mBubbleLayout).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
    }


}
