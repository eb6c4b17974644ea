/*
 * Holds a list of items and builds each item view by inflating one layout and handing it, wrapped
 * in a new XQuickViewHolder, to the subclass's convert. Every method that changes the list calls
 * notifyDataSetChanged, which makes XGridLayout and XFlowLayout rebuild their children.
 */
package com.kk.sdk.basic.widgets.xview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The items of an XGridLayout or XFlowLayout, each built from one layout by convert. */
public abstract class CommAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    /**
     * getData returns this live list; changes made through it reach no observer until
     * notifyDataSetChanged is called.
     */
    private final List<T> mData = new ArrayList<>();

    public CommAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(XQuickViewHolder holder, T item, int position);

    public List<T> getData() {
        return mData;
    }

    /** Replaces the items; null leaves none. */
    public void replaceAll(List<T> items) {
        mData.clear();
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addFirst(T item) {
        mData.add(0, item);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when items are inserted before it, as
        // addFirst does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given one; XGridLayout and XFlowLayout pass null, so they get a
        // newly inflated view each time.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        // A new holder per call; a reused view keeps the last item's values, so convert has to set
        // every view it touches.
        convert(new XQuickViewHolder(view), getItem(position), position);
        return view;
    }
}
