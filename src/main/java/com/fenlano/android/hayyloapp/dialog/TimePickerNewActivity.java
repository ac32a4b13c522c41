/*
 * Offers three named slots, Morning, Midday and Evening, in one NumberPicker, and writes the fixed
 * clock time mapped to the chosen slot into an EditText when the dialog closes. Scrolling calls
 * getTimeSet, which turns the picker index into the mapped time and keeps it in timeSet; onDismiss
 * then hands that value to onTimeSet. The field given through setEditText is written on every
 * dismissal, and without a field nothing happens.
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

public class TimePickerNewActivity extends DialogFragment {
    public static final String EVENING_VALUE = "6:00 PM";
    public static final String MIDDAY_VALUE = "12:00 PM";
    public static final String MORNING_VALUE = "8:00 AM";
    public static final String EVENING_KEY = "Evening";
    public static final String MIDDAY_KEY = "Midday";
    public static final String MORNING_KEY = "Morning";


    private NumberPicker timePicker;
    /**
     * Slot names in picker order; the change listener receives their indices.
     */
    private String[] mTimeDisplay;
    private EditText edtTime;

    /**
     * Matches the default only while nothing is scrolled; the picker opens on Morning, so a
     * dismissal with no scroll writes the morning value.
     */
    private String timeSet = MORNING_VALUE;

    public static TimePickerNewActivity newInstance() {
        return new TimePickerNewActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_picker_new_activity, null, false);
        initView(rootView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("Set Time");
        // Done has no listener of its own; it only dismisses, and onDismiss writes the value.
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
        // Fires on cancel as well as on Done, so the last scrolled slot, or Morning if there was
        // no scroll, is written to the field if one was set.
        super.onDismiss(dialog);
        onTimeSet();
    }

    public void setEditText(EditText edt) {
        edtTime = edt;
    }
    private void initView(View view) {
        initTimeDisplay();
        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setMinValue(0);
        timePicker.setMaxValue(mTimeDisplay.length-1);
        timePicker.setDisplayedValues(mTimeDisplay);
        // Index 0 is Morning, which matches the initial timeSet.
        timePicker.setValue(0);
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UiUtils.setNumberPickerDividerColor(timePicker, ContextCompat.getDrawable(getActivity(), R.color.number_picker));
        timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               getTimeSet(newVal);
            }
        });
        initTimeDisplay();
    }

    private void initTimeDisplay() {
        mTimeDisplay = new String[]{
                MORNING_KEY,
                MIDDAY_KEY,
                EVENING_KEY,
        };
    }

    /**
     * Maps a picker index to its time through the slot name: index 1 is "Midday", which gives
     * "12:00 PM". Any name other than Morning or Midday, which here can only be Evening, falls
     * into the default.
     */
    public void getTimeSet(int newVal){
        switch (mTimeDisplay[newVal]){
            case MORNING_KEY:
                timeSet = MORNING_VALUE;
                break;
            case MIDDAY_KEY:
                timeSet = MIDDAY_VALUE;
                break;
            default:
                timeSet = EVENING_VALUE;
        }
    }
    public void onTimeSet() {
        if (edtTime != null) {
            edtTime.setText(timeSet);
        }
    }

}
