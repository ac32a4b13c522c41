/*
 * Holds a shared formatter for number picker wheels that pads each value to two digits; it has no
 * instances or state.
 */
package com.fenlano.android.hayyloapp.view;

import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Formatters for the hour and minute wheels of the time picker dialogs.
 */
public final class NumberPickerFormat {

    /** Shows every value with two digits, e.g. 7 as "07". */
    public static final NumberPicker.Formatter TWO_DIGIT_FORMATTER = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            // Locale.US keeps the digits ASCII on every device; values of 100 or more show all
            // their digits, and negative ones get a minus sign.
            return String.format(Locale.US, "%02d", value);
        }
    };

    private NumberPickerFormat() {
    }
}
