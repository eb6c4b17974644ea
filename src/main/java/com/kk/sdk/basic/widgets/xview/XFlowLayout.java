/*
 * Lays out adapter item views left to right in lines, starting a new line when the next child
 * would pass the right padding edge. The data-set observer builds the children again from the
 * adapter on every change. onMeasure and onLayout walk the children with the same wrapping rule,
 * the first to sum the line heights and find the widest line, the second to place each child
 * inside its margins. Every child has MarginLayoutParams, so both walks can read margins.
 */
package com.kk.sdk.basic.widgets.xview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sdk.basic.widgets.xview.adapter.CommAdapter;

/** The adapter's items side by side, wrapping onto a new line when a line is full. */
public class XFlowLayout extends ViewGroup {
    private CommAdapter<?> mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Drops every view and calls getView with no convertView for each item, so each change
            // inflates the whole set again.
            removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, XFlowLayout.this));
            }
        }
    };

    public XFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CommAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Calls onChanged at once so the children match the new adapter before its data ever
        // change.
        adapter.registerDataSetObserver(mObserver);
        mObserver.onChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for children inside the padding; it is used only when the width mode bounds it.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width nothing wraps and every child goes on a single line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Zero used width means each child is measured against the full width, so a child
            // wider than a line keeps its measured size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > 0 keeps the first child on each line even when it is too wide, so no line is
            // ever empty. With maxWidth 300 and three children 120 wide, the third gives 240 + 120
            // = 360 > 300, so it opens line two and the first line's height goes into height.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            // The widest line so far; with the padding added it is the width the view asks for.
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line never meets the wrap condition, so its height is added after the loop.
        height += lineHeight;
        // resolveSize uses an EXACTLY size as given and caps an AT_MOST size at its limit.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge for children, in this view's own coordinates.
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrapping rule as onMeasure, with x starting at the left padding instead of 0.
            if (x > getPaddingLeft() && x + w > maxX) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child within its slot; w and h include them, so the next slot and
            // the next line step past them too.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params from XML; with the overrides below they make every child's params a
        // MarginLayoutParams, which the casts in onMeasure and onLayout need.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
