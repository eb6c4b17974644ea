/*
 * Binds a video message row and opens a video popup when the video view is tapped. convert loads
 * the trimmed message content as an image into the video view and fills the service name, time and
 * avatar. onChildClick builds VideoViewPop from the model's video field rather than its content.
 * It acts only when the adapter has an attached fragment, because that fragment's view width sets
 * the popup width.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kk.sdk.R
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.ChatListBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgVideoBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop.VideoViewPop
import com.lxj.xpopup.XPopup

/**
 * Des: 视频   消息
 */
class ServiceMsgVideoProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {
    /**
     * Item type
     */
    override fun getItemViewType(): Int {
        return ServiceMsgVideoBean.onItemType()
    }

    /**
     * Layout id
     */
    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_service_video_bean
    }

    /**
     * Only the video view is registered, so it is the only source of onChildClick calls for this
     * row.
     */
    init {
        addChildClickViewIds(
            R.id.mVideo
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
        // The image shown in the row comes from content, while the popup plays from the video
        // field. The two can differ.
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
                R.id.mVideo,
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
            R.id.mVideo -> {

                val parentFragment = adapter?.attachFragment
                // Without an attached fragment, or within the debounce window of the previous
                // click, a tap does nothing. There is no screen-size fallback here.
                if (DebouncingUtils.isValid(view) && parentFragment != null) {
                    // requireView() throws if the fragment has no view at this point, so the click
                    // path depends on that view existing.
                    val mMaxWidth = (parentFragment.requireView().width)
                    // The full screen height is used, with no dp deduction, so the popup can take
                    // up the whole app screen height.
                    val maxHeight =
                        (ScreenUtils.getAppScreenHeight())

                    val mVideoViewPop = VideoViewPop(
                        context
                    )
                    // The cover and the playback path are both taken from the same trimmed video
                    // field. A missing value gives "" for both.
                    mVideoViewPop.mVideoCoverPath = (
                        (data.mChatModel?.video ?: "")
                            .trim()
                    )
                    mVideoViewPop.mVideoPath = (
                        (data.mChatModel?.video ?: "")
                            .trim()
                    )

                    // popupHeight equals maxHeight, so the player is fixed at the full height
                    // instead of sizing to its content.
                    XPopup.Builder(context)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .maxWidth(mMaxWidth)
                        .maxHeight(maxHeight)
                        .popupHeight(maxHeight)
                        .asCustom(mVideoViewPop)
                        .show()
                }

            }
            else -> {
            }
        }
    }
}
