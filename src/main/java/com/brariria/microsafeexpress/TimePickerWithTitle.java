/*
 * Clamps the picker's time to a floor after each change. Both floor fields default to zero, so
 * nothing is clamped before setMinTime is called.
 */
package com.brariria.microsafeexpress;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog that can hold a lower bound: a time set before setMinTime's snaps back to it.
 */
public class TimePickerWithTitle extends TimePickerDialog {

    private int minHour;
    private int minMinute;

    public TimePickerWithTitle(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                               boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    public void setMinTime(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        // The hour is compared first and the minutes only within the same hour. Example: with a
        // floor of 9:30, 9:15 snaps to 9:30 but 10:05 stays.
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            view.setCurrentHour(minHour);
            view.setCurrentMinute(minMinute);
        }
    }
}
