/*
 * KBaseMultiAdapter calls listItemProvider once at construction and registers each provider it
 * returns.
 */
package com.kk.sdk.basic.almost

import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder

interface KBaseMultiProviders<T : KNewMultiItemEntity, P: KBaseItemProvider<T, KBaseViewHolder>> {

    fun listItemProvider(): MutableList<P>
}
