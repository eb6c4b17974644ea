/*
 * Binds a user-sent video message row and plays the video in a popup when its thumbnail is tapped.
 * convert shows the time, read status, a thumbnail taken from the chat model's content, and the
 * avatar, and it records the row position on the model. init registers mVideo so that onChildClick
 * receives taps on it. The popup takes the attached fragment's view width and the full screen
 * height.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kk.sdk.R
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.UserVideoBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop.VideoViewPop
import com.lxj.xpopup.XPopup

class UserMsgVideoProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {

    init {
        addChildClickViewIds(R.id.mVideo)
    }

    override fun getItemViewType(): Int {
        return UserVideoBean.onItemType()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_user_video
    }

    override fun convert(helper: KBaseViewHolder?, item: OnLineMsgBean) {
        val mChatModel = item.mChatModel
        mChatModel?.let {
            // Stores the layout position on the shared chat model, or 0 when there is no holder.
            it.uiPos = helper?.layoutPosition ?: 0
        }
        helper?.setText(R.id.mTime, mChatModel?.dateStr)
            ?.setText(R.id.mReadingStatus, mChatModel?.isReadContent)
            ?.setImageNetUrlNor(R.id.mVideo, mChatModel?.content?.trim() ?: "")
            ?.setImageNetUrl(R.id.mAvatar, mChatModel?.avatarImages ?: "")
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: OnLineMsgBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            R.id.mVideo -> {
                val fragment = getAdapter()?.attachFragment
                // Unlike the image preview, there is no screen-width fallback here: a debounced
                // repeat tap or a missing fragment opens nothing.
                if (!DebouncingUtils.isValid(view) || fragment == null) {
                    return
                }
                val width = fragment.requireView().width
                val screenHeight = ScreenUtils.getAppScreenHeight()
                val mPop = VideoViewPop(context)
                val mChatModel = data.mChatModel
                // Both the cover and the playback path come from the trimmed video field, and a
                // null field gives empty strings.
                mPop.mVideoCoverPath = mChatModel?.video?.trim() ?: ""
                mPop.mVideoPath = mChatModel?.video?.trim() ?: ""
                // Height is the whole app screen height with no margin, while width matches the
                // fragment's view.
                XPopup.Builder(context)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .maxWidth(width)
                    .maxHeight(screenHeight)
                    .popupHeight(screenHeight)
                    .asCustom(mPop)
                    .show()
            }
        }
    }
}
