/*
 * Lets the user move a shift visit to a new date and time, then send that choice to the server.
 * newInstance packs the visit's details into the fragment arguments. initLayout then finds the
 * views and calls bindData, which parses the current start, preselects it in the date picker and
 * fetches the free times for that day. Each new date fetches the times again, and each time pick
 * updates selectedTime. The Update button is enabled only while both selectedDate and selectedTime
 * are non-empty. On success, a dialog's positive button reopens the main activity on the schedule
 * menu.
 */
package com.fenlano.android.hayyloapp.fragment.service_intake;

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
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AvailableTimeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.MenuFormRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateScheduleTimeRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ListTimeAvailable;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.InformUpdateSuccessScheduleDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.RecyclerViewDatePicker3;
import com.fenlano.android.hayyloapp.view.RecyclerViewTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One instance receives the clicks of both buttons and the callbacks of both pickers, so all of
 * them read and write the same selectedDate and selectedTime fields.
 */
public class RescheduleVisitFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, View.OnClickListener,
        RecyclerViewDatePicker3.OnDatePickerListener, RecyclerViewTimePicker.OnTimePickerListener {
    /**
     * Argument keys: newInstance writes them into the bundle and bindData reads them back through
     * DataForm.
     */
    private static final String SHIFT_ID_EXTRA = "shift_id_extra";
    private static final String WORKER_NAME_EXTRA = "worker_name_extra";
    private static final String SERVICE_EXTRA = "service_extra";
    private static final String DATE_EXTRA = "date_extra";
    private static final String TIME_EXTRA = "time_extra";
    private static final String START_TIME = "start_time";
    private static final String DURATION = "duration";
    private static final String URL_AVATAR_EXTRA = "url_avatar_extra";
    private static final String SHIFT_TYPE_EXTRA = "shift_type_extra";
    /**
     * Kept as a field because the success callbacks of both send requests read the worker name
     * from it long after bindData ran.
     */
    private DataForm dataForm;

    private TextView txtTitle, txtTime, txtContent, txtDate;
    private Button btnUpdate, btnBack;
    private RecyclerViewDatePicker3 rvDatePicker;
    private String shiftId;
    /**
     * A year-month-day string such as one built by onDatePicked; empty means no date is chosen.
     */
    private String selectedDate;
    /**
     * A 24-hour "HH:mm" string; empty means no time is chosen. It is sent as the new shift time.
     */
    private String selectedTime;
    private RecyclerViewTimePicker rvTimePicker;
    /**
     * Shared by all three requests. Each one shows it before queueing, and both its success and
     * error listeners dismiss it.
     */
    private LoadingDialog loadingDialog;
    private int shiftType;

    /**
     * startTime is expected as a range such as "09:00AM - 11:00AM", because bindData keeps only
     * the part before "-" and parses it with hh:mma. duration is stored as a float and shiftType
     * as an int; everything else is stored as a string.
     */
    public static RescheduleVisitFragment newInstance(String shiftId, String workerName,
                                                      String service,String date, String time, String startTime, float duration,
                                                      String urlAvatar, int shiftType) {
        Bundle args = new Bundle(7);
        args.putString(SHIFT_ID_EXTRA, shiftId);
        args.putString(WORKER_NAME_EXTRA, workerName);
        args.putString(SERVICE_EXTRA, service);
        args.putString(DATE_EXTRA, date);
        args.putString(TIME_EXTRA, time);
        args.putString(URL_AVATAR_EXTRA, urlAvatar);
        args.putInt(SHIFT_TYPE_EXTRA, shiftType);
        args.putString(START_TIME, startTime);
        args.putFloat(DURATION, duration);
        RescheduleVisitFragment fragment = new RescheduleVisitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_reschedule_visit;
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
        return getString(R.string.reschedule_visit_title);
    }

    @Override
    public void onClick(View v) {
        // The back button just delegates to the host activity's back handling.
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            case R.id.btnUpdate:
                // Repeats the enable rule of showHideUpdateButton, so a click can never send an
                // empty date or time.
                if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTime)) {
                    Toast.makeText(getContext(), getString(R.string.reschedule_confirm_select_time), Toast.LENGTH_SHORT).show();
                } else {
                    // Behaviour 2 sends an update-schedule request and behaviour 1 sends a
                    // menu-form request. Any other value makes the click do nothing.
                    if (LoginHelper.getInstance().getVisitChangeBehaviourInApp() == 2) {
                        requestUpdateShiftAPI(shiftId, selectedDate, selectedTime);
                    } else if (LoginHelper.getInstance().getVisitChangeBehaviourInApp() == 1) {
                        requestCreateActionAPI(shiftId, selectedDate, selectedTime);
                    }
                }
                break;
        }
    }

    private void initView(View view) {
        // The dialog is created before bindData runs, because bindData calls getAvailableTime,
        // which shows the dialog at once.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        txtDate = view.findViewById(R.id.txtDate);
        btnBack = view.findViewById(R.id.btnBack);
        btnUpdate = view.findViewById(R.id.btnUpdate);
        btnBack.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        rvDatePicker = view.findViewById(R.id.rvDatePicker);
        rvDatePicker.setOnDatePickerListener(this);
        rvTimePicker = view.findViewById(R.id.rvTimePicker);
        rvTimePicker.setOnDatePickerListener(this);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtTime = view.findViewById(R.id.txtTime);
        txtContent = view.findViewById(R.id.txtContent);

        ((AbsSubActivity) getActivity()).setSubTitleActionBar(null);
        // Called last, because bindData writes into txtContent, txtTitle, txtTime and both
        // pickers, which must already be found.
        bindData();
    }
    private void bindData() {
        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(SHIFT_ID_EXTRA)) {
            shiftId = dataForm.getString(SHIFT_ID_EXTRA);
        }
        if (dataForm.containsKey(SHIFT_TYPE_EXTRA)) {
            shiftType = dataForm.getInt(SHIFT_TYPE_EXTRA);
        }
        txtContent.setText(getString(R.string.reschedule_visit_content));
        // Gives "worker/service"; if both arguments are missing the title is just "/".
        String title = String.format("%s/%s",
                dataForm.getString(WORKER_NAME_EXTRA, ""),
                dataForm.getString(SERVICE_EXTRA, ""));
        txtTitle.setText(title);
        String date = dataForm.getString(DATE_EXTRA, "");
        String time = dataForm.getString(START_TIME, "");
        // Strips ordinal suffixes that follow a digit, so "5th" becomes "5", and keeps only the
        // start of the time range, so "09:00AM - 11:00AM" becomes "09:00AM". The two parts are
        // joined and parsed as "yyyy-MM-dd hh:mma".
        Date mDate = DateUtils.dateFromString(String.format("%s %s", date.replaceAll("(?<=\\d)(st|nd|rd|th)", ""), time.split("-")[0].trim()),
                "yyyy-MM-dd hh:mma");
        // AM and PM are lowercased after formatting, so a 09:00AM start shows as "09:00am".
        String str = DateUtils.dateToStringSuffix(mDate, "d'%s' MMM hh:mma").replace("AM", "am").replace("PM", "pm");
        txtTime.setText(str);
        // The date picker and both selections start from the same parsed instant. The button
        // therefore begins enabled, pointing at the visit's current slot.
        rvDatePicker.setSelectedDate(mDate);
        // In SimpleDateFormat "yyy" still prints the full four-digit year, so this has the same
        // year-month-day shape that onDatePicked builds.
        selectedDate = DateUtils.dateToString(mDate, "yyy-MM-dd");
        // The request is only queued here and its listener runs later. selectedTime, set on the
        // next line, is therefore in place when the response hands it to the time picker. isFirst
        // is true only for this initial load.
        getAvailableTime(shiftId, selectedDate, true);
        // 24-hour form, matching onTimePicked: a 2:30pm start becomes "14:30".
        selectedTime = DateUtils.dateToString(mDate, "HH:mm");
        showHideUpdateButton();
    }
    private void showHideUpdateButton() {
        // Enabled only when both selections are non-empty. Clearing either one, for example
        // through a negative onTimePicked, disables the button.
        Boolean isEnabled = true;
        if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTime)) {
            isEnabled = false;
        }
        btnUpdate.setEnabled(isEnabled);
    }

    @Override
    public void onTimePicked(int hour, int min) {
        // A negative hour or minute means the picker has no time selected, so the selection is
        // cleared rather than formatted.
        if (hour<0 || min<0) {
            selectedTime = "";
        } else {
            // Zero-pads both parts: hour 9 and minute 5 give "09:05".
            selectedTime = String.format("%02d:%02d", hour, min);
        }
        showHideUpdateButton();
    }

    @Override
    public void onDatePicked(String title, int day, int month, int year) {
        // Month and day are zero-padded to two digits and the year is printed as given, so month 3
        // and day 5 appear as "03" and "05". The times are fetched again for the new day with
        // isFirst false. selectedTime is kept as is.
        selectedDate = String.format("%d-%02d-%02d", year, month, day);
        getAvailableTime(shiftId, selectedDate, false);
        showHideUpdateButton();
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String data) {

    }
    /**
     * Request available time API
     */
    private void getAvailableTime(String shiftId, String shiftDate, final boolean isFirst) {
        // With no shift id, the method logs and returns before showing the loading dialog, so the
        // time picker keeps its previous list.
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(RescheduleVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        loadingDialog.show();
        // POSTs the body from prepareGetAvailableTimeRequest to the AVAILABLE_TIME endpoint and
        // parses the reply as a ResponseContainer.
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.AVAILABLE_TIME),
                ResponseContainer.class, null, prepareGetAvailableTimeRequest(shiftId, shiftDate),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer containerEntity) {
                        // Dismissed before anything else, so the dialog also closes when the
                        // server reports an error or parsing throws.
                        loadingDialog.dismiss();
                        try {
                            if (containerEntity.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(), containerEntity);
                            } else {
                                // Each timeVal is parsed as "HH:mm:ss": "14:30:00" becomes a
                                // Calendar with hour 14 and minute 30. Any parse failure or a
                                // missing list lands in the catch below, and the picker is left
                                // unchanged.
                                ListTimeAvailable timeAvailable = containerEntity.getResponse(ListTimeAvailable.class);
                                List<Calendar> timeList = new ArrayList<>();
                                for (int i=0; i<timeAvailable.timeList.size(); i++) {
                                    Date date = new SimpleDateFormat("HH:mm:ss").parse(timeAvailable.timeList.get(i).timeVal);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);
                                    timeList.add(calendar);
                                }
                                // The picker gets the new times together with the current
                                // selectedTime and the isFirst flag.
                                rvTimePicker.setDataList(timeList, selectedTime, isFirst);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Network and transport failures go to the shared Volley error handler, after the
                // dialog is dismissed.
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }

        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_AVAILABLE_TIME");
    }

    /**
     * Prepare get AvailableTime Request
     */
    protected AvailableTimeRequest prepareGetAvailableTimeRequest(String shiftId, String shiftDate) {
        AvailableTimeRequest availableTimeRequest = new AvailableTimeRequest();
        // The user id is concatenated with "" to turn it into a String. The same is done in the
        // other two prepare methods.
        availableTimeRequest.setUserID(LoginHelper.getInstance().userId() + "");
        availableTimeRequest.setShiftId(shiftId);
        availableTimeRequest.setShiftDate(shiftDate);
        return availableTimeRequest;
    }

    /**
     * Request update shift API
     */
    public void requestUpdateShiftAPI(final String shiftId, String shiftDate, String shiftTime) {
        // Taken when the visit-change behaviour is 2. A missing shift id returns early, exactly as
        // in getAvailableTime.
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(RescheduleVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        loadingDialog.show();
        // Sends the chosen date and the "HH:mm" time to the UPDATE_SCHEDULE_TIME endpoint.
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.UPDATE_SCHEDULE_TIME),
                ResponseContainer.class, null, prepareUpdateTimeRequest(shiftId, shiftDate, shiftTime),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer containerEntity) {
                        loadingDialog.dismiss();
                        try {
                            if (containerEntity.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(), containerEntity);
                            } else {
                                // On success, a confirmation dialog shows the worker's name read
                                // from dataForm; its button clicks go to informDialogListener.
                                InformUpdateSuccessScheduleDialog
                                        .newInstance(dataForm.getString(WORKER_NAME_EXTRA, ""), informDialogListener)
                                        .show(getChildFragmentManager(), "INFORM");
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

        // Queued under the same tag that requestCreateActionAPI uses.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_MENU_FORM");
    }

    /**
     * Prepare update Shift Request
     */
    protected UpdateScheduleTimeRequest prepareUpdateTimeRequest(String shiftId, String shiftDate, String shiftTime) {
        // Carries the user id, the shift id, the year-month-day date and the "HH:mm" time.
        UpdateScheduleTimeRequest updateRequest = new UpdateScheduleTimeRequest();
        updateRequest.setUserID(LoginHelper.getInstance().userId() + "");
        updateRequest.setShiftId(shiftId);
        updateRequest.setShiftDate(shiftDate);
        updateRequest.setShiftTime(shiftTime);
        return updateRequest;
    }

    /**
     * Request create action API
     */
    public void requestCreateActionAPI(final String shiftId, String shiftDate, String shiftTime) {
        // Taken when the visit-change behaviour is 1. It mirrors requestUpdateShiftAPI but posts
        // to the MENU_FORM endpoint.
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(RescheduleVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        loadingDialog.show();
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MENU_FORM),
                ResponseContainer.class, null, prepareMenuFormRequest(shiftId, shiftDate, shiftTime),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer containerEntity) {
                        loadingDialog.dismiss();
                        try {
                            if (containerEntity.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(), containerEntity);
                            } else {
                                // Success is handled the same way as in requestUpdateShiftAPI: the
                                // same confirmation dialog with the same listener.
                                InformUpdateSuccessScheduleDialog
                                        .newInstance(dataForm.getString(WORKER_NAME_EXTRA, ""), informDialogListener)
                                        .show(getChildFragmentManager(), "INFORM");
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

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_MENU_FORM");
    }

    /**
     * Prepare get MenuForm Request
     */
    protected MenuFormRequest prepareMenuFormRequest(String shiftId, String shiftDate, String shiftTime) {
        // Holds the same four values as prepareUpdateTimeRequest, packed in the request type that
        // the MENU_FORM endpoint takes.
        MenuFormRequest menuFormRequest = new MenuFormRequest();
        menuFormRequest.setUserID(LoginHelper.getInstance().userId() + "");
        menuFormRequest.setShiftId(shiftId);
        menuFormRequest.setShiftDate(shiftDate);
        menuFormRequest.setShiftTime(shiftTime);
        return menuFormRequest;
    }

    /**
     * Shared by both success dialogs. Only the positive button navigates; any other button just
     * lets the dialog close and leaves the user on this screen.
     */
    private DialogInterface.OnClickListener informDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Reopens the main activity with "menu_schedule", moving the user away from this
                // fragment once the reschedule is confirmed.
                Navigator.openMainActivityAgain(getActivity(), "menu_schedule");
            }
        }
    };
}
