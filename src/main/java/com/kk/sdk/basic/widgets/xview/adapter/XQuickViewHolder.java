/*
 * Wraps one item view so convert can fill its children by id. Each setter finds the child with
 * findViewById on every call and casts it where needed, so an id that is missing from the item
 * layout, or names a view of another type, fails with an exception.
 */
package com.kk.sdk.basic.widgets.xview.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sdk.basic.instrue.ImgLoaderCallback;
import com.kk.sdk.basic.instrue.ImageViewExKt;

/** The item holder of CommAdapter: setters that return it, so calls chain. */
public class XQuickViewHolder {
    private final View mItemView;

    /**
     * Package-private, so only classes in this package, such as CommAdapter, create holders.
     */
    XQuickViewHolder(View itemView) {
        mItemView = itemView;
    }

    public XQuickViewHolder setText(int viewId, CharSequence text) {
        ((TextView) mItemView.findViewById(viewId)).setText(text);
        return this;
    }

    public XQuickViewHolder setImgNet(int viewId, String url) {
        return setImgNet(viewId, url, null);
    }

    public XQuickViewHolder setImgNet(int viewId, String url, ImgLoaderCallback callback) {
        // A null url is passed on as an empty string, together with the callback, which may be
        // null.
        ImageViewExKt.netUrl((ImageView) mItemView.findViewById(viewId), url == null ? "" : url, callback);
        return this;
    }

    /** VISIBLE or INVISIBLE, keeping the view's place. */
    public XQuickViewHolder setVisible(int viewId, boolean visible) {
        mItemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /** A tap on the whole item. */
    public XQuickViewHolder setOnClickListener(View.OnClickListener listener) {
        mItemView.setOnClickListener(listener);
        return this;
    }

    /**
     * Only the child with viewId gets this listener; the whole item's listener is set by the other
     * overload.
     */
    public XQuickViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        mItemView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }
}
