/*
 * Screen state is stored in the argument bundle that newInstance builds, and bindData reads it
 * once into fields. After that, selectedDate and selectedTime are the only values the user
 * changes. The date picker's callback rewrites selectedDate and reloads the worker's times, and
 * the time picker's callback rewrites selectedTime; both then recompute whether Save is enabled.
 * Both network calls are POSTs through the Volley queue that come back wrapped in
 * ResponseContainer, and their server or transport errors go to HandleErrorResponseHelper. The
 * save request reuses the user, request and worker identifiers from the time lookup, and adds the
 * shift ID and time spent only in edit mode.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request_details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickAddEditVisitShiftRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestWorkerTimeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestWorkerTimeResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TimeVal;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.RecyclerViewDatePicker3;
import com.fenlano.android.hayyloapp.view.RecyclerViewTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adds a visit to a quick request ("add_visit") or moves one of its visits ("edd_visit"): the
 * client picks a day, the worker's free start times for that day are loaded, and the chosen day
 * and time are sent. On success a notice shows and closing it returns to the service detail, which
 * reloads on resume.
 */
public class AddEditQuickRequestFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal,
        FenlanoView.CustomIconBack, View.OnClickListener, RecyclerViewDatePicker3.OnDatePickerListener,
        RecyclerViewTimePicker.OnTimePickerListener {
    /**
     * Values for the view argument. bindData turns on edit mode only on an exact match with
     * VIEW_EDIT_VISIT, so a missing or unknown value means add.
     */
    public static final String VIEW_ADD_VISIT = "add_visit";
    public static final String VIEW_EDIT_VISIT = "edd_visit";
    /**
     * Argument keys shared by newInstance and bindData. Renaming a key on one side only makes that
     * value read back as its default.
     */
    private static final String KEY_VIEW = "key_view";
    private static final String KEY_SHIFT_DATE_TIME = "key_shift_date_time";
    private static final String KEY_SHIFT_TIME = "key_shift_time";
    private static final String KEY_TIME_SPENT = "key_time_spent";
    private static final String KEY_REQUEST_TITLE = "key_request_title";
    private static final String KEY_REQUEST_ID = "key_request_id";
    private static final String KEY_SHIFT_ID = "key_shift_id";
    private static final String KEY_FIRST_NAME = "key_first_name";
    private static final String KEY_WORKER_USER_ID = "key_worker_user_id";
    private static final String KEY_WORKER_STATUS = "key_worker_status";
    private static final String KEY_SHIFT_DATE = "key_shift_date";

    private TextView txtTitle;
    private TextView txtContent;
    private TextView txtCurrentVisit;
    private RecyclerViewDatePicker3 rvDatePicker;
    private RecyclerViewTimePicker rvTimePicker;
    private Button btnBack;
    private Button btnSave;
    /**
     * One loading dialog serves both network calls: each call shows it before queueing, and each
     * success or error listener dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Kept after bindData so that prepareAddEditVisitRequest can still read the time spent from
     * the arguments at save time.
     */
    private DataForm dataForm;
    /**
     * Set once in bindData. It picks the texts, shows or hides the current visit, and decides
     * whether the shift ID is sent.
     */
    private boolean isEdit;
    /**
     * Must be non-empty, or getWorkerTime sends nothing.
     */
    private String requestId;
    private String shiftId;
    private String workerUserID;
    /**
     * "yyyy-MM-dd", as sent to the server.
     */
    private String selectedDate;
    /**
     * "HH:mm", as sent to the server; empty while no time is chosen.
     */
    private String selectedTime = "";

    /**
     * For "edd_visit", shiftDate is the visit's "yyyy-MM-dd HH:mm:ss", shiftTime its "HH:mm:ss"
     * and shiftDateOnly its "yyyy-MM-dd"; for "add_visit" these, timeSpent and shiftID are null.
     */
    public static AddEditQuickRequestFragment newInstance(String view, String shiftDate, String shiftTime,
                                                          String timeSpent, String requestTitle, String requestId,
                                                          String shiftID, String firstName, String workerUserID,
                                                          int workerStatus, String shiftDateOnly) {
        // Every value is stored in the fragment arguments, so it is there again when the system
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString(KEY_VIEW, view);
        args.putString(KEY_SHIFT_DATE_TIME, shiftDate);
        args.putString(KEY_SHIFT_TIME, shiftTime);
        args.putString(KEY_TIME_SPENT, timeSpent);
        args.putString(KEY_REQUEST_TITLE, requestTitle);
        args.putString(KEY_REQUEST_ID, requestId);
        args.putString(KEY_SHIFT_ID, shiftID);
        args.putString(KEY_FIRST_NAME, firstName);
        args.putString(KEY_WORKER_USER_ID, workerUserID);
        args.putInt(KEY_WORKER_STATUS, workerStatus);
        args.putString(KEY_SHIFT_DATE, shiftDateOnly);
        AddEditQuickRequestFragment fragment = new AddEditQuickRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_edit_quick_request;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    public String getTitleActionBar() {
        // Read from the arguments because the title may be asked for before bindData runs.
        if (getArguments() != null && VIEW_EDIT_VISIT.equals(getArguments().getString(KEY_VIEW))) {
            return getString(R.string.title_change_visit);
        }
        return getString(R.string.add_edit_quick_request_title_add);
    }

    private void initView(View view) {
        // Created first because bindData, which runs at the end, calls getWorkerTime, and that
        // shows this dialog at once.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        txtTitle = view.findViewById(R.id.txtTitle);
        txtContent = view.findViewById(R.id.txtContent);
        txtCurrentVisit = view.findViewById(R.id.txtCurrentVisit);
        rvDatePicker = view.findViewById(R.id.rvDatePicker);
        rvDatePicker.setOnDatePickerListener(this);
        rvTimePicker = view.findViewById(R.id.rvTimePicker);
        rvTimePicker.setOnDatePickerListener(this);
        btnBack = view.findViewById(R.id.btnBack);
        btnSave = view.findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Runs last because it writes to every view found above.
        bindData();
    }

    /**
     * Fills the texts and preselects the visit's day and time when editing, or today when adding,
     * then loads the worker's times for that day.
     */
    private void bindData() {
        dataForm = new DataForm(getArguments());
        isEdit = VIEW_EDIT_VISIT.equals(dataForm.getString(KEY_VIEW, VIEW_ADD_VISIT));
        requestId = dataForm.getString(KEY_REQUEST_ID, null);
        shiftId = dataForm.getString(KEY_SHIFT_ID, null);
        workerUserID = dataForm.getString(KEY_WORKER_USER_ID, null);
        String firstName = dataForm.getString(KEY_FIRST_NAME, "");

        txtTitle.setText(dataForm.getString(KEY_REQUEST_TITLE, ""));
        txtContent.setText(getString(isEdit ? R.string.add_edit_quick_request_content_edit
                : R.string.add_edit_quick_request_content_add, firstName));

        Date date = null;
        if (isEdit) {
            // If the stored day fails to parse, date stays null and today is used below, while the
            // current visit is still shown.
            date = DateUtils.dateFromString(dataForm.getString(KEY_SHIFT_DATE, ""), "yyyy-MM-dd");
            Date time = DateUtils.dateFromString(dataForm.getString(KEY_SHIFT_TIME, ""), "HH:mm:ss");
            // If the time fails to parse, selectedTime stays empty, so Save starts disabled until
            // a time is picked.
            if (time != null) {
                // For example, "09:30:00" becomes "09:30".
                selectedTime = DateUtils.dateToString(time, "HH:mm");
            }
            // For example "Tue 3rd Jun at 9:30am".
            String currentVisit = TextUtils.concat(
                    DateUtils.getUtilsDateFormat(dataForm.getString(KEY_SHIFT_DATE_TIME, ""), "yyyy-MM-dd HH:mm:ss", "E d'%s' MMM"),
                    " at ",
                    DateUtils.getUtilsDateFormat(dataForm.getString(KEY_SHIFT_TIME, ""), "HH:mm:ss", "h:mma").toLowerCase()).toString();
            txtCurrentVisit.setText(getString(R.string.add_edit_quick_request_current_visit, currentVisit));
            txtCurrentVisit.setVisibility(View.VISIBLE);
        } else {
            txtCurrentVisit.setVisibility(View.GONE);
        }
        // Always taken when adding; when editing, taken only if the stored day could not be
        // parsed.
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }
        rvDatePicker.setSelectedDate(date);
        // Formatted from the same Date that is handed to the picker, so the value sent later
        // matches what the picker shows.
        selectedDate = DateUtils.dateToString(date, "yyyy-MM-dd");
        // isFirst is true only on this first load and false for every later day change. It is
        // handed to the time picker along with the list.
        getWorkerTime(selectedDate, true);
        // Checked after selectedTime may have been set from the edit arguments, so an edit can
        // start with Save enabled.
        showHideSaveButton();
    }

    private void showHideSaveButton() {
        // Save is enabled only when both values are non-empty, and onClick tests the same rule
        // again before sending.
        btnSave.setEnabled(!TextUtils.isEmpty(selectedDate) && !TextUtils.isEmpty(selectedTime));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Leaves without sending anything.
                getActivity().onBackPressed();
                break;
            case R.id.btnSave:
                if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTime)) {
                    Toast.makeText(getContext(), getString(R.string.reschedule_confirm_select_time), Toast.LENGTH_SHORT).show();
                } else {
                    callApiAddEditVisit();
                }
                break;
        }
    }

    /**
     * For day 5 and month 6, the date built below ends in "-06-05", padded to match yyyy-MM-dd.
     * selectedTime stays as it was until the time picker reports again.
     */
    @Override
    public void onDatePicked(String dayOfWeek, int day, int month, int year) {
        // RecyclerViewDatePicker3 reports the month from 1.
        selectedDate = String.format("%d-%02d-%02d", year, month, day);
        // Each date change queues a new lookup without cancelling earlier ones, so whichever
        // response arrives last fills the picker.
        getWorkerTime(selectedDate, false);
        showHideSaveButton();
    }

    @Override
    public void onTimePicked(int hour, int min) {
        // A negative hour or minute means the chosen time is not offered on this day.
        if (hour < 0 || min < 0) {
            // Clearing the time disables Save through showHideSaveButton below.
            selectedTime = "";
        } else {
            // For hour 9 and minute 5 this gives "09:05".
            selectedTime = String.format("%02d:%02d", hour, min);
        }
        showHideSaveButton();
    }

    /**
     * Loads the worker's free start times on the day; the chosen time stays selected only if it
     * is among them.
     */
    private void getWorkerTime(String shiftDate, final boolean isFirst) {
        // Without a request ID, nothing is sent and the loading dialog is never shown, so the
        // picker keeps its current list.
        if (TextUtils.isEmpty(requestId)) {
            LogEx.e(AddEditQuickRequestFragment.class.getSimpleName(), "Request id can not empty");
            return;
        }
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_WORKER_TIME),
                ResponseContainer.class, null, prepareWorkerTimeRequest(shiftDate),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer containerEntity) {
                        loadingDialog.dismiss();
                        try {
                            if (containerEntity.hasError()) {
                                // On a server error the picker is not updated and keeps the times
                                // it already had.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), containerEntity);
                            } else {
                                QuickRequestWorkerTimeResponse timeResponse = containerEntity.getResponse(QuickRequestWorkerTimeResponse.class);
                                List<Calendar> timeList = new ArrayList<>();
                                // If the server sends no list, timeList stays empty and the picker
                                // still receives it.
                                if (timeResponse.getTimeList() != null) {
                                    for (TimeVal timeVal : timeResponse.getTimeList()) {
                                        // Times come as "HH:mm:ss"; only the time of day is used.
                                        Date date = DateUtils.dateFromString(timeVal.getTimeVal(), "HH:mm:ss");
                                        // Entries that fail to parse are skipped, so one bad entry
                                        // does not fail the whole list.
                                        if (date != null) {
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(date);
                                            timeList.add(calendar);
                                        }
                                    }
                                }
                                // Passes the current selectedTime so that the edited visit's time,
                                // or the user's last choice, can be found again in the new list.
                                rvTimePicker.setDataList(timeList, selectedTime, isFirst);
                            }
                        } catch (Exception e) {
                            // Failures here are only logged. The dialog was already dismissed
                            // above, so the screen is not left blocked.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_QUICK_REQUEST_WORKER_TIME");
    }

    private QuickRequestWorkerTimeRequest prepareWorkerTimeRequest(String shiftDate) {
        QuickRequestWorkerTimeRequest request = new QuickRequestWorkerTimeRequest();
        // The logged-in user's ID is turned into text by appending an empty string, because the
        // request carries IDs as strings.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setRequestID(requestId);
        request.setWorkerUserID(workerUserID);
        // Only an edit sends its shift ID; adding always sends null here.
        request.setShiftID(isEdit ? shiftId : null);
        request.setShiftDate(shiftDate);
        return request;
    }

    /**
     * Sends the new visit, or the edited one with its shift ID.
     */
    public void callApiAddEditVisit() {
        // No check is made here, because onClick calls this only when both date and time are set.
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_ADD_EDIT_VISIT_SHIFT),
                ResponseContainer.class, null, prepareAddEditVisitRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer containerEntity) {
                        loadingDialog.dismiss();
                        try {
                            if (containerEntity.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), containerEntity);
                            } else {
                                // However the notice closes, the user goes back to the service
                                // detail, which reloads its visits on resume.
                                DialogFactory.showAlertDialogOk(getActivity(),
                                        getString(isEdit ? R.string.add_edit_quick_request_done_edit : R.string.add_edit_quick_request_done_add),
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // The notice can close after the fragment has left
                                                // its activity, when getActivity returns null, so
                                                // the back step is skipped in that case.
                                                if (getActivity() != null) {
                                                    getActivity().onBackPressed();
                                                }
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_QUICK_ADD_EDIT_VISIT_SHIFT");
    }

    private QuickAddEditVisitShiftRequest prepareAddEditVisitRequest() {
        QuickAddEditVisitShiftRequest request = new QuickAddEditVisitShiftRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setRequestID(requestId);
        request.setWorkerUserID(workerUserID);
        // The values sent are the fields as the pickers last set them, in yyyy-MM-dd and HH:mm
        // form.
        request.setShiftDate(selectedDate);
        request.setShiftTime(selectedTime);
        if (isEdit) {
            request.setShiftID(shiftId);
            // The visit's original time spent is sent back unchanged. Like the shift ID, it is
            // added only for an edit.
            request.setTimeSpent(dataForm.getString(KEY_TIME_SPENT, null));
        }
        return request;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    /**
     * Left empty because the notice after saving is handled through its dismiss listener instead.
     */
    @Override
    public void onCommonDialogClick(String tag, String data) {

    }

    @Override
    public int getImageIconBack() {
        return R.drawable.icon_back;
    }

    @Override
    public int getColorIconBack() {
        return R.color.icon_back_gray;
    }
}
