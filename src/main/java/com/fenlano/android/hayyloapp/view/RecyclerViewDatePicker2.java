/*
 * Gives the day strip date-based entry points: each method turns a Date into a strip position
 * through the inherited getPositionOfDate and passes that position on, one for scrolling and one
 * for selection.
 */
package com.fenlano.android.hayyloapp.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

/**
 * Day strip of the edit-visit screen: the visit's current day can be scrolled to and marked
 * (scrollToDate, selectDate) without being reported; days the user taps are reported with a
 * zero-based month.
 */
public class RecyclerViewDatePicker2 extends RecyclerViewDatePicker {

    public RecyclerViewDatePicker2(Context context) {
        super(context);
    }

    public RecyclerViewDatePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls the strip to the day of this date (nothing happens for a day outside it).
     */
    public void scrollToDate(Date date) {
        scrollToDayPosition(getPositionOfDate(date));
    }

    /**
     * Marks the day of this date as selected; a day outside the strip clears the selection.
     */
    public void selectDate(Date date) {
        // Selection and scrolling are separate calls here, so a caller that wants the day both
        // marked and visible calls selectDate and scrollToDate.
        setSelectedPosition(getPositionOfDate(date));
    }
}
