/*
 * A row type for KBaseProviderMultiAdapter. addItemProvider sets its adapter and keys it by
 * getItemViewType. The adapter asks it for the layout and the binding, and sets the context each
 * time it makes a holder of this type.
 */
package com.kk.sdk.basic.almost.basic;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/** One kind of row of a KBaseProviderMultiAdapter: its view type, layout and binding. */
public abstract class KBaseItemProvider<T, VH extends BaseViewHolder> {
    private final List<Integer> childClickViewIds = new ArrayList<>();
    /**
     * Null until the adapter first creates a holder of this type.
     */
    private Context context;
    private KBaseProviderMultiAdapter<T, VH> adapter;

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public KBaseProviderMultiAdapter<T, VH> getAdapter() {
        return adapter;
    }

    void setAdapter(KBaseProviderMultiAdapter<T, VH> adapter) {
        this.adapter = adapter;
    }

    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public abstract void convert(VH helper, T item);

    public void onViewAttachedToWindow(VH holder) {
    }

    /** A tap on one of the views named by addChildClickViewIds. */
    public void onChildClick(BaseViewHolder helper, View view, T data, int position) {
    }

    /**
     * Each id is kept, duplicates too; the adapter reads them when it binds a new holder's
     * listeners, and only while no adapter-wide child listener is set.
     */
    public void addChildClickViewIds(int... ids) {
        for (int id : ids) {
            childClickViewIds.add(id);
        }
    }

    List<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
