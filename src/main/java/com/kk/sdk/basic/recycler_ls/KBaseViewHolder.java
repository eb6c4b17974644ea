package com.kk.sdk.basic.recycler_ls;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kk.sdk.basic.instrue.ImageViewExKt;

/** The SDK's list row holder: setters that return it, so calls chain. */
public class KBaseViewHolder extends BaseViewHolder {

    public KBaseViewHolder(@NonNull View view) {
        super(view);
    }

    @NonNull
    @Override
    public KBaseViewHolder setText(int viewId, CharSequence value) {
        super.setText(viewId, value);
        return this;
    }

    /** VISIBLE or GONE. */
    public KBaseViewHolder setViewVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** VISIBLE or INVISIBLE, keeping the view's place. */
    public KBaseViewHolder setJsVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public KBaseViewHolder setViewSelect(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    /** A network image, shown from the image cache while it loads. */
    public KBaseViewHolder setImageNetUrl(int viewId, String url) {
        ImageViewExKt.netUrl((ImageView) getView(viewId), url == null ? "" : url, null);
        return this;
    }

    /** A network image with no placeholder. */
    public KBaseViewHolder setImageNetUrlNor(int viewId, String url) {
        ImageViewExKt.netUrlNor((ImageView) getView(viewId), url == null ? "" : url, null);
        return this;
    }
}
