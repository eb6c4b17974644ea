package com.kk.sdk.album

import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.bean.FunctionBean
import com.kk.sdk.album.ui.AlbumPanelFragment
import com.kk.sdk.basic.KBaseFragment

/**
 * Opens the album over a screen: choose what to pick, set the limits and filters, then execute.
 * Each getInstance() starts a new request.
 */
class Album private constructor() {
    private var functionBean = FunctionBean("image")

    /** One picture; useCamera adds the camera entry. */
    fun singleImage(useCamera: Boolean) = apply {
        functionBean = FunctionBean("image").apply { isUseCamera = useCamera; selectCount = 1 }
    }

    fun singleVideo() = apply { functionBean = FunctionBean("video").apply { selectCount = 1 } }

    /** Several pictures, up to setMaxSelectCount. */
    fun multipleImageAlbum(useCamera: Boolean) = apply {
        functionBean = FunctionBean("image").apply { isUseCamera = useCamera }
    }

    fun setMaxSelectCount(count: Int) = apply { functionBean.selectCount = count }

    fun filterVisibility(visible: Boolean) = apply { functionBean.filterVisibility = visible }

    /** True for a size, in bytes, to leave out. */
    fun videoMaxSizeFilter(filter: (Long) -> Boolean) = apply { functionBean.videoMaxSizeFilter = filter }

    /** True for a MIME type to leave out. */
    fun videoTypeFilter(filter: (String) -> Boolean) = apply { functionBean.videoTypeFilter = filter }

    fun onSuccess(callback: (List<AlbumFile>) -> Unit) = apply {
        functionBean.successCallback = FunctionBean.SuccessCallback(callback)
    }

    /** Starts the album over the fragment; nothing opens without one. */
    fun execute(fragment: KBaseFragment?) {
        fragment?.start(AlbumPanelFragment.newInstance(functionBean))
    }

    companion object {
        @JvmStatic
        fun getInstance() = Album()
    }
}
