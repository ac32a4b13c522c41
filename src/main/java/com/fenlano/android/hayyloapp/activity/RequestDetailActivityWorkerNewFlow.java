package com.fenlano.android.hayyloapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AcceptRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ApplyRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.CancelShiftRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.DeclineRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.RequestsDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.DistanceResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ProfileClient;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RequestDetailResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.dialog.ConfirmLocationDialog;
import com.fenlano.android.hayyloapp.dialog.DeclineDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DoneDialogFragment;
import com.fenlano.android.hayyloapp.dialog.NavigationDialog;
import com.fenlano.android.hayyloapp.dialog.RequestDetailBusyDialog;
import com.fenlano.android.hayyloapp.dialog.RequestDetailConfirmDialog;
import com.fenlano.android.hayyloapp.dialog.RequestDetailFreeDialog;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LocationHelper;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextViewDrawable;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RequestDetailActivityWorkerNewFlow extends BaseActivity implements View.OnClickListener {

    private DoneDialogFragment doneDialogFragment;
    private RequestDetailResponse requestDetailResponse;
    private LoadingDialog loadingDialog;
    private CircularNetworkImageView ivAvatar;
    private View layoutAvatar;
    private TextView txtCategory;
    private TextView txtTime;
    private TextView txtDate;
    private TextView txtCustomer;
    private TextView txtIntroduce;
    private View view3;
    private TextView txtAbout;
    private ArimoRegularTextViewDrawable titleNote;
    private TextView txtAddress;
    private Button btnCall;
    private TextView txtArrive;
    private Button btnInterested;
    private Button btnAddTime, btnEditTimesExpenses, btnReviewConflict, btnOnTheWay, btnConfirm,btnInform,btnComplete;
    private BetterViewAnimator betterViewAnimator;
    private RequestDetailBusyDialog requestDetailBusyDialog;
    private RequestDetailFreeDialog requestDetailFreeDialog;
    private ImageView ivBack;
    private TextView title;
    private Dialog mBottomSheetDialog;
    private ImageView ivMoreMenu;
    private View btnMessage;
    private String textDuration;
    private ImageView ivVisitDetails;
    private String requestID;
    private String shiftId;
    private TextView titleTasks;
    private View viewTop;
    private View layoutDirection;
    private boolean mScheduleTimeBeforeCurrent = false;
    LocationHelper locationHelper;
    private boolean isOpenChat = false;
    private int shiftType;
    private View viewMessage;
    private DataForm dataForm;
    private ScheduleListResponse.ShiftData mData;
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 600;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void onCommonDialogClick(String dialogId, String buttonText) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_request_detail_wk_new_flow;
    }

    @Override
    public void initLayout() {
        initView();
        loadData();
        runAPI();
        if (shiftId != null) {
            locationHelper = new LocationHelper(LocationHelper.singleRequestLocation(), this);
        }
    }

    private String getFirstName(String name) {
        String firstName = name.split(" ")[0];
       return firstName;
    }

    private void loadData() {
        title.setText(R.string.title_visit_details);
        dataForm = new DataForm(getIntent());
        mData = (ScheduleListResponse.ShiftData) dataForm.getParcelable("key_value");
        showGifHaveTask(mData.getTaskAssociated() > 0);
        requestID = mData.getRequestID();
        shiftId = mData.getShiftID();
        shiftType = mData.getScheduleType();
        txtCategory.setText(mData.getServiceName());
        txtTime.setText(String.format("%s (%s)", mData.getShiftTime(), Utils.floatToHourMinute(mData.getShiftDuration())));
        txtDate.setText(DateUtils.getUtilsDateFormat(mData.getScheduleDate(), "yyyy-MM-dd", "EEEE d'%s' MMM"));
        txtCustomer.setText(getString(R.string.customer_information, mData.getClientName(), String.valueOf(mData.getClientAge())));
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(mData.getClientAvatar(), ivAvatar, R.drawable.avatar_default_gray, ivAvatar.getWidth(), ivAvatar.getHeight());
            }
        });
        if (mData.getTeamInsights().isEmpty()) {
            txtAbout.setVisibility(View.GONE);
            txtIntroduce.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        } else {
            txtIntroduce.setText(mData.getCustomerAlert());
        }
        txtAddress.setText(mData.getClientAddress().trim());
        viewMessage.setVisibility(mData.getMessageUnread() > 0 ? View.VISIBLE : View.GONE);
        Date timeUtc  = DateUtils.dateFromString(mData.getScheduleDate(), "yyyy-MM-dd");
        boolean isTimeBefore = timeUtc.before(Calendar.getInstance().getTime());
        mScheduleTimeBeforeCurrent = isTimeBefore;
        String buttonName = isTimeBefore ? getString(R.string.btn_complete_visit):getString(R.string.btn_complete_inform, getFirstName(mData.getClientName()));
        btnComplete.setText(buttonName);
        if (mScheduleTimeBeforeCurrent){
            btnComplete.setCompoundDrawables(null, null, null, null);
        } else {
            if(mData.getHasSentETA() == 1) {
                btnComplete.setVisibility(View.GONE);
                btnInform.setVisibility(View.VISIBLE);
            } else {
                btnComplete.setVisibility(View.VISIBLE);
                btnInform.setVisibility(View.GONE);
            }
        }
        if (dataForm.containsKey("key_message") && dataForm.getBoolean("key_message", false)){
            dataForm.remove("key_message");
            Navigator.openShiftMessageActivity(getContext(), shiftId);
        }
    }

    private void runAPI() {
        if (Utility.isNetworkConnected()) {
            getAPI(requestID,shiftId);
        } else {
            HandleErrorResponseHelper.getInstance().showDialogWithMessage(getContext(), getString(R.string.dialog_txt_not_connected));
        }
    }

    private void getAPI(String requestID, String shiftID) {
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.REQUESTS_DETAIL), ResponseContainer.class, null, prepareRequestsDetailRequest(requestID, shiftID), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                        layoutAvatar.setClickable(false);
                    } else {
                        layoutAvatar.setClickable(true);
                        RequestDetailResponse requestDetailResponse = response.getResponse(RequestDetailResponse.class);
                        fillDataToLayout(requestDetailResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutAvatar.setClickable(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(),error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    private RequestsDetailRequest prepareRequestsDetailRequest(String requestId, String shiftId) {
        RequestsDetailRequest requestsDetailRequest = new RequestsDetailRequest();
        requestsDetailRequest.setRequestID(requestId);
        requestsDetailRequest.setShiftID(shiftId);
        requestsDetailRequest.setUserID("" + LoginHelper.getInstance().userId());
        return requestsDetailRequest;
    }

    final void callApiDistance(final Location lastLocation) {

        try {
            String destination = URLEncoder.encode("Quan 1, Ho Chi Minh", "utf-8");

            String url = getString(R.string.google_distace_api_coordinate_to_coordinate, lastLocation.getLatitude(), lastLocation.getLongitude(), mData.getClientLatitude(), mData.getClientLongitude(), getString(R.string.distance_api));

            GsonRequest<DistanceResponse> gsonRequest = new GsonRequest<>(Request.Method.GET, url, DistanceResponse.class, null, null, new Response.Listener<DistanceResponse>() {
                @Override
                public void onResponse(DistanceResponse response) {
                    try {
                        if (response.getStatus().equals("OK")) {
                            List<DistanceResponse.Rows> rowsList = response.getRows();
                            DistanceResponse.Rows rows = rowsList.get(0);
                            List<DistanceResponse.Elements> elementsList = rows.getElements();
                            DistanceResponse.Elements schedule = elementsList.get(0);
                            int duration = schedule.getDuration().getValue();
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.SECOND, duration);
                            Date arrivalDate = cal.getTime();
                            textDuration = DateUtils.dateToString(arrivalDate, "HH:mm");
                        } else {
                            notArriveTime();
                        }
                    } catch (Exception e) {
                        notArriveTime();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    notArriveTime();
                }
            });
            VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_REQUESTS_DETAIL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notArriveTime() {
        txtArrive.setText(getStringArrive(getString(R.string.request_detail_txt_not_calculating_arrival_time)));
    }

    private void setUpSubTitle(String requestType, String detailStatus, int scheduleType) {
        Drawable imgCircle = null;
        if (scheduleType == 2) {
            switch (detailStatus) {
                case "10":
                    if (shiftId != null) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_pending_change_subtitle_txt);
                    }
                    break;
                case "9":
                    if (shiftId != null) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_pending_cancel_subtitle_txt);
                    }
                    break;
            }
        } else if (requestType.equals("1")) {
            switch (detailStatus) {
                case "1":
                    titleNote.setVisibility(View.VISIBLE);
                    if (requestDetailResponse.isMatchRequest()) {
                        titleNote.setText(getString(R.string.title_node_request_detail_1));
                        imgCircle = ContextCompat.getDrawable(getContext(), R.drawable.circle_green);
                    } else {
                        titleNote.setText(getString(R.string.title_node_request_detail_2));
                        imgCircle = ContextCompat.getDrawable(getContext(), R.drawable.circle_yellow);
                    }
                    break;
                case "6":
                    titleNote.setVisibility(View.VISIBLE);
                    titleNote.setText(getString(R.string.title_node_request_detail_3));
                    break;
                case "3":
                    titleNote.setVisibility(View.VISIBLE);
                    titleNote.setText(getString(R.string.title_node_request_detail_4));
                    break;
                case "2":
                    if (btnAddTime.getVisibility() == View.VISIBLE) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(getString(R.string.title_node_request_detail_7));
                    } else {
                        titleNote.setVisibility(View.GONE);
                    }
                    break;
                default:
                    titleNote.setVisibility(View.GONE);
                    break;
                case "5":
                    if (scheduleType == 2) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_canceled_subtitle_txt);
                    } else if(!TextUtils.isEmpty(requestDetailResponse.getMessageContent())){
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(requestDetailResponse.getMessageContent());
                    }
                    break;
            }
        } else {
            switch (detailStatus) {
                case "1":
                    titleNote.setVisibility(View.VISIBLE);
                    if (requestDetailResponse.isMatchRequest()) {
                        titleNote.setText(getString(R.string.title_node_request_detail_1));
                        imgCircle = ContextCompat.getDrawable(getContext(), R.drawable.circle_green);
                    } else {
                        titleNote.setText(getString(R.string.title_node_request_detail_6));
                        imgCircle = ContextCompat.getDrawable(getContext(), R.drawable.circle_yellow);
                    }
                    break;
                case "6":
                    titleNote.setVisibility(View.VISIBLE);
                    titleNote.setText(getString(R.string.title_node_request_detail_3));
                    break;
                case "2":
                    titleNote.setVisibility(View.VISIBLE);
                    titleNote.setText(getString(R.string.title_node_request_detail_5));
                    break;
                case "9999":
                    if (shiftId != null) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.request_detail_txt_notify_the_client_of_your_ETA);
                    } else {
                        titleNote.setVisibility(View.GONE);
                    }
                    break;
                default:
                    titleNote.setVisibility(View.GONE);
                    break;
                case "5":
                    if (scheduleType == 2) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_canceled_subtitle_txt);
                    } else if (!TextUtils.isEmpty(requestDetailResponse.getMessageContent())){
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(requestDetailResponse.getMessageContent());
                    }
                    break;
            }
        }

        if (imgCircle != null) {
            titleNote.setCompoundDrawablesWithIntrinsicBounds(imgCircle, null, null, null);
        }
    }

    private void fillDataToLayout(RequestDetailResponse requestDetailResponse) {
        if (requestDetailResponse == null) {
            return;
        }
        this.requestDetailResponse = requestDetailResponse;
        txtTime.setText(String.format("%s (%shr)", requestDetailResponse.getRequestTimeConfirm(), requestDetailResponse.getRequestDuration()));
        txtIntroduce.setText(mData.getClientIntroduce());
        txtAddress.setText(requestDetailResponse.getLocation());
        txtAbout.setText(String.format("About %s", requestDetailResponse.getClientName()));
        UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(requestDetailResponse.getClientAvatar(), ivAvatar, R.drawable.avatar_default_gray, ivAvatar.getWidth(), ivAvatar.getHeight());
            }
        });
        txtCustomer.setText(requestDetailResponse.getClientName());
        txtCategory.setText(requestDetailResponse.getService());
        btnConfirm.setVisibility(View.GONE);
        setUpSubTitle(requestDetailResponse.getRequestType(), requestDetailResponse.getRequestStatus(), shiftType);
        onInitDialogMoreMenu();
    }

    public void showGifHaveTask(boolean hasTask) {
        if (hasTask){
            Glide.with(getContext())
                    .asGif()
                    .load(R.drawable.note_task)
                    .into(ivVisitDetails);
        } else {
            ivVisitDetails.setImageResource(R.drawable.note_task_static);
        }

    }

    private SpannableString getStringArrive(String arrivalTime) {
        SpannableString ss = new SpannableString(arrivalTime);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, arrivalTime.length(), 0);
        return ss;
    }

    private void initView() {
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        betterViewAnimator = findViewById(R.id.betterViewAnimator);
        title = findViewById(R.id.txtTitleActionBar);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        titleTasks = findViewById(R.id.title_tasks);
        viewTop = findViewById(R.id.viewTop);
        titleNote = findViewById(R.id.txtNoteActionBar);
        ivMoreMenu = findViewById(R.id.ivMoreMenu);
        ivMoreMenu.setOnClickListener(this);
        ivVisitDetails = findViewById(R.id.ivVisitDetails);
        ivVisitDetails.setOnClickListener(getContext());
        txtCategory = findViewById(R.id.txtCategory);
        txtTime = findViewById(R.id.txtTime);
        txtDate = findViewById(R.id.txtDate);
        txtCustomer = findViewById(R.id.txtCustomer);
        ivAvatar = findViewById(R.id.ivAvatar);
        layoutAvatar = findViewById(R.id.layout_avatar);
        txtAbout = findViewById(R.id.txtAbout);
        txtIntroduce = findViewById(R.id.txtIntroduce);
        view3 = findViewById(R.id.view3);
        txtAddress = findViewById(R.id.txtAddress);
        viewMessage = findViewById(R.id.viewMessage);
        btnMessage = findViewById(R.id.btnMessage);
        btnMessage.setOnClickListener(getContext());
        if(!LoginHelper.getInstance().isHasShiftMessaging()){
            btnMessage.setVisibility(View.GONE);
        }
        layoutDirection = findViewById(R.id.layoutDirection);
        layoutDirection.setOnClickListener(this);
        btnCall = findViewById(R.id.btnCall);
        btnComplete = findViewById(R.id.btnComplete);
        btnInform = findViewById(R.id.btnInform);
        btnCall.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        txtArrive = findViewById(R.id.txtArrive);
        btnInterested = findViewById(R.id.btnInterested);
        btnInterested.setOnClickListener(this);
        btnAddTime = findViewById(R.id.btnAddTime);
        btnAddTime.setOnClickListener(this);
        btnEditTimesExpenses = findViewById(R.id.btnEditTimesExpenses);
        btnEditTimesExpenses.setOnClickListener(this);
        btnReviewConflict = findViewById(R.id.btnReviewConflict);
        btnReviewConflict.setOnClickListener(this);
        btnOnTheWay = findViewById(R.id.btnOnTheWay);
        btnOnTheWay.setOnClickListener(this);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        layoutAvatar.setOnClickListener(this);

        hideTask(LoginHelper.getInstance().isHideTaskInApp());
    }

    private void hideTask(boolean hide) {
        ivVisitDetails.setVisibility(hide ? View.GONE : View.VISIBLE);
        viewTop.setVisibility(hide ? View.GONE: View.VISIBLE);
        titleTasks.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(shiftType == 1){
            FenlanoApplication.getsInstance().getMixpanel().mixPanelTrackResume("Shift Detail");
        }
    }

    @Override
    public void onClick(View v) {
        long currentClickTime= SystemClock.uptimeMillis();
        long elapsedTime=currentClickTime-mLastClickTime;
        mLastClickTime=currentClickTime;
        if(elapsedTime<=MIN_CLICK_INTERVAL){
            return;
        }
        switch (v.getId()) {
            case R.id.btnAddTime:
                if (requestDetailResponse.getRequestType().equals("1")) {
                    Navigator.openAddEditTimeWorker(getContext(), requestDetailResponse.getRequestStartDate(), "key_add_time",
                            requestDetailResponse.getService(), requestDetailResponse.getClientName(),requestID, String.valueOf(requestDetailResponse.getRequestDuration()),
                            Float.parseFloat(requestDetailResponse.getRequestTravel()), Float.parseFloat(requestDetailResponse.getClientTravel())
                            , requestDetailResponse.getShiftID());
                }else {
                    Navigator.openManageShift(getContext(), requestID, requestDetailResponse.getClientName()
                            , requestDetailResponse.getService());
                }
                break;
            case R.id.btnCall:
                FenlanoApplication.getsInstance().getMixpanel().trackMixpanel("Contact Shift");
                DexterPermission.withListPermission((ViewGroup) findViewById(android.R.id.content), new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        Navigator.openPhoneTel(getContext(), LoginHelper.conpanyPhone());
                    }
                }, Manifest.permission.CALL_PHONE);
                break;
            case R.id.btnComplete:
                if (mScheduleTimeBeforeCurrent){
                    Navigator.openAddEditTime2Worker(getContext(), shiftId, requestID, mData.getServiceName(), txtTime.getText().toString(), mData.getClientName(), mData.getClientAvatar(), String.valueOf(mData.getShiftDuration()), mData.getTravelDistance());
                    return;
                }
                ConfirmLocationDialog dialog=ConfirmLocationDialog.newInstance(mData);
                dialog.setCallBack(new ConfirmLocationDialog.CallBack() {
                    @Override
                    public void onClickDone(int distance) {
                        dialog.dismiss();
                        btnComplete.setVisibility(View.GONE);
                        btnInform.setText(getString(R.string.btn_infirm_time));
                        btnInform.setVisibility(View.VISIBLE);
                    }
                });
                dialog.show(RequestDetailActivityWorkerNewFlow.this.getSupportFragmentManager(),"send_location");
                break;
            case R.id.btnInterested:
                String message = TextUtils.isEmpty(shiftId) ? getString(R.string.request_detail_free_dialog_content)
                        : getString(R.string.shift_detail_free_dialog_content);
                requestDetailFreeDialog = RequestDetailFreeDialog.newInstance(message);
                requestDetailFreeDialog.show(getFragmentManager(), "Time");
                requestDetailFreeDialog.setListener(new RequestDetailFreeDialog.Listener() {
                    @Override
                    public void onClickConfirm() {
                        getAPI(requestDetailResponse.getRequestID(),requestDetailResponse.getWorkerSuggestStartTime(),requestDetailResponse.getWorkerSuggestEndTime(), false);
                    }
                });
                break;
            case R.id.btnReviewConflict:
                if (requestDetailResponse.getRequestType().equals("2")) {
                    RequestDetailConfirmDialog requestDetailConfirmDialog = RequestDetailConfirmDialog.newInstance(requestDetailResponse.getConflictList(), requestDetailResponse.getWorkerSuggestStartTime(), requestDetailResponse.getWorkerSuggestEndTime(), requestID, shiftId);
                    requestDetailConfirmDialog.show(getSupportFragmentManager(), "requestDetailConfirmDialog");
                    requestDetailConfirmDialog.setListener(new RequestDetailConfirmDialog.Listener() {
                        @Override
                        public void onClickRefresh() {
                            ivMoreMenu.setVisibility(View.INVISIBLE);
                            runAPI();
                        }
                    });
                    break;
                } else {
                    requestDetailBusyDialog = RequestDetailBusyDialog.
                            newInstance(requestDetailResponse.getRequestTitleConflict(), requestDetailResponse.getRequestTimeConfirm(), requestDetailResponse.getWorkerSuggestStartTime(), requestDetailResponse.getWorkerSuggestEndTime(), requestDetailResponse.getRequestID(), requestDetailResponse.getRequestDuration());

                    requestDetailBusyDialog.show(getSupportFragmentManager(), "Time");
                    requestDetailBusyDialog.setListener(new RequestDetailBusyDialog.Listener() {
                        @Override
                        public void onTimeSet(String requestID, String shiftID) {
                            getAPI(requestDetailResponse.getRequestID(), requestID, shiftID , true);
                        }
                    });
                }
                break;
            case R.id.btnConfirm:
                callApiAccept(requestDetailResponse.getRequestID(),requestDetailResponse.getShiftID());
                break;
            case R.id.btnOnTheWay:
                String text = requestDetailResponse.getClientName();
                try {
                    text = text.split(" ")[0];
                } catch (Exception e) {
                }
                NavigationDialog dialogFragment = NavigationDialog.newInstance(textDuration, text);
                dialogFragment.show(getFragmentManager(), "dialogFragment");
                dialogFragment.setListener(new NavigationDialog.Listener() {
                    @Override
                    public void onClickConfirm() {
                        try {
                            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + requestDetailResponse.getLocation());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                });
                break;
            case R.id.layoutDirection:
                try {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + mData.getClientAddress());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    e.toString();
                }
                break;
            case R.id.ivVisitDetails:
                Navigator.openShiftTask(getContext(),shiftId);
                break;
            case R.id.btnEditTimesExpenses:
                Navigator.openAddEditTimeWorker(getContext(), requestDetailResponse.getRequestStartDate(), "key_add_time",
                        requestDetailResponse.getService(), requestDetailResponse.getClientName(),requestID, String.valueOf(requestDetailResponse.getRequestDuration()),
                        Float.parseFloat(requestDetailResponse.getRequestTravel()), Float.parseFloat(requestDetailResponse.getClientTravel()), requestDetailResponse.getExpensesDescription(), requestDetailResponse.getWorkerNotes(),
                        String.valueOf(requestDetailResponse.getExpensesCost()), requestDetailResponse.getShiftID());
                break;
            case R.id.ivBack:
                super.onBackPressed();
                break;
            case R.id.ivMoreMenu:
                mBottomSheetDialog.show();
                break;
            case R.id.layout_avatar:
                ProfileClient profileClient = new ProfileClient();
                profileClient.setClientID(mData.getClientUserID());
                profileClient.setLocation(mData.getClientAddress());
                profileClient.setClientAvatar(mData.getClientAvatar());
                profileClient.setClientName(mData.getClientName());
                profileClient.setClientAge(String.valueOf(mData.getClientAge()));
                profileClient.setClientContactNumber(mData.getClientHomePhone());
                profileClient.setPrimaryContactName(mData.getClientName());
                profileClient.setPrimaryContactNumber(mData.getClientMobilePhone());
                profileClient.setClientIntroduce(mData.getClientIntroduce());
                Navigator.openProfileClient(getContext(), profileClient);
                break;
            case R.id.btnMessage:
                Navigator.openShiftMessageActivity(getContext(), shiftId);
                break;
        }
    }

    private void getAPI(String requestID, String suggestStartDate, String suggestEndDate, boolean isTimeConfirmDialog) {

        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.APPLY_REQUEST), ResponseContainer.class, null, prepareApplyRequest(requestID, suggestStartDate, suggestEndDate), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    loadingDialog.dismiss();
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                    } else {
                        if (isTimeConfirmDialog) {
                            if (requestDetailBusyDialog != null) {
                                requestDetailBusyDialog.dismiss();
                            }
                            String message = TextUtils.isEmpty(shiftId) ? getString(R.string.request_detail_free_dialog_content)
                                    : getString(R.string.shift_detail_free_dialog_content);
                            requestDetailFreeDialog = RequestDetailFreeDialog.newInstance(message);
                            requestDetailFreeDialog.show(getFragmentManager(), "Time");
                            requestDetailFreeDialog.setListener(new RequestDetailFreeDialog.Listener() {
                                @Override
                                public void onClickConfirm() {
                                    requestDetailFreeDialog.dismiss();
                                    backView();
                                }
                            });
                        } else {
                            if (requestDetailFreeDialog != null) {
                                requestDetailFreeDialog.dismiss();
                            }
                            backView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(),error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    private void backView() {
        if (dataForm.containsKey("key_view_id")){
            Navigator.openRequestDetailWorkerResult(getContext());
        }else{
            super.onBackPressed();
        }
    }

    private ApplyRequest prepareApplyRequest(String requestID, String suggestStartDate, String suggestEndDate) {
        ApplyRequest applyRequest = new ApplyRequest();
        applyRequest.setRequestID(requestID + "");
        applyRequest.setUserID(LoginHelper.getInstance().userId() + "");
        applyRequest.setShiftID(shiftId);
        applyRequest.setSuggestStartTime(suggestStartDate);
        applyRequest.setSuggestEndTime(suggestEndDate);
        return applyRequest;
    }

    public void onInitDialogMoreMenu() {
        View sheetView = getLayoutInflater().inflate(R.layout.more_menu_requests_detail, null);
        sheetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout moreMenuRequestDetailsLayout = sheetView.findViewById(R.id.more_menu_request_detail_layout);
        LinearLayout moreMenuRequestMessage = sheetView.findViewById(R.id.more_menu_request_messages);
        LinearLayout moreMenuRequestCancel = sheetView.findViewById(R.id.more_menu_request_cancel);
        TextView txtCancelShift = sheetView.findViewById(R.id.txtCancelShift);
        LinearLayout moreMenuRequestDecline = sheetView.findViewById(R.id.moreMenuRequestDecline);
        LinearLayout bottomSheetClose = sheetView.findViewById(R.id.bottomsheet_close);
        TextView txtCloseMenu = sheetView.findViewById(R.id.txtCloseMenu);
        txtCloseMenu.setText(R.string.manage_shift_txt_close_menu);

        ruleMoreMenu(moreMenuRequestMessage, moreMenuRequestCancel, txtCancelShift, moreMenuRequestDecline);

        mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        moreMenuRequestDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        moreMenuRequestMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                Navigator.openMessageWorkerActivity(getContext(), requestDetailResponse.getService(), requestDetailResponse.getClientName(), requestID);
            }
        });

        moreMenuRequestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                requestDetailFreeDialog = RequestDetailFreeDialog.newInstance(getString(R.string.request_detail_worker_dialog_message));
                requestDetailFreeDialog.setCancelable(true);
                requestDetailFreeDialog.show(getFragmentManager(), "Time");
                requestDetailFreeDialog.setListener(new RequestDetailFreeDialog.Listener() {
                    @Override
                    public void onClickConfirm() {
                        requestDetailFreeDialog.dismiss();
                        callApiCancelShift(requestID, requestDetailResponse.getShiftID());
                    }
                });
            }
        });

        moreMenuRequestDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeclineDialog declineDialog = new DeclineDialog();
                declineDialog.show(getFragmentManager(), "DeclineDialog");
                declineDialog.setListener(new DeclineDialog.Listener() {
                    @Override
                    public void onClickConfirm() {
                        mBottomSheetDialog.dismiss();
                        callApiDecline(requestID);
                    }
                });
            }
        });

        bottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    public void callApiDecline(String requestID) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.DECLINE), ResponseContainer.class,
                null, prepareDeclineRequest(requestID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                            } else {
                                ivMoreMenu.setVisibility(View.INVISIBLE);
                                runAPI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(),error);
            }
        });
        VolleyHelper.getInstance(this).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_API_DECLINE");
    }

    private DeclineRequest prepareDeclineRequest(String requestID) {
        DeclineRequest declineRequest = new DeclineRequest();
        declineRequest.setUserID(LoginHelper.getInstance().userId() + "");
        declineRequest.setRequestID(requestID);
        return declineRequest;
    }

    public void callApiCancelShift(String requestID, String shiftId) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.CANCEL_REQUEST), ResponseContainer.class,
                null, prepareCancelShiftRequest(requestID, shiftId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                            } else {
                                runAPI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(),error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_LIST_REQUESTS");
    }

    private CancelShiftRequest prepareCancelShiftRequest(String requestId, String shiftId) {
        CancelShiftRequest cancelShiftRequest = new CancelShiftRequest();
        cancelShiftRequest.setUserID(LoginHelper.getInstance().userId() + "");
        cancelShiftRequest.setRequestID(requestId + "");
        cancelShiftRequest.setShiftID(shiftId);
        return cancelShiftRequest;
    }

    public void callApiAccept(String requestID, String shiftID) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.ACCEPT), ResponseContainer.class,
                null, prepareAcceptRequest(requestID, shiftID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                            } else {
                                doneDialogFragment = DoneDialogFragment.newInstance();
                                doneDialogFragment.setDrawableDone(getContext(), R.drawable.check_red_selected);
                                doneDialogFragment.setTextDone(getString(R.string.request_detail_worker_txt_done));
                                doneDialogFragment.setTextMarginTop(getResources().getDimensionPixelSize(R.dimen.add_edit_time_dialog_margin_top));
                                doneDialogFragment.setHasFullScreen(false);
                                doneDialogFragment.setColorMessage(R.color.font_color_dark_gray);
                                doneDialogFragment.show(getFragmentManager(), "doneDialogFragment");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (doneDialogFragment != null) {
                                            doneDialogFragment.dismiss();
                                        }
                                        Navigator.openMainActivityAgain(getContext(), "menu_schedule");
                                        finish();
                                    }
                                }, 3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(),error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_LIST_REQUESTS");
    }

    private AcceptRequest prepareAcceptRequest(String requestID, String shiftID) {
        AcceptRequest acceptRequest = new AcceptRequest();
        acceptRequest.setUserID(LoginHelper.getInstance().userId() + "");
        acceptRequest.setRequestID(requestID + "");
        acceptRequest.setShiftID(shiftID);
        return acceptRequest;
    }

    private void ruleMoreMenu(LinearLayout moreMenuRequestMessage, LinearLayout moreMenuRequestCancel, TextView txtCancelShift, LinearLayout moreMenuRequestDecline) {
        int roleType = LoginHelper.getInstance().userType();
        String requestStatus = requestDetailResponse.getRequestStatus();
        String requestType = requestDetailResponse.getRequestType();
        if(shiftType == 2){
            ivMoreMenu.setVisibility(View.INVISIBLE);
            return;
        }
        moreMenuRequestDecline.setVisibility(View.GONE);
        switch (roleType) {
            case 5:
                switch (requestStatus) {
                    case "1":
                        ivMoreMenu.setVisibility(View.VISIBLE);
                        moreMenuRequestMessage.setVisibility(View.GONE);
                        moreMenuRequestCancel.setVisibility(View.VISIBLE);
                        txtCancelShift.setText("Cancel the shift");
                        break;

                    case "2":
                        ivMoreMenu.setVisibility(View.VISIBLE);
                        moreMenuRequestMessage.setVisibility(View.GONE);
                        moreMenuRequestCancel.setVisibility(View.VISIBLE);
                        if (requestType.equals("1")) {
                            txtCancelShift.setText("Cancel the shift");
                        } else {
                            txtCancelShift.setText("Cancel all future shifts");
                        }
                        break;
                    case "7":
                        ivMoreMenu.setVisibility(View.VISIBLE);
                        moreMenuRequestMessage.setVisibility(View.VISIBLE);
                        moreMenuRequestCancel.setVisibility(View.GONE);
                        break;
                }
                break;
            case 4:
                switch (requestStatus) {
                    case "1":
                    case "7":
                    case "6":
                        ivMoreMenu.setVisibility(View.VISIBLE);
                        moreMenuRequestMessage.setVisibility(View.VISIBLE);
                        moreMenuRequestCancel.setVisibility(View.GONE);
                        break;
                    case "2":
                        ivMoreMenu.setVisibility(View.VISIBLE);
                        moreMenuRequestMessage.setVisibility(View.VISIBLE);
                        if (requestType.equals("1")) {
                            moreMenuRequestCancel.setVisibility(View.VISIBLE);
                            txtCancelShift.setText("Can't Work");
                        } else {
                            moreMenuRequestCancel.setVisibility(View.GONE);
                        }
                        break;
                    case "8888":

                        if(shiftId == null){
                            ivMoreMenu.setVisibility(View.VISIBLE);
                            moreMenuRequestDecline.setVisibility(View.VISIBLE);
                            moreMenuRequestMessage.setVisibility(View.GONE);
                            moreMenuRequestCancel.setVisibility(View.GONE);
                            break;
                        }
                        // with a shift id set, falls through to hiding the menu
                    case "8":
                        if(shiftId == null){
                            ivMoreMenu.setVisibility(View.VISIBLE);
                            moreMenuRequestDecline.setVisibility(View.VISIBLE);
                            moreMenuRequestMessage.setVisibility(View.VISIBLE);
                            moreMenuRequestCancel.setVisibility(View.GONE);
                            break;
                        }
                    default:
                        ivMoreMenu.setVisibility(View.INVISIBLE);
                        break;
                }

                break;
        }
    }

    private CharSequence getArrive(String firstString, String secondString) {
        SpannableString ss = new SpannableString(firstString + " " + secondString);
        ForegroundColorSpan fcsGray = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.font_color_dark_50));
        ss.setSpan(fcsGray, 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, firstString.length(), 0);

        ForegroundColorSpan fcsG = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green));
        ss.setSpan(fcsG, firstString.length(), firstString.length() + secondString.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.NORMAL), firstString.length(), firstString.length() + secondString.length() + 1, 0);
        ss.setSpan(new RelativeSizeSpan(1.2f), firstString.length(), firstString.length() + secondString.length() + 1, 0);
        return ss;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Constants.KEY_REQUEST_CODE_COMPLETE_SHIFT && resultCode == RESULT_OK){
            Navigator.openMainActivityAgain(getContext(),"menu_schedule", mData.getShiftID());
            finish();
        }
        if (locationHelper != null) {
            locationHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private RequestDetailActivityWorkerNewFlow getContext() {
        return this;
    }
}
