/*
 * Pages a RecyclerView: a PagerSnapHelper attached with the view snaps scrolls to whole pages. One
 * OnViewPagerListener hears of the first layout, each page the list settles on, and each page view
 * that leaves.
 */
package com.kk.sdk.album.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** A list that shows one page at a time, snapping to pages and reporting them to its listener. */
class ViewPagerLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout), RecyclerView.OnChildAttachStateChangeListener {
    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var initComplete = false
    private var drift = 0

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(this)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // initComplete makes this fire once per manager, on the first layout that has a child.
        if (!initComplete && childCount > 0) {
            initComplete = true
            listener?.onInitComplete()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        // Only at rest; the snapped view gives the page, and isBottom is its position being the
        // last index.
        val page = snapHelper.findSnapView(this) ?: return
        val position = getPosition(page)
        listener?.onPageSelected(position, position == itemCount - 1)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // drift keeps the sign of the last scroll step, read when a page detaches to tell the
        // direction.
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun onChildViewAttachedToWindow(view: View) {}

    override fun onChildViewDetachedFromWindow(view: View) {
        // A step of 30 or 0 counts as next and -30 as back; before any scroll drift is 0, so a
        // release reads as next.
        listener?.onPageRelease(drift >= 0, getPosition(view))
    }
}
