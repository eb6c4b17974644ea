/*
 * Shows a folder list that is handed in by loadListData, not fetched. Each row binds its folder's
 * first file as cover, its name with the count, and a selected name for the folder at
 * currentIndex. A tap passes only the row position to the selector.
 */
package com.kk.sdk.album.ui

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFolder
import com.kk.sdk.album.utils.setImageLocalUrl
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder

/** The album's folders, each with its first file and its count; a tap chooses one. */
class AlbumFolderFragment : SimpleListFragment<AlbumFolder>() {
    interface AlbumFolderSelector {
        fun onSelector(position: Int)
    }

    private var selector: AlbumFolderSelector? = null
    private var currentIndex = 0

    fun setAlbumFolderSelector(selector: AlbumFolderSelector) {
        this.selector = selector
    }

    /** Shows the folders, marking the one at currentIndex. */
    fun loadListData(folders: ArrayList<AlbumFolder>, currentIndex: Int) {
        // Set before the list loads so the rows bound from the new list compare against the new
        // index.
        this.currentIndex = currentIndex
        loadListDate(folders)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load-more and alwaysRefresh are off, since the whole list is handed in.
        enableLoadMore = false
        alwaysRefresh = false
    }

    override fun getItemLayout(): Int = R.layout.album_folder_item

    override fun convertItem(holder: KBaseViewHolder?, item: AlbumFolder) {
        // An empty folder has no first file, so a null path goes to setImageLocalUrl; the row's
        // index comes from looking the folder up in mData.
        holder?.setImageLocalUrl(R.id.mFolderCover, item.albumFiles.firstOrNull()?.path)
            ?.setText(R.id.mFolderName, "${item.name} (${item.albumFiles.size})")
            ?.setViewSelect(R.id.mFolderName, mData.indexOf(item) == currentIndex)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selector?.onSelector(position)
    }

    /** The folders come from the album, not from a request. */
    override fun onFirstRequest() {}

    override fun onNetRequest() {}

    companion object {
        @JvmStatic
        fun newInstance() = AlbumFolderFragment()
    }
}
