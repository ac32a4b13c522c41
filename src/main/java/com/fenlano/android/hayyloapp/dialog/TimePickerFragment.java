/*
 * Shows an hour picker (0 to 23) and a minute picker limited to the half-hour slots 00 and 30, and
 * writes the chosen time into an EditText when the dialog closes. Both pickers start from the
 * current time, and each scroll writes into one shared Calendar, which is the only state that
 * getTimeFormat and onTimeSet read. setEditText must be called before the dialog is dismissed, or
 * nothing is written. In append mode the time is also stored in the field's tag after a date part,
 * and setTextEdtDate supplies the date text shown before the time.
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
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.NumberPickerFormat;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {
    public static final String AM = "AM";
    public static final String PM = "PM";

    private NumberPicker hourPicker;
    private NumberPicker minuterPicker;
    /**
     * Holds the chosen time: the picker listeners set its hour and minute, and every formatter
     * reads it back through getTimeOfDay.
     */
    private Calendar mCalendar;
    private String[] mMinuteDisplay;
    private EditText edtTime;

    // whether the chosen time is combined with the date kept in the edit text's tag
    private boolean append;

    private String textEdtDate;

    public static TimePickerFragment newInstance() {
        return new TimePickerFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_picker_new_appointment, null, false);
        initView(rootView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("Set Time");
        // A null listener still makes Done close the dialog, and closing triggers onDismiss, which
        // writes the value.
        builder.setPositiveButton("Done", null);


        builder.setView(rootView);
        final AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return alertDialog;
    }
    @Override
      public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
          onTimeSet();
    }

    public void setEditText(EditText edt, boolean append) {
        edtTime = edt;
        this.append = append;
    }
    public void setTextEdtDate(String date){
        this.textEdtDate=date;
    }

    private void initView(View view) {
        hourPicker = view.findViewById(R.id.time_hour);
        minuterPicker = view.findViewById(R.id.time_minuter);

        mCalendar = Calendar.getInstance();

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(getTimeOfDay(Calendar.HOUR_OF_DAY));
        hourPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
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
        minuterPicker.setMaxValue(mMinuteDisplay.length - 1);
        minuterPicker.setDisplayedValues(mMinuteDisplay);
        minuterPicker.setWrapSelectorWheel(true);
        // positionMinuter also snaps the calendar's minute to the chosen slot, so the shown value
        // and the stored value agree before any scroll.
        minuterPicker.setValue(positionMinuter());
        minuterPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
        minuterPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UiUtils.setNumberPickerDividerColor(minuterPicker, ContextCompat.getDrawable(getActivity(), R.color.number_picker));
        minuterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is an index, not a minute, so the minute comes from the display text:
                // index 1 gives "30", which parses to 30.
                mCalendar.set(Calendar.MINUTE, Integer.parseInt(mMinuteDisplay[newVal]));
            }
        });
    }

    /**
     * Picks the starting slot from the current minute and stores that slot's value: minute 45
     * gives slot 1 and minute 30, while minute 30 or 10 gives slot 0 and minute 0. It needs
     * mCalendar to exist, so it must run after initView creates it.
     */
    public int positionMinuter() {
        int minuter = getTimeOfDay(Calendar.MINUTE);
        int position = 0;
        if (minuter > 30) {
            mCalendar.set(Calendar.MINUTE, 30);
            position = 1;
        } else
            mCalendar.set(Calendar.MINUTE, 0);
        return position;
    }

    private void initMinuteDisplay() {
        mMinuteDisplay = new String[]{
                "00",
                "30",
        };
    }
    public void onTimeSet() {
        if (edtTime != null) {
                // Append mode expects the tag to be a String; it keeps the part before the first
                // "!" and replaces the rest with H:MM, so tag "D!8:00" and 14:30 give tag
                // "D!14:30" and text "<date text> 2:30 PM". Otherwise the formatted time is added
                // after the field's current text, so each dismissal adds one more time.
                if(append){
                    String valueReturn = String.format("%s!%d:%s", ((String) edtTime.getTag()).split("!")[0], getTimeOfDay(Calendar.HOUR_OF_DAY), getMinuteFormat(getTimeOfDay(Calendar.MINUTE)));
                    edtTime.setTag(valueReturn);
                    edtTime.setText(String.format("%s %s", textEdtDate, getTimeFormat()));

                }else
                    edtTime.setText(String.format("%s %s", edtTime.getText(), getTimeFormat()));
        }
    }

    public String getTimeFormat() {
        int hour = getTimeOfDay(Calendar.HOUR_OF_DAY);
        int minute = getTimeOfDay(Calendar.MINUTE);
        // Example: 13:30 is PM, the hour becomes 1 and the result is "1:30 PM"; 9:00 stays "9:00
        // AM".
        String amPm = hour > 11 ? PM : AM;
        hour = hour > 11 ? hour - 12 : hour;
        // on a 12-hour clock noon and midnight read as 12
        if (hour == 0) {
            hour = 12;
        }
        String strMinute = getMinuteFormat(minute);
        return String.format("%d:%s %s", hour, strMinute, amPm);
    }

    private String getMinuteFormat(int minute) {
        return Utils.twoDigitFormatter(minute);
    }

    private int getTimeOfDay(int type) {
        return mCalendar.get(type);
    }

}
