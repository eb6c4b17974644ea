package com.kk.sdk.basic.instrue

import cn.jzvd.JZDataSource

/** Whether the source is a file on this device rather than a URL; kept in the source's objects. */
var JZDataSource.isLocal: Boolean
    get() = objects?.firstOrNull() == true
    set(value) {
        objects = arrayOf(value)
    }
