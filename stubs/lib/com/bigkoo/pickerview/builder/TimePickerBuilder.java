// Stand-in for the Android-PickerView library: collects the time picker's options and builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private String cancelText = "取消", submitText = "确定", titleText = "";
    private int titleSize = 18;
    private int titleColor = Color.BLACK, submitColor = Color.BLUE, cancelColor = Color.BLUE;
    private int titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE;
    private boolean outSideCancelable = true, cyclic;
    private Calendar startDate, endDate, date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TimePickerBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean outSideCancelable) {
        this.outSideCancelable = outSideCancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** The wheels show bare numbers without unit labels, so there is no label to centre. */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        return this;
    }

    /** The picker is always a bottom dialog. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        // In the library, isDialog(false) attaches the picker to the activity's decor view instead
        // of opening a Dialog; the argument is ignored here.
        return this;
    }

    public TimePickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    public TimePickerBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerView build() {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        WheelTime wheelTime = new WheelTime(context, type, startDate, endDate, date);
        wheelTime.setCyclic(cyclic);
        wheelTime.setBackgroundColor(bgColor);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        TextView cancel = text(cancelText, 16, cancelColor, 12 * dp);
        TextView title = text(titleText, titleSize, titleColor, 12 * dp);
        TextView submit = text(submitText, 16, submitColor, 12 * dp);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(wheelTime);
        TimePickerView picker = new TimePickerView(context, content, outSideCancelable);
        cancel.setOnClickListener(v -> picker.dismiss());
        submit.setOnClickListener(v -> {
            listener.onTimeSelect(wheelTime.getTime(), v);
            picker.dismiss();
        });
        return picker;
    }

    private TextView text(String text, int sp, int color, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }
}
