package com.kk.sdk.basic.trade

/**
 * What a payment screen hears from the trade helper: the end of a payment, the pay page left without
 * a result, and when to show or hide its waiting overlay.
 */
interface OnTradeResultListener {
    fun onResult(notifyStatus: Boolean, msg: String?)

    fun onVanish()

    fun onShowDialog(isShowDialog: Boolean)
}
