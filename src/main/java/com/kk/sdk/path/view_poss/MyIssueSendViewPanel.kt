/*
 * Manages a horizontal row of image slots, each either holding a picked AlbumFile or standing
 * empty as null, with the slot count fixed by maxPicCount. initView fills the adapter with empty
 * slots. A tap on a slot opens a single-image album picker whose result replaces the tapped image
 * or fills the first empty slot. mCurrentAlbumFiles mirrors the filled slots so the same file is
 * not added twice. uploadImg sends the filled paths through UploadImgUtil, and attachFragment
 * should be set beforehand because both the picker and the upload take it.
 */
package com.kk.sdk.path.view_poss

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.kk.sdk.R
import com.kk.sdk.album.Album
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.utils.setImageLocalUrl
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.recycler_ls.KBaseQuickAdapter
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.path.instrue.UploadImgUtil
import kotlin.math.abs

class MyIssueSendViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView
    ),
    OnItemChildClickListener {

    private var mImageLs: RecyclerView? = null
    var attachFragment: KBaseFragment? = null

    /**
     * Tracks the files now shown so a re-picked file is ignored, as judged by AlbumFile equality,
     * while insertion order is kept.
     */
    private val mCurrentAlbumFiles: MutableSet<AlbumFile> = LinkedHashSet<AlbumFile>()
    override fun initView() {
        mImageLs = mContentView?.findViewById(R.id.mImageLs)
        mImageLs?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        mImageLs?.setHasFixedSize(true)
        mAdapter = object : KBaseQuickAdapter<AlbumFile?>(R.layout.chanel_my_issue_send_fragment_item_album) {
            override fun convert(helper: KBaseViewHolder?, item: AlbumFile?) {
                super.convert(helper, item)
                onItemConvert(helper, item)
            }

        }
        val size: Int = maxPicCount()
        // Fill the list with empty image slots
        if (size > 0) {
            // The do-while adds exactly size nulls, e.g. 3 for a limit of 3, and the size > 0
            // guard stops it adding one slot when the limit is 0.
            var i = 0
            do {
                i++
                mAdapter?.addData(null)
            } while (i < size)
        }
        mImageLs?.adapter = mAdapter
        mAdapter?.addChildClickViewIds(R.id.mDelete, R.id.my_send_issue_pic)
        mAdapter?.setOnItemChildClickListener(this)
    }

    private fun onItemConvert(helper: KBaseViewHolder?, item: AlbumFile?) {
        // Passes whether the slot is filled to setJsVisible for mPic, then loads the item's path,
        // which is null for an empty slot.
        helper?.setJsVisible(R.id.mPic, item != null)?.let {
            it.setImageLocalUrl(R.id.mPic, item?.path)
        }
    }

    private var mAdapter: KBaseQuickAdapter<AlbumFile?>? = null

    override fun getLayoutId(): Int = R.layout.chanel_my_issue_send_view_holder
    /**
     * Stretches the panel to the parent's width and lets its height follow the image row.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        val mLayoutParams = super.layoutParams()
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return mLayoutParams
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.mDelete -> {
            }
            // DebouncingUtils.isValid drops rapid repeat taps on the same view, so the picker is
            // not opened twice.
            R.id.my_send_issue_pic -> if (DebouncingUtils.isValid(view)) {
                // With every slot filled, the picker opens only to replace the tapped image.
                if (currentAvailableCount() <= 0 && mAdapter?.getItem(position) == null) {
                    return
                }
                Album.getInstance()
                    .multipleImageAlbum(false)
                    .setMaxSelectCount(1)
                    .onSuccess { result ->
                        if (result != null) {
                            for (mAlbumFile in result) {
                                // add returns false for a file already shown, so a duplicate pick
                                // changes nothing.
                                if (mCurrentAlbumFiles.add(mAlbumFile)){
                                    // Replace the tapped image, otherwise fill the first empty slot
                                    if (mAdapter?.getItem(position) != null) {
                                        // Drops the replaced file from the set so it can be picked
                                        // again later.
                                        mCurrentAlbumFiles.remove(mAdapter?.getItem(position))
                                        mAdapter?.setData(position, mAlbumFile)
                                    } else {
                                        // An empty tapped slot fills the first gap, e.g. slots [A,
                                        // null, null] with index 2 tapped put the new file at
                                        // index 1.
                                        val nullIndex = nullIndex()
                                        if (nullIndex >= 0) {
                                            mAdapter?.setData(nullIndex, mAlbumFile)
                                        } else {
                                            mAdapter?.setData(position, mAlbumFile)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    .execute(attachFragment)
            }
        }
    }

    private fun currentAvailableCount(): Int {
        val size = maxPicCount()
        // Count of slots still open, e.g. 1 image with a limit of 3 gives abs(1 - 3) = 2; 0 stops
        // the picker from opening on an empty slot.
        return abs(getImgSize() - size)
    }

    /**
     * Scans in slot order and returns the first empty index, or -1 when every slot is filled.
     */
    private fun nullIndex(): Int {
        val count: Int = mAdapter?.getItemCount() ?: 0
        for (i in 0 until count) {
            val item = mAdapter?.getItem(i)
            if (item == null) return i
        }
        return -1
    }

    /**
     * Counts the filled slots, ignoring the empty ones.
     */
    fun getImgSize(): Int {
        val count: Int = mAdapter?.getItemCount() ?: 0
        var index = 0
        for (i in 0 until count) {
            val item = mAdapter?.getItem(i)
            if (item != null) index++
        }
        return index
    }

    /**
     * Resets the adapter and the set together so they stay in step, then rebuilds the full row of
     * empty slots.
     */
    fun clear() {
        mAdapter?.clears()
        mCurrentAlbumFiles.clear()
        repeat(maxPicCount()) { mAdapter?.addData(null) }
    }

    /**
     * Collects the paths of filled slots in order, with a null path sent as an empty string. The
     * callback gets the upload result only if it has at least as many entries as images, e.g. 2
     * images with 1 result give an empty list.
     */
    fun uploadImg(res: (List<String>) -> Unit) {
        val images: MutableList<String> = ArrayList()
        for (i in 0 until (mAdapter?.itemCount ?: 0)) {
            mAdapter?.getItem(i)?.let { images.add(it.path ?: "") }
        }
        UploadImgUtil.getInstance().onUploadImg(mContext, images, attachFragment?.lifecycleScope
        ) { it->
        if (it.size >= images.size) res(it) else res(emptyList())
        }
    }

    // Maximum number of selectable images
    private fun maxPicCount(): Int {
        return 3
    }
}
