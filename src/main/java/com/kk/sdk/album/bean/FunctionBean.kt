package com.kk.sdk.album.bean

/**
 * What one opening of the album asks for: the media type ("image", "video" or "all"), how many files
 * may be picked (null keeps the album's default of one), the filters, and where the picked files go.
 * A filter answers true for a file to leave out; with filterVisibility the filtered files are listed
 * all the same.
 */
class FunctionBean(val mediaType: String) {
    var selectCount: Int? = null
    var isUseCamera = false
    var filterVisibility = true
    var videoMaxSizeFilter: ((Long) -> Boolean)? = null
    var videoTypeFilter: ((String) -> Boolean)? = null
    var checkedFiles: MutableList<AlbumFile>? = ArrayList()
    var successCallback: SuccessCallback? = null

    fun interface SuccessCallback {
        fun onSuccess(files: List<AlbumFile>)
    }
}
