package com.kk.sdk.album.utils

import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/** The album's player engine: the player library's MediaPlayer engine, which plays files and URLs alike. */
class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)

/** Whether the source is a file of this device; kept in the source's extra objects. */
var JZDataSource.isLocal: Boolean
    get() = objects?.firstOrNull() == true
    set(value) {
        objects = arrayOf(value)
    }
