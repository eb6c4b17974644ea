// Stands in for XPopup (com.lxj:xpopup), which Maven Central does not serve: the builder of the options
// that the SDK sets, handed to the popup by asCustom.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        public boolean hasStatusBar = true;
        public boolean hasNavigationBar = true;
        public boolean hasShadowBg = true;
        public boolean hasBlurBg;
        public int shadowBgColor = 0x7F000000;
        public boolean destroyOnDismiss;
        public boolean moveUpToKeyboard = true;
        public boolean autoOpenSoftInput;
        public PopupPosition popupPosition;
        public int maxWidth;
        public int maxHeight;
        public int popupHeight;
        public SimpleCallback callback;

        public Builder(Context context) {
        }

        /** False hides the status bar while the popup shows. */
        public Builder hasStatusBar(boolean hasStatusBar) {
            this.hasStatusBar = hasStatusBar;
            return this;
        }

        /** False hides the navigation bar while the popup shows. */
        public Builder hasNavigationBar(boolean hasNavigationBar) {
            this.hasNavigationBar = hasNavigationBar;
            return this;
        }

        /** The dimmed background, which also covers the status bar, so its own shadow is always there. */
        public Builder hasStatusBarShadow(boolean hasStatusBarShadow) {
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder shadowBgColor(int shadowBgColor) {
            this.shadowBgColor = shadowBgColor;
            return this;
        }

        /** A blurred picture of the screen behind the popup. */
        public Builder hasBlurBg(boolean hasBlurBg) {
            this.hasBlurBg = hasBlurBg;
            return this;
        }

        /** True drops the popup's content on dismiss, so a later show builds it again. */
        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            this.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        /** Focuses the popup's first text field and opens the keyboard when it shows. */
        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder popupPosition(PopupPosition popupPosition) {
            this.popupPosition = popupPosition;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder popupHeight(int popupHeight) {
            this.popupHeight = popupHeight;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = this;
            return popupView;
        }
    }
}
