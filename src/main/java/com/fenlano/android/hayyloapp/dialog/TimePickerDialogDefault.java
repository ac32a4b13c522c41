/*
 * Wraps the platform TimePickerDialog, which opens at the epoch-millisecond "key_time" argument or
 * at the current time and follows the device's 12/24-hour setting. When a time is set, the chosen
 * hour and minute are applied to the date of "key_time", or to today. The result is optionally
 * written to a TextView as text and tag, in formats the caller gives, and is then passed to the
 * CallBack. setOnClickListener must run before the dialog is created for its extra button to
 * appear.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogDefault extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private TextView textview;
    private String displayFormat;
    private String valueFormat;

    private CallBack mCallBack;

    private int whichButton;
    private CharSequence textButton;
    private DialogInterface.OnClickListener listener;


    public static TimePickerDialogDefault newInstance(long time) {
        Bundle bundle = new Bundle();
        // Milliseconds since the epoch; both onCreateDialog and onTimeSet read this key.
        bundle.putLong("key_time", time);
        TimePickerDialogDefault fragment = new TimePickerDialogDefault();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        DataForm dataForm = new DataForm(getArguments());
        // Without the key, the picker opens at the current hour and minute.
        if (dataForm.containsKey("key_time")) {
            final Date date = new Date(dataForm.getLong("key_time"));
            c.setTime(date);
        }

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog builder = new TimePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, this,
                hour, minute, DateFormat.is24HourFormat(getActivity()));

        if(builder.getWindow() != null) {
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (listener != null){
            // whichButton is a DialogInterface button constant that names the slot the extra
            // button takes.
            builder.setButton(whichButton , textButton, listener);
        }
        return builder;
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

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Without the "key_time" argument the date starts from now.
        Bundle args = getArguments();
        if (args != null && args.containsKey("key_time")) {
            calendar.setTime(new Date(args.getLong("key_time")));
        }
        // Only hour and minute change; date, seconds and milliseconds come from "key_time" or from
        // now. For example, a key_time of 08:10:37 and a pick of 16:45 give 16:45:37 on the same
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();

        // textview is used without a check whenever a format is set, so setTextView is required if
        // either format is given; with neither format set the TextView is left alone.
        if (!TextUtils.isEmpty(displayFormat)){
            textview.setText(DateUtils.dateToStringSuffix(date,displayFormat));
        }
        if (!TextUtils.isEmpty(valueFormat)){
            // The tag holds the same Date formatted with valueFormat.
            textview.setTag(DateUtils.dateToStringSuffix(date,valueFormat));
        }
        if (mCallBack != null){
            mCallBack.onTimeSelected(date);
        }
    }

    /**
     * These values are read only in onCreateDialog.
     */
    public void setOnClickListener(int whichButton, CharSequence text, DialogInterface.OnClickListener cb){
        this.textButton = text;
        this.whichButton = whichButton;
        this.listener = cb;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives the full Date, date part included.
     */
    public interface CallBack {
        void onTimeSelected(Date date);
    }

}
