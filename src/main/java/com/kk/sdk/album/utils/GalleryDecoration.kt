/*
 * Turns redraws of a paged list into page-change calls, reporting each newly fully shown page
 * once.
 */
package com.kk.sdk.album.utils

import android.graphics.Canvas
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Tells which page of a paged list is shown, as (index, total), each time it changes. */
class GalleryDecoration : RecyclerView.ItemDecoration() {
    private var indexIndicator: ((Int, Int) -> Unit)? = null
    private var shownIndex = -1

    fun setIndexIndicator(indicator: (index: Int, total: Int) -> Unit) {
        indexIndicator = indicator
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A layout manager that isn't linear reports nothing. Mid-swipe no item is fully visible,
        // giving -1, which is skipped, so page 3 is reported once as (3, total).
        val index = (parent.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: return
        if (index >= 0 && index != shownIndex) {
            shownIndex = index
            indexIndicator?.invoke(index, state.itemCount)
        }
    }
}
