/*
 * Shows a scheduling conflict with editable start and end times and reports the chosen pair
 * through Listener.onTimeSet. newInstance packs the conflict text, the times and the duration as
 * string arguments. initView shows each time as lowercase 12-hour text and keeps the 24-hour
 * "HH:mm" value in the view's tag. Tapping the start time opens RequestTimePickerAvailability
 * seeded from timeDefault, and a pick resets the start and sets the end that many whole hours
 * later. Confirm sends the two tags, not the displayed text.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RequestDetailBusyDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView ivBack;
    private DataForm dataForm;
    private ArimoRegularButton btnConfirm;
    private ArimoRegularTextView txtTimeConflict;
    private ArimoRegularTextView txtTitleConflict;
    private ArimoRegularTextView txtStartTime;
    private ArimoRegularTextView txtEndTime;
    /**
     * The request duration in hours, read from the arguments. It stays 0 when absent, which makes
     * a picked end time equal the start.
     */
    private float hour = 0f;
    private Listener listener;
    /**
     * The last chosen start time in "HH:mm". It seeds the picker and is the source for both
     * displayed times.
     */
    private String timeDefault;

    public static RequestDetailBusyDialog newInstance(String conflict, String timeConfirm, String startTime, String endTime, String requestId, String duration) {
        Bundle arguments = new Bundle();
        arguments.putString("request_id", requestId);
        arguments.putString("title_conflict", conflict);
        arguments.putString("time_confirm", timeConfirm);
        arguments.putString("start_time", startTime);
        arguments.putString("end_time", endTime);
        arguments.putString("request_duration", duration);

        RequestDetailBusyDialog fragment = new RequestDetailBusyDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_request_detail_worker;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            // Nothing is reported unless a listener is set and both times have tags, and the
            // dialog is not dismissed here either way.
            if (this.listener != null && this.txtStartTime.getTag() != null && this.txtEndTime.getTag() != null)
                this.listener.onTimeSet(this.txtStartTime.getTag().toString(), this.txtEndTime.getTag().toString());
        } else if (v.getId() == R.id.txtStartTime) {
            RequestTimePickerAvailability newFragment = new RequestTimePickerAvailability();
            newFragment.show(getActivity().getFragmentManager(), "Time");
            if (!TextUtils.isEmpty(timeDefault)) {
                // For example, "14:30" splits into hour 14 and minute 30. The value must have
                // numbers on both sides of a colon, or the parsing throws.
                String[] time = timeDefault.split(":");
                int hour = Integer.parseInt(time[0]);
                int minute = Integer.parseInt(time[1]);
                newFragment.setDefaultHour(hour);
                newFragment.setDefaultMinuter(minute);
            }
            newFragment.setListener(new RequestTimePickerAvailability.Listener() {
                @Override
                public void onSetTimeListener(String startTime, String endTime) {
                    // The picker's endTime argument becomes the new start and the next default,
                    // and its startTime argument is not used.
                    timeDefault = endTime;
                    settingTime(txtStartTime, timeDefault,0f);
                    // For example, with a duration of "2.5" and a pick of "09:00", (int) 2.5 = 2,
                    // so the end shows "11:00am" with the tag "11:00".
                    settingTime(txtEndTime, timeDefault,hour);
                }
            });
        } else if (v.getId() == R.id.ivBack) {
            this.dismiss();
        }
    }

    /**
     * Parses an "HH:mm" time, adds whole hours, and writes lowercase 12-hour text to the view and
     * the 24-hour value to its tag. Adding past midnight rolls into the next day, which the
     * "HH:mm" output drops, so "23:00" plus 2 hours gives "1:00am" with the tag "01:00".
     */
    private void settingTime(TextView txtTime, String timeDefault,float withHour) {
        Date workingStartingTimeDate = DateUtils.dateFromString(timeDefault, "HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(workingStartingTimeDate);
        calendar.add(Calendar.HOUR_OF_DAY, (int) withHour);
        Date workingStartingTimeDateOut = calendar.getTime();
        String workingStartingTimeDate24out = DateUtils.dateToString(workingStartingTimeDateOut, "HH:mm");
        String workingStartingTimeDate12Outtmp = DateUtils.dateToString(workingStartingTimeDateOut, "h:mma");
        txtTime.setText(workingStartingTimeDate12Outtmp.toLowerCase(Locale.getDefault()));
        txtTime.setTag(workingStartingTimeDate24out);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTimeSet(String startTime, String endTime);
    }

    private void initView(View rootView) {
        this.btnConfirm = (ArimoRegularButton) rootView.findViewById(R.id.btnConfirm);
        this.btnConfirm.setOnClickListener(this);
        this.ivBack = (ImageView) rootView.findViewById(R.id.ivBack);
        this.ivBack.setOnClickListener(this);
        this.txtTitleConflict = (ArimoRegularTextView) rootView.findViewById(R.id.txtTitleConflict);
        this.txtTimeConflict = (ArimoRegularTextView) rootView.findViewById(R.id.txtTimeConflict);
        this.txtStartTime = (ArimoRegularTextView) rootView.findViewById(R.id.txtStartTime);
        this.txtStartTime.setOnClickListener(this);
        this.txtEndTime = (ArimoRegularTextView) rootView.findViewById(R.id.txtEndTime);
        this.txtEndTime.setOnClickListener(this);

        this.dataForm = new DataForm(getArguments());

        // Each argument is optional, and a missing one leaves that view as the layout defines it.
        if (dataForm.containsKey("title_conflict")) {
            this.txtTitleConflict.setText(dataForm.getString("title_conflict"));
        }

        if (dataForm.containsKey("time_confirm")) {
            this.txtTimeConflict.setText(dataForm.getString("time_confirm"));
        }
        if (dataForm.containsKey("start_time")) {
            // The initial start time also seeds timeDefault, so the first picker opens at it.
            this.timeDefault = dataForm.getString("start_time");
            this.txtStartTime.setText(getTimeFormat("start_time"));
            this.txtStartTime.setTag(timeDefault);
        }

        if (dataForm.containsKey("end_time")) {
            this.txtEndTime.setText(getTimeFormat("end_time"));
            this.txtEndTime.setTag(dataForm.getString("end_time"));
        }

        if (dataForm.containsKey("request_duration")) {
            // The duration string must parse as a float or this throws. It is read only later, in
            // the picker callback.
            this.hour = Float.parseFloat(dataForm.getString("request_duration"));
        }

    }

    /**
     * Reformats a stored "HH:mm" argument as lowercase 12-hour text, so "14:30" becomes "2:30pm".
     */
    private String getTimeFormat(final String key) {
        Date timeFormat = DateUtils.dateFromString(dataForm.getString(key), "HH:mm");
        return DateUtils.dateToString(timeFormat, "h:mma").toLowerCase();
    }
}
