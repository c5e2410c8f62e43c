// Stand-in for the Android-PickerView library: one NumberPicker per shown field (year, month, day, hour, minute, second).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A view built from NumberPicker widgets here; the library's WheelTime is not a view but drives
 * WheelView wheels inside a view it is given.
 */
public class WheelTime extends LinearLayout {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
    private final Calendar current = Calendar.getInstance();
    private Runnable onTimeChanged;

    /**
     * type says which of the six fields are shown; a null start or end leaves the range open
     * (1900 to 2100); a null date starts at now.
     */
    public WheelTime(Context context, boolean[] type, Calendar startDate, Calendar endDate, Calendar date) {
        super(context);
        setGravity(Gravity.CENTER);
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        if (startDate != null) start.setTimeInMillis(startDate.getTimeInMillis());
        if (endDate != null) end.setTimeInMillis(endDate.getTimeInMillis());
        if (date != null) current.setTimeInMillis(date.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) continue;
            final int field = FIELDS[i];
            NumberPicker picker = new NumberPicker(context);
            if (field == Calendar.MONTH) {
                picker.setFormatter(value -> String.valueOf(value + 1));
            }
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                setField(field, newVal);
                refresh();
                if (onTimeChanged != null) onTimeChanged.run();
            });
            pickers[i] = picker;
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    /**
     * Returns a Date here, whereas the library's WheelTime.getTime returns a formatted string that
     * its picker parses.
     */
    public Date getTime() {
        return current.getTime();
    }

    public void setOnTimeChanged(Runnable onTimeChanged) {
        this.onTimeChanged = onTimeChanged;
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : pickers) {
            if (picker != null) picker.setWrapSelectorWheel(cyclic);
        }
    }

    /** Sets one field, keeping the day inside the month (31 March -> 30 April). */
    private void setField(int field, int value) {
        if (field == Calendar.DAY_OF_MONTH) {
            current.set(field, value);
            return;
        }
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(field, value);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** Keeps the time inside the range and narrows each wheel to the values the range allows. */
    private void refresh() {
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) continue;
            int min = i == 0 ? start.get(Calendar.YEAR) : current.getActualMinimum(FIELDS[i]);
            int max = i == 0 ? end.get(Calendar.YEAR) : current.getActualMaximum(FIELDS[i]);
            if (i > 0 && sameAbove(start, i)) min = Math.max(min, start.get(FIELDS[i]));
            if (i > 0 && sameAbove(end, i)) max = Math.min(max, end.get(FIELDS[i]));
            pickers[i].setMinValue(min);
            pickers[i].setMaxValue(max);
            pickers[i].setValue(current.get(FIELDS[i]));
        }
    }

    /** True when the fields above index i match the bound, so the bound limits field i. */
    private boolean sameAbove(Calendar bound, int i) {
        for (int j = 0; j < i; j++) {
            if (current.get(FIELDS[j]) != bound.get(FIELDS[j])) return false;
        }
        return true;
    }
}
