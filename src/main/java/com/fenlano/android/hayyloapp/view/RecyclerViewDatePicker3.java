/*
 * Day strip that selects and centres a given date in one call, and reports tapped days with a
 * one-based month by overriding getReportedMonth.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;

/**
 * Day strip of the reschedule screen: setSelectedDate marks the visit's day and brings it to the
 * middle; days the user taps are reported with the month counted from 1 (as in "yyyy-MM-dd").
 */
public class RecyclerViewDatePicker3 extends RecyclerViewDatePicker {

    public RecyclerViewDatePicker3(Context context) {
        super(context);
    }

    public RecyclerViewDatePicker3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the day of this date without reporting it, and centres it.
     */
    public void setSelectedDate(Date date) {
        // The position is computed once, so the selection, the jump and the posted centring all
        // use the same position.
        final int position = getPositionOfDate(date);
        setSelectedPosition(position);
        scrollToDayPosition(position);
        // After the jump has been laid out, the day is moved to the middle.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToCenter(position);
            }
        });
    }

    @Override
    protected int getReportedMonth(Calendar day) {
        // Calendar.MONTH counts from 0, so a day in March gives 2 and is reported as 3.
        return day.get(Calendar.MONTH) + 1;
    }
}
