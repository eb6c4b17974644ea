/*
 * Result of MediaTyp.read: GIF for a GIF signature, otherwise NORMAL.
 */
package com.kk.sdk.basic.instrue

enum class MediaTypEnum {
    GIF, NORMAL
}
