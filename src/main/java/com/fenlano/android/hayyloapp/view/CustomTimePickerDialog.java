/*
 * Time picker dialog that can hold on to a set title. setPermanentTitle stores the title and shows
 * it, and every time change puts it back after the base dialog has handled the change.
 */
package com.fenlano.android.hayyloapp.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * TimePickerDialog whose title can be fixed, so it keeps naming what is being entered (such as
 * the time spent) instead of following the picked time.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    private CharSequence mPermanentTitle;

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    /**
     * Sets the title and keeps it while the time is changed.
     */
    public void setPermanentTitle(CharSequence title) {
        mPermanentTitle = title;
        setTitle(title);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The stored title is applied after the base handler, so it replaces any title the base
        // dialog sets from the picked time; without a stored title the base behaviour is left as
        // it is.
        super.onTimeChanged(view, hourOfDay, minute);
        if (mPermanentTitle != null) {
            setTitle(mPermanentTitle);
        }
    }
}
