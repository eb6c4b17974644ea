// Stands in for XPopup (com.lxj:xpopup), which Maven Central does not serve: the popup callback.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** Called after the popup has closed and run its own onDismiss. */
    public void onDismiss(BasePopupView popupView) {
    }
}
