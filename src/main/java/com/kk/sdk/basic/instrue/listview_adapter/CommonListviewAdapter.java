/*
 * Base adapter for ListView that binds a list of T to one item layout. getView obtains a
 * ListviewViewHolder from ListviewViewHolder.get using the recycled view and the layout id, then
 * hands it with the item to the subclass's convert. replace and addAll change the stored list and
 * notify the ListView so it redraws.
 */
package com.kk.sdk.basic.instrue.listview_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 公共Listview adapter
 */
public abstract class CommonListviewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The constructor keeps the caller's list itself, so replace and addAll change that same list.
     */
    protected List<T> mDataLs;
    protected final int mItemLayoutId;

    public CommonListviewAdapter(Context context, int itemLayoutId, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        mItemLayoutId = itemLayoutId;
        mContext = context;
        mDataLs = datas;
    }

    @Override
    public int getCount() {
        return mDataLs.size();
    }

    @Override
    public T getItem(int position) {
        return mDataLs.get(position);
    }

    /**
     * 清空原个数据，并添加新的数据
     */
    public void replace(List<T> ls) {
        // If ls is the stored list itself, clear empties it first and nothing is added back.
        mDataLs.clear();
        mDataLs.addAll(ls);
        notifyDataSetChanged();
    }

    /**
     * 添加数据不清空原来的
     */
    public void addAll(List<T> ls) {
        mDataLs.addAll(ls);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder creation or reuse is left to ListviewViewHolder.get; convert only fills it.
        final ListviewViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    private ListviewViewHolder getViewHolder(int position, View convertView,
                                             ViewGroup parent) {
        return ListviewViewHolder.get(mContext, convertView, parent,
                mItemLayoutId);
    }

    public abstract void convert(ListviewViewHolder helper, T item, int position);

}
