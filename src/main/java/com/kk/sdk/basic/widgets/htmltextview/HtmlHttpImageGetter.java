package com.kk.sdk.basic.widgets.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the pictures of HTML shown in a TextView from their URLs; each shows once loaded, as wide as
 * the TextView when matchParentWidth, else at its own size.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView container, boolean matchParentWidth) {
        this.container = container;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable();
        if (container == null) {
            return urlDrawable;
        }
        Glide.with(container.getContext().getApplicationContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                if (!matchParentWidth || width <= 0) {
                    width = bitmap.getWidth();
                }
                int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
                urlDrawable.drawable = new BitmapDrawable(container.getResources(), bitmap);
                urlDrawable.drawable.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the text again lays it out around the picture's new size.
                container.setText(container.getText());
            }
        });
        return urlDrawable;
    }

    /** Holds the place of a picture until it is loaded. */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
