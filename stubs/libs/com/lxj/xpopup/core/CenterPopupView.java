// Stands in for XPopup (com.lxj:xpopup), which Maven Central does not serve: a popup in the middle of the
// screen, as wide as its content.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    int getContentGravity() {
        return Gravity.CENTER;
    }

    @Override
    int getContentWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
