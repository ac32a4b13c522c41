/*
 * Shows one scheduled shift to a worker viewing a client and lets them cancel it or ask to
 * reschedule it. newInstance stores the shift as a parcelable under "key_value". initLayout builds
 * the views, fills them at once from that parcel in loadData, then runAPI posts a shift-detail
 * request whose reply overwrites the same views, title and flags in fillDataToLayout. The cancel
 * and reschedule buttons open a confirmation dialog; its positive button sends either a
 * cancel-schedule or a menu-form request, chosen by LoginHelper's visit change behaviour, and a
 * reply without error closes the host activity. The fields canChangeService, titleActionbar,
 * subTitle, shiftId, mClientUserID and loadingDialog are shared by these steps.
 */
package com.fenlano.android.hayyloapp.fragment.worker_view_client;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.fenlano.android.hayyloapp.fragment.service_intake.EditVisitFragment;
import com.fenlano.android.hayyloapp.fragment.service_intake.RescheduleVisitFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class WorkerViewClientDetailFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarSpecial, View.OnClickListener {
    private final static String REQUEST_ID_EXTRA = "request_id_extra";
    private final static String SHIFT_ID_EXTRA = "shift_id_extra";
    private final static String SHIFT_TYPE_EXTRA = "shift_type_extra";

    private View content;
    private ImageView ivAvatar;
    private TextView txtCategory;
    private TextView txtNameWorker;
    private TextView txtDate;
    private TextView txtTime;
    private Button btnReSchedule;
    private Button btnCancel;

    private String requestId;
    private String shiftId;
    private int shiftType;
    private String subTitle;
    private ShiftDetailResponse shiftDetailData;
    private ShiftDetailResponse.WorkerProfile workerProfile;
    private String titleActionbar;
    private String mClientUserID;
    private ScheduleListResponse.ShiftData mData;
    /**
     * Set first from the parcel in loadData and then from the detail reply; it picks the dialog
     * wording and the reschedule branch in onClick, but button visibility is only decided once in
     * loadData.
     */
    private boolean canChangeService = false;
    private DataForm dataForm;
    private LoadingDialog loadingDialog;

    /**
     * The shift is the only argument; loadData reads it back under the same "key_value" key and
     * takes requestId, shiftId and the client user id from it.
     */
    public static WorkerViewClientDetailFragment newInstance(ScheduleListResponse.ShiftData data) {
        Bundle args = new Bundle();
        args.putParcelable("key_value", data);
        WorkerViewClientDetailFragment fragment = new WorkerViewClientDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by the cancel and reschedule dialogs, so confirming either one sends the same
     * request. Negative only dismisses; positive picks the call by the behaviour value, and any
     * value other than 1 or 2 sends nothing.
     */
    private DialogInterface.OnClickListener confirmCancelDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // cancel directly or send a change request, depending on the configured behaviour
                    if (LoginHelper.getInstance().getVisitChangeBehaviourInApp() == 2) {
                        requestCancelShift(shiftId);
                    } else if (LoginHelper.getInstance().getVisitChangeBehaviourInApp() == 1) {
                        requestCreateActionAPI(shiftId, mClientUserID);
                    }
                    break;
            }
        }
    };

    /**
     * Only delegates to requestCancelSchedule with the same id.
     */
    public void requestCancelShift(String shiftId) {
        requestCancelSchedule(shiftId);
    }

    public void requestCancelSchedule(String shiftId) {
        // A null or empty id is logged under EditVisitFragment's tag and nothing is sent, so the
        // loading dialog is never shown.
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(EditVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }
        // loadingDialog is created in initView, so this needs initLayout to have run; both
        // listeners below dismiss it.
        loadingDialog.show();
        final GsonRequest<ResponseContainer> mGetAPI = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.CANCEL_SCHEDULE), ResponseContainer.class,
                null, prepareCancelScheduleRequest(shiftId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        // A reply without error closes the whole host activity, not just this
                        // fragment.
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // compute response code error
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });

        // add to queue request
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(mGetAPI, "TAG_NAME_CANCEL_REQUEST");
    }

    protected CancelScheduleRequest prepareCancelScheduleRequest(String shiftId) {
        CancelScheduleRequest request = new CancelScheduleRequest();
        // The user id is turned into a string by concatenation, so 42 is sent as "42".
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setShiftId(shiftId);
        return request;
    }

    public void requestCreateActionAPI(String shiftId, String clientUserId) {
        if (TextUtils.isEmpty(shiftId)) {
            LogEx.e(RescheduleVisitFragment.class.getSimpleName(), "Shift id can not empty");
            return;
        }

        // Same flow as requestCancelSchedule, but it posts the MENU_FORM request built from the
        // shift id and the mClientUserID field.
        loadingDialog.show();
        final GsonRequest<ResponseContainer> mGetAPI = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.MENU_FORM), ResponseContainer.class, null,
                prepareMenuFormRequest(shiftId, mClientUserID), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        getActivity().finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // compute response code error
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });

        // add to queue request
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(mGetAPI, "TAG_NAME_GET_MENU_FORM");
    }

    /**
     * Same payload as the cancel request plus the client user id.
     */
    protected MenuFormRequest prepareMenuFormRequest(String shiftId, String clientUserId) {
        MenuFormRequest request = new MenuFormRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setShiftId(shiftId);
        request.setClientUserID(clientUserId);
        return request;
    }

    /**
     * Order matters: initView must create the views and loading dialog before loadData writes to
     * them, and loadData must set requestId and shiftId before runAPI reads them. The progress bar
     * and hidden root are undone inside loadData, before any network reply.
     */
    @Override
    protected void initLayout(View v) {
        showProgressBar(true);
        mRootView.setVisibility(View.GONE);
        initView(v);
        loadData();
        runAPI();
    }

    /**
     * No circle drawable, no info button text and no action bar button for this screen.
     */
    @Override
    public int getDrawableCircle() {
        return 0;
    }

    @Override
    public String getStringForInfoButton() {
        return null;
    }

    @Override
    public boolean isShowButtonBtn() {
        return false;
    }

    /**
     * Holds "<client name>'s" after loadData and the service name after the detail reply.
     */
    @Override
    public String getTitleActionBar() {
        return titleActionbar;
    }

    /**
     * Holds the service name after loadData, then a status text or null after the detail reply.
     */
    @Override
    public String getNodeActionBar() {
        return subTitle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // The schedule date is parsed as yyyy-MM-dd and formatted with a pattern that
                // keeps a literal %s for dateToStringSuffix; the shift time is cut at the first
                // "-" and trimmed, so "09:00 - 12:00" gives "09:00".
                String date = DateUtils.dateToStringSuffix(DateUtils.dateFromString(mData.getScheduleDate(), "yyyy-MM-dd"), "E d'%s' MMM");
                // canChangeService both goes to the dialog and picks between the outside-time and
                // inside-time content strings.
                ConfirmCancelShiftDialog.newInstance(canChangeService, LoginHelper.conpanyPhone(), String.format("%s - %s", date, mData.getShiftTime().split("-")[0].trim()),
                        getString(R.string.cancel_shift_title_worker_view_client)
                        , canChangeService ? getString(R.string.cancel_shift_content_outside_time_worker_view_client) : getString(R.string.cancel_shift_content_inside_time),
                        R.drawable.image_cancel_schedule, confirmCancelDialogListener).show(getChildFragmentManager(), "confirm");
                break;
            case R.id.btnReSchedule:
                // When changes are allowed the same shift data is passed to the reschedule screen;
                // otherwise the dialog is shown with false and reschedule texts, wired to the
                // cancel listener.
                if (canChangeService) {
                    ((AbsSubActivity) getActivity()).startFragment(RescheduleVisitWorkerViewFragment.newInstance(mData), null);
                } else {
                    String date1 = DateUtils.dateToStringSuffix(DateUtils.dateFromString(mData.getScheduleDate(), "yyyy-MM-dd"), "E d'%s' MMM");
                    ConfirmCancelShiftDialog.newInstance(false, LoginHelper.conpanyPhone(), String.format("%s - %s", date1, mData.getShiftTime().split("-")[0].trim()),
                            getString(R.string.reschedule_shift_title)
                            , getString(R.string.reschedule_shift_content_inside_time),
                            R.drawable.image_reschedule, confirmCancelDialogListener).show(getChildFragmentManager(), "confirm");

                }
                break;
        }
    }

    private void runAPI() {
        // Without a connection only a dialog is shown, and the values from loadData stay on
        // screen.
        if (Utility.isNetworkConnected()) {
            // Either id missing skips the request and only logs, again keeping the parcel values.
            if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(shiftId)) {
                LogEx.e(WorkerViewClientDetailFragment.class.getSimpleName(), "Can not load api with empty params");
                return;
            }

            getAPI(requestId, shiftId);
        } else {
            // no connection
            HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(), getString(R.string.dialog_txt_not_connected));
        }
    }

    private void initView(View parent) {
        content = getActivity().findViewById(android.R.id.content);

        ivAvatar = (ImageView) parent.findViewById(R.id.ivAvatar);
        // onClick has no case for the avatar id, so a tap on it does nothing.
        ivAvatar.setOnClickListener(this);
        txtCategory = (TextView) parent.findViewById(R.id.txtCategory);
        txtNameWorker = (TextView) parent.findViewById(R.id.txtNameWorker);
        txtDate = (TextView) parent.findViewById(R.id.txtDate);
        // Hidden from the start, though loadData still sets its text.
        txtDate.setVisibility(View.GONE);
        txtTime = (TextView) parent.findViewById(R.id.txtTime);
        btnReSchedule = (Button) parent.findViewById(R.id.btnReSchedule);
        btnCancel = (Button) parent.findViewById(R.id.btnCancel);

        btnReSchedule.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Created once here and reused by both the cancel and the menu-form request.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
    }

    /**
     * Splits on a single space and keeps the first token: "Anna Lee" gives "Anna", while a leading
     * space gives an empty string and a null name throws.
     */
    private String getFirstName(String fullName) {
        return fullName.split(" ")[0];
    }

    /**
     * Fills the screen from the parcel alone, so the content is visible before the detail request
     * returns.
     */
    private void loadData() {
        dataForm = new DataForm(getArguments());
        mData = (ScheduleListResponse.ShiftData) dataForm.getParcelable("key_value");
        requestId = mData.getRequestID();
        shiftId = mData.getShiftID();
        shiftType = mData.getScheduleType();
        mClientUserID = mData.getClientUserID();
        txtCategory.setText(mData.getServiceName());
        txtTime.setText(String.format("%s (%s)",mData.getShiftTime(),Utils.floatToHourMinute(mData.getShiftDuration())));
        txtNameWorker.setText(getFirstName(mData.getWorkerName()));
        txtDate.setText(DateUtils.getUtilsDateFormat(mData.getScheduleDate(), "yyyy-MM-dd", "dd'%s' MMM yyyy"));
        // The avatar is loaded only once the view's measured size is known, so the image is
        // center-cropped to that width and height, with a gray default image.
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(mData.getWorkerAvatar(), ivAvatar, R.drawable.avatar_default_gray, width, height);
            }
        });
        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        // Only the string "1" enables changes; null or empty gives false, "0" gives false and a
        // non-numeric value throws NumberFormatException.
        canChangeService = !TextUtils.isEmpty(mData.getIsChangeCancel()) && Integer.parseInt(mData.getIsChangeCancel()) == 1;
        // A client name X becomes the title "X's" until the detail reply replaces it.
        titleActionbar = String.format("%s's", mData.getClientName());
        subTitle = mData.getServiceName();
        // A mandatory shift disables both buttons, and when changes are not allowed both are
        // hidden whatever the mandatory flag says.
        btnReSchedule.setEnabled(!mData.isMandatory());
        btnCancel.setEnabled(!mData.isMandatory());
        if(!canChangeService)
        {
            btnReSchedule.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * The reply is parsed into ShiftDetailResponse and handed to fillDataToLayout; API errors and
     * Volley errors both go to HandleErrorResponseHelper.
     */
    private void getAPI(String requestId, String shiftId) {
        final GsonRequest<ResponseContainer> mGetAPI = new GsonRequest<ResponseContainer>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.SHIFT_DETAIL), ResponseContainer.class,
                null, prepareShiftDetailRequest(requestId, shiftId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // The progress bar is hidden before the error check, so it goes away whether
                    // or not the reply holds an error.
                    showProgressBar(false);
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        fillDataToLayout(response.getResponse(ShiftDetailResponse.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // compute response code error
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);

            }
        });

        // add to queue request
        VolleyHelper.getInstance(getContext()).addToRequestQueue(mGetAPI, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * Carries the request id, shift id and the current user id as a string.
     */
    private ShiftDetailRequest prepareShiftDetailRequest(String requestId, String shiftId) {
        ShiftDetailRequest request = new ShiftDetailRequest();
        request.setRequestID(requestId);
        request.setShiftID(shiftId);
        request.setUserID("" + LoginHelper.getInstance().userId());
        return request;
    }

    /**
     * A null reply returns early and keeps the values set by loadData.
     */
    private void fillDataToLayout(ShiftDetailResponse data) {
        if (data == null) {
            return;
        }
        mRootView.setVisibility(View.VISIBLE);

        workerProfile = data.getWorkerProfile();
        shiftDetailData = data;
        data.getShiftStartDate();
        String durationDate = data.getShiftTime();
        String service = data.getService();
        ShiftDetailResponse.WorkerProfile workerProfile = data.getWorkerProfile();
        // The status arrives as a string; a non-numeric value throws here and the listener's catch
        // stops the rest of the update, leaving the parcel values.
        int shiftStatus = Integer.parseInt(data.getShiftStatus());
        // Overwrites the flag from loadData; later dialogs and the reschedule branch use this
        // value, while button visibility stays as loadData left it.
        canChangeService = data.canChangeService();
        // A final copy is needed so the anonymous size listener below can capture the profile.
        final ShiftDetailResponse.WorkerProfile fworkerProfile = workerProfile;

        // The duration is shown as hours and minutes, the same way loadData formats it.
        txtTime.setText(String.format("%s (%s)", durationDate, Utils.floatToHourMinute(data.getDuration())));
        txtCategory.setText(service);
        if (workerProfile != null) {
            // The full worker name is shown here, whereas loadData showed only the first token.
            txtNameWorker.setText(workerProfile.getWorkerName());
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(fworkerProfile.getWorkerAvatar(), ivAvatar, R.drawable.avatar_default_gray, width, height);
                }
            });
        }

        // Status 8, 7 and 5 select the pending-change, pending-cancel and cancelled subtitle
        // strings; any other value clears the subtitle to null.
        switch (shiftStatus) {
            case 8:
                subTitle = getString(R.string.shift_detail_pending_change_subtitle_txt);
                break;
            case 7:
                subTitle = getString(R.string.shift_detail_pending_cancel_subtitle_txt);
                break;
            case 5:
                subTitle = getString(R.string.shift_detail_canceled_subtitle_txt);
                break;

            default:
                subTitle = null;
        }
        // Title and subtitle are pushed to the host activity straight away, so the action bar
        // shows the reply's values without waiting for the getters to be read again.
        titleActionbar = data.getService();

        ((AbsSubActivity) getActivity()).setSubTitleActionBar(subTitle);
        ((AbsSubActivity) getActivity()).setTitleActionBar(titleActionbar);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_worker_view_client_detail;
    }

    /**
     * Common dialog clicks are ignored on this screen.
     */
    @Override
    public void onCommonDialogClick(String tab, String which) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

}
