package com.kk.sdk.album.utils

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/** The album's player engine: the player library's MediaPlayer engine, which plays files and URLs alike. */
class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)
