/*
 * Shows one shift's details from the fragment arguments, lets the worker pick the hours and
 * minutes worked, and hands the result to the hosting AddEditTimeWorkerActivity. The worked time
 * is kept as an "hours.fraction" string in txtTimeWorked's tag, where fraction 25, 50 and 75 stand
 * for 15, 30 and 45 minutes, and splitTime holds its parts for seeding the picker. Each resume
 * posts a travel-km request for the shift, and a successful reply stores the kilometres in
 * txtTravel's tag. Submit checks that tag: while it is null, the fragment requests the kilometres
 * again instead of confirming.
 */
package com.fenlano.android.hayyloapp.fragment.addEditTime;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.activity.AddEditTimeWorkerActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftTaskTravelRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ShiftTravelKM;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.dialog.TimePickerAddTime;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.KeyboardWatcher;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class AddTimeWorkerFragment extends BaseFragment implements View.OnClickListener,
        KeyboardWatcher.OnKeyboardToggleListener {

    private TextView txtTitleActionBar;
    // Handle loading dialog
    private LoadingDialog loadingDialog;

    private Button btnSubmit;
    private ImageView ivBack;
    private TextView txtCategory;
    private TextView txtTime;
    private TextView txtCustomer;
    private TextView txtTimeWorked;
    private TextView txtTravel;
    private CircularNetworkImageView ivAvatar;
    private EditText edtClientTravel, edtProcessNote;

    /**
     * Wraps the arguments Bundle and is the source of every "key_..." value read here, including
     * the shift id used on each resume.
     */
    private DataForm dataForm;
    private DoneDialogFragment doneDialogFragment;

    /**
     * Uptime in ms of the previous tap on any listened view, shared by all buttons for the
     * double-click guard.
     */
    private long mLastClickTime;
    private final static long MIN_CLICK_INTERVAL = 800;
    /**
     * Current duration split at the dot, e.g. "2.50" gives {"2","50"} and "3" gives {"3"},
     * rewritten whenever the picker returns a time.
     */
    private String[] splitTime;


    public static AddTimeWorkerFragment newInstance(Bundle bundle) {
        AddTimeWorkerFragment fg = new AddTimeWorkerFragment();
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
        initData();
    }

    private void initView(View view) {
        txtTitleActionBar = (TextView)view.findViewById(R.id.txtTitleActionBar);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtCategory = (TextView) view.findViewById(R.id.txtCategory);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        txtCustomer = (TextView) view.findViewById(R.id.txtCustomer);
        txtTimeWorked = (TextView) view.findViewById(R.id.txtTimeWorked);
        txtTravel = (TextView) view.findViewById(R.id.txtTravel);
        txtTimeWorked.setOnClickListener(this);
        edtClientTravel = (EditText) view.findViewById(R.id.edtClientTravel);
        edtProcessNote = (EditText) view.findViewById(R.id.edtProcessNote);
        ivAvatar = (CircularNetworkImageView) view.findViewById(R.id.ivAvatar);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_request_worker_add_edit_times_2;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String valueItem) {

    }

    private void initData(){
        dataForm = new DataForm(getArguments());
        txtTitleActionBar.setText(getString(R.string.add_edit_time2_title));
        txtCategory.setText(dataForm.getString("key_request_name"));
        txtTime.setText(dataForm.getString("key_start_time"));
        txtCustomer.setText(dataForm.getString("key_client_name"));
        String duration = dataForm.getString("key_duration");
        // The dot is escaped because split takes a regex, and a bare "." would match every
        // character.
        splitTime = duration.split("\\.");
        // The raw decimal string, not the displayed text, is what isValid parses and what submit
        // sends as the worked time.
        txtTimeWorked.setTag(duration);
        if(splitTime.length > 1) {
            // "1.25" gives "1 hr 15 mins" and "2.50" gives "2 hrs 30 mins", since the minute label
            // is chosen from the converted minutes, not from the fraction digits.
            txtTimeWorked.setText(String.format("%s %s %s %s", splitTime[0],(Integer.parseInt(splitTime[0]) == 1 ? "hr" : "hrs"), getMinuteKeyFormat(splitTime[1]),(Integer.parseInt(getMinuteKeyFormat(splitTime[1])) == 1 ? "min" : "mins")));
        }else{
            // A whole-hour duration such as "1" is shown as "1 hrs 0 min", with no singular form.
            txtTimeWorked.setText(String.format("%s hrs %s min", splitTime[0],"0"));
        }

        // Set image avatar
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(dataForm.getString("key_avatar"), ivAvatar,
                        R.drawable.avatar_default_gray, ivAvatar.getWidth(), ivAvatar.getHeight());
            }
        });
    }

    /**
     * Converts fraction digits to minutes: "0" or "00" gives "0", "25" gives "15", "50" gives
     * "30", and any other string gives "45".
     */
    public String getMinuteKeyFormat(String time){
        switch (time) {
            case "00":
            case "0":
                return "0";
            case "25":
                return "15";
            case "50":
                return "30";
            default:
                return "45";
        }
    }

    /**
     * Reverse of getMinuteKeyFormat: "0", "15" and "30" give "0", "25" and "50", and any other
     * minute string gives "75".
     */
    public String getMinuteValueFormat(String time){
        switch (time) {
            case "0":
                return "0";
            case "15":
                return  "25";
            case "30":
                return "50";
            default:
                return "75";
        }
    }

    /**
     * get travel KM call API.
     */
    private void getTravelKm(String shiftId){
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        GsonRequest<ResponseContainer> submitOTReq = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.CALCULATE_TRAVEL_KM),
                ResponseContainer.class,
                null,
                prepareGetTravelRequest(shiftId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try{
                            // The null check matters because onPause nulls the dialog, and a reply
                            // can arrive after the fragment is paused.
                            if(loadingDialog != null){
                                loadingDialog.dismiss();
                            }
                            if(response.hasError()){
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(), response
                                );
                            }else{
                                ShiftTravelKM responseData = response.getResponse(ShiftTravelKM.class);
                                txtTravel.setText(getString(R.string.add_edit_time2_travel, String.valueOf(responseData.travelKm)));
                                // The tag is set only on success, so a server error or a thrown
                                // exception leaves txtTravel's tag as it was.
                                txtTravel.setTag(String.valueOf(responseData.travelKm));
                            }
                        }catch (Exception e){
                            // Any exception while reading the reply or updating the views is
                            // printed and swallowed, so the listener never throws back into
                            // Volley.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(
                                getActivity(), error);
                    }
                }
        );

        VolleyHelper.getInstance(getContext()).addToRequestQueue(submitOTReq, "TAG_NAME_GET_TRAVEL_KM");
    }

    private ShiftTaskTravelRequest prepareGetTravelRequest(String shiftId){
        ShiftTaskTravelRequest request = new ShiftTaskTravelRequest();

        LoginHelper loginHelper = LoginHelper.getInstance();
        // The numeric user id becomes a string through concatenation with an empty string.
        request.setUserID(loginHelper.userId() + "");

        request.setShiftID(shiftId);

        return request;
    }

    /**
     * Worked time is valid when the tag parses to a non-zero float, e.g. "0.25" is valid and "0"
     * or "0.0" is not.
     */
    public boolean isValid(){
        return Float.parseFloat((String) txtTimeWorked.getTag()) !=0  ? true : false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The dialog is recreated here because onPause dismisses it and sets it to null.
        if(loadingDialog == null){
            loadingDialog = DialogFactory.createLoadingDialog(
                    getContext(),
                    getString(R.string.progress_bar_txt_content)
            );
        }
        // Travel kilometres are fetched again on every resume, not only the first.
        getTravelKm(dataForm.getString("key_shift_id"));
    }

    @Override
    public void onPause(){
        // Both dialogs are dismissed and dropped when paused, so none stay attached while the
        // fragment is not in front.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(doneDialogFragment != null){
            doneDialogFragment.dismiss();
            doneDialogFragment = null;
        }
        super.onPause();
    }

    @Override
    public void onKeyboardShown(int keyboardSize) {
    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public void onClick(View v) {
        // Avoid double click
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The timestamp updates even when a tap is ignored, so taps repeated within 800 ms of one
        // another are all ignored.
        mLastClickTime = currentClickTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }
        // Handle on click event feature
        switch (v.getId()) {
            case R.id.ivBack:
                ((AbsSubActivity) this.getActivity()).onBackPressed();
                break;
            case R.id.txtTimeWorked:
                timerHourMinuteWorked();
                break;
            case R.id.btnSubmit:
                // Submission needs a request id in the arguments and a non-zero worked time, and
                // otherwise shows the validation alert.
                if(dataForm.containsKey("key_request_id") && isValid()){
                    // When tasks are hidden in the app, the travel and note fields are skipped and
                    // the activity goes straight to the customer update.
                    if (LoginHelper.getInstance().isHideTaskInApp()) {
                        ((AddEditTimeWorkerActivity) AddTimeWorkerFragment.this.getActivity()).startCustomerUpdate();
                    } else if (txtTravel.getTag() != null) {
                        ((AddEditTimeWorkerActivity)AddTimeWorkerFragment.this.getActivity()).startConfirmTask(txtTimeWorked.getTag().toString(), txtTravel.getTag().toString(),
                                edtClientTravel.getText().toString(),edtProcessNote.getText().toString());
                    } else {
                        // With no travel kilometres yet, this tap only starts the request, and the
                        // user must tap submit again once it succeeds.
                        getTravelKm(dataForm.getString("key_shift_id"));
                    }
                }else {
                    DialogFactory.showAlertDialogOk(getContext(), getString(R.string.add_edit_time_dialog_message_valid));
                }
                break;
            default:
                break;
        }
    }

    private void timerHourMinuteWorked(){
        TimePickerAddTime timePickerAddTime = new TimePickerAddTime();
        timePickerAddTime.show(getActivity().getFragmentManager(), "dialogDefault");
        // The picker is seeded from the current value, e.g. splitTime {"2","50"} sets hour 2 and
        // minute 30.
        if (splitTime.length > 0) {
            timePickerAddTime.setDefaultHour(Integer.parseInt(splitTime[0]));
            if (splitTime.length > 1) {
                timePickerAddTime.setDefaultMinuter(Integer.parseInt(getMinuteKeyFormat(splitTime[1])));
            }
        }
        timePickerAddTime.setListenerTime(new TimePickerAddTime.ListenerTime() {
            @Override
            public void onReturnTimeListener(String hour, String minute) {
                txtTimeWorked.setText(String.format("%s %s %s %s", hour,(Integer.parseInt(hour) == 1 ? "hr" : "hrs"), minute,(Integer.parseInt(minute) == 1 ? "min" : "mins")));
                // The chosen minutes are stored back as a fraction, e.g. hour "1" and minute "30"
                // become "1.50".
                String time = String.format("%s.%s", hour, getMinuteValueFormat(minute));
                // Keeping splitTime in step means reopening the picker starts from the time just
                // chosen.
                splitTime = time.split("\\.");
                txtTimeWorked.setTag(time);
            }
        });
    }

}
