/*
 * Holds the two inputs of HtmlFormatter.formatHtml, the HTML and the image getter, with setters
 * that return this so both can be set in one chain.
 */
package com.kk.sdk.basic.widgets.htmltextview;

import android.text.Html;

/**
 * What HtmlFormatter renders: the HTML and what loads its pictures.
 */
public class HtmlFormatterBuilder {
    private String html;
    private Html.ImageGetter imageGetter;

    public String getHtml() {
        return html;
    }

    public HtmlFormatterBuilder setHtml(String html) {
        this.html = html;
        return this;
    }

    public Html.ImageGetter getImageGetter() {
        return imageGetter;
    }

    public HtmlFormatterBuilder setImageGetter(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }
}
