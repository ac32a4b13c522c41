/*
 * Date picker that also gives its picked day as display text. getDate rebuilds the day in a
 * Calendar and formats it with the day name and short month of the device language.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar date picker of the change/cancel visit steps; getDate gives the picked day as the text
 * that is shown on the summary step and sent with the request.
 */
public class DatePicker extends android.widget.DatePicker {

    private static final String DATE_FORMAT = "EEEE d MMM yyyy";

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The picked day, e.g. "Monday 3 Jun 2024".
     */
    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time of day and every other field first, so only the picked year, month
        // and day reach the format; the picker's month is zero-based, as Calendar expects.
        calendar.clear();
        calendar.set(getYear(), getMonth(), getDayOfMonth());
        // Formatted with the default locale, so the day and month names follow the device
        // language.
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(calendar.getTime());
    }
}
