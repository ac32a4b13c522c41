/*
 * Lets the user create an appointment reminder for a client, or edit an existing one, and posts it
 * to the app-front reminder API. initView reads the launch extras through DataForm. When the
 * reminder-edit flag, the client id and the reminder id are all present, it fetches the saved
 * reminder and fills the form from it; otherwise it pre-fills a name, a date one week ahead and a
 * detail text. The date field's tag carries the machine-readable date and time, and both request
 * builders split that tag apart. Saving validates the name, then sends either an add or an update
 * request; a successful reply shows a done dialog and moves to the active reminders screen after
 * one second.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderAddOrUpdateRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderEditRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderEditResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Serves as its own click listener for the back row, date field and save button, and as the tablet
 * menu's listener so that menu picks can leave this screen.
 */
public class NewAppointmentActivity extends BaseActivity implements View.OnClickListener,
        TabletMenuFragment.OnMenuItemClickListener {
    private ImageView ivUserCompanyLogo;
    private LinearLayout lnBack;
    private EditText edtDate, edtDetail, edtReminderName;
    protected ArimoRegularButton btnSave;
    private LoadingDialog loadingDialog;
    private DataForm dataForm;
    private DoneDialogFragment doneDialogFragment;
    /**
     * Default time in the tag form "H:mm" and the display form, handed to the date picker on each
     * tap; only the new-appointment branch of initView sets them, so in edit mode they stay null.
     */
    private String tagEdtTime, textEdtTime;
    /**
     * Switches between the form container, a progress bar and an error view; only the edit flow
     * shows the progress bar or the error view.
     */
    private BetterViewAnimator betterViewAnimator;
    private ArimoRegularTextView txtAppointment;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_new_appointment;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lnBack)
            super.onBackPressed();
        else if (v.getId() == R.id.edtDate) {
            // A fresh picker is built on every tap and given edtDate, so whatever it writes lands
            // in that field.
            DateUtils.DatePickerDialogSpecial datePickerDialogSpecial = new DateUtils.DatePickerDialogSpecial();
            datePickerDialogSpecial.setShowTimePicker(true);
            datePickerDialogSpecial.setEditText(edtDate);
            datePickerDialogSpecial.setDays(7);
            datePickerDialogSpecial.setTagEdtTime(tagEdtTime);
            datePickerDialogSpecial.setTextEdtTime(textEdtTime);
            datePickerDialogSpecial.show(getFragmentManager(), "Date");
        } else if (v.getId() == R.id.btnSave) {
            runApiReminderAdd();
        }
    }

    private void initView() {
        ivUserCompanyLogo = (ImageView) findViewById(R.id.ivUserCompanyLogo);
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        edtDate = (ArimoRegularEditText) findViewById(R.id.edtDate);
        final Calendar calendar = Calendar.getInstance();
        edtDate.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        edtReminderName = (ArimoRegularEditText) findViewById(R.id.edtReminderName);
        txtAppointment = (ArimoRegularTextView) findViewById(R.id.txtAppointment);
        btnSave = (ArimoRegularButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        dataForm = new DataForm(getActivity());
        edtDetail = (EditText) findViewById(R.id.edtDetail);
        betterViewAnimator = (BetterViewAnimator) findViewById(R.id.betterViewAnimator);
        // Edit mode needs all three keys. If any is missing the screen falls back to
        // new-appointment defaults, even when some edit extras were passed.
        if (dataForm.containsKey("arg_reminder_edit")
                && dataForm.containsKey("arg_client_id")
                && dataForm.containsKey("arg_reminder_id")) {
            // The form stays hidden behind the progress bar until the fetch answers; if the device
            // is offline, getApiReminderEdit only shows a toast.
            getApiReminderEdit(dataForm.getString("arg_client_id"), dataForm.getString("arg_reminder_id"));
            txtAppointment.setText("Edit Appointment");
        } else {
            betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
            txtAppointment.setText("New Appointment");
            edtReminderName.setText(LoginHelper.getInstance().userCompanyName());
            edtReminderName.setSelection(edtReminderName.getText().length());
            // Adding to DAY_OF_MONTH rolls over month and year, so January 28 becomes February 4.
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            edtDate.setText(DateUtils.getDateFormat(calendar, "EEE dd'th' MMMM"));
            edtDate.setTag(DateUtils.getDateFormat(calendar, "yyyy-MM-dd"));
            // The hour is read before the minute is rounded down and is never changed, so 14:47
            // becomes 14:30 and 14:12 becomes 14:00, while exactly 30 is kept as it is.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (minute > 30) {
                calendar.set(Calendar.MINUTE, 30);
            } else if (minute < 30) {
                calendar.set(Calendar.MINUTE, 0);
            }
            minute = calendar.get(Calendar.MINUTE);
            textEdtTime = DateUtils.getTimeAMOrPM(hour, minute);
            // The display text is built in two steps: first the date alone, then the rounded time
            // appended after a space.
            edtDate.setText(String.format("%s %s", edtDate.getText().toString(), textEdtTime));
            tagEdtTime = String.format("%d:%s", hour, Utils.twoDigitFormatter(minute));
            // The tag holds the date and time as "yyyy-MM-dd!H:mm"
            edtDate.setTag(String.format("%s!%s", edtDate.getTag(), tagEdtTime));
            edtDetail.setText("Just a quick reminder about your upcoming appointment");
        }
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    private void runApiReminderAdd() {
        // Nothing is sent when the name is empty or when no client id was passed; in both cases
        // the tap has no effect apart from the field error.
        if (isValid()) {
            if (dataForm.containsKey("arg_client_id")) {
                String clientId = dataForm.getString("arg_client_id");
                if (dataForm.containsKey("arg_reminder_edit")) {
                    getApiReminderUpdate(clientId);
                } else {
                    getApiReminderAdd(clientId);
                }
            }
        }
    }

    /**
     * Unlike the edit and update calls, this does not check connectivity first; a failure arrives
     * through the Volley error listener, which dismisses the loading dialog.
     */
    public void getApiReminderAdd(String clientId) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<ResponseContainer>(Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_ADD)
                , ResponseContainer.class, null, prepareReminderAddRequest(clientId)
                , new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                // Any exception while handling the reply is only printed, so the user is left on
                // this screen with the dialog already dismissed.
                try {
                    loadingDialog.dismiss();
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        openActiveReminder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogEx.d("upload", "Response.ErrorListener()");
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        // The request is queued under a tag string, through which VolleyHelper can find it in the
        // queue.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_IMAGE_UPLOAD_");
    }

    /**
     * Shared success path of add and update. The done dialog is shown, and after 1000 ms it is
     * dismissed, the active reminders screen is opened with this activity's own intent, and this
     * activity finishes.
     */
    private void openActiveReminder() {
        doneDialogFragment = DoneDialogFragment.newInstance();
        doneDialogFragment.show(getFragmentManager(), "DONE");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doneDialogFragment.dismiss();
                Navigator.openActiveReminderActivity(getActivity(), getIntent());
                finish();
            }
        }, 1000);
    }

    /**
     * Both reminder type fields are fixed to "1". No reminder id or action type is set here, which
     * separates this add request from the update request.
     */
    private ReminderAddOrUpdateRequest prepareReminderAddRequest(String clientId) {
        ReminderAddOrUpdateRequest request = new ReminderAddOrUpdateRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setClientID(clientId);
        request.setReminderName(edtReminderName.getText().toString());
        request.setReminderTypeSelect("1");
        request.setReminderType(String.valueOf(1));
        // Requires the tag to hold "date!time" as written by initView or by the edit response;
        // split[0] becomes the date and split[1] the time.
        String[] split = ((String) edtDate.getTag()).split("!");
        request.setReminderDate(split[0]);
        request.setReminderTime(split[1]);
        request.setReminderInstruction(edtDetail.getText().toString());
        return request;
    }


    /**
     * Loads an existing reminder through the REMINDER_EDIT endpoint; prepareReminderEditRequest
     * marks it with action type "1".
     */
    public void getApiReminderEdit(final String clientId, String id) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<ResponseContainer>(Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_EDIT)
                , ResponseContainer.class, null, prepareReminderEditRequest(clientId, id)
                , new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // The form is shown again before the reply is checked, so an API error still
                    // leaves the fields visible, whether empty or with their previous content.
                    betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        ReminderEditResponse reminderEditResponse = response.getResponse(ReminderEditResponse.class);
                        edtReminderName.setText(reminderEditResponse.getReminderName());
                        // The server date is parsed as yyyy-MM-dd and then formatted twice: once
                        // for display and once for the tag's date half. The raw server time goes
                        // into the tag unchanged.
                        Date date = DateUtils.dateFromString(reminderEditResponse.getReminderDate(), "yyyy-MM-dd");
                        edtDate.setText(String.format("%s %s",
                                DateUtils.dateToString(date, "EEE dd'th' MMMM")
                                , getReminderTime(reminderEditResponse.getReminderTime())));
                        edtDate.setTag(String.format("%s!%s"
                                , DateUtils.dateToString(date, "yyyy-MM-dd")
                                , reminderEditResponse.getReminderTime()));
                        edtDetail.setText(reminderEditResponse.getReminderInstruction());
                    }
                } catch (Exception e) {
                    // Parse failures land here, including the IllegalArgumentException from
                    // getReminderTime, and swap the form for the error view.
                    e.printStackTrace();
                    betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_REMINDER_EDIT");
    }

    /**
     * Converts a 24-hour "H:mm" server time to 12-hour display form; a time that already contains
     * AM or PM is rejected with an exception. For "14:05" the hour becomes 2 and the suffix PM,
     * with the minute passed through Utils.twoDigitFormatter. Only the first two colon-separated
     * parts are read, so "14:05:00" is handled like "14:05".
     */
    private String getReminderTime(String time) {
        if (time.contains("PM") || time.contains("AM"))
            throw new IllegalArgumentException("getReminderTime");
        else {
            int hour = Integer.parseInt(time.split(":")[0]);
            int minute = Integer.parseInt(time.split(":")[1]);
            return String.format("%d:%s %s"
                    , (hour > 12 ? hour - 12 : hour)
                    , Utils.twoDigitFormatter(minute), (hour < 12 ? "AM" : "PM"));
        }
    }

    /**
     * Builds the request that fetches a reminder. Action type "1" here and "2" in
     * prepareReminderAddOrUpdateRequest tell the two uses of the REMINDER_EDIT endpoint apart.
     */
    private ReminderEditRequest prepareReminderEditRequest(String clientId, String id) {
        ReminderEditRequest request = new ReminderEditRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setClientID(clientId);
        request.setReminderID(id);
        request.setActionType("1");
        return request;
    }

    /**
     * Sends the edited form to the same REMINDER_EDIT endpoint used for fetching. When offline, a
     * toast is shown and no loading dialog appears.
     */
    public void getApiReminderUpdate(final String clientId) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<ResponseContainer>(Request.Method.POST
                , HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.REMINDER_EDIT)
                , ResponseContainer.class, null, prepareReminderAddOrUpdateRequest(clientId)
                , new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    loadingDialog.dismiss();
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        openActiveReminder();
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
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_REMINDER_EDIT");
    }

    /**
     * Like prepareReminderAddRequest, but it also sets the reminder id and action type "2" when
     * both the edit flag and the reminder id are present. Without them it is sent as a request
     * with no id or action type.
     */
    private ReminderAddOrUpdateRequest prepareReminderAddOrUpdateRequest(String clientId) {
        ReminderAddOrUpdateRequest request = new ReminderAddOrUpdateRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setClientID(clientId);
        if (dataForm.containsKey("arg_reminder_edit")
                && dataForm.containsKey("arg_reminder_id")) {
            request.setReminderID(dataForm.getString("arg_reminder_id"));
            request.setActionType("2");
        }
        request.setReminderName(edtReminderName.getText().toString());
        request.setReminderType(String.valueOf(1));
        request.setReminderTypeSelect("1");
        // Depends on the same "date!time" tag layout; after an edit fetch, the time half is the
        // server's raw string.
        String[] split = ((String) edtDate.getTag()).split("!");
        request.setReminderDate(split[0]);
        request.setReminderTime(split[1]);
        request.setReminderInstruction(edtDetail.getText().toString());
        return request;
    }

    private String getDateFormat(String date) {
        return DateUtils.dateToString(DateUtils.dateFromString(date, "EEE dd'th' MMMM yyyy"), "yyyy-MM-dd");
    }

    /**
     * Only the reminder name is checked. An empty name puts an error on that field and blocks
     * saving; the date and detail fields are not checked.
     */
    public boolean isValid() {
        boolean isChecked = true;
        if (edtReminderName.getText().toString().length() <= 0) {
            edtReminderName.setError("Please Add Name");
            isChecked = false;
        }
        return isChecked;
    }

    @Override
    public void onCommonDialogClick(String action, String data) {

    }

    /**
     * A tablet menu choice hands over to the main activity with the chosen menu name and tab
     * position.
     */
    @Override
    public void onMenuItemClick(String name, int tabPosition) {
        Navigator.openMainActivityWithMenu(this, name, tabPosition);
    }

    /**
     * The anonymous Volley listeners and request builders call this to reach the activity as a
     * context.
     */
    public Activity getActivity() {
        return this;
    }
}
