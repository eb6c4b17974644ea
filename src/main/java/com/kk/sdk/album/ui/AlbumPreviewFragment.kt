package com.kk.sdk.album.ui

import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.utils.setImageLocalUrl
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder

/** The preview of the checked pictures: the video preview's pages, each showing a picture. */
class AlbumPreviewFragment : AlbumVideoPreviewFragment() {
    override fun getItemLayout(): Int = R.layout.album_fragment_preview_item

    override fun convertItem(holder: KBaseViewHolder?, item: AlbumFile) {
        holder.setImageLocalUrl(R.id.mPreviewImage, item.path)
    }

    companion object {
        @JvmStatic
        fun newInstance() = AlbumPreviewFragment()
    }
}
