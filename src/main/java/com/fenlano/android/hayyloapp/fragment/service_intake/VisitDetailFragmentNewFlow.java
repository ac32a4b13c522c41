/*
 * Shows one scheduled visit, first from the ShiftData passed as the fragment argument and then
 * refreshed from a shift-detail request. initLayout runs initView, loadData and runAPI in that
 * order: views and the loading dialog must exist before loadData writes to them, and loadData sets
 * the requestId and shiftId that runAPI sends. Taps go through onClick, which opens the reschedule
 * or edit screen, places a call, opens messaging, or shows a confirmation dialog. The dialog's
 * positive button posts either a cancel-schedule or a menu-form request. canChangeService, the
 * title and the subtitle are set from the argument first and then overwritten by the detail
 * response.
 */
package com.fenlano.android.hayyloapp.fragment.service_intake;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.CancelScheduleRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.MenuFormRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ShiftDetailResponse;
import com.fenlano.android.hayyloapp.dialog.ConfirmCancelShiftDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

/**
 * The fragment is its own click listener; initView registers it on every button, and onClick
 * routes each tap by view id.
 */
public class VisitDetailFragmentNewFlow extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarSpecial, View.OnClickListener {


    private AppCompatButton btnChange;
    private TextView txtCategory;
    private TextView txtNameWorker;
    private TextView txtDate, txtAboutTitle;
    private TextView txtTime;
    private ImageView ivAvatar;
    private View btnMessage;

    /**
     * Read from the argument in loadData; used by the shift-detail, cancel-schedule and menu-form
     * requests and by the message screen.
     */
    private String shiftId;
    /**
     * Stays null until a shift-detail response arrives, so the edit path in onClick must check it
     * first.
     */
    private ShiftDetailResponse shiftDetailData;
    private ShiftDetailResponse.WorkerProfile workerProfile;
    private String requestId;
    private String titleActionbar;
    private String subTitle;
    private View content;
    /**
     * Set in loadData from the argument's schedule type.
     */
    private int shiftType;
    private TextView txtIntroduce;
    private View viewMessage;
    private DataForm dataForm;
    private ScheduleListResponse.ShiftData mData;
    private LoadingDialog loadingDialog;
    private Button btnReSchedule;
    private Button btnCancel;



    private static final String SHIFT_ID_EXTRA = "shift_id_extra";
    private static final String SHIFT_TYPE_EXTRA = "shift_type_extra";
    private static final String REQUEST_ID_EXTRA = "request_id_extra";
    /**
     * Starts false and is set twice: first from the argument's isChangeCancel string in loadData,
     * then from the server in fillDataToLayout.
     */
    private boolean canChangeService = false;

    /**
     * newInstance constructor for creating fragment with arguments
     */
    public static VisitDetailFragmentNewFlow newInstance(ScheduleListResponse.ShiftData data) {

        // The argument is stored under "key_value", the same key loadData reads back through
        // DataForm.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_value", data);

        VisitDetailFragmentNewFlow fragment = new VisitDetailFragmentNewFlow();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The dialog shown by both the reschedule and cancel buttons shares this listener. The
     * negative button only dismisses the dialog.
     */
    private DialogInterface.OnClickListener confirmCancelDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The login setting picks the request. Value 2 posts a cancel-schedule request
                    // and value 1 posts a menu-form request; any other value makes no request, and
                    // the dialog is left to its own handling.
                    if (LoginHelper.getInstance().getVisitChangeBehaviourInApp() == 2) {
                        requestCancelShift(shiftId);
                    } else if (LoginHelper.getInstance().getVisitChangeBehaviourInApp() == 1) {
                        requestCreateActionAPI(shiftId);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Delegates unchanged to requestCancelSchedule.
     */
    public void requestCancelShift(String shiftId) {
        requestCancelSchedule(shiftId);
    }

    public void requestCancelSchedule(String shiftId) {
        // A null or empty id logs and returns before the loading dialog is shown, so no dialog is
        // left open.
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(EditVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        // loadingDialog is created in initView, so this call needs initLayout to have run.
        loadingDialog.show();

        String url = HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.CANCEL_SCHEDULE);

        // A POST whose body is built by prepareCancelScheduleRequest, parsed into a
        // ResponseContainer.
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                url,
                ResponseContainer.class,
                null,
                prepareCancelScheduleRequest(shiftId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Dismissed before the branch so the dialog closes on both the error and
                        // the success path, and also when handling throws.
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // On success the main activity is reopened on the "menu_schedule"
                                // section, leaving this screen.
                                Navigator.openMainActivityAgain(getActivity(), "menu_schedule");
                            }
                        } catch (Exception e) {
                            // Any exception raised while handling the reply is printed and
                            // swallowed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // Transport failures, as opposed to error codes inside a reply, go to the
                        // shared Volley error handler.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                }
        );

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CANCEL_REQUEST");
    }

    protected CancelScheduleRequest prepareCancelScheduleRequest(String shiftId) {
        CancelScheduleRequest cancelScheduleRequest = new CancelScheduleRequest();
        // The numeric user id is turned into a string by appending an empty string.
        cancelScheduleRequest.setUserID(LoginHelper.getInstance().userId() + "");
        cancelScheduleRequest.setShiftId(shiftId);
        return cancelScheduleRequest;
    }

    /**
     * Follows the same steps as requestCancelSchedule, but uses the MENU_FORM endpoint, a
     * menu-form body and its own queue tag.
     */
    public void requestCreateActionAPI(String shiftId) {
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(RescheduleVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        loadingDialog.show();
        String url = HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MENU_FORM);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                url,
                ResponseContainer.class,
                null,
                prepareMenuFormRequest(shiftId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                Navigator.openMainActivityAgain(getActivity(), "menu_schedule");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);


                    }
                }
        );
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_GET_MENU_FORM");
    }

    /**
     * Carries the same two fields as the cancel request: the user id as a string and the shift id.
     */
    protected MenuFormRequest prepareMenuFormRequest(String shiftId) {
        MenuFormRequest menuFormRequest = new MenuFormRequest();
        menuFormRequest.setUserID(LoginHelper.getInstance().userId() + "");
        menuFormRequest.setShiftId(shiftId);
        return menuFormRequest;
    }

    @Override
    protected void initLayout(View view) {
        // The progress bar shows and the root view hides here. loadData reverses both on the same
        // call, so the argument's data appears without waiting for the network.
        showProgressBar(true);
        mRootView.setVisibility(View.GONE);
        initView(view);
        loadData();
        runAPI();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_visit_detail_new_flow;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public int getDrawableCircle() {
        return 0;
    }

    @Override
    public String getStringForInfoButton() {
        return null;
    }

    /**
     * Returns whatever loadData or fillDataToLayout last stored.
     */
    @Override
    public String getTitleActionBar() {
        return titleActionbar;
    }

    /**
     * Null until fillDataToLayout maps a shift status to a subtitle.
     */
    @Override
    public String getNodeActionBar() {
        return subTitle;
    }

    @Override
    public void onCommonDialogClick(String eventName, String action) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReSchedule:
                // When changes are allowed, the reschedule screen opens with the argument's
                // fields. Otherwise a confirmation dialog opens whose positive button runs the
                // request chosen in confirmCancelDialogListener.
                if (canChangeService) {
                    ((AbsSubActivity) getActivity()).startFragment(RescheduleVisitFragment.newInstance(mData.getShiftID(),
                            mData.getWorkerName(),
                            mData.getServiceName(),
                            mData.getScheduleDate(),
                            mData.getShiftTime(),
                            mData.getShiftTime(),
                            mData.getShiftDuration(),
                            mData.getWorkerAvatar(),
                            mData.getScheduleType()
                    ), null);
                } else {
                    // The schedule date is parsed as yyyy-MM-dd and reformatted by
                    // DateUtils.dateToStringSuffix using the "E d'%s' MMM" pattern.
                    String date = DateUtils.dateToStringSuffix(DateUtils.dateFromString(mData.getScheduleDate(),
                            "yyyy-MM-dd"), "E d'%s' MMM");
                    // The summary line takes the start time from the shift time: the part before
                    // the first "-", trimmed. For example, "09:00 - 11:00" gives "09:00", and the
                    // line reads "<date> - 09:00".
                    ConfirmCancelShiftDialog.newInstance(false,
                            LoginHelper.conpanyPhone(),
                            String.format("%s - %s", date, mData.getShiftTime().split("-")[0].trim()),
                            getString(R.string.reschedule_shift_title),
                            getString(R.string.reschedule_shift_content_inside_time),
                            R.drawable.image_reschedule,
                            confirmCancelDialogListener).show(getChildFragmentManager(), "confirm");
                }
                break;
            // Cancel always opens the confirmation dialog. canChangeService is passed as the first
            // argument and picks between the outside-time and inside-time content strings.
            case R.id.btnCancel:
                String date = DateUtils.dateToStringSuffix(DateUtils.dateFromString(mData.getScheduleDate(),
                        "yyyy-MM-dd"), "E d'%s' MMM");
                ConfirmCancelShiftDialog.newInstance(canChangeService,
                        LoginHelper.conpanyPhone(),
                        String.format("%s - %s", date, mData.getShiftTime().split("-")[0].trim()),
                        getString(R.string.cancel_shift_title),
                        canChangeService ? getString(R.string.cancel_shift_content_outside_time) : getString(R.string.cancel_shift_content_inside_time),
                        R.drawable.image_cancel_schedule,
                        confirmCancelDialogListener).show(getChildFragmentManager(), "confirm");
                break;
            // btnSend is the view held in btnChange. fillDataToLayout hides it once a detail
            // response has been shown.
            case R.id.btnSend:
                if (canChangeService) {
                    // A tap before the detail response has arrived only logs, because the edit
                    // screen needs shiftDetailData.
                    if (shiftDetailData == null) {
                        LogEx.e(VisitDetailFragmentNewFlow.class.getSimpleName(), "Hold on....");
                        return;
                    }
                    ((AbsSubActivity) getActivity()).startFragment(EditVisitFragment.newInstance(shiftDetailData.getShiftID(),
                            shiftDetailData.getWorkerProfile().getWorkerName(),
                            shiftDetailData.getService(),
                            shiftDetailData.getShiftStartDate(),
                            shiftDetailData.getShiftTime(),
                            shiftDetailData.getStartTime(),
                            shiftDetailData.getDuration(),
                            shiftDetailData.getWorkerProfile().getWorkerAvatar(),
                            Integer.parseInt(shiftDetailData.getScheduleType())
                    ), null);
                } else {
                    // Without change rights, the button tracks a "Contact Shift" event. Once the
                    // CALL_PHONE permission is granted, it dials the company phone.
                    FenlanoApplication.getsInstance().getMixpanel().trackMixpanel("Contact Shift");
                    // content, the activity's root view captured in initView, is the parent the
                    // permission helper uses.
                    DexterPermission.withListPermission((ViewGroup) content, new DexterPermissionInstance.PermissionListListenerInstance() {
                        @Override
                        public void onPermissionGranted() {
                            Navigator.openPhoneTel(getContext(), LoginHelper.conpanyPhone());
                        }
                    }, Manifest.permission.CALL_PHONE);
                }
                break;
            case R.id.btnMessage:
                Navigator.openShiftMessageActivity(getContext(), shiftId);
                break;
            default:
                break;
        }
    }

    private void runAPI() {
        // Offline, only a message dialog is shown. The screen keeps the argument's data, because
        // loadData has already filled it and hidden the progress bar.
        if (Utility.isNetworkConnected()) {
            // Both ids come from the argument; if either is empty the detail request is skipped
            // and only logged.
            if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(shiftId)) {
                LogEx.e(VisitDetailFragmentNewFlow.class.getSimpleName(), "Can not load api with empty params");
                return;
            }
            getAPI(requestId, shiftId);
        } else {
            HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(), getString(R.string.dialog_txt_not_connected));
        }
    }

    private void initView(View view) {

        content = getActivity().findViewById(android.R.id.content);

        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        ivAvatar.setOnClickListener(this);
        // The field named btnChange is bound to the R.id.btnSend view, which is the id onClick
        // checks.
        btnChange = (AppCompatButton) view.findViewById(R.id.btnSend);

        btnMessage = view.findViewById(R.id.btnMessage);
        txtCategory = (TextView) view.findViewById(R.id.txtCategory);
        txtNameWorker = (TextView) view.findViewById(R.id.txtNameWorker);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        btnChange.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        txtIntroduce = view.findViewById(R.id.txtIntroduce);
        txtAboutTitle = view.findViewById(R.id.txt_about_title);
        viewMessage = view.findViewById(R.id.viewMessage);
        // The message button stays hidden when the login has no shift messaging.
        if (!LoginHelper.getInstance().isHasShiftMessaging()) {
            btnMessage.setVisibility(View.GONE);
        }

        btnReSchedule = view.findViewById(R.id.btnReSchedule);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnReSchedule.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // One loading dialog is created per view setup and shared by the cancel-schedule and
        // menu-form requests.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        // This runs before loadData, so shiftType still holds its default 0 and the visit-details
        // title is chosen. loadData then replaces titleActionbar with the service name.
        titleActionbar = getString(shiftType == 2 ? R.string.title_service_details : R.string.title_visit_details);
    }

    private void loadData() {

        dataForm = new DataForm(getArguments());
        // Expects a ShiftData under "key_value"; without one, mData is null and the next line
        // throws.
        mData = (ScheduleListResponse.ShiftData) dataForm.getParcelable("key_value");
        requestId = mData.getRequestID();
        shiftId = mData.getShiftID();
        shiftType = mData.getScheduleType();
        txtCategory.setText(mData.getServiceName());
        String time = mData.getShiftTime();
        float duration = mData.getShiftDuration();
        // The time is followed by the duration converted by Utils.floatToHourMinute, in
        // parentheses.
        txtTime.setText(String.format("%s (%s)", time, Utils.floatToHourMinute(duration)));
        txtNameWorker.setText(mData.getWorkerName());
        // The yyyy-MM-dd schedule date is reformatted with the "dd'%s' MMM yyyy" pattern through
        // DateUtils.getUtilsDateFormat.
        txtDate.setText(DateUtils.getUtilsDateFormat(mData.getScheduleDate(), "yyyy-MM-dd", "dd'%s' MMM yyyy"));

        // The download waits until ivAvatar reports its size, so the image is center-cropped to
        // the measured width and height.
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(mData.getWorkerAvatar(), ivAvatar, R.drawable.avatar_default_gray, width, height);
            }
        });
        txtAboutTitle.setText(String.format("About %s", mData.getWorkerName()));
        txtIntroduce.setText(mData.getWorkerIntroduce());
        // The unread marker shows only when the argument reports at least one unread message.
        viewMessage.setVisibility(mData.getMessageUnread() > 0 ? View.VISIBLE : View.GONE);

        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        // Changes are allowed only for a non-empty string that parses to 1. For example, "1" gives
        // true, while "0" or "" gives false. A non-numeric string throws NumberFormatException
        // here.
        canChangeService = !TextUtils.isEmpty(mData.getIsChangeCancel()) && Integer.parseInt(mData.getIsChangeCancel()) == 1;
        titleActionbar = mData.getServiceName();
        ((AbsSubActivity) getActivity()).setSubTitleActionBar(subTitle);
        ((AbsSubActivity) getActivity()).setTitleActionBar(titleActionbar);
        // Mandatory visits keep both buttons visible but disabled.
        btnReSchedule.setEnabled(!mData.isMandatory());
        btnCancel.setEnabled(!mData.isMandatory());

        // For a login whose userType() is 6 and which is not the primary faf, both buttons are
        // removed entirely.
        if (!LoginHelper.getInstance().isPrimaryFaf() && LoginHelper.getInstance().userType() == 6) {
            btnReSchedule.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

    }

    /**
     * Posts requestId and shiftId. A successful reply is handed to fillDataToLayout, which
     * overwrites the argument-based views.
     */
    private void getAPI(String requestId, String shiftId) {

        String url = HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.SHIFT_DETAIL);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                url,
                ResponseContainer.class,
                null,
                prepareShiftDetailRequest(requestId, shiftId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Hidden again on every reply; loadData has normally hidden it
                            // already.
                            showProgressBar(false);
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // The payload inside the container is parsed as a
                                // ShiftDetailResponse; a null result leaves the screen unchanged.
                                fillDataToLayout(response.getResponse(ShiftDetailResponse.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                }
        );

        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * The body carries requestId, shiftId and the user id as a string.
     */
    private ShiftDetailRequest prepareShiftDetailRequest(String requestId, String shiftId) {
        ShiftDetailRequest shiftDetailRequest = new ShiftDetailRequest();
        shiftDetailRequest.setRequestID(requestId);
        shiftDetailRequest.setShiftID(shiftId);
        shiftDetailRequest.setUserID(LoginHelper.getInstance().userId() + "");

        return shiftDetailRequest;
    }


    private void fillDataToLayout(final ShiftDetailResponse response) {
        // A null payload keeps everything loadData displayed.
        if (response == null) {
            return;
        }

        mRootView.setVisibility(View.VISIBLE);
        workerProfile = response.getWorkerProfile();

        // Assigned before the parsing below. If getShiftStatus is not numeric, parseInt throws
        // after this point, so the edit path has data while the views keep the argument's values.
        shiftDetailData = response;
        response.getShiftStartDate();
        String shiftTime = response.getShiftTime();
        String category = response.getService();
        final ShiftDetailResponse.WorkerProfile workerProfile = response.getWorkerProfile();
        int shiftStatus = Integer.parseInt(response.getShiftStatus());
        // From here canChangeService follows the server instead of the argument's isChangeCancel
        // value.
        canChangeService = response.canChangeService();

        // The duration is shown as hours and minutes, the same way loadData formats it.
        txtTime.setText(String.format("%s (%s)", shiftTime, Utils.floatToHourMinute(response.getDuration())));
        txtCategory.setText(category);

        // Without a worker profile, the name, avatar and introduction from the argument stay on
        // screen.
        if (workerProfile != null) {
            txtNameWorker.setText(workerProfile.getWorkerName());
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(workerProfile.getWorkerAvatar(), ivAvatar, R.drawable.avatar_default_gray, width, height);
                }
            });

            // These views are looked up in initView and null-checked before use.
            if (txtAboutTitle != null) {
                txtAboutTitle.setText(String.format("About %s", workerProfile.getWorkerName()));
            }

            if (txtIntroduce != null) {
                txtIntroduce.setText(workerProfile.getIntroduce());
            }

        }

        // The change/contact button is hidden on every filled response, regardless of status.
        btnChange.setVisibility(View.GONE);
        // Shift status codes: 5 canceled, 7 pending cancel, 8 pending change
        switch (shiftStatus) {
            case 5:
                subTitle = getString(R.string.shift_detail_canceled_subtitle_txt);
                break;
            case 8:
                subTitle = getString(R.string.shift_detail_pending_change_subtitle_txt);
                break;
            case 7:
                subTitle = getString(R.string.shift_detail_pending_cancel_subtitle_txt);
                break;
            default:
                subTitle = null;
                break;
        }

        // The title becomes the response's service name and, together with the status-based
        // subtitle, is pushed to the hosting AbsSubActivity.
        titleActionbar = response.getService();
        ((AbsSubActivity) getActivity()).setSubTitleActionBar(subTitle);
        ((AbsSubActivity) getActivity()).setTitleActionBar(titleActionbar);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isShowButtonBtn() {
        return false;
    }
}
