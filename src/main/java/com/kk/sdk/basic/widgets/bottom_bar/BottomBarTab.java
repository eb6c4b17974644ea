/*
 * Builds a tab in code as a centred vertical column: a 24dp icon in a FrameLayout that also holds
 * an 8dp red oval pinned to its top-right corner, then a 12sp title. The chained setters fill in
 * the icon and title and show or hide the dot. BottomBar drives selection through setSelected,
 * which recolours the title and dims or restores the icon.
 */
package com.kk.sdk.basic.widgets.bottom_bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.kk.sdk.R;

/** One tab of a BottomBar: an icon with a red unread dot over its corner, and a title below. */
public class BottomBarTab extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mUnread;

    public BottomBarTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Pixels per dp on this display; every size below is a multiple of it truncated to whole
        // pixels, e.g. 24dp at density 2.75 gives 66px.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        FrameLayout iconFrame = new FrameLayout(context);
        mIcon = new ImageView(context);
        iconFrame.addView(mIcon, new FrameLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        mUnread = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mUnread.setBackground(dot);
        // Hidden until setUnreadCountVisible(true).
        mUnread.setVisibility(GONE);
        // END|TOP puts the dot on the icon's top-right corner, since both sit in the same frame.
        iconFrame.addView(mUnread, new FrameLayout.LayoutParams((int) (8 * dp), (int) (8 * dp), Gravity.END | Gravity.TOP));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the unselected look, a grey title and a half-transparent icon, from the start;
        // it must come after mTitle and mIcon are built, because setSelected uses both.
        setSelected(false);
    }

    public BottomBarTab setIconRes(@DrawableRes int iconRes) {
        mIcon.setImageResource(iconRes);
        return this;
    }

    public BottomBarTab setTitleRes(@StringRes int titleRes) {
        mTitle.setText(titleRes);
        return this;
    }

    public BottomBarTab setUnreadCountVisible(boolean visible) {
        mUnread.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** The selected tab shows its title in the primary colour and its icon at full strength. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The selected colour comes from a colour resource; the unselected one is plain grey.
        mTitle.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.g_base_primary_color) : Color.GRAY);
        mIcon.setAlpha(selected ? 1f : 0.5f);
    }
}
