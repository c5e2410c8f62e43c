// Stand-in for the jjdxm-dialogui library: a built dialog waiting to be shown.
package com.dou361.dialogui.bean;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class BuildBean {
    private final Dialog dialog;

    public BuildBean(Context context, View contentView, int gravity) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(gravity);
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
