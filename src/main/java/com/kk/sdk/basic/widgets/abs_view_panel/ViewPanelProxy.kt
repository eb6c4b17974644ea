package com.kk.sdk.basic.widgets.abs_view_panel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * What hosts view panels (an activity, a fragment, or a panel itself). A panel added with a proxy
 * hands removeAllFromParent on to it, and the panel under a removed one gets onReViews. Every member
 * does nothing unless the host overrides it.
 */
interface ViewPanelProxy : LifecycleEventObserver {
    fun addToParent(proxy: ViewPanelProxy) {}

    fun addToParent(view: ViewPanelView) {}

    /** The panel shows again, the one above it having been removed. */
    fun onReViews() {}

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {}

    fun removeFromParent() {}

    fun removeAllFromParent() {}
}
