package com.kk.sdk.basic.instrue

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Events by key between screens. A posted value stays, so a sticky observer added later still
 * receives the last one; a non-sticky observer gets only values posted after it was added.
 */
class EventNotify private constructor() {
    private val channels = HashMap<String, Channel>()

    fun with(key: String): Channel = synchronized(channels) { channels.getOrPut(key) { Channel() } }

    class Channel : MutableLiveData<Any?>() {
        fun postStickyData(value: Any?) {
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
        }

        /** Observes while the owner is started. */
        fun observerSticky(owner: LifecycleOwner, sticky: Boolean, observer: Observer<Any?>) {
            var skip = !sticky && isInitialized
            observe(owner) {
                if (skip) skip = false else observer.onChanged(it)
            }
        }
    }

    companion object {
        private val instance = EventNotify()

        @JvmStatic
        fun getInstance() = instance
    }
}
