/*
 * Binds an emoji message row. The trimmed message content is loaded as an image URL into the emoji
 * view, and the service name, time and avatar are filled alongside it. The row has no click
 * handling. As in the other providers, each bind passes the row's layout position into the chat
 * model.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider

import com.kk.sdk.R
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgEmjBean

/**
 * Des: 表情   消息
 */
class ServiceMsgEmjProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {
    /**
     * Item type
     */
    override fun getItemViewType(): Int {
        return ServiceMsgEmjBean.onItemType()
    }

    /**
     * Layout id
     */
    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_service_emj_msg_bean
    }

    /**
     * Convert
     */
    override fun convert(helper: KBaseViewHolder?, item: OnLineMsgBean) {

        // A null holder yields position 0, and nothing else is bound in that case because the rest
        // of the chain is null-safe.
        val mAdapterPos =
            if (helper == null) 0
            else helper.layoutPosition
        item.mChatModel?.setUiPos(mAdapterPos)
        val mChatModel: ChatListBean? = item.mChatModel
        // The content is the emoji image address. Null content becomes "", so the image load
        // always receives a non-null string.
        val mRealContent = (mChatModel?.content ?: "").trim()
        helper?.setImageNetUrl(
            R.id.mEmj,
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
    }

}
