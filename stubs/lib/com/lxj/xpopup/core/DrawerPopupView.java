// Stand-in for the XPopup library: a full-height popup on the left or right edge (popupPosition).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    void placeWindow(Window window) {
        // Only placed by gravity; XPopup's drawer also slides in and can be dragged shut.
        window.setGravity(popupInfo.popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
