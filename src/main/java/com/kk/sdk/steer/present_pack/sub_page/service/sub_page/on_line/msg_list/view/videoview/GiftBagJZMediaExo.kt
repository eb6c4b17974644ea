package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view.videoview

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The chat's video engine: the player's own MediaPlayer engine, which plays files and URLs alike.
 */
class GiftBagJZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)
