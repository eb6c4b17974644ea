package com.kk.sdk.steer.payment.proxy

/**
 * The game's payment listener: told whether the order was paid.
 */
interface PaymentListener {
    fun success()

    fun error()
}
