/*
 * Builds toasts in code: custom puts a rounded coloured LinearLayout around an optional icon and
 * the message, wraps it in a Toast and returns it without showing it, so callers still call
 * show(). The info and normal methods pick the icon and colours, and the static settings they read
 * change only through Config.apply. lastToast keeps the latest toast built, so that with queueing
 * off building a new one cancels the previous.
 */
package com.kk.sdk.basic.widgets.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.kk.sdk.R;

/**
 * The SDK's toasts: the message on a rounded coloured frame, an info toast with an icon. Their look
 * is set once through {@link Config}.
 */
public class Toasty {
    /**
     * Defaults until Config.apply replaces them; custom reads them when it builds a toast, so a
     * change affects only toasts built afterwards.
     */
    private static boolean tintIcon = true;
    private static boolean allowQueue = true;
    private static boolean isRTL = false;
    /**
     * Colour resource ids, not colour values; custom resolves them with ContextCompat.getColor.
     */
    private static int infoTextColor = R.color.white;
    private static int infoBgColor = R.color.g_base_text_color;
    private static Toast lastToast;

    public static Toast info(Context context, CharSequence message) {
        // Uses the info colours, LENGTH_SHORT and the toast's default gravity.
        return custom(context, message, ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_info),
                infoTextColor, infoBgColor, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon,
                             int gravity, int xOffset, int yOffset) {
        // With withIcon false the icon is null, so custom adds no ImageView and no gap before the
        // text.
        Drawable icon = withIcon ? ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_info) : null;
        Toast toast = custom(context, message, icon, infoTextColor, infoBgColor, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public static Toast normal(Context context, CharSequence message) {
        // Fixed colours: normal ignores the info colours set through Config.
        return custom(context, message, null, R.color.white, R.color.g_base_text_color, Toast.LENGTH_SHORT);
    }

    private static Toast custom(Context context, CharSequence message, Drawable icon, int textColorRes,
                                int bgColorRes, int duration) {
        int textColor = ContextCompat.getColor(context, textColorRes);
        // Pixels per dp: the 8dp corners, the 12dp side and 8dp top and bottom padding, and the
        // 20dp icon are multiples of it truncated to whole pixels.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        LinearLayout frame = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * dp);
        background.setColor(ContextCompat.getColor(context, bgColorRes));
        frame.setBackground(background);
        frame.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
        frame.setLayoutDirection(isRTL ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            // Tinting paints the icon in the text colour.
            if (tintIcon) iconView.setColorFilter(textColor);
            frame.addView(iconView, new LinearLayout.LayoutParams((int) (20 * dp), (int) (20 * dp)));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        // Start padding is relative, so the 8dp gap falls between the icon and the text in both
        // LTR and RTL.
        text.setPaddingRelative(icon == null ? 0 : (int) (8 * dp), 0, 0, 0);
        frame.addView(text);
        Toast toast = new Toast(context);
        toast.setView(frame);
        toast.setDuration(duration);
        // Without a queue a new toast takes the place of the one still showing.
        if (!allowQueue && lastToast != null) lastToast.cancel();
        // Recorded even while queueing is on, so after allowQueue is switched off the next toast
        // still cancels the last one built before it.
        lastToast = toast;
        return toast;
    }

    /** The look of every toast, built up and then made current by {@link #apply()}. */
    public static class Config {
        /**
         * Each Config starts from the current settings, so options left unset keep their values
         * after apply.
         */
        private boolean tintIcon = Toasty.tintIcon;
        private boolean allowQueue = Toasty.allowQueue;
        private boolean isRTL = Toasty.isRTL;
        private int infoTextColor = Toasty.infoTextColor;
        private int infoBgColor = Toasty.infoBgColor;

        /**
         * A new Config on every call; nothing changes until apply.
         */
        public static Config getInstance() {
            return new Config();
        }

        public Config tintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public Config setRTL(boolean isRTL) {
            this.isRTL = isRTL;
            return this;
        }

        /** A colour resource. */
        public Config setInfoTextColor(int infoTextColor) {
            this.infoTextColor = infoTextColor;
            return this;
        }

        /** A colour resource. */
        public Config setInfoBgtColor(int infoBgColor) {
            this.infoBgColor = infoBgColor;
            return this;
        }

        /**
         * Copies all five values at once; toasts already built keep their look.
         */
        public void apply() {
            Toasty.tintIcon = tintIcon;
            Toasty.allowQueue = allowQueue;
            Toasty.isRTL = isRTL;
            Toasty.infoTextColor = infoTextColor;
            Toasty.infoBgColor = infoBgColor;
        }
    }
}
