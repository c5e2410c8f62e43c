// Stand-in for the jjdxm-dialogui library: custom-view dialogs.
package com.dou361.dialogui;

import android.content.Context;
import android.view.View;

import com.dou361.dialogui.bean.BuildBean;

public class DialogUIUtils {

    /** A dialog holding contentView, placed by gravity (e.g. Gravity.BOTTOM); show() shows it. */
    public static BuildBean showCustomAlert(Context context, View contentView, int gravity) {
        return new BuildBean(context, contentView, gravity);
    }
}
