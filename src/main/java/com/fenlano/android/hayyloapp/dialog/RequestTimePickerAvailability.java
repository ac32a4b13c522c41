/*
 * Lets the user pick an hour (0–23) and a minute (0–59) in an AlertDialog. The pickers' change
 * listeners write each new value into mCalendar, which is the only place the picked time is
 * stored. Every dismissal reads mCalendar, including Done, back and an outside tap. It writes
 * display text and a tag into the optional TextView, then passes display text and an "H:mm" string
 * to the listener. Defaults and the TextView are read only when the dialog is created, so they
 * must be set before it is shown.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.NumberPickerFormat;

import java.util.Calendar;
import java.util.Locale;

public class RequestTimePickerAvailability extends DialogFragment  {
    public static final String PM = "pm";
    public static final String AM = "am";
    /**
     * Created in initView from the current time, so any field the pickers never touch, such as the
     * date and seconds, keeps its value from creation time.
     */
    private Calendar mCalendar;
    private int hourDefault;
    private int minuterDefault;
    private TextView textView;
    private Listener listener;
    /**
     * These flags tell "no default" apart from a default of 0, so midnight or minute 0 can still
     * be given as a default.
     */
    private boolean hasDefaultHour;
    private boolean hasDefaultMinuter;
    private NumberPicker hourPicker;
    private NumberPicker minuterPicker;

    public static RequestTimePickerAvailability newInstance() {
        RequestTimePickerAvailability requestTimePickerAvailabilityDialogFragment = new RequestTimePickerAvailability();
        return requestTimePickerAvailabilityDialogFragment;
    }

    public RequestTimePickerAvailability() {
    }

    /**
     * Listener use for onDismiss method.
     */
    public interface Listener {
        void onSetTimeListener(String textTime, String tagTime);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_time_picker_new_appointment, null, false);
        initView(dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

        builder.setTitle("Set Time");
        // A null click listener still lets the button close the dialog, so Done reaches onDismiss
        // like any other way of closing it.
        builder.setPositiveButton("Done", null);

        builder.setView(dialog);
        final AlertDialog d = builder.create();
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(0));//tranparent dialog background view.
        }
        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The TextView is updated before the listener runs, so the listener sees the new text and
        // tag already in place.
        onTimeSet();
        if (listener != null) {
            // The minute is padded to two digits and the hour is not. For example, 14:05 gives
            // "14:05" and 9:05 gives "9:05"; the display text for 9:05 is "9:05 am".
            final String minuterFormat = getMinuteFormat(getTimeOfDay(Calendar.MINUTE));
            StringBuilder resultFormat = new StringBuilder();
            resultFormat.append(String.format(Locale.getDefault(), "%d:%s",
                                                                                getTimeOfDay(Calendar.HOUR_OF_DAY),
                                                                                minuterFormat));

            // The built string holds only digits and a colon, with no % sign, so formatting it a
            // second time leaves it unchanged.
            listener.onSetTimeListener(getTextFormat(), String.format(Locale.getDefault(), resultFormat.toString()));
        }
    }

    /**
     * Set listener use after the timepicker is dismissed.
     * @param listener check Listener in methods comments.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Set Textview will get value: hour, minuter.
     * @param textView Textview.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    private void initView(View view) {
        hourPicker = (NumberPicker) view.findViewById(R.id.time_hour);
        minuterPicker = (NumberPicker) view.findViewById(R.id.time_minuter);
        mCalendar = Calendar.getInstance();
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        if (hasDefaultHour) {
            // The default is also written into mCalendar, so it is reported even if the user never
            // scrolls. Without a default, the picker shows the calendar's own current hour, so the
            // two already match.
            hourPicker.setValue(hourDefault);
            mCalendar.set(Calendar.HOUR_OF_DAY, hourDefault);
        } else {
            hourPicker.setValue(getTimeOfDay(Calendar.HOUR_OF_DAY));
        }
        hourPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // values change only by scrolling.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UiUtils.setNumberPickerDividerColor(hourPicker,
                                            ContextCompat.getDrawable(getActivity(), R.color.number_picker));
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            }
        });
        minuterPicker.setMinValue(0);
        minuterPicker.setMaxValue(59);
        // Wrapping lets the wheel roll from 59 straight to 0 and back.
        minuterPicker.setWrapSelectorWheel(true);
        if (hasDefaultMinuter) {
            minuterPicker.setValue(minuterDefault);
            mCalendar.set(Calendar.MINUTE, minuterDefault);
        } else {
            minuterPicker.setValue(getTimeOfDay(Calendar.MINUTE));
        }
        minuterPicker.setFormatter(NumberPickerFormat.TWO_DIGIT_FORMATTER);
        minuterPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UiUtils.setNumberPickerDividerColor(minuterPicker,
                                            ContextCompat.getDrawable(getActivity(), R.color.number_picker));
        minuterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.MINUTE, newVal);
            }
        });
    }

    /**
     * Set default for minuter.
     * @param minuter minuter.
     */
    public void setDefaultMinuter(int minuter) {
        // Read only by initView, so this takes effect only when called before the dialog is
        // created.
        this.hasDefaultMinuter = true;
        this.minuterDefault = minuter;
    }

    /**
     * Set default for hour.
     * @param hour hour.
     */
    public void setDefaultHour(int hour) {
        // Read only by initView, so this takes effect only when called before the dialog is
        // created.
        this.hasDefaultHour = true;
        this.hourDefault = hour;
    }

    /**
     * Writes the picked time into the TextView, if one is set.
     */
    public void onTimeSet() {
        // For 5:22 in the morning, the text becomes "5:22 am" and the tag becomes "05:22". With no
        // TextView set, nothing is written.
        if (textView != null) {
            textView.setText(getTextFormat());
            textView.setTag(getTagFormat());
        }
    }

    /**
     * Get a date format to display on the screen.
     * @return a date format "5:22 am".
     */
    private String getTextFormat() {
        // Lowercasing turns the AM/PM marker into "am" or "pm" for display.
        return DateUtils.dateToString(mCalendar.getTime(), "h:mm a").toLowerCase();
    }

    /**
     * Format date to send to the backend.
     * @return a date format "05:02".
     */
    private String getTagFormat() {
        return DateUtils.dateToString(mCalendar.getTime(), "HH:mm").toLowerCase();
    }

    private String getMinuteFormat(int m) {
        return Utils.twoDigitFormatter(m);
    }

    /**
     * Reads any Calendar field from mCalendar, so it is valid only after initView has created it.
     */
    private int getTimeOfDay(int code) {
        return mCalendar.get(code);
    }

}
