package com.kk.sdk.album.bean

/** A folder of the device's media, by name, with its files. */
class AlbumFolder(val name: String, val albumFiles: MutableList<AlbumFile> = ArrayList())
