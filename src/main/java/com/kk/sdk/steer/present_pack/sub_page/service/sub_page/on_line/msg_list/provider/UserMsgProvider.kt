/*
 * Binds a user-sent text message row. convert shows the trimmed content, time, read status and
 * avatar, records the row position on the chat model, and tags the bubble with the title.
 * onViewAttachedToWindow measures the bubble again each time the row is attached, so its size
 * follows the text that convert bound.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.kk.sdk.R
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.bubble.BubbleLayout
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.UserMsgBean

class UserMsgProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {

    override fun getItemViewType(): Int {
        return UserMsgBean.onItemType()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_user_msg
    }

    override fun convert(helper: KBaseViewHolder?, item: OnLineMsgBean) {
        val mChatModel = item.mChatModel
        mChatModel?.let {
            it.uiPos = helper?.layoutPosition ?: 0
        }
        // Null content becomes an empty title, and trimming removes surrounding whitespace and
        // line breaks.
        val content = mChatModel?.content ?: ""
        val msgTitle = content.trim()
        helper?.setText(R.id.mTitle, msgTitle)
            ?.setText(R.id.mTime, mChatModel?.dateStr)
            ?.setText(R.id.mReadingStatus, mChatModel?.isReadContent)
            ?.setImageNetUrl(R.id.mAvatar, mChatModel?.avatarImages ?: "")
        helper?.getView<BubbleLayout>(R.id.mBubbleLayout)?.let {
            // The tag joins a fixed prefix to the displayed title; for example, content " hi "
            // gives "UserMsgProvider hi".
            it.tag = "UserMsgProvider $msgTitle"
        }
    }

    override fun onViewAttachedToWindow(holder: KBaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Measuring with UNSPECIFIED specs lets the bubble size itself to its content each time it
        // attaches.
        holder.getView<BubbleLayout>(R.id.mBubbleLayout)?.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
    }
}
