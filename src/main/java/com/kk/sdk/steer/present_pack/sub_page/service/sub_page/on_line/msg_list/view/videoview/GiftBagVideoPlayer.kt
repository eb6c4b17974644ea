package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view.videoview

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The player of the chat's video popup, with the player's standard controls.
 */
class GiftBagVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    JzvdStd(context, attrs)
