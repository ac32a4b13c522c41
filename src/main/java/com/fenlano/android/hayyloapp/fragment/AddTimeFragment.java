/*
 * Lets a worker enter or edit the time spent on one shift and send it with a rating and comment.
 * initLayout(View) reads the shift and status from the arguments and starts a lookup POST. Its
 * response fills the screen through initLayout(AddTime), which also stores the record in data.
 * Picking a new time updates hour, min and valueTimeSpent; for worker type 1 it repeats the lookup
 * only to refresh the total. The activity's save button checks the input and posts the feedback,
 * and on success a dialog closes itself after three seconds and leaves the screen.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AddTimeFeedbackRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.AddTimeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.AddTime;
import com.fenlano.android.hayyloapp.dialog.FenlanoDialogFragment;
import com.fenlano.android.hayyloapp.util.DateTimeUtility;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.CustomRatingBar;
import com.fenlano.android.hayyloapp.view.CustomTimePickerDialog;

/**
 * Fragment Add Time
 */
public class AddTimeFragment extends BaseFragment implements View.OnClickListener, FenlanoView.HasBack, FenlanoView.HasTitle, FenlanoView.HasSubTitle {

    private TextView date;
    private RelativeLayout layoutClientPlace;
    private TextView clientPlace;
    private TextView timeSpent;
    private RelativeLayout layoutHourlyRate;
    private TextView hourlyRate;
    private RelativeLayout layoutTotal;
    private TextView total;
    private RelativeLayout layoutRatingBar;
    private CustomRatingBar ratingBar;
    private EditText comment;
    /**
     * Belongs to the activity layout rather than rootView, so it is looked up through mActivity
     * and its clicks come to this fragment's onClick.
     */
    private TextView save;

    private String TAG = getClass().getName();
    /**
     * Shift to look up and report. It is overwritten from the arguments, where a missing key gives
     * 0.
     */
    private int shiftID = 1;
    /**
     * Decimal hours derived from hour and min, e.g. 2 h 15 min gives 2.25. Both request builders
     * post it, so it is 0 on the first lookup.
     */
    private float valueTimeSpent = 0;
    /**
     * Last total from the server. It is set only for worker type 1, so feedback for type 2 sends
     * 0.
     */
    private float valueTotal = 0;
    private int hour = 0;
    /**
     * Status 3 puts the screen in edit mode: the Update label, the edit title and action type 2 in
     * the feedback.
     */
    private int statusID = 1;
    private int min = 0;

    /**
     * Stays null until the first lookup succeeds; the success callback reads it without a null
     * check.
     */
    private AddTime data;

    /**
     * Initialise TimePickerDialog.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            // The picker's parameters shadow the fields, hence the explicit outer-class qualifier.
            AddTimeFragment.this.hour = hour;
            AddTimeFragment.this.min = minute;

            // The label is refreshed only while online, but the stored values below change either
            // way.
            if (Utility.isNetworkConnected()) {
                timeSpent.setText(mActivity.getResources().getString(R.string.add_time_time_spent_value, AddTimeFragment.this.hour, min));
            }

            // Dividing by 60f keeps the fraction: 1 h 30 min gives 1.5, while integer division
            // would drop the minutes.
            valueTimeSpent = AddTimeFragment.this.hour + min / 60f;

            //for normal workers, refresh the Total Requested field
            if (valueTimeSpent != 0 && data != null && data.getWorkerType() == 1) {
                // Reposts the lookup with the new valueTimeSpent. The true flag makes the response
                // update only the total field.
                getAPI(true);
            }
        }
    };

    /**
     * Required default constructor
     */
    public AddTimeFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout(View rootView) {
        // Hide root view
        mRootView.setVisibility(View.GONE);
        mActivity.setCurrentFragment(getCurrentFragment());

        // get data from arguments
        if (getArguments() != null) {
            // Missing keys fall back to shift 0 and status 1, and status 1 later sends action type
            // 1.
            shiftID = getArguments().getInt("key_shift_id", 0);
            statusID = getArguments().getInt("status_id", 1);
        } else {
            // Without arguments the screen is left, but the rest of this method still runs with
            // the field defaults.
            mActivity.onBackPressed();
        }

        date = (TextView) rootView.findViewById(R.id.date);
        layoutClientPlace = (RelativeLayout) rootView.findViewById(R.id.layout_client_place);
        clientPlace = (TextView) rootView.findViewById(R.id.client_place);
        timeSpent = (TextView) rootView.findViewById(R.id.time_spent);
        timeSpent.setOnClickListener(this);
        layoutHourlyRate = (RelativeLayout) rootView.findViewById(R.id.layout_hourly_rate);
        hourlyRate = (TextView) rootView.findViewById(R.id.hourly_rate);
        layoutTotal = (RelativeLayout) rootView.findViewById(R.id.layout_total_requested);
        total = (TextView) rootView.findViewById(R.id.total_requested);
        layoutRatingBar = (RelativeLayout) rootView.findViewById(R.id.layout_rating);
        ratingBar = (CustomRatingBar) rootView.findViewById(R.id.ratingbar);
        comment = (EditText) rootView.findViewById(R.id.comment);

        if (mActivity != null) {
            save = (TextView) mActivity.findViewById(R.id.saveButton);
            // Status 3 labels the button Update; every other status labels it Save.
            if (statusID == 3) {
                save.setText("Update");
            } else {
                save.setText("Save");
            }
            save.setOnClickListener(this);
            mActivity.updateTitle();
        }

        // Runs after every view is bound, because the response writes into them.
        onLoadData();
    }

    private void onLoadData() {
        if (Utility.isNetworkConnected()) {
            getAPI(false);
        } else {
            // Offline, the root view stays hidden, because only a lookup response makes it
            // visible.
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    /**
     * Get API to fetch data
     *
     * @param isGetTotalRequest true to only refresh the total, false to fill the whole layout
     */
    private void getAPI(final boolean isGetTotalRequest) {
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.ADD_TIME),
                ResponseContainer.class,
                null,
                prepareAddTimeRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            showProgressBar(false);
                            endRefreshing();
                            if (responseContainer.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, responseContainer);
                            } else {
                                AddTime response = responseContainer.getResponse(AddTime.class);
                                // In a total refresh, a null response throws on getTotal and the
                                // catch swallows it, so the old total stays.
                                if (isGetTotalRequest) {
                                    valueTotal = response.getTotal();
                                    total.setText(mActivity.getResources().getString(R.string.add_time_dollar_charactor) +
                                            String.format("%.2f", valueTotal));
                                } else {
                                    // Resolves to the AddTime overload below, not the base
                                    // initLayout(View), and fills the whole screen.
                                    initLayout(response);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
            }
        });

        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_ADD_TIME");
    }

    /**
     * Prepare data to post.
     *
     * @return the add time request
     */
    private AddTimeRequest prepareAddTimeRequest() {
        AddTimeRequest request = new AddTimeRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setWorkerID("" + LoginHelper.getInstance().workerId());
        request.setShiftID("" + shiftID);
        request.setTimeSpent("" + valueTimeSpent);
        return request;
    }

    private void initLayout(AddTime data) {

        showProgressBar(false);
        // Show root view
        mRootView.setVisibility(View.VISIBLE);
        // The root view is shown before the null check, so an empty response still reveals the
        // blank form.
        if (data == null) {
            return;
        }
        this.data = data;
        // Called after data is set, because getSubTitle returns an empty string until then.
        mActivity.updateSubTitle();
        String dateString = DateTimeUtility.getDateStringForAddTimeScreen(this.data.getRequestDate());
        date.setText(dateString);
        float valueHour = this.data.getTimeSpent();
        hour = (int) valueHour;
        // Splits decimal hours into whole hours and truncated minutes. 2.75 gives hour 2 and min
        // 45; 1.999 gives min 59, because the cast drops the fraction.
        min = (int) ((valueHour - hour) * 60);
        timeSpent.setText(mActivity.getResources().getString(R.string.add_time_time_spent_value, hour, min));
        // Recomputed from the truncated parts, so the value posted later matches what the label
        // shows.
        valueTimeSpent = hour + min / 60f;
        comment.setText(this.data.getComments());
        ratingBar.setScore(this.data.getWorkerRating());

        // Worker type decides which rows show: type 2 shows the client, type 1 shows rate, total
        // and rating, and other types change no visibility.
        switch (this.data.getWorkerType()) {
            case 2:
                layoutHourlyRate.setVisibility(View.GONE);
                layoutTotal.setVisibility(View.GONE);
                layoutRatingBar.setVisibility(View.GONE);
                clientPlace.setText(data.getClientName());
                break;
            case 1:
                layoutClientPlace.setVisibility(View.GONE);
                String hourlyRateStr = data.getHourlyRate();
                // An empty or null rate is replaced with a default string before formatting.
                if (TextUtils.isEmpty(hourlyRateStr)) {
                    hourlyRateStr = mActivity.getResources().getString(R.string.add_time_hourly_rate_value_default);
                }
                String hourlyRateString = mActivity.getResources().getString(R.string.add_time_hourly_rate_string, hourlyRateStr);
                hourlyRate.setText(hourlyRateString);
                // Seeds valueTotal, so the feedback sends this total unless a later refresh
                // replaces it.
                valueTotal = data.getTotal();
                total.setText(getResources().getString(R.string.add_time_dollar_charactor) +
                        String.format("%.2f", valueTotal));

                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_time;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.addtimes_header;
    }

    @Override
    public void onCommonDialogClick(String firstValue, String secondValue) {

    }

    @Override
    public String getTextTitle() {
        // Status 3 gives a fixed edit title; every other status uses the add-time string resource.
        if (statusID == 3)
            return "Edit Your Times";
        return mActivity.getResources().getString(R.string.title_add_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_spent:
                // Opens at the current hour and min in 24-hour mode, and the chosen time comes
                // back through onTimeSetListener.
                CustomTimePickerDialog timePicker = new CustomTimePickerDialog(mContext, onTimeSetListener, hour, min, true);
                timePicker.setTitle(R.string.add_time_label_time_spent);
                String labelTimeSpent = mActivity.getResources().getString(R.string.add_time_label_time_spent);
                timePicker.setPermanentTitle(labelTimeSpent);
                timePicker.show();
                break;
            case R.id.saveButton:
                // Save does nothing until the lookup has filled data, so the feedback callback's
                // read of data is reached only with a loaded record.
                if (data == null) {
                    break;
                }
                // Checks run in order. A type 1 worker first needs a nonzero rating, then any
                // worker needs nonzero time, and feedback is sent only when both pass.
                if (data.getWorkerType() == 1 && ratingBar.getScore() == 0) {
                    //show should confirm dialog
                    String msg = mActivity.getResources().getString(R.string.common_dialog_must_rating);
                    String textButton = mActivity.getResources().getString(R.string.common_dialog_button_close);
                    comfirmDialog(null, null, msg, textButton, null, null);
                } else if (valueTimeSpent == 0) {
                    //show should confirm dialog time sent must be greater that zero
                    String msg = mActivity.getResources().getString(R.string.common_dialog_time_sent_0);
                    String textButton = mActivity.getResources().getString(R.string.common_dialog_button_close);
                    comfirmDialog(null, null, msg, textButton, null, null);
                } else {
                    sendFeedback();
                }
                break;
        }
    }

    /**
     * Send Feedback request to Back-end and show Done/Error screen.
     */
    private void sendFeedback() {
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.ADD_TIME_FEEDBACK),
                ResponseContainer.class, null,
                prepareAddTimeFeedbackRequest(), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer responseContainer) {
                try {
                    showProgressBar(false);
                    endRefreshing();
                    if (responseContainer.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, responseContainer);
                    } else {
                        //normal workers and free shift workers get different success messages
                        if (data.getWorkerType() == 1) {
                            // Type 1 gets one success text; every other type gets the alternative
                            // one.
                            String message = getActivity().getResources().
                                    getString(R.string.dialog_fragment_fenlano_addtimes_send_feedback_success_message);
                            showSuccessDialogWithMessage(message);
                        } else {
                            String message = getActivity().getResources().
                                    getString(R.string.dialog_fragment_fenlano_addtimes_send_feedback_success_message_free);
                            showSuccessDialogWithMessage(message);
                        }
                    }
                } catch (
                        Exception ex
                        ) {
                    ex.printStackTrace();
                }
            }
        },

                new Response.ErrorListener()

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgressBar(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                }

        );
        VolleyHelper.getInstance(mActivity).

                addToRequestQueue(request, "TAG_NAME_ADD_TIME_FEEDBACK"
                );
    }

    /**
     * @return feedback request field
     */
    private AddTimeFeedbackRequest prepareAddTimeFeedbackRequest
    () {
        AddTimeFeedbackRequest request = new AddTimeFeedbackRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setWorkerID("" + LoginHelper.getInstance().workerId());
        request.setShiftID("" + shiftID);
        request.setTimeSpent("" + valueTimeSpent);
        // For worker type 2 this stays 0, because their total is never loaded.
        request.setTotal("" + valueTotal);
        // The cast truncates the score, e.g. 3.5 is sent as 3.
        request.setRating("" + (int) ratingBar.getScore());
        request.setComments("" + comment.getText().toString());
        // Action type 2 goes with status 3 and action type 1 with any other status.
        if (statusID == 3) {
            request.setActionType("2");
        } else {
            request.setActionType("1");
        }
        return request;
    }

    /**
     * Show Success Dialog. This is a local dialog
     * - after 3s, Done screen will be taken back.
     */
    private void showSuccessDialogWithMessage(String message) {
        final FenlanoDialogFragment fenlanoDialogFragment = FenlanoDialogFragment.newInstance(1, message, "", "");
        fenlanoDialogFragment.setCancelable(true);
        fenlanoDialogFragment.setOnClickListener(new FenlanoDialogFragment.OnClickListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onDismiss() {
                // Any dismissal, whether by the timer or by the user, leaves this screen.
                mActivity.onBackPressed();
            }
        });
        fenlanoDialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
        // Fires once after 3000 ms; the 1000 ms ticks do nothing.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // After onSaveInstanceState the back step in onDismiss would throw, so the dialog
                // then stays until the user closes it.
                if (fenlanoDialogFragment.isAdded() && !fenlanoDialogFragment.isStateSaved()) {
                    fenlanoDialogFragment.dismiss();
                }
            }
        };
        timer.start();
    }

    @Override
    public String getSubTitle() {
        // Joins the request title and the formatted date with " - ". It returns empty until the
        // first lookup has stored data.
        if (data != null) {
            String dataString = DateTimeUtility.getDateStringForAddTimeScreen(data.getRequestDate());
            return data.getRequestTitle() + " - " + dataString;
        }
        return "";
    }
}
