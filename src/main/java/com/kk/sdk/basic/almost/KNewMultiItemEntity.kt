/*
 * Adds nothing to MultiItemEntity, whose itemType decides each row's view type.
 */
package com.kk.sdk.basic.almost

import com.chad.library.adapter.base.entity.MultiItemEntity

interface KNewMultiItemEntity : MultiItemEntity
