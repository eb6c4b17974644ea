package com.kk.sdk.album.utils.videolist.visibility.items

import android.view.View

/** An item of a video list that plays while it is the active one. */
interface ListItem {
    fun setActive(newActiveView: View?, newActiveViewPosition: Int)

    fun deactivate(currentView: View?, position: Int)
}
