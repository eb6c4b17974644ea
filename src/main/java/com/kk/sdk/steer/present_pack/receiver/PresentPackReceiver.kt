/*
 * Forwards each received broadcast to its current listener, and does nothing when none is set.
 * intentFilter builds a new filter for USER_INFO_OUT_TOKEN on every read. GIFT_BAG_V2_RESULT names
 * the boolean extra that the listener checks.
 */
package com.kk.sdk.steer.present_pack.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 礼包中心 v2
 */
class PresentPackReceiver : BroadcastReceiver() {

    /**
     * Set to null on unregister, which stops any forwarding.
     */
    private var mListenerReceiver: PresentPackListenerReceiver? = null

    companion object {

        val intentFilter: IntentFilter
            get() = IntentFilter().apply {
                addAction(USER_INFO_OUT_TOKEN)
            }

        const val USER_INFO_OUT_TOKEN = "user_out_of_token"
        const val GIFT_BAG_V2_RESULT = "GiftBagV2Result"
    }

    fun setListenerReceiver(mListenerReceiver: PresentPackListenerReceiver?) {
        this.mListenerReceiver = mListenerReceiver
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        mListenerReceiver?.onListenerReceiver(context, intent)
    }
}
