/*
 * Extends XPopupExt's TimePickerPopup so that its setters return this subtype and can be chained.
 * A mode flag, year-month-day by default, drives mode2type, which tells the picker which columns
 * to show.
 */
package com.obvotra.glib.widget;

import android.content.Context;

import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;

import java.util.Calendar;

/**
 * XPopupExt's bottom time picker with an hours:minutes mode.
 */
public class TimePickerPop extends TimePickerPopup {
    public enum Mode {
        YMD, HM
    }

    /**
     * Only mode2type reads this; setMode is the only thing that changes it.
     */
    private Mode mode = Mode.YMD;

    public TimePickerPop(Context context) {
        super(context);
    }

    /**
     * Either end may be null, leaving that side open.
     */
    @Override
    public TimePickerPop setDateRang(Calendar startDate, Calendar endDate) {
        super.setDateRang(startDate, endDate);
        return this;
    }

    public TimePickerPop setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public TimePickerPop setTimePickerListener(TimePickerListener timePickerListener) {
        super.setTimePickerListener(timePickerListener);
        return this;
    }

    @Override
    public boolean[] mode2type() {
        // The six flags follow the picker's column order: year, month, day, hour, minute, second.
        // HM shows hour and minute, and any other mode shows the three date columns.
        if (mode == Mode.HM) {
            return new boolean[]{false, false, false, true, true, false};
        }
        return new boolean[]{true, true, true, false, false, false};
    }
}
