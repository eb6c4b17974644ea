package com.kk.sdk.basic.widgets.abs_view_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The view that panels are stacked in, the last added on top. */
public class ViewPanelRootView extends FrameLayout {

    public ViewPanelRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the panel, which this view must be the parent of, with the host it answers to. */
    public void addViewHolder(ViewPanelProxy proxy, AbsViewPanel panel) {
        panel.addToParent(proxy);
    }

    /** The top panel's view, or null when none is open. */
    public ViewPanelView getLastViewHolderContentView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ViewPanelView) {
                return (ViewPanelView) child;
            }
        }
        return null;
    }
}
