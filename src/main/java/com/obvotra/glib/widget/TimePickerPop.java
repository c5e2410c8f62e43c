package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.WheelTime;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;

/**
 * Bottom time picker like XPopupExt's TimePickerPopup, with an hours:minutes mode; wheels for the
 * fields of the mode, a cancel and a confirm button.
 */
public class TimePickerPop extends BottomPopupView {
    public enum Mode {
        YMD, HM
    }

    private Mode mode = Mode.YMD;
    private Calendar startDate, endDate;
    private TimePickerListener timePickerListener;

    public TimePickerPop(Context context) {
        super(context);
    }

    /**
     * Either end may be null, leaving that side open.
     */
    public TimePickerPop setDateRang(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerPop setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TimePickerPop setTimePickerListener(TimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
        return this;
    }

    /**
     * Which of year, month, day, hour, minute and second the mode shows.
     */
    public boolean[] mode2type() {
        if (mode == Mode.HM) {
            return new boolean[]{false, false, false, true, true, false};
        }
        return new boolean[]{true, true, true, false, false, false};
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int padding = NumberProgressBar.dip2px(getContext(), 14);
        WheelTime wheelTime = new WheelTime(getContext(), mode2type(), startDate, endDate, null);
        wheelTime.setOnTimeChanged(() -> {
            if (timePickerListener != null) timePickerListener.onTimeChanged(wheelTime.getTime());
        });
        TextView cancel = button("取消", 0xFF999999, padding);
        TextView confirm = button("确定", 0xFF121212, padding);
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (timePickerListener != null) timePickerListener.onTimeConfirm(wheelTime.getTime(), v);
            dismiss();
        });
        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheelTime);
        addView(root);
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
