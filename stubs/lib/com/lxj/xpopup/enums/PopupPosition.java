// Stand-in for the XPopup library: the side a drawer popup opens from.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    /**
     * XPopup also has Top and Bottom.
     */
    Left, Right
}
