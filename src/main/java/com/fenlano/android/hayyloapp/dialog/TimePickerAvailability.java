/*
 * Shows an hour wheel (0–23) and a quarter-hour minute wheel, and mirrors each choice into
 * mCalendar. Done has no handler of its own; the result is pushed from onDismiss, so it is
 * reported on every dismissal of the dialog, not just on Done. On dismissal the time is written to
 * the optional TextView as display text and an "HH:mm" tag, then passed to the optional Listener.
 * Defaults are read once in initView, so they must be set before the dialog is created.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.NumberPickerFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerAvailability extends DialogFragment {

    public static final String AM = "am";
    public static final String PM = "pm";

    private NumberPicker hourPicker;
    private NumberPicker minuterPicker;

    private Calendar mCalendar;
    private TextView textView;

    private boolean hasDefaultHour;
    private boolean hasDefaultMinuter;

    private int hourDefault;
    private int minuterDefault;

    private Listener listener;

    public static TimePickerAvailability newInstance() {
        return new TimePickerAvailability();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_picker_new_appointment, null, false);
        initView(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("Set Time");
        builder.setPositiveButton("Done",null);

        builder.setView(view);

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onTimeSet runs first, so the TextView is updated even when no listener is set.
        onTimeSet();
        if (listener != null) {
            String timeMinuter = getMinuteFormat(getTimeOfDay(Calendar.MINUTE));
            // Builds the listener's second argument from the unpadded hour, a colon and the minute
            // passed through getMinuteFormat; for example, hour 9 gives a string starting "9:".
            String time = String.format(Locale.getDefault(), "%d:%s", getTimeOfDay(Calendar.HOUR_OF_DAY), timeMinuter);
            // The first argument is the same lowercased display text that onTimeSet writes to the
            // TextView.
            listener.onSetTimeListener(getTextFormat(), time);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    private void initView(View view) {
        hourPicker = view.findViewById(R.id.time_hour);
        minuterPicker = view.findViewById(R.id.time_minuter);

        // Fields not set below, such as the date and the seconds, keep their values from the
        // moment of creation.
        mCalendar = Calendar.getInstance();
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        if (hasDefaultHour) {
            hourPicker.setValue(hourDefault);
            mCalendar.set(Calendar.HOUR_OF_DAY, hourDefault);
        } else {
            hourPicker.setValue(getTimeOfDay(Calendar.HOUR_OF_DAY));
        }
        hourPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        UiUtils.setNumberPickerDividerColor(hourPicker, ContextCompat.getDrawable(getActivity(), R.color.number_picker));

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            }
        });

        // Clearing the labels first keeps the picker from indexing an older labels array while the
        // range changes.
        minuterPicker.setDisplayedValues(null);

        minuterPicker.setMinValue(0);
        // There are four positions, one per label; the wheel value is a quarter index, and minutes
        // are index × 15.
        minuterPicker.setMaxValue(3);

        // Minute choices in quarter-hour steps: 00, 15, 30, 45
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 60; i += 15) {
            data.add(String.format("%02d", i));
        }

        minuterPicker.setDisplayedValues(data.toArray(new String[0]));
        minuterPicker.setWrapSelectorWheel(true);
        if (hasDefaultMinuter) {
            // Integer division happens before Math.ceil, so the value is rounded down: 20 → 1 (15
            // min) and 50 → 3 (45 min). A default of 0–59 is expected.
            int index = (int) Math.ceil(minuterDefault / 15);
            minuterPicker.setValue(index);
            mCalendar.set(Calendar.MINUTE, index * 15);
        } else {
            // The current minute is rounded down to its quarter, e.g. 44 → 2 → 30, and mCalendar
            // is snapped so the result matches the wheel.
            int index = getTimeOfDay(Calendar.MINUTE) / 15;
            minuterPicker.setValue(index);
            mCalendar.set(Calendar.MINUTE, index * 15);
        }

        minuterPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
        minuterPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UiUtils.setNumberPickerDividerColor(minuterPicker, ContextCompat.getDrawable(getActivity(), R.color.number_picker));

        minuterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Turns the wheel index back into minutes, e.g. 3 → 45.
                mCalendar.set(Calendar.MINUTE, newVal * 15);
            }
        });

    }

    public void setDefaultMinuter(int minuter) {
        hasDefaultMinuter = true;
        this.minuterDefault = minuter;
    }

    public void setDefaultHour(int hour) {
        hasDefaultHour = true;
        this.hourDefault = hour;
    }

    /**
     * Writes the lowercased "h:mm a" display text and the 24-hour "HH:mm" tag, but only when a
     * TextView was supplied.
     */
    public void onTimeSet() {
        if (textView != null) {
            textView.setText(getTextFormat());
            textView.setTag(getTagFormat());
        }
    }

    private String getTextFormat() {
        return DateUtils.dateToString(mCalendar.getTime(), "h:mm a").toLowerCase();
    }

    private String getTagFormat() {
        return DateUtils.dateToString(mCalendar.getTime(), "HH:mm").toLowerCase();
    }

    private String getMinuteFormat(int minuter) {
        return Utils.twoDigitFormatter(minuter);
    }

    private int getTimeOfDay(int type) {
        return mCalendar.get(type);
    }

    /**
     * Receives the display text and a time string with the hour unpadded and a colon before the
     * minute.
     */
    public interface Listener {
        void onSetTimeListener(String text, String tag);
    }

}
