package com.kk.sdk.album.view

/** Told each time an AlbumFolderLayout opens or closes. */
fun interface AlbumFolderLayoutToggleListener {
    fun onToggle()
}
