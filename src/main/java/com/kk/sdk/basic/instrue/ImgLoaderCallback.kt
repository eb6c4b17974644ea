/*
 * Receives the outcome of an image load: success, or failure with a possibly null exception.
 */
package com.kk.sdk.basic.instrue

interface ImgLoaderCallback {
    fun onSuccess()
    fun onError(e: Exception?)
}
