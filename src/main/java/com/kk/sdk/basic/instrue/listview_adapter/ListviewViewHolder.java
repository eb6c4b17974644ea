/*
 * Builds and reuses list rows for an adapter. get either inflates a new row and stores the holder
 * in the row's tag, or takes the holder back out of a recycled row's tag. Child views are found
 * once by id and remembered, and each setter returns the holder so calls chain.
 */
package com.kk.sdk.basic.instrue.listview_adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sdk.basic.instrue.ImageViewExKt;

/** The row holder of CommonListviewAdapter, kept in the row view's tag so rows are reused. */
public class ListviewViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ListviewViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get finds this holder again through this tag when the list passes the row back as
        // convertView.
        mConvertView.setTag(this);
    }

    /** The holder of convertView, or a new row when there is none to reuse. */
    public static ListviewViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ListviewViewHolder(context, parent, layoutId);
        }
        // convertView must have been made here; a view whose tag is something else fails this
        // cast.
        return (ListviewViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        // A reused row searches its view tree only once per id; an id that is not found is stored
        // as null and searched again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a caller asking for the wrong view type fails where the result
        // is used, not here.
        return (V) view;
    }

    public ListviewViewHolder setText(int viewId, CharSequence text) {
        this.<TextView>getView(viewId).setText(text);
        return this;
    }

    /** VISIBLE or GONE. */
    public ListviewViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ListviewViewHolder setViewSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public ListviewViewHolder setImageResource(int viewId, int drawableId) {
        this.<ImageView>getView(viewId).setImageResource(drawableId);
        return this;
    }

    public ListviewViewHolder setBgResource(int viewId, int drawableId) {
        getView(viewId).setBackgroundResource(drawableId);
        return this;
    }

    public ListviewViewHolder setImageByUrl(int viewId, String url) {
        // Unlike the overload with a placeholder, this one turns a null url into an empty string
        // before loading.
        ImageViewExKt.netUrl(this.<ImageView>getView(viewId), url == null ? "" : url, null);
        return this;
    }

    /** With the placeholder shown while loading, on failure and for an empty url. */
    public ListviewViewHolder setImageByUrl(int viewId, String url, int placeHolder) {
        ImageViewExKt.netUrl(this.<ImageView>getView(viewId), url, placeHolder, null);
        return this;
    }

    public ListviewViewHolder setImageByNorUrl(int viewId, String url) {
        // The url is passed to netUrlNor as given, null included.
        ImageViewExKt.netUrlNor(this.<ImageView>getView(viewId), url, null);
        return this;
    }
}
