package com.kk.sdk.basic.data_clzz

/** Where the game's API lives: the prefix of every request path, and the agreements to accept. */
class ApiEntity {
    var url: String = ""
    var protocol: List<String>? = null
}
