package com.kk.sdk.basic.trade

import android.app.Activity
import android.content.Context
import com.kk.sdk.basic.data_clzz.play_param.PlayingParam

/**
 * A way of paying: it lists the pay channels for an order (as T) and pays the order with the channel
 * set in its pay type, telling the result listener how it ended.
 */
interface TradeHelperIdeal<T> {
    fun getPayListChanel(mParam: PlayingParam?, mISuccess: (bean: T) -> Unit, mIError: (code: Int, msg: String) -> Unit)

    fun toPay(mContext: Context?, mParam: PlayingParam?)

    /** True when an order is paid at once, without showing the channel list. */
    fun isImmediacyToPay(): Boolean

    fun queryHistoryOrder(activity: Activity?, ignoredConsumed: Boolean)

    fun onPayIngVersion(mVersion: Int)

    fun init(activity: Activity?)

    fun onDestroy()

    fun setPlayResultListener(playResultListener: OnTradeResultListener?)

    fun getPlayResListener(): OnTradeResultListener?
}
