/*
 * Shows a dialog with an hour wheel (0–23) and a minute wheel of four quarter-hour labels, both
 * seeded from defaults or from the current time. Each wheel change is written into mCalendar,
 * which holds the chosen time. The Done button reads hour and minute back from mCalendar and hands
 * them to the ListenerTime. Defaults and the optional second button are read once, in
 * onCreateDialog, so their setters must run before the dialog is created.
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

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.NumberPickerFormat;

import java.util.Calendar;

public class TimePickerAddTime extends DialogFragment {

    public static final String KEY_FM_DIGIT_1 = "00";
    public static final String VALUE_FM_DIGIT_1 = "00";


    public static final String KEY_FM_1 = "0";
    public static final String VALUE_FM_1 = "0";

    public static final String KEY_FM_2 = "15";
    public static final String VALUE_FM_2 = "25";

    public static final String KEY_FM_3 = "30";
    public static final String VALUE_FM_3 = "50";

    public static final String KEY_FM_4 = "45";
    public static final String VALUE_FM_4 = "75";

    private NumberPicker hourPicker;
    private NumberPicker minuterPicker;

    /**
     * Labels for the minute wheel: wheel value i shows mMinuteDisplay[i], and parsing that label
     * gives the minute stored.
     */
    private String[] mMinuteDisplay;
    /**
     * Null until initView sets it to the current time, so getTimeOfDay must not run before then.
     */
    private Calendar mCalendar;

    private boolean hasDefaultHour;
    private boolean hasDefaultMinuter;

    private int hourDefault;
    private int minuterDefault;

    private TimePickerAddTime.ListenerTime listenerTime;

    private CharSequence textButton;
    private DialogInterface.OnClickListener listener;

    public static TimePickerFragment newInstance() {
        return new TimePickerFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_picker_new_appointment, null, false);
        initView(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

        builder.setTitle("Set Time");

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends plain decimal strings without padding, so 9:00 arrives as "9" and "0";
                // setListenerTime must have been called before Done is pressed.
                listenerTime.onReturnTimeListener(String.valueOf(getTimeOfDay(Calendar.HOUR_OF_DAY)),
                        String.valueOf(getTimeOfDay(Calendar.MINUTE)));
            }
        });
        builder.setView(view);

        // The second button appears only when setOnClickListener ran before this dialog was
        // created.
        if (listener != null)
            builder.setNegativeButton(textButton, listener);


        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;

    }

    private void initView(View view) {
        hourPicker = view.findViewById(R.id.time_hour);
        minuterPicker = view.findViewById(R.id.time_minuter);

        mCalendar = Calendar.getInstance();
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // A default hour goes into both the wheel and mCalendar; otherwise mCalendar already holds
        // the current hour and the wheel is moved to match it.
        if (hasDefaultHour) {
            hourPicker.setValue(hourDefault);
            mCalendar.set(Calendar.HOUR_OF_DAY, hourDefault);
        } else {
            hourPicker.setValue(getTimeOfDay(Calendar.HOUR_OF_DAY));
        }
        hourPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
        // Keeps focus off the picker's inner text field, so the wheel is scrolled rather than
        // typed into.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        UiUtils.setNumberPickerDividerColor(hourPicker, ContextCompat.getDrawable(getActivity(), R.color.number_picker));

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            }
        });

        initMinuteDisplay();

        minuterPicker.setMinValue(0);
        // The range 0–3 matches the four labels, so the wheel value is a label index, not a
        // minute.
        minuterPicker.setMaxValue(mMinuteDisplay.length - 1);

        minuterPicker.setDisplayedValues(mMinuteDisplay);
        minuterPicker.setWrapSelectorWheel(true);
        // Only a default equal to 0, 15, 30 or 45 matches a label; any other value, such as 20,
        // moves neither the wheel nor the minute in mCalendar.
        if (hasDefaultMinuter) {
            for (int i = 0; i < mMinuteDisplay.length; i++) {
                if (Integer.parseInt(mMinuteDisplay[i]) == minuterDefault) {
                    minuterPicker.setValue(i);
                    mCalendar.set(Calendar.MINUTE, minuterDefault);
                    break;
                }
            }
        } else minuterPicker.setValue(positionMinuter());

        minuterPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
        minuterPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UiUtils.setNumberPickerDividerColor(minuterPicker, ContextCompat.getDrawable(getActivity(), R.color.number_picker));

        minuterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Turns the index back into minutes through its label, e.g. index 2 → "30" → 30.
                mCalendar.set(Calendar.MINUTE, Integer.parseInt(mMinuteDisplay[newVal]));
            }
        });

    }

    /**
     * Snaps the current minute down to a quarter-hour label and returns its wheel index, and also
     * stores that minute in mCalendar so Done reports what the wheel shows. The comparisons are
     * strict, so 50 gives index 3 (45), 20 gives 1 (15), and exactly 30 gives 1 (15).
     */
    public int positionMinuter() {
        int timeOfDay = getTimeOfDay(Calendar.MINUTE);
        if (timeOfDay > 45) {
            mCalendar.set(Calendar.MINUTE, 45);
            return 3;
        } else if (timeOfDay > 30) {
            mCalendar.set(Calendar.MINUTE, 30);
            return 2;
        } else if (timeOfDay > 15) {
            mCalendar.set(Calendar.MINUTE, 15);
            return 1;
        } else {
            mCalendar.set(Calendar.MINUTE, 0);
            return 0;
        }
    }

    private void initMinuteDisplay() {
        // The labels are in ascending order, matching the wheel's index range of 0–3.
        mMinuteDisplay = new String[4];
        mMinuteDisplay[0] = VALUE_FM_DIGIT_1;
        mMinuteDisplay[1] = KEY_FM_2;
        mMinuteDisplay[2] = KEY_FM_3;
        mMinuteDisplay[3] = KEY_FM_4;

    }

    public void setDefaultMinuter(int minuter) {
        hasDefaultMinuter = true;
        this.minuterDefault = minuter;
    }

    public void setDefaultHour(int hour) {
        hasDefaultHour = true;
        this.hourDefault = hour;
    }

    private String getTimeFormat(int value) {
        return Utils.twoDigitFormatter(value);
    }

    public void setListenerTime(TimePickerAddTime.ListenerTime listenerTime) {
        this.listenerTime = listenerTime;
    }

    /**
     * After initView this reflects the wheel selection rather than the clock.
     */
    private int getTimeOfDay(int type) {
        return mCalendar.get(type);
    }

    /**
     * Called on Done with hour 0–23 and minute as decimal strings without zero padding.
     */
    public interface ListenerTime {
        void onReturnTimeListener(String hour, String minuter);
    }

    /**
     * Stores the label and handler for an optional negative button.
     */
    public void setOnClickListener(CharSequence textButton, DialogInterface.OnClickListener cb) {
        this.textButton = textButton;
        this.listener = cb;
    }
}
