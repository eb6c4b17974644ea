/*
 * Builds a multi-type list adapter from a provider source. The constructor hands the
 * KBaseMultiProviders calls to mProviders and registers every provider that source lists. Each
 * row's view type is the itemType of its entity. An optional LifecycleOwner can be stored and read
 * back.
 */
package com.kk.sdk.basic.almost

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.kk.sdk.basic.almost.basic.KBaseItemProvider
import com.kk.sdk.basic.almost.basic.KBaseProviderMultiAdapter
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder

abstract class KBaseMultiAdapter<T : KNewMultiItemEntity, P : KBaseItemProvider<T, KBaseViewHolder>>
    (mProviders: KBaseMultiProviders<T, P>, mData: MutableList<T>? = null) :
        KBaseProviderMultiAdapter<T, KBaseViewHolder>(mData), KBaseMultiProviders<T, P> by mProviders {

    init {
        val mProvider = mProviders.listItemProvider()
        for (itemProvider in mProvider) {
            addItemProvider(itemProvider)
        }
    }

    private var lifecycleOwner: LifecycleOwner? = null

    fun addLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun getLifecycleOwner(): LifecycleOwner? {
        return this.lifecycleOwner
    }

    /**
     * Returns the entity's own itemType at position, with no lookup table in this class.
     */
    override fun getItemType(data: MutableList<out T>, position: Int): Int {
        return data[position].itemType
    }

    fun getJssRecyclerView(): RecyclerView {
        return recyclerView
    }

    /**
     * Empties the backing list in place, then refreshes all rows in a single full notification.
     */
    fun clears() {
        data.clear()
        notifyDataSetChanged()
    }


}
