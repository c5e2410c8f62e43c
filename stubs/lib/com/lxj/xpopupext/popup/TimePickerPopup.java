// Stand-in for the XPopupExt library: a bottom popup with date wheels and cancel/confirm.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.WheelTime;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;

public class TimePickerPopup extends BottomPopupView {
    public enum Mode {
        /**
         * XPopupExt's Mode also has modes with hour, minute and second wheels; this stub has only
         * these two.
         */
        YMD, YM
    }

    private Mode mode = Mode.YMD;
    private Calendar startDate, endDate;
    private TimePickerListener timePickerListener;

    public TimePickerPopup(Context context) {
        super(context);
    }

    public TimePickerPopup setDateRang(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerPopup setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int dp = (int) getResources().getDisplayMetrics().density;
        WheelTime wheelTime = new WheelTime(getContext(), mode2type(), startDate, endDate, null);
        wheelTime.setOnTimeChanged(() -> {
            if (timePickerListener != null) timePickerListener.onTimeChanged(wheelTime.getTime());
        });
        LinearLayout bar = new LinearLayout(getContext());
        TextView cancel = button("取消", 0xFF999999, 14 * dp);
        TextView confirm = button("确定", 0xFF121212, 14 * dp);
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (timePickerListener != null) timePickerListener.onTimeConfirm(wheelTime.getTime(), v);
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheelTime);
        addView(root);
    }

    /**
     * Which of year, month, day, hour, minute and second the wheels show.
     */
    protected boolean[] mode2type() {
        return new boolean[]{true, true, mode == Mode.YMD, false, false, false};
    }

    private TextView button(String text, int color, int padding) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.START);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }
}
