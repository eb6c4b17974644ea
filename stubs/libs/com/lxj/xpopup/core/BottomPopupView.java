// Stands in for XPopup (com.lxj:xpopup), which Maven Central does not serve: a popup along the bottom of
// the screen, as wide as the screen unless a maximum width is set.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    int getContentGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    int getContentWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
