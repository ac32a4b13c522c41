/*
 * Lets the user pick one entry from a caller-supplied list of Dates on a single wheel. The wheel
 * rows are list positions, shown as "hh:mm a". selectedDate follows the current row; OK writes it
 * to the optional TextView and passes it to the optional Listener, while Cancel only closes.
 * setTimeList and setDefaultTime must be called before the dialog is created, and with a null or
 * empty list the wheel is left unconfigured.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.UiUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class TimePickerAvailabilityList extends DialogFragment {

    private NumberPicker timePicker;
    private List<Date> mData;

    private boolean hasDefaultTime;
    /**
     * Holds the value from setDefaultTime until initView replaces it with the matching list entry;
     * after that it follows the wheel.
     */
    private Date selectedDate;
    private TextView textView;

    private Listener listener;

    public static TimePickerAvailabilityList newInstance() {
        return new TimePickerAvailabilityList();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_picker_available, null, false);
        initView(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle(null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The TextView is updated first, then the listener is called, both with the same
                // selectedDate.
                onTimeSet();
                if (listener != null) {
                    listener.onSelectedDate(selectedDate);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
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
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    private void initView(View view) {
        // Returning early leaves selectedDate as given to setDefaultTime, or null if no default
        // was given, and OK reports that value.
        if (mData == null || mData.size() == 0) {
            return;
        }
        timePicker = view.findViewById(R.id.time_hour);

        timePicker.setMinValue(0);
        timePicker.setMaxValue(mData.size() - 1);
        if (hasDefaultTime) {
            // Matching uses the "HH:mm" text only, so the date part of the default is ignored;
            // with no match position 0 is used, and the Date reported is the list's entry, not the
            // one passed in.
            int position = getPositionDate(selectedDate);
            selectedDate = mData.get(position);
            timePicker.setValue(getPositionDate(selectedDate));
        } else {
            // Without a default, the first entry is shown and selected.
            selectedDate = mData.get(0);
            timePicker.setValue(0);
        }

        timePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The wheel value is a list index, so each row shows the Date at that position.
                return DateUtils.dateToString(mData.get(value), "hh:mm a");
            }
        });
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        UiUtils.setNumberPickerDividerColor(timePicker, ContextCompat.getDrawable(getActivity(), R.color.number_picker));
        timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDate = mData.get(newVal);
            }
        });

        // Clear the input filters of the picker's internal text field via reflection
        try {
            // Any failure here, such as the field not existing, is caught and printed, and the
            // picker keeps its own filters.
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(timePicker);
            inputText.setFilters(new InputFilter[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list is stored as given and indexed by the formatter and the change listener, so it must
     * not shrink while the dialog is showing.
     */
    public void setTimeList(List<Date> listDate) {
        this.mData = listDate;
    }

    public void setDefaultTime(Date defaultDate) {
        hasDefaultTime = true;
        selectedDate = defaultDate;
    }

    public void onTimeSet() {
        if (textView != null) {
            // The text uses dateToStringSuffix with "hh:mm a", and the tag uses the 24-hour
            // "HH:mm" form.
            textView.setText(DateUtils.dateToStringSuffix(selectedDate, "hh:mm a"));
            textView.setTag(DateUtils.dateToString(selectedDate, "HH:mm"));
        }
    }

    /**
     * Scans the list in order comparing "HH:mm" strings; the first equal entry wins, and 0 is
     * returned when nothing matches, which looks the same as a match at position 0.
     */
    private int getPositionDate(Date defaultDate) {
        String defaultTime = DateUtils.dateToString(defaultDate, "HH:mm");
        int position = 0;
        for (int i = 0; i < mData.size(); i++) {
            String time = DateUtils.dateToString(mData.get(i), "HH:mm");
            if (defaultTime.equals(time)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public interface Listener {
        void onSelectedDate(Date date);
    }

}
