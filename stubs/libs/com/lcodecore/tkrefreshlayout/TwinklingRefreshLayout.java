// Stands in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which Maven Central does not
// serve: wraps one scrolling view. Pulled down at its top it refreshes, pulled up at its end it loads
// more; the header or bottom view shows until finishRefreshing or finishLoadmore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final int viewHeight = (int) (60 * getResources().getDisplayMetrics().density);
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private View content;
    private View headerView;
    private View bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private int state = IDLE;
    private float downY;
    private float offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    /**
     * No header or bottom view shows until one is set here, unlike the library, which supplies
     * default ones.
     */
    public void setHeaderView(View view) {
        headerView = replace(headerView, view, Gravity.TOP);
    }

    public void setBottomView(View view) {
        bottomView = replace(bottomView, view, Gravity.BOTTOM);
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight, gravity));
        return view;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void finishRefreshing() {
        if (state == REFRESHING) {
            // The content snaps back at once, unlike the library, which animates it back.
            moveTo(0);
        }
    }

    public void finishLoadmore() {
        if (state == LOADING) {
            moveTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || state != IDLE || content == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        return (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1))
                || (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != IDLE || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float pulled = (ev.getY() - downY) / 2;
                if ((pulled > 0 && !enableRefresh) || (pulled < 0 && !enableLoadmore)) {
                    pulled = 0;
                }
                moveTo(Math.max(-2 * viewHeight, Math.min(2 * viewHeight, pulled)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= viewHeight) {
                    moveTo(viewHeight);
                    state = REFRESHING;
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (offset <= -viewHeight) {
                    moveTo(-viewHeight);
                    state = LOADING;
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(float offset) {
        this.offset = offset;
        content.setTranslationY(offset);
        if (offset == 0) {
            state = IDLE;
        }
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
            headerView.setTranslationY(offset - viewHeight);
        }
        if (bottomView != null) {
            bottomView.setVisibility(offset < 0 ? VISIBLE : GONE);
            bottomView.setTranslationY(offset + viewHeight);
        }
    }
}
