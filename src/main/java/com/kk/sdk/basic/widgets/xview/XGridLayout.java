/*
 * Builds a vertical stack of horizontal rows from an adapter: rebuild drops all views, then fills
 * each row with up to mColumnCount items, each taking one weight of a row whose weight sum is the
 * column count. rebuild runs on setAdapter, on setMaxItem and on every data change through the
 * observer.
 */
package com.kk.sdk.basic.widgets.xview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.kk.sdk.basic.widgets.xview.adapter.CommAdapter;

/**
 * The adapter's items in rows of android:columnCount equal columns (1 when not set), at most
 * setMaxItem of them; rebuilt whenever the adapter's data change.
 */
public class XGridLayout extends LinearLayout {
    private final int mColumnCount;
    private int mMaxItem = Integer.MAX_VALUE;
    private CommAdapter<?> mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public XGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount});
        // A value below 1 becomes 1, so the modulo in rebuild never divides by zero.
        mColumnCount = Math.max(1, array.getInt(0, 1));
        array.recycle();
    }

    public CommAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        rebuild();
    }

    public void setMaxItem(int maxItem) {
        mMaxItem = maxItem;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // With 7 items, 3 columns and a maximum of 5, count is 5, giving rows of 3 and 2; the
        // second row's weight sum of 3 keeps its two items at a third of the width each instead of
        // stretching them.
        int count = mAdapter == null ? 0 : Math.min(mAdapter.getCount(), mMaxItem);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every multiple of the column count; i starts at 0, so row is set
            // before it is used.
            if (i % mColumnCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(mColumnCount);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // No convertView is passed, so each rebuild inflates new item views.
            View item = mAdapter.getView(i, null, row);
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
