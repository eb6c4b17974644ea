/*
 * Builds rows from registered providers: getItemType picks a view type for each position. The
 * provider of that type gives the layout when a holder is made and binds each item, and child
 * clicks and attach events go back to it. An attached fragment is only held here for providers to
 * read.
 */
package com.kk.sdk.basic.almost.basic;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list adapter whose rows come from providers, one per view type, with the SDK's own holder
 * type, and load-more paging. The fragment that shows the list can be attached for the providers to
 * reach.
 */
public abstract class KBaseProviderMultiAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> implements LoadMoreModule {
    private final SparseArray<KBaseItemProvider<T, VH>> providers = new SparseArray<>();
    private Fragment attachFragment;

    public KBaseProviderMultiAdapter(List<T> data) {
        // Layout 0 is never inflated; each holder's layout comes from its provider.
        super(0, data);
    }

    /** The view type of the item at the position of data. */
    protected abstract int getItemType(@NonNull List<? extends T> data, int position);

    public void addItemProvider(KBaseItemProvider<T, VH> provider) {
        provider.setAdapter(this);
        // Keyed by view type, so a second provider of the same type replaces the first.
        providers.put(provider.getItemViewType(), provider);
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public void attachFragment(Fragment fragment) {
        // A strong reference kept until detachFragment.
        attachFragment = fragment;
    }

    public Fragment getAttachFragment() {
        return attachFragment;
    }

    public void detachFragment() {
        attachFragment = null;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Passes the whole data list so a type can depend on neighbouring items.
        return getItemType(getData(), position);
    }

    @NonNull
    @Override
    protected VH onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type getItemType returns needs a registered provider; the context comes from the
        // list each time.
        KBaseItemProvider<T, VH> provider = providers.get(viewType);
        provider.setContext(parent.getContext());
        return createBaseViewHolder(parent, provider.getLayoutId());
    }

    @Override
    protected void convert(@NonNull VH holder, T item) {
        providers.get(holder.getItemViewType()).convert(holder, item);
    }

    @Override
    protected void bindViewClickListener(@NonNull VH viewHolder, int viewType) {
        super.bindViewClickListener(viewHolder, viewType);
        KBaseItemProvider<T, VH> provider = providers.get(viewType);
        // An adapter-wide child click listener, when set, wins: the provider's ids then get no
        // listeners of their own.
        if (provider == null || getOnItemChildClickListener() != null) {
            return;
        }
        for (int id : provider.getChildClickViewIds()) {
            View view = viewHolder.itemView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> {
                    // The holder's place minus headers gives the data index: position 3 with one
                    // header is item 2. A removed holder or a footer falls outside and is ignored.
                    int position = viewHolder.getAdapterPosition() - getHeaderLayoutCount();
                    if (position >= 0 && position < getData().size()) {
                        provider.onChildClick(viewHolder, v, getData().get(position), position);
                    }
                });
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        // Types without a provider are passed over here.
        KBaseItemProvider<T, VH> provider = providers.get(holder.getItemViewType());
        if (provider != null) {
            provider.onViewAttachedToWindow(holder);
        }
    }
}
