/*
 * Draws a filled speech bubble behind its children: onDraw paints a rounded rectangle that leaves
 * a strip free for a triangular arrow on one side, then the arrow in the same paint. The
 * constructor reads the colour and side from XML attributes, fixes the arrow size and corner
 * radius in dp, and widens the padding on the arrow side so that content stays inside the box.
 */
package com.kk.sdk.basic.widgets.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kk.sdk.R;

/**
 * A chat bubble around its content: a rounded box of app:bubbleColor with an arrow near the top, on the
 * left, or on the right with app:arrowRight. The arrow's width is added to the padding on its side.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mBox = new RectF();
    private final boolean mArrowRight;
    private final float mArrow;
    private final float mRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        mPaint.setColor(array.getColor(R.styleable.BubbleLayout_bubbleColor, Color.WHITE));
        mArrowRight = array.getBoolean(R.styleable.BubbleLayout_arrowRight, false);
        array.recycle();
        float density = getResources().getDisplayMetrics().density;
        mArrow = 6 * density;
        mRadius = 8 * density;
        // A FrameLayout skips onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        int arrow = (int) mArrow;
        // Adds the arrow width, truncated to whole pixels (6dp at density 1.5 is 9px), on top of
        // any padding set in XML.
        setPadding(getPaddingLeft() + (mArrowRight ? 0 : arrow), getPaddingTop(),
                getPaddingRight() + (mArrowRight ? arrow : 0), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // The box takes the full height and all the width except the arrow strip, e.g. width 200
        // with a 9px arrow on the left gives a box from 9 to 200.
        mBox.set(mArrowRight ? 0 : mArrow, 0, mArrowRight ? width - mArrow : width, getHeight());
        canvas.drawRoundRect(mBox, mRadius, mRadius, mPaint);
        float edge = mArrowRight ? width - mArrow : mArrow;
        float tip = mArrowRight ? width : 0;
        mPath.reset();
        // The arrow's base sits on the box edge starting one corner radius down, so it clears the
        // rounded corner; its tip reaches the view edge at mRadius + mArrow and the base is 2 *
        // mArrow tall.
        mPath.moveTo(edge, mRadius);
        mPath.lineTo(tip, mRadius + mArrow);
        mPath.lineTo(edge, mRadius + 2 * mArrow);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
