/*
 * Lays out tabs in a horizontal row where each tab gets an equal share of the width, and turns a
 * tap into setCurrentItem with the index the tab had when it was added. setCurrentItem keeps
 * mCurrentPosition, switches the selected state from the old tab to the new one, and then tells
 * the listener: onTabSelected followed by onTabUnselected, or only onTabReselected when the same
 * index is chosen again. Indexes outside the list of tabs are ignored.
 */
package com.kk.sdk.basic.widgets.bottom_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs sharing its width; tapping a tab or setCurrentItem selects it and tells the
 * listener. No tab is selected until the first setCurrentItem.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * -1 means nothing is selected yet, and setCurrentItem then has no previous tab to unselect or
     * report.
     */
    private int mCurrentPosition = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(BottomBarTab tab) {
        final int position = mTabs.size();
        mTabs.add(tab);
        // The index is fixed here and equals the tab's place in mTabs, because tabs are only ever
        // appended.
        tab.setOnClickListener(v -> setCurrentItem(position));
        // Zero width with weight 1 splits the bar's width evenly, e.g. four tabs in 400px get
        // 100px each.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        int prePosition = mCurrentPosition;
        // Choosing the current tab again changes no state; while nothing is selected this can't
        // match, since position is at least 0 here.
        if (position == prePosition) {
            if (mListener != null) mListener.onTabReselected(position);
            return;
        }
        mCurrentPosition = position;
        if (prePosition >= 0) mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            mListener.onTabSelected(position, prePosition);
            // Going from tab 0 to tab 2 calls onTabSelected(2, 0) and then onTabUnselected(0); the
            // very first selection calls only onTabSelected(position, -1).
            if (prePosition >= 0) mListener.onTabUnselected(prePosition);
        }
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
