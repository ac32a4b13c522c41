/*
 * Lets a worker reschedule one client visit by picking a new date and an available time, then
 * sending the change to the server. newInstance stores the shift data in the arguments, and
 * bindData reads it back. bindData shows the current slot and stores the chosen date and time in
 * the two picker views' tags, as "yyyy-MM-dd" and "HH:mm". Every date change requests that day's
 * free slots; each reply replaces mAvailableTimes, repairs the time choice and recomputes whether
 * Update is enabled. Update confirms through a dialog, then posts either a schedule-time update or
 * a menu-form request, depending on a behaviour value from LoginHelper.
 */
package com.fenlano.android.hayyloapp.fragment.worker_view_client;

import android.annotation.SuppressLint;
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
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.dialog.ConfirmUpdateVisitDialog;
import com.fenlano.android.hayyloapp.dialog.DatePickerDialogDefault;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.InformUpdateSuccessScheduleDialog;
import com.fenlano.android.hayyloapp.dialog.TimePickerAvailabilityList;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.service_intake.RescheduleVisitFragment;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RescheduleVisitWorkerViewFragment extends BaseFragment implements FenlanoView.HasMenu, TimePickerAvailabilityList.Listener, FenlanoView.HasActionBarSpecial, View.OnClickListener {

    /**
     * Argument key under which newInstance stores the shift data parcel and from which bindData
     * reads it back.
     */
    private static final String DATE_EXTRA = "date_extra";
    private static final String WORKER_NAME_EXTRA = "worker_name_extra";
    /**
     * Copied from the shift data in bindData. Each request method logs and returns without sending
     * anything when it is empty.
     */
    private String shiftId;
    private Button btnBack;
    private Button btnUpdate;
    private TextView txtTitle;
    private TextView txtTime;
    /**
     * Set to the current time in bindData and handed to the date picker as its origin date.
     */
    private Date mOriginDate;
    /**
     * Holds the slots for the selected day, parsed from "HH:mm:ss" strings, so only the time of
     * day is meaningful. Each slot reply replaces the whole list.
     */
    private List<Date> mAvailableTimes = new ArrayList<>();
    /**
     * The chosen time. It starts at the shift start and is changed by the time picker's listener.
     * A slot reply replaces it with the first slot when it is not among the slots, and sets it to
     * null when there are none.
     */
    private Date mDateTime;
    /**
     * The chosen day. The date picker opens on it, and the confirm dialog shows it as the new
     * date.
     */
    private Date mDateSelected;
    /**
     * originDate, originTime and originDateStr keep the shift's original slot as text, for the
     * confirm dialog.
     */
    private String originDate;
    private String originTime;
    private String originDateStr;
    private TextView txtSelectDate;
    private TextView txtSelectTime;

    private LoadingDialog loadingDialog;
    ScheduleListResponse.ShiftData mData;
    private String mClientUserID;

    /**
     * Shared by both success paths. Only the positive button finishes the hosting activity; any
     * other button leaves the screen open.
     */
    private DialogInterface.OnClickListener informDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                getActivity().finish();
            }
        }
    };

    public static RescheduleVisitWorkerViewFragment newInstance(ScheduleListResponse.ShiftData s) {
        Bundle args = new Bundle();
        args.putParcelable(DATE_EXTRA, s);
        RescheduleVisitWorkerViewFragment fragment = new RescheduleVisitWorkerViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_reschedule_worker_view_visit;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View v) {
        initView(v);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String mess) {
        // Do nothing
    }

    /**
     * Both action bar texts read mData, which bindData fills from the arguments.
     */
    @Override
    public String getTitleActionBar() {
        return String.format("%s", mData.getClientName());
    }

    @Override
    public int getDrawableCircle() {
        return 0;
    }

    @Override
    public String getNodeActionBar() {
        return String.format("%s %s", getString(R.string.reschedule_visit_btn_update), mData.getServiceName());
    }

    @Override
    public boolean isShowButtonBtn() {
        return false;
    }

    @Override
    public String getStringForInfoButton() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            case R.id.btnUpdate:
                // The tags, not the visible texts, hold the values sent to the server. An empty
                // time tag means the last slot reply had no slots, so a toast replaces the confirm
                // dialog.
                final String selectedDate = txtSelectDate.getTag().toString();
                final String selectedTime = txtSelectTime.getTag().toString();
                if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTime)) {
                    Toast.makeText(getContext(), getString(R.string.reschedule_confirm_select_time), Toast.LENGTH_SHORT).show();
                    break;
                }

                // The confirm dialog shows the original date, reformatted from "MMM dd yyyy" to "E
                // MMM d", next to the new date and the visible time text. The request starts only
                // after its positive button.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Behaviour 2 posts the new date and time to the schedule-time
                            // endpoint. Behaviour 1 posts them with the client user id as a
                            // menu-form request. Any other value sends nothing.
                            int behaviour = LoginHelper.getInstance().getVisitChangeBehaviourInApp();
                            if (behaviour == 2) {
                                RescheduleVisitWorkerViewFragment.this.requestUpdateShiftAPI(shiftId, selectedDate, selectedTime);
                            } else if (behaviour == 1) {
                                RescheduleVisitWorkerViewFragment.this.requestCreateActionAPI(shiftId, selectedDate, selectedTime, mClientUserID);
                            }
                        }
                    }
                };
                // Show dialog
                ConfirmUpdateVisitDialog.newInstance(
                        mData.getClientName(),
                        DateUtils.getUtilsDateFormat(originDate, "MMM dd yyyy", "E MMM d"),
                        originTime,
                        DateUtils.dateToStringSuffix(mDateSelected,"E MMM d"),
                        txtSelectTime.getText().toString(),
                        originDateStr,
                        mData.getClientName(),
                        mData.getServiceName(),
                        listener).show(getFragmentManager(), "confirm");
                break;

            case R.id.txtSelectDate:
                // The display format matches originDate's format and the value format matches the
                // date tag's format. The picker opens on the currently chosen day.
                DatePickerDialogDefault dpdd = DatePickerDialogDefault.newInstance(mDateSelected.getTime(), true);
                dpdd.setDisplayFormat("MMM dd yyyy");
                dpdd.setValueFormat("yyyy-MM-dd");
                dpdd.setTextView(txtSelectDate);
                dpdd.setOriginDate(mOriginDate);
                dpdd.setCallBack(new DatePickerDialogDefault.CallBack() {
                    @Override
                    public void onDateSelected(Date date) {
                        // A new day invalidates the old slots, so they are fetched again for it.
                        // The reply keeps the chosen time only if that day offers it.
                        mDateSelected = date;
                        String shiftDate = DateUtils.dateToStringSuffix(mDateSelected, "yyyy-MM-dd");
                        getAvailableTime(shiftId, shiftDate, false);
                        // Runs before the slot request answers; the reply calls it again once the
                        // slots are known.
                        showHideUpdateButton();
                    }
                });
                dpdd.show(getActivity().getFragmentManager(), "Date");
                break;

            case R.id.txtSelectTime: // only opens when the server reported available times
                // The list is empty until the first reply, and again after a reply with no slots.
                if (mAvailableTimes.size() > 0) {
                    TimePickerAvailabilityList tpVisible = TimePickerAvailabilityList.newInstance();
                    tpVisible.setTimeList(mAvailableTimes);
                    tpVisible.setDefaultTime(mDateTime);
                    tpVisible.setTextView(txtSelectTime);
                    tpVisible.setListener(this);
                    tpVisible.show(getActivity().getFragmentManager(), "Date");
                }
                break;


        }
    }

    @Override
    public void onSelectedDate(Date date) {
        // Keeps the picked time so that the next slot reply can check it by HH:mm and keep it when
        // that day still offers it.
        mDateTime = date;
    }

    private String getFirstName(String name) {
        // Returns the text before the first space, e.g. "Ann Lee" gives "Ann". A name without
        // spaces is returned whole.
        return name.split(" ")[0];
    }

    /**
     * bindData must come last: it writes to these views and starts a request that shows
     * loadingDialog.
     */
    private void initView(View v) {
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnUpdate = (Button) v.findViewById(R.id.btnUpdate);

        btnBack.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

        txtSelectDate = (TextView) v.findViewById(R.id.txtSelectDate);
        txtSelectTime = (TextView) v.findViewById(R.id.txtSelectTime);
        txtSelectDate.setOnClickListener(this);
        txtSelectTime.setOnClickListener(this);

        txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtTime = (TextView) v.findViewById(R.id.txtTime);
        ((AbsSubActivity) getActivity()).setSubTitleActionBar(null);

        bindData();
    }

    private void bindData() {
        ScheduleListResponse.ShiftData shiftData = getArguments().getParcelable(DATE_EXTRA);
        mData = shiftData;
        if (mData != null) {
            shiftId = mData.getShiftID();
            mClientUserID = mData.getClientUserID();
        }
        // For example, worker "Ann Lee" and service "Cleaning" give the title "Ann/Cleaning".
        txtTitle.setText(String.format("%s/%s", getFirstName(mData.getWorkerName()), mData.getServiceName()));

        String scheduleDate = mData.getScheduleDate();
        String shiftTime = mData.getShiftTime();
        // strip ordinal suffixes and keep only the start of the shift time range
        String dateString = String.format("%s %s", scheduleDate.replaceAll("(?<=\\d)(st|nd|rd|th)", ""), shiftTime.split("-")[0].trim());
        Date date = DateUtils.dateFromString(dateString, "yyyy-MM-dd hh:mma");
        String stringDate = DateUtils.dateToStringSuffix(date, "d'%s' MMM hh:mma");
        // Only the AM/PM marker is lowercased, e.g. "09:30PM" becomes "09:30pm".
        stringDate = stringDate.replace("AM", "am").replace("PM", "pm");
        txtTime.setText(stringDate);

        // Uses the same pattern that onClick passes to getUtilsDateFormat as the input format when
        // it reformats originDate.
        originDate = DateUtils.dateToStringSuffix(date, "MMM dd yyyy");
        originDateStr = DateUtils.dateToStringSuffix(date, "d'%s' MMM");
        txtSelectDate.setText(originDate);

        originTime = DateUtils.dateToStringSuffix(date, "hh:mm a");
        txtSelectTime.setText(originTime);

        String shiftDate = DateUtils.dateToString(date, "yyyy-MM-dd");
        txtSelectDate.setTag(shiftDate);
        // The 24-hour pattern makes "09:30PM" become "21:30" in the tag, while the visible text
        // keeps "09:30 PM".
        txtSelectTime.setTag(DateUtils.dateToString(date, "HH:mm"));
        // The request is sent before mDateSelected and mDateTime are assigned below. Volley
        // delivers the reply on the main thread after this method returns, so both are set when
        // the reply compares against mDateTime.
        getAvailableTime(shiftId, shiftDate, true);
        mDateSelected = date;
        mDateTime = date;
        mOriginDate = Calendar.getInstance().getTime();

        // Sets the initial button state. Each slot reply recomputes it.
        showHideUpdateButton();
    }

    /**
     * Enables Update only when both the date tag and the time tag are non-empty.
     */
    private void showHideUpdateButton() {
        String date = txtSelectDate.getTag().toString();
        String time = txtSelectTime.getTag().toString();
        Boolean check = (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) ? false : true;
        btnUpdate.setEnabled(check);
    }

    /**
     * Posts the user id, shift id and date to the available-time endpoint. The loading dialog
     * shown here is dismissed in both the success and the error callbacks.
     */
    private void getAvailableTime(String id, String date, boolean checkInit) {
        if (TextUtils.isEmpty(id)) {
            LogEx.e(RescheduleVisitWorkerViewFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.AVAILABLE_TIME),
                ResponseContainer.class, null, prepareGetAvailableTimeRequest(id, date), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    if (response.hasError())
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    else {
                        ListTimeAvailable listTimeAvailable = response.getResponse(ListTimeAvailable.class);

                        // get available time
                        mAvailableTimes = new ArrayList<>();
                        for (int i = 0; i < listTimeAvailable.timeList.size(); i++) {
                            String timeVal = listTimeAvailable.timeList.get(i).timeVal; // 21:30:00
                            // For example, "21:30:00" parses to 21:30 on the epoch day. Later
                            // comparisons format as HH:mm, so the day part never matters. A parse
                            // failure jumps to the catch after mAvailableTimes was already
                            // replaced, and skips the button update.
                            @SuppressLint("SimpleDateFormat") Date d = new SimpleDateFormat("HH:mm:ss").parse(timeVal);
                            mAvailableTimes.add(d);
                        }

                        // With no slots, the time tag is emptied. Update is then disabled (its
                        // click would show a toast instead of confirming), and the time picker
                        // refuses to open.
                        if (mAvailableTimes.size() == 0) {
                            txtSelectTime.setText(getString(R.string.reschedule_no_available_time2));
                            txtSelectTime.setTag("");
                            mDateTime = null;
                        } else {
                            // A null mDateTime also fails the check. Example: chosen 09:30 with
                            // slots [10:00, 11:00] selects 10:00, showing "10:00 AM" with the tag
                            // "10:00".
                            if (!checkExist(mDateTime, mAvailableTimes)) {
                                mDateTime = mAvailableTimes.get(0);
                                txtSelectTime.setText(DateUtils.dateToStringSuffix(mDateTime, "hh:mm a"));
                                txtSelectTime.setTag(DateUtils.dateToString(mDateTime, "HH:mm"));
                            }
                        }
                        showHideUpdateButton();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        // The tag labels this request in the shared Volley queue.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_GET_AVAILABLE_TIME");
    }

    /**
     * Compares only hours and minutes, so two Dates with different days still match. Returns false
     * for a null time or an empty list.
     */
    private boolean checkExist(Date curDate, List<Date> dateList) {
        if (curDate != null) {
            for (int i = 0; i < dateList.size(); i++) {
                if (DateUtils.dateToString(curDate, "HH:mm").equals(DateUtils.dateToString(dateList.get(i), "HH:mm"))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    protected AvailableTimeRequest prepareGetAvailableTimeRequest(String shiftId, String shiftDate) {
        AvailableTimeRequest request = new AvailableTimeRequest();
        // Appending "" turns the numeric user id into the string the request holds.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setShiftId(shiftId);
        request.setShiftDate(shiftDate);
        return request;
    }

    /**
     * Sends the new date ("yyyy-MM-dd") and time ("HH:mm") for the shift to the schedule-time
     * endpoint. On success it shows the worker-named inform dialog. An error response is passed to
     * HandleErrorResponseHelper, and the screen stays open.
     */
    public void requestUpdateShiftAPI(String shiftId, String shiftDate, String shiftTime) {
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(RescheduleVisitWorkerViewFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.UPDATE_SCHEDULE_TIME),
                ResponseContainer.class, null, prepareUpdateTimeRequest(shiftId, shiftDate, shiftTime), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    if (response.hasError())
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    else {
                        // The dialog is shown in the child fragment manager. Its positive button
                        // closes the activity through informDialogListener.
                        InformUpdateSuccessScheduleDialog.newInstance(mData.getWorkerName(), informDialogListener).show(getChildFragmentManager(), "INFORM");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        // This queue tag is the same one that requestCreateActionAPI uses.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_GET_MENU_FORM");
    }

    /**
     * Carries the same fields as the available-time request, plus the time taken from the time
     * tag.
     */
    protected UpdateScheduleTimeRequest prepareUpdateTimeRequest(String shiftId, String shiftDate, String shiftTime) {
        UpdateScheduleTimeRequest request = new UpdateScheduleTimeRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setShiftId(shiftId);
        request.setShiftDate(shiftDate);
        request.setShiftTime(shiftTime);
        return request;
    }

    /**
     * Follows the same flow as requestUpdateShiftAPI: it shows the loading dialog, dismisses it in
     * either callback, and shows the inform dialog on success. It posts to the menu-form endpoint
     * instead and also sends the client user id.
     */
    public void requestCreateActionAPI(String shiftId, String shiftDate, String shiftTime, String clientUserId) {
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(RescheduleVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MENU_FORM),
                ResponseContainer.class, null, prepareMenuFormRequest(shiftId, shiftDate, shiftTime, clientUserId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    if (response.hasError())
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    else {
                        InformUpdateSuccessScheduleDialog.newInstance(mData.getWorkerName(), informDialogListener).show(getChildFragmentManager(), "INFORM");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_GET_MENU_FORM");
    }

    /**
     * Builds the menu-form body from the logged-in user id, the shift id, the new date and time,
     * and the client user id taken from the shift data.
     */
    protected MenuFormRequest prepareMenuFormRequest(String shiftId, String shiftDate, String shiftTime, String clientUserId) {
        MenuFormRequest request = new MenuFormRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setShiftId(shiftId);
        request.setShiftDate(shiftDate);
        request.setShiftTime(shiftTime);
        request.setClientUserID(clientUserId);
        return request;
    }
}
