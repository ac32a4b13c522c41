/*
 * Shows a form for recording the time and expenses a worker spent on a request, prefills it from
 * intent extras read through DataForm, and posts it to the add-time endpoint. initView fills the
 * fields and picks add or edit wording. The spent-time view's tag holds the duration as decimal
 * hours, so 2 hrs 30 min is stored as "2.50", and splitTime keeps the hour and fraction parts to
 * preset the time picker. On submit, onClick checks the tag through isValid, then getAPI builds
 * the body with prepareAddTimeWorkerRequest. A successful reply shows a confirmation dialog, and
 * after one second the activity navigates to either the shift screen or the request screen.
 */
package com.fenlano.android.hayyloapp.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AddTimeWorkerRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ManagesShiftResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.dialog.TimePickerAddTime;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextViewDrawable;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class AddEditTimeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private ArimoRegularTextView txtEstimateDay,txtSpentTime;
    private EditText edtExpensesDescription,edtCost,edtNotes,edtDistance;
    private Button btnSubmit;
    private LoadingDialog loadingDialog;
    /**
     * Hour and fractional-hour parts of the current duration, for example "2.50" splits to ["2",
     * "50"]; set from the intent, the shift data or the picker, and read to preset the picker.
     */
    private String[] splitTime;
    private String requestId;
    private TextView txtTitleActionBar;
    private ArimoRegularTextViewDrawable txtNoteActionBar;
    private ArimoRegularEditText edtClientTravel;

    /**
     * Wraps the launching intent's extras; built once in initView and read again at submit time
     * for the request id, shift data, shift id and view id.
     */
    private DataForm dataForm;

    private String service,clientName;
    private DoneDialogFragment doneDialogFragment;
    /**
     * Confirmation text chosen in initView for add or edit mode; it stays null when the
     * key_add_time extra is absent.
     */
    private String messageDialog;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonClicked) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_request_worker_add_edit_times;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View v) {

        // Back goes straight through the superclass's back handling.
        if (v.getId() == R.id.ivBack){
            super.onBackPressed();
        }
        else if(v.getId() == R.id.txtEstimateDay){

        }
        else if(v.getId() == R.id.txtSpentTime){
            final TimePickerAddTime timePickerAddTime = new TimePickerAddTime();
                timePickerAddTime.show(getFragmentManager(), "dialogDefault");
            // splitTime is only assigned when the intent or the shift data carries a duration, so
            // without one it is still null and the picker keeps its own defaults.
            // When it is set, index 1 must exist; a value with no fractional part such as "2"
            // splits to one element and the next line throws.
            if (splitTime != null && splitTime.length > 0){
                timePickerAddTime.setDefaultHour(Integer.parseInt(splitTime[0]));
                // The stored fraction is turned back into picker minutes, for example "75" becomes
                // 45.
                timePickerAddTime.setDefaultMinuter(Integer.parseInt(getMinuteKeyFormat(splitTime[1])));
            }
            // On a pick, the label shows the minutes as chosen, while the tag and splitTime store
            // decimal hours: 2 hours 15 minutes becomes the text "2 hrs 15 min" and the tag
            // "2.25".
            timePickerAddTime.setListenerTime(new TimePickerAddTime.ListenerTime() {
                @Override
                public void onReturnTimeListener(String returnHour, String returnMinute) {
                    txtSpentTime.setText(String.format("%s hrs %s min", returnHour, returnMinute));
                    String concatTime = String.format("%s.%s", returnHour, getMinuteValueFormat(returnMinute));
                    splitTime = concatTime.split("\\.");
                    txtSpentTime.setTag(concatTime);
                }
            });

        }
        else if (v.getId() == R.id.btnSubmit){
            // Submit needs both a request id in the extras and a non-zero duration; if either is
            // missing, the same validation alert is shown and no request is sent.
            if (dataForm.containsKey("key_request_id")  && isValid()){
                requestId = dataForm.getString("key_request_id");
                getAPI(requestId);
            }
            else {
                DialogFactory.showAlertDialogOk(getContext(), getString(R.string.add_edit_time_dialog_message_valid));
            }

        }
    }
    /**
     * Returns true only when a duration tag exists and parses to a non-zero number; picking 0
     * hours 0 minutes gives "0.0", which fails.
     */
    public boolean isValid(){
        // The tag is the decimal-hours string set when a duration is loaded or picked. With no
        // duration at all the tag is null and the form is invalid, so it cannot be submitted
        // without a time.
        if (txtSpentTime.getTag() == null){
            return false;
        }
        float timeSpent = Float.parseFloat((String) txtSpentTime.getTag());
        if (timeSpent == 0){
            return false;
        }
        return true;
    }

    /**
     * Converts picker minutes to the two-digit fraction of an hour used in the decimal duration: 0
     * to 0, 15 to 25, 30 to 50, 45 to 75; any other input also yields 75.
     */
    public String getMinuteValueFormat(String inputValue){
        switch (inputValue){
            case "0" :
                return "0";
            case "15":
                return "25";
            case "30":
                return "50";
            case "45":
                return "75";
        }
        return "75";
    }

    /**
     * Reverse of getMinuteValueFormat, turning a stored fraction back into minutes; both "0" and
     * "00" give 0, and any unmatched input gives 45.
     */
    public String getMinuteKeyFormat(String inputValue){
        switch (inputValue){
            case "00" :
                return "0";
            case "0" :
                return "0";
            case "25":
                return "15";
            case "50":
                return "30";
            case "75":
                return "45";
        }
        return "45" ;
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtEstimateDay = (ArimoRegularTextView) findViewById(R.id.txtEstimateDay);
        txtEstimateDay.setOnClickListener(this);

        edtExpensesDescription = (EditText) findViewById(R.id.edtExpensesDescription);
        txtSpentTime = (ArimoRegularTextView) findViewById(R.id.txtSpentTime);
        txtSpentTime.setOnClickListener(this);
        edtDistance = (EditText) findViewById(R.id.txtDistance);
        edtCost = (EditText) findViewById(R.id.edtCost);
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        txtTitleActionBar = (TextView) findViewById(R.id.txtTitleActionBar);
        txtNoteActionBar = (ArimoRegularTextViewDrawable) findViewById(R.id.txtNoteActionBar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        edtClientTravel  = (ArimoRegularEditText) findViewById(R.id.edtClientTravel);
        // The extras are wrapped once here, and every later lookup in the activity uses this same
        // DataForm.
        dataForm = new DataForm(getIntent());
        if (dataForm.containsKey("key_start_time")){
            txtEstimateDay.setText(dataForm.getString("key_start_time"));
        }
        // A duration extra such as "1.50" sets the tag and splitTime and gives the label "1 hrs 30
        // min".
        if (dataForm.containsKey("key_duration")){
            String timeSpent = dataForm.getString("key_duration");
            splitTime = timeSpent.split("\\.");
            txtSpentTime.setTag(timeSpent);
            txtSpentTime.setText(String.format("%s hrs %s min", splitTime[0], getMinuteKeyFormat(splitTime[1])));
        }
        if (dataForm.containsKey("key_travel")){
            edtDistance.setText(String.valueOf(dataForm.getKeyFloatException("key_travel")));
        }
        if (dataForm.containsKey("key_client_travel")){
            edtClientTravel.setText(String.valueOf(dataForm.getKeyFloatException("key_client_travel")));
        }
        if (dataForm.containsKey("key_expense_description")){
            edtExpensesDescription.setText(dataForm.getString("key_expense_description"));
        }
        if (dataForm.containsKey("key_expense_cost")){
            edtCost.setText(dataForm.getString("key_expense_cost"));
        }
        if (dataForm.containsKey("key_worker_note")){
            edtNotes.setText(dataForm.getString("key_worker_note"));
        }

        // Shift data is applied after the single extras, so any non-empty field it carries
        // replaces the value set above, including the duration.
        if (dataForm.containsKey("key_shift_data")){
            ManagesShiftResponse.ShiftData shiftData = (ManagesShiftResponse.ShiftData) dataForm.getParcelable("key_shift_data");
            if (shiftData != null){
                if (!TextUtils.isEmpty(shiftData.getTimeSpent())){
                    splitTime = shiftData.getTimeSpent().split("\\.");
                    txtSpentTime.setTag(shiftData.getTimeSpent());
                    txtSpentTime.setText(String.format("%s hrs %s min", splitTime[0], getMinuteKeyFormat(splitTime[1])));
                }
                if (!TextUtils.isEmpty(shiftData.getTravelDistance())){
                    edtDistance.setText(String.valueOf(shiftData.getTravelDistance()));
                }
                if (!TextUtils.isEmpty(shiftData.getExpensesCost())){
                    edtCost.setText(String.valueOf(shiftData.getExpensesCost()));
                }
                if (!TextUtils.isEmpty(shiftData.getClientTravel())){
                    edtClientTravel.setText(String.valueOf(shiftData.getClientTravel()));
                }
                // Unlike the fields around it, notes are set even when empty, which replaces any
                // key_worker_note text.
                edtNotes.setText(String.valueOf(shiftData.getNotes()));
                if (!TextUtils.isEmpty(shiftData.getExpensesDescription())){
                    edtExpensesDescription.setText(shiftData.getExpensesDescription());
                }
            }
        }
        if (dataForm.containsKey("key_add_time")){
            // Add mode is chosen only when the extra's value equals the literal "key_add_time";
            // any other value gives the edit title, button text and message.
            if (dataForm.getString("key_add_time").equals(
                    "key_add_time")){
                txtTitleActionBar.setText("Add Times & Expenses");
                btnSubmit.setText("Submit for Approval");
                messageDialog  = getString(R.string.add_edit_time_dialog_message_add);

            }
            else{
                txtTitleActionBar.setText("Edit Times & Expenses");
                btnSubmit.setText("Update & Submit for Approval");
                messageDialog = getString(R.string.add_edit_time_dialog_message_edit);
            }
        }
        // The action bar subtitle needs both the service and the client name; if only one is
        // present, neither is shown.
        if (dataForm.containsKey("key_service") &&
                dataForm.containsKey("key_client_name")){
            service = dataForm.getString("key_service");
            clientName = dataForm.getString("key_client_name");
            txtNoteActionBar.setText(String.format("%s - %s", service,clientName));
        }
        // Created last so that getAPI can show it; onDestroy dismisses and clears it.
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));

    }

    private AddEditTimeActivity getContext() {
        return this;
    }

    private void getAPI(String id) {
        // Shows the loading dialog only when it exists and is not already visible, so show is not
        // called twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // POSTs the form to the add-time endpoint and parses the reply as a ResponseContainer;
        // both listeners receive the result once the queued request completes.
        GsonRequest<ResponseContainer> gsonRequest =
                new GsonRequest<>(Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.ADD_TIME_WORKER),
                        ResponseContainer.class, null, prepareAddTimeWorkerRequest(id), new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.hide();
                            // A reply that parsed but reports an error goes to the shared API
                            // error handler; otherwise the confirmation dialog is shown.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                            } else {
                                doneDialogFragment = DoneDialogFragment.newInstance();
                                doneDialogFragment.setDrawableDone(getContext(), R.drawable.check_red_selected);
                                doneDialogFragment.setTextDone(messageDialog);
                                doneDialogFragment.setTextMarginTop(getResources().getDimensionPixelSize(R.dimen.add_edit_time_dialog_margin_top));
                                doneDialogFragment.show(getFragmentManager(), "doneDialogFragment");

                                // After 1000 ms the dialog is dismissed and key_view_id picks the
                                // target: "view_shift" opens the shift result, and any other
                                // value, or no key, opens the worker request detail.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (doneDialogFragment != null) {
                                            doneDialogFragment.dismiss();
                                            if (dataForm.containsKey("key_view_id")
                                                    && dataForm.getString("key_view_id").equals("view_shift")){
                                                Navigator.openManageShiftResult(AddEditTimeActivity.this);
                                            }
                                            else{
                                                Navigator.openRequestDetailWorkerResult(AddEditTimeActivity.this);
                                            }
                                        }
                                    }
                                }, 1000);

                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply is only printed, and no
                            // dialog or navigation follows it.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and parse failures hide the loading dialog if it still exists,
                        // then go to the shared Volley error handler.
                        if (loadingDialog != null) {
                            loadingDialog.hide();
                        }
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(), error);
                    }
                });

        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * Builds the request body from the current form: the ids, the tagged decimal duration, the
     * numeric cost and distance, the shift id and the free-text fields.
     */
    private AddTimeWorkerRequest prepareAddTimeWorkerRequest(String id) {
        AddTimeWorkerRequest request = new AddTimeWorkerRequest();

        request.setRequestID("" + id);
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setTimeSpent((String) txtSpentTime.getTag());
        String costExpense = "";
        // An empty cost field falls back to its hint. The chosen text is parsed and re-serialized,
        // so "12" is sent as "12.0", and if both text and hint are empty no cost is set.
        if (edtCost.getText().toString().length() > 0){
            costExpense = edtCost.getText().toString();
        }
        else{
            costExpense = edtCost.getHint().toString();
        }
        if (costExpense.length() > 0){
            request.setExpensesCost(String.valueOf(Float.parseFloat(costExpense)));
        }
        String distance = "";
        // Distance follows the same rule as cost: the text, else the hint, is parsed and sent as a
        // float string, and it is left unset when both are empty.
        if (edtDistance.getText().toString().length() > 0){
            distance = edtDistance.getText().toString();
        }
        else{
            distance = edtDistance.getHint().toString();
        }
        if (distance.length() > 0){
            request.setTravelDistance(String.valueOf(Float.parseFloat(distance)));
        }


        // The shift id comes from the shift data when present, otherwise from key_shift_id; with
        // neither, no shift id is set.
        if (dataForm.containsKey("key_shift_data")){
            ManagesShiftResponse.ShiftData shiftData = (ManagesShiftResponse.ShiftData) dataForm.getParcelable("key_shift_data");
            request.setShiftID(shiftData.getShiftID());
        }
        else if (dataForm.containsKey("key_shift_id")){
            request.setShiftID(dataForm.getString("key_shift_id"));
        }

        request.setExpensesDescription(edtExpensesDescription.getText().toString());
        request.setNotes(edtNotes.getText().toString());
        // Client travel is sent exactly as typed, without the numeric parsing applied to cost and
        // distance.
        request.setClientTravel(edtClientTravel.getText().toString());
        return request;
    }

    /**
     * The loading dialog is dismissed on destroy so it does not outlive the activity. Setting it
     * to null makes a later show and the error listener's hide skip it, though the success
     * listener still calls hide on it directly.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;

        }
    }
}
