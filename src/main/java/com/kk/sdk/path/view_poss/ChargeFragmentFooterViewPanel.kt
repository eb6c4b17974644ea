/*
 * Shows a horizontal strip of 20 picture slots inside an AbsViewPanel. The adapter is pre-filled
 * with null placeholders. Tapping a slot's picker view opens Album for one image, which either
 * replaces the tapped picture or fills the first empty slot, and mCallback fires after each pick.
 * mCurrentAlbumFiles holds the files now shown, so a file equal to one already placed is skipped.
 * uploadImg uploads the non-null paths together in slot order, and clear resets both the slots and
 * the set.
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

class ChargeFragmentFooterViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView), OnItemChildClickListener {
    var attachFragment: KBaseFragment? = null
    var mCallback :(()->Unit)? = null

    companion object {
        private const val TAG = "ChargeFragmentFooterVie"
        /**
         * Slot count; maxPicCount returns it, and initView and clear add this many placeholders.
         */
        private const val maxPicItem = 20
    }

    private var mImageLs: RecyclerView? = null
    private var mAdapter: KBaseQuickAdapter<AlbumFile>? = null
    /**
     * A false result from add means an equal file is already in a slot, and that pick is then
     * ignored.
     */
    private val mCurrentAlbumFiles = mutableSetOf<AlbumFile>()

    override fun initView() {
        mImageLs = mContentView?.findViewById(R.id.mImageLs)

        mImageLs?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        mAdapter =
            object :
                KBaseQuickAdapter<AlbumFile>(R.layout.chanel_charge_fragment_money_type_albun) {

                override fun convert(holder: KBaseViewHolder, item: AlbumFile?) {
                    super.convert(holder, item)
                    onItemConvert(holder, item)
                }
            }
        mImageLs?.setHasFixedSize(true)
        // Fill every slot with an empty placeholder
        maxPicCount().let { max ->
            if (max > 0)
                // Emptiness is tested per slot with getItem(i) == null, so the slot count stays
                // fixed while pictures come and go.
                for (i in 0 until max) {
                    mAdapter?.addData(null as AlbumFile?)
                }
        }
        mImageLs?.adapter = mAdapter
        mAdapter?.addChildClickViewIds(R.id.mDelete, R.id.my_send_issue_pic)
        mAdapter?.setOnItemChildClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.chanel_charge_fragment_footer_view_holder
    }

    private fun onItemConvert(holder: KBaseViewHolder?, item: AlbumFile?) {
        // Hides mPic for a null placeholder, so empty slots show only their picker view.
        holder?.setJsVisible(R.id.mPic, item != null)
            ?.setImageLocalUrl(R.id.mPic, item?.path)
    }


    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.mDelete -> {
            }
            R.id.my_send_issue_pic -> {
                if (DebouncingUtils.isValid(view)) {
                    // No picker opens when every slot is filled, unless the tapped image is to be
                    // replaced.
                    if (currentAvailableCount() <= 0 && mAdapter?.getItem(position) == null) {
                        return
                    }
                    // At most one file comes back; for a filled slot this works even when no slot
                    // is free.
                    Album.getInstance()
                        .multipleImageAlbum(false)
                        .setMaxSelectCount(1)
                        .onSuccess {
                            // A null result skips the loop, but mCallback still runs.
                            it?.forEach { albumFile ->
                                if (mCurrentAlbumFiles.add(albumFile)) {
                                    // Replace the tapped image, otherwise fill the first empty slot
                                    if (mAdapter?.getItem(position) != null) {
                                        // The replaced file leaves the set, so it can be picked
                                        // again later; picking the file already in the tapped slot
                                        // changes nothing, because add returned false.
                                        mCurrentAlbumFiles.remove(mAdapter?.getItem(position))
                                        mAdapter?.setData(position, albumFile)
                                    } else {
                                        // With slots 0–2 filled, tapping empty slot 7 puts the
                                        // picture in slot 3, not in slot 7.
                                        val nullIndex = nullIndex()
                                        if (nullIndex >= 0) {
                                            mAdapter?.setData(nullIndex, albumFile)
                                        } else {
                                            mAdapter?.setData(position, albumFile)
                                        }
                                    }
                                }
                            }
                            mCallback?.invoke()
                        }
                        .execute(attachFragment)
                }
            }
        }
    }

    /**
     * With 5 pictures: |5 − 20| = 15 free slots; with 20 pictures: 0.
     */
    private fun currentAvailableCount() = kotlin.math.abs(getImgSize() - maxPicCount())

    /**
     * Returns the first null slot, or -1 when every slot is filled or there is no adapter.
     */
    private fun nullIndex(): Int {
        mAdapter?.itemCount?.let {
            for (i in 0 until it) {
                val item = mAdapter?.getItem(i)
                if (item == null) {
                    return i
                }
            }
        }
        return -1
    }

    private fun maxPicCount(): Int {
        return maxPicItem
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Counts the non-null slots; placeholders are not counted.
     */
    fun getImgSize(): Int {
        var size = 0
        mAdapter?.itemCount?.let {
            for (i in 0 until it) {
                val item = mAdapter?.getItem(i)
                if (item != null) {
                    size += 1
                }
            }
        }
        return size
    }

    /**
     * Leaves the list with every slot empty, as it starts.
     */
    fun clear() {

        mAdapter?.clears()
        // Emptying the set lets earlier files be picked again.
        mCurrentAlbumFiles.clear()
        // Restores the 20 null placeholders that initView created, since slot lookups depend on
        // them.
        repeat(maxPicCount()) { mAdapter?.addData(null as AlbumFile?) }
    }

    fun uploadImg(res: (List<String>) -> Unit) {
        val list: ArrayList<String> = arrayListOf()
        mAdapter?.itemCount?.let {
            for (i in 0 until it) {
                val item = mAdapter?.getItem(i)
                if (item != null) {
                    val path = item.path ?: ""
                    list.add(path)
                }
            }
        }
        // All paths go in one call; with no pictures the list is empty and the call is still made.
        UploadImgUtil.getInstance().onUploadImg(
            mContext,
            list,
            attachFragment?.lifecycleScope
        ) {
            // Report nothing unless every picture was uploaded
            if (it.size >= list.size) {
                // With 3 paths and 2 results the caller gets an empty list; with 0 paths any
                // result passes.
                res(it)
            } else res(emptyList())
        }

    }
}
