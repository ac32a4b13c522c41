/*
 * Edits one day's availability window. It shows the day name and a from/to pair of times, lets the
 * user change each time through TimePickerAvailability, and posts the pair to the
 * availability-update endpoint. Each time TextView carries two values: its text is a 12-hour
 * display string, and its tag is the 24-hour "HH:mm" string that seeds the picker, is sent to the
 * server and is passed to Listener.onTimeSet. On success the listener gets the tag strings and the
 * dialog closes, and on failure the dialog stays open while HandleErrorResponseHelper handles the
 * error.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateAvailabilityRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Calendar;
import java.util.Date;

public class AvailabilityDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;

    private TextView txtTitleActionBar;

    private TextView txtNameDay;

    private TextView txtFrom;

    private TextView txtTo;

    private ArimoRegularButton btnSave;

    protected ImageView ivBack;

    private LoadingDialog loadingDialog;
    private Listener listener;

    private DataForm dataForm;

    /**
     * dayKey identifies the day to the server and is what Save checks for, while nameDay is only
     * displayed.
     */
    public static AvailabilityDialog newInstance
            (String nameDay,
             String from,
             String to,
             String dayKey,
             Listener l) {
        Bundle args = new Bundle();
        args.putString(Constants.AvailabilityWorker.KEY_NAME_DAY, nameDay);
        args.putString(Constants.AvailabilityWorker.KEY_START_TIME, from);
        args.putString(Constants.AvailabilityWorker.KEY_END_TIME, to);
        args.putString(Constants.AvailabilityWorker.KEY_AVAIL_DAY, dayKey);

        AvailabilityDialog dialog = new AvailabilityDialog();
        // The listener is stored on the instance rather than in the bundle, so an instance rebuilt
        // from its arguments alone has none.
        dialog.setListener(l);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_availability, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        txtTitleActionBar = view.findViewById(R.id.txtTitleActionBar);
        // The title comes from a fixed string resource, not from the arguments.
        txtTitleActionBar.setText(getString(R.string.care_recipient_btn_edit));

        txtFrom = view.findViewById(R.id.txtFrom);
        txtFrom.setOnClickListener(this);

        txtTo = view.findViewById(R.id.txtTo);
        txtTo.setOnClickListener(this);

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        txtNameDay = view.findViewById(R.id.txtNameDay);

        dataForm = new DataForm(getArguments());

        if (dataForm.containsKey(Constants.AvailabilityWorker.KEY_NAME_DAY)) {
            txtNameDay.setText(dataForm.getString(Constants.AvailabilityWorker.KEY_NAME_DAY));
        }

        if (dataForm.containsKey(Constants.AvailabilityWorker.KEY_START_TIME)) {
            String from = dataForm.getString(Constants.AvailabilityWorker.KEY_START_TIME);
            // Empty or null times default to "08:00" and "16:00", so both TextViews get a
            // parseable tag whenever their keys are present.
            if (from == null || from.length() <= 0) {
                from = "08:00";
            }
            getTimeIntent(txtFrom, from);

        }

        if (dataForm.containsKey(Constants.AvailabilityWorker.KEY_END_TIME)) {
            String to = dataForm.getString(Constants.AvailabilityWorker.KEY_END_TIME);
            if (to == null || to.length() <= 0) {
                to = "16:00";
            }
            getTimeIntent(txtTo, to);
        }

        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));

        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    /**
     * Formats a 24-hour "HH:mm" string for display and stores the input on the view, so "16:00"
     * shows as "4:00 pm" with tag "16:00". An empty time shows "00:00" and keeps the empty string
     * as the tag.
     */
    public void getTimeIntent(TextView tv, String time) {
        String to = "00:00";

        if (!TextUtils.isEmpty(time) && time.length() > 0) {
            Date dateTo = DateUtils.dateFromString(time, "HH:mm");
            Calendar c = Calendar.getInstance();
            c.setTime(dateTo);
            int minute = c.get(Calendar.MINUTE);
            minute = (int) Math.ceil(minute / 15) * 15;
            c.set(Calendar.MINUTE, minute);
            to = DateUtils.dateToString(c.getTime(), "h:mm a");
        }

        // Lowercased so the AM/PM marker appears as "am" or "pm".
        tv.setText(to.toLowerCase());
        // The tag keeps the string as given, and the rest of the class reads times only from the
        // tag, never from the text.
        tv.setTag(time);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtFrom) {
            TimePickerAvailability timePicker = new TimePickerAvailability();
            // Seeds the picker from the tag, so "08:30" gives hour 8 and minute 30.
            int hour = getHour(txtFrom.getTag().toString());
            int minuter = getMinute(txtFrom.getTag().toString());

            timePicker.setDefaultHour(hour);
            timePicker.setDefaultMinuter(minuter);
            timePicker.setTextView(txtFrom);
            timePicker.show(getFragmentManager(), "Time");
        } else if (v.getId() == R.id.txtTo) {
            TimePickerAvailability timePicker = new TimePickerAvailability();
            int hour = getHour(txtTo.getTag().toString());
            int minuter = getMinute(txtTo.getTag().toString());

            timePicker.setDefaultHour(hour);
            timePicker.setDefaultMinuter(minuter);
            timePicker.setTextView(txtTo);
            timePicker.show(getFragmentManager(), "Time");
        } else if (v.getId() == R.id.btnSave) {
            // Without a day key Save does nothing, because the request needs the key to name the
            // day being updated.
            if (dataForm.containsKey(Constants.AvailabilityWorker.KEY_AVAIL_DAY)) {
                callApiUpdateAvailability(dataForm.getString(Constants.AvailabilityWorker.KEY_AVAIL_DAY));
            }
        } else if (v.getId() == R.id.ivBack) {
            AvailabilityDialog.this.dismiss();
        }
    }

    /**
     * Call api update availability
     */
    private void callApiUpdateAvailability(String key) {
        // The loading dialog stays up until one of the two callbacks hides it.
        loadingDialog.show();

        GsonRequest<ResponseContainerArray> api = new GsonRequest<ResponseContainerArray>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(),
                        HttpSharedPreference.BaseAPIKind.AVAILABILITY_UPDATE),
                ResponseContainerArray.class,
                null,
                prepareUpdateAvailabilityRequest(key),
                new Response.Listener<ResponseContainerArray>() {

                    @Override
                    public void onResponse(ResponseContainerArray response) {
                        try {
                            loadingDialog.hide();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                if (listener != null
                                        && txtFrom.getTag().toString() != null
                                        && txtTo.getTag().toString() != null) {
                                    // Reports the 24-hour tag strings, which are the same values
                                    // just sent to the server.
                                    listener.onTimeSet(txtFrom.getTag().toString(), txtTo.getTag().toString());
                                }
                                // Only a successful response closes the dialog, so an error
                                // response leaves the edited times in place for another try.
                                AvailabilityDialog.this.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hide();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        }
        );

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(api,
                "TAG_NAME_AVAILABILITY");
    }

    /**
     * Reads the times from the tags at the moment Save is pressed.
     */
    private UpdateAvailabilityRequest prepareUpdateAvailabilityRequest(String key) {
        UpdateAvailabilityRequest request = new UpdateAvailabilityRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");

        request.setAvaiDayKey(key);
        if (txtFrom.getTag().toString() != null) {
            request.setAvaiFrom(txtFrom.getTag().toString());
        }

        if (txtTo.getTag().toString() != null) {
            request.setAvaiTo(txtTo.getTag().toString());
        }

        return request;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // convert time from format string to int
    private int getMinute(String time) {
        String hour = time.split(":")[1];
        return Integer.parseInt(hour);
    }

    /**
     * Takes the text before the first colon, so "08:00" gives 8, because parseInt accepts the
     * leading zero.
     */
    private int getHour(String time) {
        String hour = time.split(":")[0];
        return Integer.parseInt(hour);
    }

    /**
     * Called once per successful save, with the from and to times in the "HH:mm" form held in the
     * tags.
     */
    public interface Listener {
        void onTimeSet(String from, String to);
    }
}
