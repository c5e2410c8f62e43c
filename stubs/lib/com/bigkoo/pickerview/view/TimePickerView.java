// Stand-in for the Android-PickerView library: the time picker, a bottom dialog holding the given content.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Extends Dialog here, while the library's TimePickerView extends BasePickerView, which holds a
 * Dialog only in dialog mode.
 */
public class TimePickerView extends Dialog {

    public TimePickerView(Context context, View content, boolean outSideCancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCanceledOnTouchOutside(outSideCancelable);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
