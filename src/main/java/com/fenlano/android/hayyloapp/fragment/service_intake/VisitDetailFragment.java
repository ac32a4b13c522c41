/*
 * Shows the details of one scheduled shift and lets the user either change it or phone the company
 * about it. newInstance stores the request id, shift id and shift type as fragment arguments.
 * initLayout hides the root view, copies those arguments into fields in initView and then starts a
 * POST request through runAPI and getAPI. When the response arrives, fillDataToLayout fills the
 * views and stores the response, the worker profile, the canChangeService flag and the subtitle.
 * onClick reads those fields later, so the button only opens the edit screen once a response has
 * been loaded.
 */
package com.fenlano.android.hayyloapp.fragment.service_intake;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Profile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ShiftDetailResponse;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;

import java.util.ArrayList;

public class VisitDetailFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarSpecial,
        View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in initView; the two must use the same
     * keys.
     */
    private static final String REQUEST_ID_EXTRA = "request_id_extra";
    private static final String SHIFT_ID_EXTRA = "shift_id_extra";
    private static final String SHIFT_TYPE_EXTRA = "shift_type_extra";
    private String requestId;
    private String shiftId;
    private ImageView ivVisitDetails;
    private TextView txtDate;
    private TextView txtCategory;
    private TextView txtNameWorker;
    private TextView txtTime;
    private TextView txtAboutTitle;
    private TextView txtIntroduce;
    private ImageView ivAvatar;
    private AppCompatButton btnChange;
    /**
     * Stays false until a response with a changeable service is loaded, so before that the button
     * takes the contact path.
     */
    private boolean canChangeService;
    private int shiftType;
    private String subTitle;
    /**
     * Kept from the last response so the button can pass its fields to EditVisitFragment.
     */
    private ShiftDetailResponse shiftDetailData;
    private ShiftDetailResponse.WorkerProfile workerProfile;
    private View content;

    /**
     * The ids are sent as the request and shift parameters of the detail call; shiftType only
     * chooses the action bar title.
     */
    public static VisitDetailFragment newInstance(String requestId, String shiftId, int shiftType) {
        Bundle bundle = new Bundle(2);
        bundle.putString(REQUEST_ID_EXTRA, requestId);
        bundle.putString(SHIFT_ID_EXTRA, shiftId);
        bundle.putInt(SHIFT_TYPE_EXTRA, shiftType);
        VisitDetailFragment frag = new VisitDetailFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_visit_detail;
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
    protected void initLayout(View view) {
        showProgressBar(true);
        // The root view stays hidden until fillDataToLayout gets a non-null response, so failed or
        // skipped loads leave only the progress bar.
        mRootView.setVisibility(View.GONE);
        initView(view);
        runAPI();
    }

    @Override
    public String getTitleActionBar() {
        // Type 2 shows the service title and any other value shows the visit title, including 0
        // when no type argument was given.
        return getString(shiftType == 2 ? R.string.title_service_details : R.string.title_visit_details);
    }

    @Override
    public String getNodeActionBar() {
        // Null until a response with status 5, 7 or 8 has been handled.
        return subTitle;
    }

    @Override
    public void onCommonDialogClick(String tag, String event) {

    }

    @Override
    public String getStringForInfoButton() {
        return null;
    }

    @Override
    public boolean isShowButtonBtn() {
        return false;
    }

    @Override
    public int getDrawableCircle() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAvatar:
                if (null != workerProfile) {
                    Profile profile = new Profile();
                    profile.setWorkerName(workerProfile.getWorkerName());
                    profile.setAvatar(workerProfile.getWorkerAvatar());
                    profile.setRating(workerProfile.getRating());
                    profile.setSkillList(workerProfile.getSkillList());
                    profile.setIdCheck(workerProfile.getIdCheck());
                    profile.setPoliceCheck(workerProfile.getPoliceCheck());
                    profile.setIntroduce(workerProfile.getIntroduce());
                    profile.setTotalHour(workerProfile.getTotalHour());
                    profile.setTotalShift(workerProfile.getTotalShift());
                    profile.setSkillRate(new ArrayList<>());
                }
                break;

            case R.id.btnSend:
                // The button's meaning follows the flag from the response: change or cancel when
                // it is true, contact otherwise.
                if (canChangeService) {
                    // Guards against a change click arriving before shiftDetailData has been
                    // stored; in that case it only logs.
                    if (shiftDetailData == null) {
                        LogEx.e(VisitDetailFragment.class.getSimpleName(), "Hold on....");
                        return;
                    }
                    AbsSubActivity absSubActivity = (AbsSubActivity) getActivity();
                    ShiftDetailResponse.WorkerProfile shiftWorker = shiftDetailData.getWorkerProfile();
                    // Worker name and avatar become null when the response has no worker profile.
                    // The schedule type string must be a decimal integer, or parseInt throws.
                    absSubActivity.startFragment(EditVisitFragment.newInstance(
                            shiftDetailData.getShiftID(),
                            shiftWorker == null ? null : shiftWorker.getWorkerName(),
                            shiftDetailData.getService(),
                            shiftDetailData.getShiftStartDate(),
                            shiftDetailData.getShiftTime(),
                            shiftDetailData.getStartTime(),
                            shiftDetailData.getDuration(),
                            shiftWorker == null ? null : shiftWorker.getWorkerAvatar(), Integer.parseInt(shiftDetailData.getScheduleType())), null);
                } else {
                    FenlanoApplication applicationEx = FenlanoApplication.getsInstance();
                    applicationEx.getMixpanel().trackMixpanel("Contact Shift");
                    // The call permission is requested on the activity's content view, and the
                    // company number is dialled only when the permission is granted.
                    DexterPermission.withListPermission((ViewGroup) content, new DexterPermissionInstance.PermissionListListenerInstance() {
                        @Override
                        public void onPermissionGranted() {
                            Navigator.openPhoneTel(getContext(), LoginHelper.conpanyPhone());
                        }

                    }, Manifest.permission.CALL_PHONE);

                }
                break;
            default:
                break;

        }
    }

    private void runAPI() {
        if (Utility.isNetworkConnected()) {
            // Both ids are needed for the request. If either is null or empty, the method logs and
            // returns, and the screen stays on the progress bar.
            if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(shiftId)) {
                LogEx.e(VisitDetailFragment.class.getSimpleName(), "Can not load api with empty params");
                return;
            }
            getAPI(requestId, shiftId);
        } else {
            // When offline, no request is queued and a not-connected dialog is shown instead.
            HandleErrorResponseHelper handleErrorResponseHelper = HandleErrorResponseHelper.getInstance();
            handleErrorResponseHelper.showDialogWithMessage(getActivity(), getString(R.string.dialog_txt_not_connected));
        }
    }

    private void initView(View view) {
        // The activity's root content view, used later as the ViewGroup for the permission prompt.
        content = getActivity().findViewById(android.R.id.content);
        ivVisitDetails = (ImageView) view.findViewById(R.id.ivVisitDetails);
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);

        ivAvatar.setOnClickListener(this);
        btnChange = (AppCompatButton) view.findViewById(R.id.btnSend);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtCategory = (TextView) view.findViewById(R.id.txtCategory);
        txtNameWorker = (TextView) view.findViewById(R.id.txtNameWorker);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        btnChange.setOnClickListener(this);
        txtIntroduce = (TextView) view.findViewById(R.id.txtIntroduce);
        txtAboutTitle = (TextView) view.findViewById(R.id.txt_about_title);
        // Each argument is read only if present, so a missing key leaves its field at the default
        // (null for ids, 0 for the type).
        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(REQUEST_ID_EXTRA)) {
            requestId = dataForm.getString(REQUEST_ID_EXTRA);
        }
        if (dataForm.containsKey(SHIFT_ID_EXTRA)) {
            shiftId = dataForm.getString(SHIFT_ID_EXTRA);
        }
        if (dataForm.containsKey(SHIFT_TYPE_EXTRA)) {
            shiftType = dataForm.getInt(SHIFT_TYPE_EXTRA);
        }
    }

    /**
     * Loads the shift details and fills the layout with them.
     */
    private void getAPI(final String requestID, final String shiftID) {
        // A POST to the shift-detail endpoint. The body comes from prepareShiftDetailRequest and
        // the reply is parsed into a ResponseContainer. A server-reported error goes to the shared
        // error helper instead of the layout.
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(),
                        HttpSharedPreference.BaseAPIKind.SHIFT_DETAIL),
                ResponseContainer.class, null,
                prepareShiftDetailRequest(requestID, shiftID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        // Any exception while handling the response is only printed, so a parse
                        // failure leaves the root view hidden.
                        try {
                            showProgressBar(false);
                            if (responseContainer.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(), responseContainer);
                            } else {
                                ShiftDetailResponse shiftDetailResponse = responseContainer.getResponse(ShiftDetailResponse.class);
                                fillDataToLayout(shiftDetailResponse);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are passed to the shared Volley error handler; the
                // progress bar is not turned off here.
                HandleErrorResponseHelper.getInstance()
                        .handleCommonVolleyError(getActivity(), error);
            }
        });

        // The request is queued under a fixed tag on the shared Volley queue.
        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest,
                "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    private ShiftDetailRequest prepareShiftDetailRequest(String requestID, String shiftID) {
        ShiftDetailRequest shiftDetailRequest = new ShiftDetailRequest();
        shiftDetailRequest.setRequestID(requestID);
        shiftDetailRequest.setShiftID(shiftID);
        LoginHelper.getInstance();
        // Appending "" converts the logged-in user id into the string the request expects.
        shiftDetailRequest.setUserID(LoginHelper.userId() + "");
        return shiftDetailRequest;
    }

    private void fillDataToLayout(ShiftDetailResponse shiftDetailResponse) {
        // A null body changes nothing, so the view stays hidden and the stored data stays as it
        // was.
        if (shiftDetailResponse == null) {
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        workerProfile = shiftDetailResponse.getWorkerProfile();
        // Stored before the views are filled so later button clicks see the same response that is
        // being shown.
        shiftDetailData = shiftDetailResponse;
        String date = shiftDetailResponse.getShiftStartDate();
        String time = shiftDetailResponse.getShiftTime();
        String service = shiftDetailResponse.getService();
        final ShiftDetailResponse.WorkerProfile workerProfile = shiftDetailResponse.getWorkerProfile();
        // The shift status arrives as a string and must parse as an integer. It decides both the
        // button's visibility and the subtitle below.
        final int status = Integer.parseInt(shiftDetailResponse.getShiftStatus());
        canChangeService = shiftDetailResponse.canChangeService();

        txtDate.setText(date);
        txtTime.setText(time);
        txtCategory.setText(service);

        if (workerProfile != null) {
            txtNameWorker.setText(workerProfile.getWorkerName());

            // The view is measured first so the avatar is downloaded and centre-cropped at the
            // view's own size, with the grey default shown if needed.
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(workerProfile.getWorkerAvatar(), ivAvatar, R.drawable.avatar_default_gray, width, height);
                }
            });
            // These views are checked for null, unlike the others found in initView.
            if (txtAboutTitle != null) {
                txtAboutTitle.setText(String.format("About %s", workerProfile.getWorkerName()));
            }
            if (txtIntroduce != null) {
                txtIntroduce.setText(workerProfile.getIntroduce());
            }
        }

        // Only the label changes here; onClick reads the same flag to choose between editing and
        // calling.
        if (canChangeService) {
            btnChange.setText(R.string.visit_detail_btn_change_or_cancel);
        } else {
            btnChange.setText(R.string.shift_detail_btn_contact);
        }
        // Statuses 5, 7 and 8 hide the button. For example, status 7 gives a hidden button and the
        // pending-cancel subtitle, while status 3 shows the button and clears the subtitle.
        if (status == 5 || status == 7 || status == 8) {
            btnChange.setVisibility(View.GONE);
        } else {
            btnChange.setVisibility(View.VISIBLE);
        }
        // After the switch, the chosen subtitle is also pushed to the activity's action bar, and
        // getNodeActionBar returns it later.
        switch (status) {
            case 5:
                subTitle = getString(R.string.shift_detail_canceled_subtitle_txt);
                break;
            case 7:
                subTitle = getString(R.string.shift_detail_pending_cancel_subtitle_txt);
                break;
            case 8:
                subTitle = getString(R.string.shift_detail_pending_change_subtitle_txt);
                break;
            default:
                subTitle = null;
        }
        ((AbsSubActivity) getActivity()).setSubTitleActionBar(subTitle);

    }
}
