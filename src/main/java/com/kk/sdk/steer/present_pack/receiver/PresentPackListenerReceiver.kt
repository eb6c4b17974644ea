/*
 * Callback to which PresentPackReceiver forwards each broadcast unchanged.
 */
package com.kk.sdk.steer.present_pack.receiver

import android.content.Context
import android.content.Intent

/**
 * 礼包中心 v2
 */
interface PresentPackListenerReceiver {

    fun onListenerReceiver(context: Context?, intent: Intent?)
}
