/*
 * Binds the library's BaseItemProvider to entities implementing KNewMultiItemEntity.
 */
package com.kk.sdk.basic.almost

import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class KMultiAdapterProvider<T: KNewMultiItemEntity> : BaseItemProvider<T>()
