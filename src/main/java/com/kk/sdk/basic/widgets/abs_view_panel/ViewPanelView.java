package com.kk.sdk.basic.widgets.abs_view_panel;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds one panel's layout in its parent; knows the panel under it and the panel it belongs to. */
public class ViewPanelView extends FrameLayout {
    public ViewPanelView mPreView;
    public ViewPanelProxy mCurrentProxy;

    public ViewPanelView(Context context) {
        super(context);
    }
}
