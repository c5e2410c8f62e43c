// Stand-in for the XPopup library: the settings a Builder hands to its popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public int maxHeight;
    public PopupPosition popupPosition = PopupPosition.Left;
    public XPopupCallback xPopupCallback;
}
