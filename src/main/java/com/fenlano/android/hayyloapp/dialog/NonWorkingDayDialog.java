/*
 * Shows a non-working-day entry built from a display date and two "HH:mm" times passed as fragment
 * arguments. Each field keeps two values: the text the user sees and a tag holding the raw value.
 * The date tag is "yyyy-MM-dd", and each time tag is the unrounded "HH:mm" string, while the time
 * text is rounded up to a quarter hour. Tapping a field opens a date or time picker seeded from
 * that tag. Save hands the three tag strings to the listener.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class NonWorkingDayDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Argument keys. The end-time key comes from Constants.AvailabilityWorker, so anything reading
     * these arguments must use that constant for the end time.
     */
    private static final String KEY_DATE_DISPLAY = "key_date_display";
    private static final String KEY_START_TIME = "key_start_time";

    private View rootView;
    private TextView txtTitleActionBar;
    private ImageView ivBack;
    private TextView txtDate;
    private TextView txtFrom;
    private TextView txtTo;
    AppCompatButton btnSave;
    private String startTime;
    private String endTime;
    private DataForm dataForm;
    private Listener listener;
    private Date date;


    /**
     * The date is expected in "d MMM yyyy" form and both times in "HH:mm" form, because initView
     * parses them with exactly those patterns.
     */
    public static NonWorkingDayDialog newInstance(String startTime, String endTime,String date) {
        Bundle args = new Bundle();
        args.putString(KEY_DATE_DISPLAY, date);
        args.putString(KEY_START_TIME, startTime);
        args.putString(Constants.AvailabilityWorker.KEY_END_TIME, endTime);
        NonWorkingDayDialog fragment = new NonWorkingDayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_non_working_day, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        txtTitleActionBar = (TextView) view.findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(getString(R.string.title_add_time2));
        txtFrom = (TextView) view.findViewById(R.id.txtFrom);
        txtFrom.setOnClickListener(this);
        txtTo = (TextView) view.findViewById(R.id.txtTo);
        txtTo.setOnClickListener(this);
        btnSave = (AppCompatButton) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtDate.setOnClickListener(this);
        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(KEY_DATE_DISPLAY)) {
            String mDate = dataForm.getString(KEY_DATE_DISPLAY);
            // The display string is parsed and stored in the tag as "yyyy-MM-dd". Only the tag is
            // reparsed when the field is tapped and sent on save, while the text stays exactly as
            // passed.
            date = DateUtils.dateFromStringSuffix(mDate,"d MMM yyyy");
            txtDate.setText(mDate);
            txtDate.setTag(DateUtils.dateToString(date,"yyyy-MM-dd"));
        }
        if (dataForm.containsKey(KEY_START_TIME)) {
            startTime = dataForm.getString(KEY_START_TIME);
            // A null or empty start time becomes "00:00". The tag is therefore still set, and the
            // text reads "12:00 am".
            if (startTime == null || startTime.length() <= 0) {
                startTime = "00:00";
            }
            getTimeIntent(txtFrom,startTime);
        }

        if (dataForm.containsKey(Constants.AvailabilityWorker.KEY_END_TIME)) {
            endTime = dataForm.getString(Constants.AvailabilityWorker.KEY_END_TIME);
            if (endTime == null || endTime.length() <= 0) {
                endTime = "00:00";
            }
            getTimeIntent(txtTo,endTime);
        }
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }


    /**
     * Writes the rounded, lower-cased "h:mm a" form into the text and the unchanged input into the
     * tag. An empty input shows "00:00".
     */
    public void getTimeIntent(TextView textView, String serverTime) {
        String reformattedStr = "00:00";
        if (!TextUtils.isEmpty(serverTime) && serverTime.length()>0){
            Date dateTime;
            dateTime = DateUtils.dateFromString(serverTime,"HH:mm");
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTime(dateTime);
            //to round up to nearest 15 mins
            myCalendar.set(myCalendar.MINUTE, (int) (Math.ceil(myCalendar.get(myCalendar.MINUTE) / 15.0) * 15));
            dateTime = myCalendar.getTime();
            reformattedStr = DateUtils.dateToString(dateTime,"h:mm a");
        }
        textView.setText(reformattedStr.toLowerCase());
        // The tag keeps the exact input, so picker defaults and saved values use "10:07" even
        // while the text shows "10:15 am".
        textView.setTag(serverTime);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtFrom) {
            TimePickerAvailability mTimePicker = new TimePickerAvailability();
            // Picker defaults come from the tag set in initView, not from the displayed text.
            mTimePicker.setDefaultHour(getHour(txtFrom.getTag().toString()));
            mTimePicker.setDefaultMinuter(getMinute(txtFrom.getTag().toString()));

            mTimePicker.setTextView(txtFrom);
            mTimePicker.show(getFragmentManager(), "Time");
        }else if (v.getId() == R.id.txtTo){
            TimePickerAvailability mTimePicker = new TimePickerAvailability();
            mTimePicker.setDefaultHour(getHour(txtTo.getTag().toString()));
            mTimePicker.setDefaultMinuter(getMinute(txtTo.getTag().toString()));
            mTimePicker.setTextView(txtTo);
            mTimePicker.show(getFragmentManager(), "Time");
        } else if (v.getId() == R.id.txtDate){
            // The date is reparsed from the "yyyy-MM-dd" tag. If parsing yields null, no picker is
            // opened.
            date = DateUtils.dateFromStringSuffix(txtDate.getTag().toString(),"yyyy-MM-dd");
            if (date != null){
                DatePickerDialogDefault datePickerDialog = DatePickerDialogDefault.newInstance(date.getTime());
                datePickerDialog.setDisplayFormat("dd'%s' MMM yyyy");
                // The value format matches the tag pattern that is reparsed on tap and handed to
                // the listener on save.
                datePickerDialog.setValueFormat("yyyy-MM-dd");
                datePickerDialog.setTextView(txtDate);
                datePickerDialog.show(getFragmentManager(), "Date");
            }


        }else if (v.getId() == R.id.btnSave){
           if (listener != null){
               // Save passes the date tag, then the from tag, then the to tag. The dialog stays
               // open; closing it is left to the listener or the back icon.
               listener.onTimeSet(txtDate.getTag().toString(),txtFrom.getTag().toString(),txtTo.getTag().toString());
           }
        }else if (v.getId() == R.id.ivBack){
            dismiss();
        }
    }

    /**
     * Takes the part after the first colon, so "09:30" gives 30. The string must contain a colon.
     */
    private int getMinute(String time){
       return Integer.parseInt(time.split(":")[1]);
    }

    /**
     * Takes the part before the first colon, so "09:30" gives 9.
     */
    private int getHour(String time){
        return Integer.parseInt(time.split(":")[0]);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTimeSet(String date,String from,String to);

    }
}
