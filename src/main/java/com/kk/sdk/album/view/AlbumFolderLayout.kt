/*
 * A frame layout that shows or hides a popup folder menu over a dimming mask, with drop and fade
 * animations. The init block inflates the layout, finds both views, starts hidden and makes a tap
 * on the mask close the menu. toggle chooses show or hide from isShowing, and each change notifies
 * the toggle listener. The hide in init runs before any listener can be set, so it reports
 * nothing.
 */
package com.kk.sdk.album.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.kk.sdk.R

class AlbumFolderLayout @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, set, defStyleAttr) {
    private var albumFolderMaskView: View
    private var albumFolderPopupMenuViews: View
    private var isShowing = false
    private var toggleListener: AlbumFolderLayoutToggleListener? = null
    /**
     * Only one listener is kept, and a later call replaces it. It is told after every show and
     * hide without being told which, so it must call isOnShowIng to find out.
     */
    fun setToggleListener(toggle: AlbumFolderLayoutToggleListener) {
        toggleListener = toggle
    }

    init {
        inflate(context, R.layout.album_folder_layout, this)
        albumFolderMaskView = findViewById(R.id.albumFolderMaskView)
        albumFolderPopupMenuViews = findViewById(R.id.albumFolderPopupMenuViews)
        hide()
        albumFolderMaskView.setOnClickListener {
            hide()
        }
    }

    private fun show() {
        // Visibility is set before the in animations here, the reverse of the order in hide.
        albumFolderPopupMenuViews.visibility=View.VISIBLE
        albumFolderPopupMenuViews.animation = AnimationUtils.loadAnimation(context, R.anim.dd_mask_drop_in)
        albumFolderMaskView.visibility=View.VISIBLE
        albumFolderMaskView.animation = AnimationUtils.loadAnimation(context, R.anim.dd_mask_in)
        isShowing=true
        toggleListener?.onToggle()
    }

    private fun hide() {
        // The out animations are set before the views go, so they play as the views leave.
        albumFolderPopupMenuViews.animation = AnimationUtils.loadAnimation(context, R.anim.dd_mask_drop_out)
        albumFolderPopupMenuViews.visibility=View.GONE
        albumFolderMaskView.animation = AnimationUtils.loadAnimation(context, R.anim.dd_mask_out)
        albumFolderMaskView.visibility=View.GONE
        isShowing=false
        toggleListener?.onToggle()
    }

    fun toggle() {
        if (isShowing) {
            hide()
        } else {
            show()
        }
    }

    fun isOnShowIng(): Boolean {
        return isShowing
    }

    /**
     * Returns the popup container itself, so callers act on the live view.
     */
    fun getAlbumFolderPopupMenuViews(): View {
        return albumFolderPopupMenuViews
    }
}
