package com.kk.sdk.basic.widgets.htmltextview;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;

/**
 * Renders HTML as styled text for a TextView, its pictures from the builder's image getter.
 */
public class HtmlFormatter {

    /** The text, without the blank lines that closing blocks leave at its end. */
    public static Spanned formatHtml(HtmlFormatterBuilder builder) {
        String html = builder.getHtml() == null ? "" : builder.getHtml();
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, builder.getImageGetter(), null));
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return (Spanned) text.subSequence(0, end);
    }
}
