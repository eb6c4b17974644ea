// Stands in for XPopup (com.lxj:xpopup), which Maven Central does not serve: the side a popup sits on.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Right
}
