package com.kk.sdk.album.utils.videolist.visibility.scroll

import com.kk.sdk.album.utils.videolist.visibility.items.ListItem

/** The items of a video list, by position. */
interface ItemsProvider {
    fun getListItem(position: Int): ListItem?

    fun listItemSize(): Int
}
