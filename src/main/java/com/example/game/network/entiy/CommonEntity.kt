package com.example.game.network.entiy

/** The envelope of every reply: {"code": 200 on success, "message", "data": the payload}. */
class CommonEntity {
    var code: Int = 0
    var message: String = ""
}
