/*
 * Wraps the platform date picker in a fragment that can write the picked date to a TextView and
 * report it through a callback. newInstance stores the start date, and optionally a flag to hide
 * the neutral button, in the arguments. The setters fill plain fields that onCreateDialog and
 * onDateSet read, so the origin date and the extra button must be set before the dialog is
 * created. onCreateDialog builds and configures the picker. onDateSet merges the picked day into
 * the stored date and then sends it to the text view and the callback.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogDefault extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Argument key; when true, the neutral button is hidden as soon as the dialog is shown.
     */
    public static String IS_HIDE_NEUTRAL = "is_hide_neutral";
    private TextView textview;
    private String displayFormat;
    private String valueFormat;
    private boolean checkDateCurrent;

    /**
     * Label and button slot for the extra button set through setOnClickListener; they are used
     * only when a listener is present.
     */
    private CharSequence textButton;
    private int whichButton;
    /**
     * Set once the extra button is pressed, which makes any later onDateSet call on this instance
     * return at once.
     */
    private boolean clickTextButton;
    private DialogInterface.OnClickListener listener;

    private Date mOriginDate;

    private CallBack mCallBack;

    public DatePickerDialogDefault() {
    }

    public static DatePickerDialogDefault newInstance(long date) {
        Bundle extras = new Bundle();
        extras.putLong("key_date", date);
        DatePickerDialogDefault dpdd = new DatePickerDialogDefault();
        dpdd.setArguments(extras);
        return dpdd;
    }

    public static DatePickerDialogDefault newInstance(long date, boolean hideNeutral) {
        Bundle extras = new Bundle();
        extras.putLong("key_date", date);
        extras.putBoolean(IS_HIDE_NEUTRAL, hideNeutral);
        DatePickerDialogDefault dpdd = new DatePickerDialogDefault();
        dpdd.setArguments(extras);
        return dpdd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults to the current moment when there are no arguments or no key_date.
        final Calendar c = Calendar.getInstance();
        DataForm form = new DataForm(getArguments());
        if (form.getBundle() != null) {
            if (form.containsKey("key_date")) {
                c.setTime(new Date(form.getLong("key_date")));
            }
        }
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, the same as DatePickerDialog expects, so no conversion
        // is needed.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog, this, year, month, day);

        // Color value 0 is fully transparent, so only the picker's own theme background shows.
        if (datePickerDialog.getWindow() != null)
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // With an origin date, selection is limited to the range from that date to 365 days after
        // it.
        if (mOriginDate != null) {
            datePickerDialog.getDatePicker().setMinDate(mOriginDate.getTime());
            Calendar maxCal = Calendar.getInstance();
            maxCal.setTime(mOriginDate);
            maxCal.add(Calendar.DATE, 365);
            datePickerDialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
        }

        if (listener != null) {
            // Reset on each creation so that a press from an earlier dialog does not block date
            // delivery.
            clickTextButton = false;
            // Puts the extra button into the slot given by whichButton; the flag is set before the
            // caller's listener runs.
            datePickerDialog.setButton(whichButton, textButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickTextButton = true;
                    listener.onClick(dialog, which);
                }
            });
        }

        if (form.getBundle() != null) {
            if (form.getBoolean(IS_HIDE_NEUTRAL, false)) {
                // Buttons can only be looked up once the dialog has been shown, so the neutral
                // button is hidden in the show listener.
                datePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button button = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL);
                        button.setVisibility(View.GONE);
                    }
                });
            }
        }
        return datePickerDialog;
    }


    public void setOriginDate(Date originDate) {
        this.mOriginDate = originDate;
    }

    public void setTextView(TextView textView) {
        this.textview = textView;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

    /**
     * Reads key_date again so the hour, minute and second of the original value are kept, and
     * replaces only the year, month and day. For example, a stored value at 09:30 with a picked
     * day of the 5th gives the 5th at 09:30.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (clickTextButton) {
            return;
        }

        Date date = new Date(getArguments().getLong("key_date"));
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        date = c.getTime();

        // When the check is on, a date later than now is dropped: the text view is left as it was
        // and no callback fires.
        if (checkDateCurrent) {
            Date today = Calendar.getInstance().getTime();
            if (date.compareTo(today) > 0) {
                return;
            }
        }

        // textview must already be set whenever either format is non-empty; the display string
        // goes into the text, and the value string goes into the tag.
        if (!TextUtils.isEmpty(displayFormat)) {
            textview.setText(DateUtils.dateToStringSuffix(date, displayFormat));
        }
        if (!TextUtils.isEmpty(valueFormat)) {
            textview.setTag(DateUtils.dateToStringSuffix(date, valueFormat));
        }
        if (mCallBack != null) {
            mCallBack.onDateSelected(date);
        }
    }

    public void setCheckDateCurrent(boolean checkDateCurrent) {
        this.checkDateCurrent = checkDateCurrent;
    }

    /**
     * Takes effect only if called before the dialog is created, since onCreateDialog reads these
     * fields once.
     */
    public void setOnClickListener(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        this.textButton = text;
        this.whichButton = whichButton;
        this.listener = listener;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Receives the merged date after any future-date check has passed.
     */
    public interface CallBack {
        void onDateSelected(Date date);
    }
}
