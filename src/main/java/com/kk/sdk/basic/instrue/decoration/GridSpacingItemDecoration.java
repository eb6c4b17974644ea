/*
 * Computes per-item gaps for grid RecyclerViews. getItemOffsets derives each item's column from
 * its adapter position and the span count, then splits the spacing between neighbouring columns.
 * With includeEdge it also pads the outer edges, gives rows half spacing top and bottom, and lets
 * items implementing SpanSize in a KBaseMultiAdapter drop side spacing when they fill the whole
 * row.
 */
package com.kk.sdk.basic.instrue.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kk.sdk.basic.almost.KBaseMultiAdapter;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;

    private final int spacing;

    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);// item position
        // Column is position modulo spanCount, so position 7 with 3 spans is column 1.
        int column = position % spanCount;// item column
        if (includeEdge) {
            int spanSize = 1;
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof KBaseMultiAdapter) {
                KBaseMultiAdapter recyclerViewAdapter = (KBaseMultiAdapter) adapter;
                // The bounds check keeps getItem in range, including position -1 for a view with
                // no adapter position.
                if (recyclerViewAdapter.getData().size() > position && position >= 0) {
                    Object item = recyclerViewAdapter.getItem(position);
                    if (item instanceof SpanSize){
                        spanSize = ((SpanSize) item).getSpanSize();
                    }
                }
            }
            // With 3 spans and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
            // 20, 30, so each gap between neighbours totals 30 and both outer edges get 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // An item spanning the whole row gets no side offsets.
            if (spanSize == spanCount){
                outRect.left = 0;
                outRect.right = 0;
            }

            outRect.bottom = spacing / 2; // item bottom
            // First-row items get half spacing on top and position 0 a full spacing; later rows
            // rely on the half spacing below the row above.
            if (position < spanCount) { // top edge
                outRect.top = spacing / 2;
                if (position == 0){
                    outRect.top = spacing;
                }
            }
        } else {
            // Without edges only inner gaps are split: with 3 spans and spacing 30, lefts are 0,
            // 10, 20 and rights 20, 10, 0, and rows after the first get a full spacing on top.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
