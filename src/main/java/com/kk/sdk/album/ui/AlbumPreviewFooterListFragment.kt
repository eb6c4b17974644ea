package com.kk.sdk.album.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.utils.setImageLocalUrl
import com.kk.sdk.album.utils.setVideoLocalUrl
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder

/** The row of thumbnails under a preview: the shown file is marked, unchecked ones are dimmed; a tap jumps. */
class AlbumPreviewFooterListFragment : SimpleListFragment<AlbumFile>() {
    private var currentIndex = 0
    private var mListItemClick: ((AlbumFile) -> Unit)? = null

    fun setMListItemClick(click: (AlbumFile) -> Unit) {
        mListItemClick = click
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        mAdapter?.notifyDataSetChanged()
    }

    /** The shown file changed or was checked; its checked state is read from the file, which the preview shares. */
    fun setCurrentIndexCheck(index: Int, checked: Boolean) = setCurrentIndex(index)

    fun addData(files: Collection<AlbumFile>) {
        mData.addAll(files)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableLoadMore = false
        alwaysRefresh = false
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)

    override fun getItemLayout(): Int = R.layout.album_fragment_preview_footer_item

    override fun convertItem(holder: KBaseViewHolder?, item: AlbumFile) {
        val thumb = if (item.mediaType == AlbumFile.TYPE_VIDEO) holder.setVideoLocalUrl(R.id.mThumb, item.path)
        else holder.setImageLocalUrl(R.id.mThumb, item.path)
        thumb?.setViewSelect(R.id.mThumb, mData.indexOf(item) == currentIndex)
            ?.setViewVisible(R.id.mUncheckedCover, !item.isChecked)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        setCurrentIndex(position)
        mListItemClick?.invoke(mData[position])
    }

    /** The files come from the preview, not from a request. */
    override fun onFirstRequest() {}

    override fun onNetRequest() {}

    companion object {
        @JvmStatic
        fun newInstance() = AlbumPreviewFooterListFragment()
    }
}
