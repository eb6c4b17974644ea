package com.kk.sdk.path.view

/**
 * onShowLoading comes before every upload; onResult carries only the first uploaded result, or
 * none when the upload failed.
 */
interface FileVideoViewCallBack {
    fun onShowLoading()
    fun onResult(ls: List<String>)
}
