/*
 * Binds a user-sent image message row in the chat list and opens a full-size preview popup when
 * the image is tapped. convert fills the time, read status, image and avatar from the item's chat
 * model and stores the row's layout position on that model. onChildClick handles only the image,
 * because init registers its id. The preview is sized from the attached fragment's width when
 * there is one, and otherwise from the screen.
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
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.UserMsgImgBean
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop.ImgPreviewPop
import com.lxj.xpopup.XPopup

class UserMsgImgProvider : KBaseItemProvider<OnLineMsgBean, KBaseViewHolder>() {

    init {
        // Registering mImg here is what routes taps on the image to onChildClick.
        addChildClickViewIds(R.id.mImg)
    }

    override fun getItemViewType(): Int {
        return UserMsgImgBean.onItemType()
    }

    override fun getLayoutId(): Int {
        return R.layout.main_july_provider_user_msg_img
    }

    override fun convert(helper: KBaseViewHolder?, item: OnLineMsgBean) {
        val mChatModel = item.mChatModel
        mChatModel?.let {
            // Records the row's adapter position on the shared chat model, or 0 when there is no
            // holder.
            it.uiPos = helper?.layoutPosition ?: 0
        }
        helper?.setText(R.id.mTime, mChatModel?.dateStr)
            ?.setText(R.id.mReadingStatus, mChatModel?.isReadContent)
            ?.setImageNetUrlNor(R.id.mImg, mChatModel?.content?.trim() ?: "")
            ?.setImageNetUrl(R.id.mAvatar, mChatModel?.avatarImages ?: "")
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: OnLineMsgBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {
            R.id.mImg -> {
                // Repeat taps on the same view within the debounce window are ignored, so a burst
                // of taps opens only one popup.
                if (DebouncingUtils.isValid(view)) {
                    val mChatModel = data.mChatModel
                    val mImgPreviewPop = ImgPreviewPop(context)
                    mImgPreviewPop.imgUrl = mChatModel?.content?.trim() ?: ""
                    val fragment = getAdapter()?.attachFragment
                    // Fall back to 70% of the screen width when no fragment is attached
                    val popWidth = fragment?.requireView()?.width ?: (ScreenUtils.getAppScreenWidth() * 0.70f).toInt()
                    // Leaves a 40dp gap below the full screen height; for example, a 2340px screen
                    // at 3x density gives 2340 - 120 = 2220px.
                    val popHeight = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(40f)
                    XPopup.Builder(context)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .maxWidth(popWidth)
                        .maxHeight(popHeight)
                        .popupHeight(popHeight)
                        .asCustom(mImgPreviewPop)
                        .show()
                }
            }
        }
    }
}
