package com.fenlano.android.hayyloapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextViewDrawable;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

//Class worker view task detail
public class RequestDetailActivityWorker extends BaseActivity implements View.OnClickListener{
    private String requestID;
    private ArimoRegularButton btnOnTheWay;
    private ArimoRegularButton btnConfirm;
    private ImageView ivBack;
    private ArimoRegularButton btnReviewConflict;
    private ImageView ivMoreMenu;
    private LoadingDialog loadingDialog;
    private TextView title;
    private ArimoRegularTextViewDrawable titleNote;
    private ImageView ivLocation;
    //Header
    private ArimoRegularTextView txtClientName, txtWhen, txtService, txtContact;
    //Location
    private ArimoRegularTextView txtLocation;
    //Description
    private ArimoRegularTextView txtRequestDescription;
    //Status
    private ArimoRegularTextView txtArrive;
    //Client Avatar
    private CircularNetworkImageView ivPostByAvatar, ivClientAvatar;
    //Button action
    private Button btnInterested,  btnAddTime, btnEditTimesExpenses;
    //Request Type
    private LinearLayout layoutOnGoing;
    private RelativeLayout layoutOnOff;
    private ArimoRegularTextView txtFrequency, txtWeekTime;
    private RequestDetailResponse requestDetailResponse;
    private Dialog mBottomSheetDialog;
    private ArimoRegularTextView requestPostedBy;
    private RequestDetailFreeDialog requestDetailFreeDialog;
    private RequestDetailBusyDialog requestDetailBusyDialog;
    private View linearLayoutClientDetailInfo;
    private DoneDialogFragment doneDialogFragment;

    LocationHelper locationHelper;

    private BetterViewAnimator betterViewAnimator;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_request_detail_wk;
    }

    @Override
    public void onCommonDialogClick(String tag, String tagDialog) {
    }

    private DataForm dataForm;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    private String textDuration, shiftId;

    private int shiftType;

    /**
     * Views must be bound before runAPI, because getAPI switches betterViewAnimator at once.
     * shiftId is read in initView, so the location helper is only created when the screen was
     * opened for a shift.
     */
    @Override
    public void initLayout() {
        initView();
        runAPI();
        if (shiftId != null) {
            locationHelper = new LocationHelper(LocationHelper.singleRequestLocation(), this);
        }
    }

    /**
     * With no network the detail call is skipped and only a dialog is shown, so the screen keeps
     * whatever it showed before.
     */
    private void runAPI() {
        if (Utility.isNetworkConnected()) {
            getAPI(requestID, shiftId);
        } else {
            HandleErrorResponseHelper.getInstance().showDialogWithMessage(getContext(), getString(R.string.dialog_txt_not_connected));
        }
    }

    /**
     * Loads the request detail. The two-argument form fetches; the four-argument overload applies
     * to the request. Both share one queue tag.
     */
    private void getAPI(String requestID, String shiftId) {
        //Show progressBar
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.REQUESTS_DETAIL),
                ResponseContainer.class, null, prepareRequestsDetailRequest(requestID, shiftId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // The container view is shown before the error check, so an error leaves the
                    // old or empty layout visible instead of the spinner.
                    betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                        // Client avatar and info row open the profile from requestDetailResponse,
                        // so they stay unclickable until a detail response has been stored.
                        ivClientAvatar.setClickable(false);
                        linearLayoutClientDetailInfo.setClickable(false);
                    } else {
                        ivClientAvatar.setClickable(true);
                        linearLayoutClientDetailInfo.setClickable(true);
                        // This local shadows the field; the field is only set inside
                        // fillDataToLayout, which ignores null.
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
                ivClientAvatar.setClickable(false);
                linearLayoutClientDetailInfo.setClickable(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(), error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * userID is sent as a decimal string; shiftId may be null when the screen was not opened for a
     * shift.
     */
    private RequestsDetailRequest prepareRequestsDetailRequest(String requestID, String shiftId) {
        RequestsDetailRequest requestsDetailRequest = new RequestsDetailRequest();
        requestsDetailRequest.setRequestID(requestID);
        requestsDetailRequest.setShiftID(shiftId);
        //UserID
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userID = loginHelper.userId();
        requestsDetailRequest.setUserID(userID + "");
        return requestsDetailRequest;
    }

    /**
     * Called from LastLocationPermissionListener once a last location is known. Needs
     * requestDetailResponse to be set already; if it is still null, the NullPointerException is
     * caught below and no request is made.
     */
    final void callApiDistance(Location currentLocation) {
        try {
            String destinationAddress = URLEncoder.encode(requestDetailResponse.getLocation(), "utf-8");
            // The destination is the URL-encoded address text, not coordinates, so the server
            // resolves the place from that text.
            String url = getString(R.string.google_distace_api,
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    destinationAddress,
                    getString(R.string.distance_api));
            GsonRequest<DistanceResponse> request = new GsonRequest<>(Request.Method.GET,
                    url, DistanceResponse.class, null, null, new Response.Listener<DistanceResponse>() {
                @Override
                public void onResponse(DistanceResponse distanceResponse) {
                    try {
                        // Only the first row's first element is read. Any missing part throws and
                        // falls back to the "not calculating" text.
                        if (distanceResponse.getStatus().equals("OK")) {
                            //Get Time
                            List<DistanceResponse.Rows> rowsList = distanceResponse.getRows();
                            List<DistanceResponse.Elements> elementsList = rowsList.get(0).getElements();
                            DistanceResponse.Duration duration = elementsList.get(0).getDuration();

                            // Arrival is now plus the travel seconds, as HH:mm. For example, 14:05
                            // plus 1500 s shows "14:30".
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.SECOND, duration.getValue());
                            textDuration = DateUtils.dateToString(calendar.getTime(), "HH:mm");
                            txtArrive.setText(getArrive("you can arrive at", textDuration));
                            // btnOnTheWay becomes visible only after a good estimate, because its
                            // dialog shows textDuration.
                            btnOnTheWay.setVisibility(View.VISIBLE);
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
            VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_GET_REQUESTS_DETAIL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notArriveTime() {
        txtArrive.setText(getStringArrive(getString(R.string.request_detail_txt_not_calculating_arrival_time)));
    }

    /**
     * Sets the action-bar note under the title. Status and type codes are server strings compared
     * with equals, so an unknown status only reaches the default branch. Reads
     * requestDetailResponse, so it must be called after the field is set.
     */
    private void setUpSubTitle(String requestType, String requestStatus, int shiftType) {
        Drawable topDrawable = null;
        // For shiftType 2 only statuses 9 and 10 with a shift id change the note; every other
        // status leaves it as it was.
        if (shiftType == 2) {
            switch (requestStatus) {
                case "9":
                    if (shiftId != null) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_pending_cancel_subtitle_txt);
                    }
                    break;
                case "10":
                    if (shiftId != null) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_pending_change_subtitle_txt);
                    }
                    break;
            }
            return;
        }

        if (requestType.equals("1")) {
            switch (requestStatus) {
                case "1":
                    titleNote.setVisibility(View.VISIBLE);
                    if (requestDetailResponse.isMatchRequest()) {
                        topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_green);
                        txtContact.setText("Primary Contact");
                        titleNote.setText(getString(R.string.title_node_request_detail_1));
                    } else {
                        topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_yellow);
                        txtContact.setText("Post By");
                        titleNote.setText(getString(R.string.title_node_request_detail_2));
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
                    // Depends on btnAddTime's visibility, so fillDataToLayout must set the buttons
                    // before calling this.
                    if (btnAddTime.getVisibility() == View.VISIBLE) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(getString(R.string.title_node_request_detail_7));
                    } else {
                        titleNote.setVisibility(View.GONE);
                    }
                    break;
                case "5":
                    // Never true here, because shiftType 2 returned above.
                    if (shiftType == 2) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_canceled_subtitle_txt);
                    } else {
                        if (!TextUtils.isEmpty(requestDetailResponse.getMessageContent())) {
                            titleNote.setVisibility(View.VISIBLE);
                            titleNote.setText(requestDetailResponse.getMessageContent());
                        }
                    }
                    break;
                case "9999":
                default:
                    titleNote.setVisibility(View.GONE);
                    break;
            }

        } else {
            switch (requestStatus) {
                case "1":
                    titleNote.setVisibility(View.VISIBLE);
                    if (requestDetailResponse.isMatchRequest()) {
                        titleNote.setText(getString(R.string.title_node_request_detail_1));
                        topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_green);
                    } else {
                        titleNote.setText(getString(R.string.title_node_request_detail_6));
                        topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_yellow);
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
                case "5":
                    if (shiftType == 2) {
                        titleNote.setVisibility(View.VISIBLE);
                        titleNote.setText(R.string.shift_detail_canceled_subtitle_txt);
                    } else {
                        if (!TextUtils.isEmpty(requestDetailResponse.getMessageContent())) {
                            titleNote.setVisibility(View.VISIBLE);
                            titleNote.setText(requestDetailResponse.getMessageContent());
                        }
                    }
                    break;
                case "9999":
                    // A note is shown only when opened for a shift; a plain request in this state
                    // hides it.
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
            }
        }
        // The coloured dot is set only for status 1. Other statuses keep any earlier drawable,
        // since nothing clears it.
        if (topDrawable != null) {
            titleNote.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
        }
    }

    /**
     * Applies a detail response: stores it, fills text and images, sets button visibility by
     * status, then subtitle and menu. Re-run after every refresh.
     */
    private void fillDataToLayout(RequestDetailResponse requestDetailResponse) {
        if (requestDetailResponse == null) {
            return;
        }
        this.requestDetailResponse = requestDetailResponse;
        //Description
        txtRequestDescription.setText(requestDetailResponse.getRequestDescription());
        // Image downloads wait until the view has been measured, so they are scaled to the real
        // size.
        UiUtils.getSizeView(ivClientAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(requestDetailResponse.getClientAvatar(), ivClientAvatar,
                        R.drawable.avatar_default_gray, ivClientAvatar.getWidth(), ivClientAvatar.getHeight());
            }
        });

        //Client Name
        txtClientName.setText(requestDetailResponse.getClientName());
        //Location
        txtLocation.setText(requestDetailResponse.getLocation());

        //Posted by
        requestPostedBy.setText(requestDetailResponse.getPostedName());

        //Service
        txtService.setText(requestDetailResponse.getService());

        //Action
        btnConfirm.setVisibility(View.GONE);
        //Request Type
        String requestType = requestDetailResponse.getRequestType();
        String requestStatus = requestDetailResponse.getRequestStatus();
        // Status cases not listed leave the buttons as they were. Cases 1, 2 and 7 do not touch
        // btnOnTheWay, which only the distance callback shows.
        switch (requestStatus) {
            case "1":
                if (requestDetailResponse.isMatchRequest()) {
                    btnInterested.setVisibility(View.VISIBLE);
                    btnAddTime.setVisibility(View.GONE);
                    btnReviewConflict.setVisibility(View.GONE);
                } else {
                    btnInterested.setVisibility(View.GONE);
                    btnAddTime.setVisibility(View.GONE);
                    btnReviewConflict.setVisibility(View.VISIBLE);
                    if (requestType.equals("2")) {
                        btnReviewConflict.setText(R.string.request_detail_worker_txt_review_conflicts);
                    } else {
                        btnReviewConflict.setText(R.string.request_detail_worker_txt_review_conflict);
                    }
                }
                btnEditTimesExpenses.setVisibility(View.GONE);
                break;
            case "2":
                btnInterested.setVisibility(View.GONE);
                // Non-once-off requests opened without a shift always show Add Time; otherwise the
                // server's flag decides.
                if (!requestType.equals("1") && TextUtils.isEmpty(shiftId)) {
                    btnAddTime.setVisibility(View.VISIBLE);
                } else {
                    btnAddTime.setVisibility(requestDetailResponse.isShowAddTime()? View.VISIBLE : View.GONE);
                }
                btnReviewConflict.setVisibility(View.GONE);
                btnEditTimesExpenses.setVisibility(View.GONE);
                if (requestType.equals("1")) {
                    btnAddTime.setText(R.string.request_detail_worker_txt_add_time);
                } else {
                    btnAddTime.setText(R.string.request_detail_worker_txt_add_time_and_manage_shifts);
                }
                break;
            // For type 2, btnReviewConflict and btnEditTimesExpenses keep their earlier
            // visibility.
            case "7":
                if (requestType.equals("2")) {
                    btnInterested.setVisibility(View.GONE);
                    btnAddTime.setVisibility(View.VISIBLE);
                    btnAddTime.setText(R.string.request_detail_worker_txt_add_time_and_manage_shifts);
                } else {
                    btnInterested.setVisibility(View.GONE);
                    btnAddTime.setVisibility(View.GONE);
                    btnReviewConflict.setVisibility(View.GONE);
                    btnEditTimesExpenses.setVisibility(View.VISIBLE);
                }

                break;
            case "8":
            case "8888":
                btnConfirm.setVisibility(View.VISIBLE);
                btnOnTheWay.setVisibility(View.GONE);
                btnInterested.setVisibility(View.GONE);
                btnAddTime.setVisibility(View.GONE);
                btnReviewConflict.setVisibility(View.GONE);
                btnEditTimesExpenses.setVisibility(View.GONE);
                break;

            case "5":
            case "6":
            case "3":
            case "9999":
            case "9":
            case "10":
                btnOnTheWay.setVisibility(View.GONE);
                btnInterested.setVisibility(View.GONE);
                btnAddTime.setVisibility(View.GONE);
                btnReviewConflict.setVisibility(View.GONE);
                btnEditTimesExpenses.setVisibility(View.GONE);
                break;
        }

        // setUpSubTitle
        setUpSubTitle(requestType, requestStatus, shiftType);

        UiUtils.getSizeView(ivLocation, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                //Location
                Utility.downloadImageScaleCenterCrop(requestDetailResponse.getImageLocation(), ivLocation, android.R.color.white, width, height);
            }
        });


        //PostBy
        UiUtils.getSizeView(ivPostByAvatar, new UiUtils.Listener() {
            @Override
            public void onGetSizeListener(int width, int height) {
                Utility.downloadImageScaleCenterCrop(requestDetailResponse.getPostedAvatar(), ivPostByAvatar,
                        R.drawable.avatar_default_gray, ivPostByAvatar.getWidth(), ivPostByAvatar.getHeight());
            }
        });

        if (requestType.equals("1")) {
            layoutOnOff.setVisibility(View.VISIBLE);
            layoutOnGoing.setVisibility(View.GONE);
            txtWhen.setText(requestDetailResponse.getRequestTimeOnceOff());
        } else {
            layoutOnOff.setVisibility(View.GONE);
            layoutOnGoing.setVisibility(View.VISIBLE);
            RequestDetailResponse.RequestTimeOngoing requestTimeOngoing = requestDetailResponse.getRequestTimeOngoing();
            if (requestTimeOngoing != null) {
                txtFrequency.setText(requestTimeOngoing.getFrequency());
                List<List<String>> weekTimeList = requestTimeOngoing.getWeekTime();
                StringBuilder content = new StringBuilder();
                // Joins the week-time groups: entries inside a group go on separate lines and
                // groups are split by a blank line. For example, [["Mon","9-5"],["Tue"]] gives
                // "Mon\n9-5\n\nTue". An empty entry is skipped, but the separator after the entry
                // before it is still added, so empty entries can leave extra breaks.
                for (int i = 0; i < weekTimeList.size(); i++) {
                    List<String> elements = weekTimeList.get(i);
                    for (int j = 0; j < elements.size(); j++) {
                        String text = elements.get(j);
                        if (text.length() > 0) {
                            content.append(text);
                            if (j + 1 < elements.size()) {
                                content.append(System.getProperty("line.separator"));
                            }
                        }
                    }
                    if (i + 1 < weekTimeList.size()) {
                        content.append(System.getProperty("line.separator"));
                        content.append(System.getProperty("line.separator"));
                    }
                }
                txtWeekTime.setText(content.toString());
            }
        }
        // The more menu is rebuilt on every response, so its items match the latest status.
        onInitDialogMoreMenu();
    }

    private SpannableString getStringArrive(String arrive) {
        SpannableString ss = new SpannableString(arrive);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, arrive.length(), 0);
        return ss;
    }

    /**
     * The request id always comes from the intent. The shift id and type are read only when a
     * shift id key is there, and shiftType stays 0 otherwise.
     */
    private void initView() {
        dataForm = new DataForm(getIntent());
        requestID = dataForm.getString("key_request_id");
        betterViewAnimator = (BetterViewAnimator) findViewById(R.id.betterViewAnimator);
        title = (TextView) findViewById(R.id.txtTitleActionBar);
        titleNote = (ArimoRegularTextViewDrawable) findViewById(R.id.txtNoteActionBar);
        ivMoreMenu = (ImageView) findViewById(R.id.ivMoreMenu);
        ivMoreMenu.setOnClickListener(getContext());

        //Interested
        btnInterested = (Button) findViewById(R.id.btnInterested);
        btnInterested.setOnClickListener(getContext());

        //Add time
        btnAddTime = (Button) findViewById(R.id.btnAddTime);
        btnAddTime.setOnClickListener(getContext());

        //Edit times and expenses
        btnEditTimesExpenses = (Button) findViewById(R.id.btnEditTimesExpenses);
        btnEditTimesExpenses.setOnClickListener(getContext());

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(getContext());
        txtRequestDescription = (ArimoRegularTextView) findViewById(R.id.txtRequestDescription);
        ivClientAvatar = (CircularNetworkImageView) findViewById(R.id.ivClientAvatar);
        ivClientAvatar.setOnClickListener(getContext());
        txtLocation = (ArimoRegularTextView) findViewById(R.id.txtLocation);
        ivPostByAvatar = (CircularNetworkImageView) findViewById(R.id.ivPostByAvatar);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivLocation.setOnClickListener(getContext());
        txtClientName = (ArimoRegularTextView) findViewById(R.id.txtClientName);
        txtWhen = (ArimoRegularTextView) findViewById(R.id.txtWhen);
        txtService = (ArimoRegularTextView) findViewById(R.id.txtService);
        txtContact = (ArimoRegularTextView) findViewById(R.id.txtContact);
        layoutOnGoing = (LinearLayout) findViewById(R.id.layoutOnGoing);
        layoutOnOff = (RelativeLayout) findViewById(R.id.layoutOnOff);
        txtFrequency = (ArimoRegularTextView) findViewById(R.id.txtFrequency);
        txtWeekTime = (ArimoRegularTextView) findViewById(R.id.txtWeekTime);
        requestPostedBy = findViewById(R.id.request_posted_by);
        //Dialog
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));

        //Add Review Conflict Button
        btnReviewConflict = (ArimoRegularButton) findViewById(R.id.btnReviewConflict);
        btnReviewConflict.setOnClickListener(this);
        //client detail info
        linearLayoutClientDetailInfo = findViewById(R.id.linearlayout_client_detail_info);
        linearLayoutClientDetailInfo.setOnClickListener(this);
        //shift_id
        if (dataForm.containsKey("key_shift_id")) {
            shiftId = dataForm.getString("key_shift_id");
            //Shift type
            if (dataForm.containsKey("key_shift_type")) {
                shiftType = dataForm.getInt("key_shift_type");
            }

            // Shift type 2 gets the service title and every other type the shift title.
            if (shiftType == 2) {
                title.setText(R.string.title_service_details);
            } else {
                title.setText(R.string.title_shift_detail);
            }
        }
        //Button Confirm
        btnOnTheWay = (ArimoRegularButton) findViewById(R.id.btnOnTheWay);
        btnOnTheWay.setOnClickListener(this);

        btnConfirm = (ArimoRegularButton) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        txtArrive = (ArimoRegularTextView) findViewById(R.id.txtArrive);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shiftType == 1) {
            FenlanoApplication.getsInstance().getMixpanel().mixPanelTrackResume("Shift Detail");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInterested:
                // Confirming applies with the worker's suggested times and open=false, so success
                // dismisses and leaves the screen.
                requestDetailFreeDialog = RequestDetailFreeDialog.newInstance(TextUtils.isEmpty(shiftId) ? getString(R.string.request_detail_free_dialog_content) : getString(R.string.shift_detail_free_dialog_content));
                requestDetailFreeDialog.show(getFragmentManager(), "Time");
                requestDetailFreeDialog.setListener(new RequestDetailFreeDialog.Listener() {
                    @Override
                    public void onClickConfirm() {
                        // All click handlers below read requestDetailResponse, so they throw if it
                        // is clicked before the first successful load.
                        getAPI(requestDetailResponse.getRequestID(), requestDetailResponse.getWorkerSuggestStartTime(), requestDetailResponse.getWorkerSuggestEndTime(), false);
                    }
                });
                break;
            case R.id.btnReviewConflict:
                String requestType = requestDetailResponse.getRequestType();
                // Type 2 shows the conflict list and refreshes when done. Other types pick a new
                // time and then apply with open=true.
                if (requestType.equals("2")) {
                    RequestDetailConfirmDialog requestDetailConfirmDialog = RequestDetailConfirmDialog.newInstance(requestDetailResponse.getConflictList(),
                            requestDetailResponse.getWorkerSuggestStartTime(), requestDetailResponse.getWorkerSuggestEndTime(), requestID, shiftId);
                    requestDetailConfirmDialog.show(getSupportFragmentManager(), "requestDetailConfirmDialog");
                    requestDetailConfirmDialog.setListener(new RequestDetailConfirmDialog.Listener() {
                        @Override
                        public void onClickRefresh() {
                            ivMoreMenu.setVisibility(View.INVISIBLE);
                            runAPI();
                        }
                    });
                } else {
                    requestDetailBusyDialog = RequestDetailBusyDialog.newInstance(
                            requestDetailResponse.getRequestTitleConflict(),
                            requestDetailResponse.getRequestTimeConfirm(),
                            requestDetailResponse.getWorkerSuggestStartTime(),
                            requestDetailResponse.getWorkerSuggestEndTime(),
                            requestDetailResponse.getRequestID(),
                            requestDetailResponse.getRequestDuration());
                    requestDetailBusyDialog.show(getSupportFragmentManager(), "Time");
                    requestDetailBusyDialog.setListener(new RequestDetailBusyDialog.Listener() {
                        @Override
                        public void onTimeSet(String suggestStart, String suggestEnd) {
                            getAPI(requestDetailResponse.getRequestID(), suggestStart, suggestEnd, true);
                        }
                    });
                }
                break;

            case R.id.btnAddTime:
                if (requestDetailResponse.getRequestType().equals("1")) {
                    Navigator.openAddEditTimeWorker(getContext(),
                            requestDetailResponse.getRequestStartDate(),
                            "key_add_time",
                            requestDetailResponse.getService(),
                            requestDetailResponse.getClientName(),
                            requestID,
                            String.valueOf(requestDetailResponse.getRequestDuration()),
                            Float.parseFloat(requestDetailResponse.getRequestTravel()),
                            Float.parseFloat(requestDetailResponse.getClientTravel()),
                            requestDetailResponse.getShiftID());
                } else {
                    Navigator.openManageShift(getContext(), requestID,
                            requestDetailResponse.getClientName(),
                            requestDetailResponse.getService());
                }
                break;
            case R.id.btnEditTimesExpenses:
                Navigator.openAddEditTimeWorker(getContext(),
                        requestDetailResponse.getRequestStartDate(),
                        "key_add_time", requestDetailResponse.getService(),
                        requestDetailResponse.getClientName(),
                        requestID,
                        String.valueOf(requestDetailResponse.getRequestDuration()),
                        Float.parseFloat(requestDetailResponse.getRequestTravel()),
                        Float.parseFloat(requestDetailResponse.getClientTravel()),
                        requestDetailResponse.getExpensesDescription(),
                        requestDetailResponse.getWorkerNotes(),
                        String.valueOf(requestDetailResponse.getExpensesCost()),
                        requestDetailResponse.getShiftID());
                break;
            case R.id.ivBack:
                super.onBackPressed();
                break;
            case R.id.ivMoreMenu:
                // mBottomSheetDialog is created only in fillDataToLayout; before a load it is
                // null.
                mBottomSheetDialog.show();
                break;
            case R.id.ivClientAvatar:
            case R.id.linearlayout_client_detail_info:
                ProfileClient profileClient = new ProfileClient();
                RequestDetailResponse responseDetailResponse = requestDetailResponse;
                profileClient.setLocation(responseDetailResponse.getLocation());
                profileClient.setClientAvatar(responseDetailResponse.getClientAvatar());
                profileClient.setClientName(responseDetailResponse.getClientName());
                profileClient.setClientAge(responseDetailResponse.getClientAge());
                profileClient.setClientContactNumber(responseDetailResponse.getClientContactNumber());
                profileClient.setPrimaryContactName(responseDetailResponse.getPrimaryContactName());
                profileClient.setPrimaryContactNumber(responseDetailResponse.getPrimaryContactNumber());
                profileClient.setClientIntroduce(requestDetailResponse.getClientIntroduce());
                Navigator.openProfileClient(getContext(), profileClient);
                break;

            case R.id.ivLocation:
                try {
                    // The address goes into a geo query unencoded and is limited to the Google
                    // Maps package. If that app is missing, startActivity throws and the exception
                    // is swallowed.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + requestDetailResponse.getLocation());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                } catch (Exception e) {
                    e.toString();
                }
                break;
            case R.id.btnOnTheWay:
                String clientName = requestDetailResponse.getClientName();
                try {
                    // Only the first word of the client name is shown. split never throws here,
                    // but a null name is caught and kept as it is.
                    clientName = clientName.split(" ")[0];
                } catch (Exception e) {
                }
                NavigationDialog navigationDialog = NavigationDialog.newInstance(textDuration, clientName);
                navigationDialog.show(getFragmentManager(), "dialogFragment");
                navigationDialog.setListener(new NavigationDialog.Listener() {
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
            case R.id.btnConfirm:
                callApiAccept(requestDetailResponse.getRequestID(), requestDetailResponse.getShiftID());
                break;
            default:
                break;
        }
    }

    /**
     * Applies to the request. open=true means the busy dialog was used, so after success a
     * confirmation dialog is shown before leaving; false leaves at once.
     */
    private void getAPI(String requestId, String suggestStart, String suggestEnd, boolean open) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.APPLY_REQUEST),
                ResponseContainer.class, null, prepareApplyRequest(requestId, suggestStart, suggestEnd), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // hide is used, not dismiss; onDestroy dismisses the dialog for good.
                    loadingDialog.hide();
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                    } else {
                        if (open) {
                            //Dismiss Dialog busy
                            if (requestDetailBusyDialog != null) requestDetailBusyDialog.dismiss();
                            //RequestDetailFreeDialog
                            String content = TextUtils.isEmpty(shiftId) ? getString(R.string.request_detail_free_dialog_content) : getString(R.string.shift_detail_free_dialog_content);
                            requestDetailFreeDialog = RequestDetailFreeDialog.newInstance(content);
                            //Show requestDetailFreeDialog
                            requestDetailFreeDialog.show(getFragmentManager(), "Time");
                            requestDetailFreeDialog.setListener(new RequestDetailFreeDialog.Listener() {
                                @Override
                                public void onClickConfirm() {
                                    requestDetailFreeDialog.dismiss();
                                    backView();
                                }
                            });
                        } else {
                            if (requestDetailFreeDialog != null) requestDetailFreeDialog.dismiss();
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
                    loadingDialog.hide();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(), error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * When opened with key_view_id, a result screen is opened instead of going back.
     */
    private void backView() {
        if (dataForm.containsKey("key_view_id")) {
            Navigator.openRequestDetailWorkerResult(getContext());
        } else {
            super.onBackPressed();
        }
    }

    private ApplyRequest prepareApplyRequest(String requestId, String suggestStart, String suggestEnd) {
        ApplyRequest applyRequest = new ApplyRequest();
        applyRequest.setRequestID(requestId + "");
        //UserID
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userID = loginHelper.userId();
        applyRequest.setUserID(userID + "");
        applyRequest.setShiftID(shiftId);
        applyRequest.setSuggestStartTime(suggestStart);
        applyRequest.setSuggestEndTime(suggestEnd);
        return applyRequest;
    }

    /**
     * Builds a new bottom sheet each time, replacing the old dialog. ruleMoreMenu runs first and
     * decides which items and the menu icon are visible.
     */
    public void onInitDialogMoreMenu() {
        View sheetView = getLayoutInflater().inflate(R.layout.more_menu_requests_detail, null);
        sheetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout layoutListItem = sheetView.findViewById(R.id.more_menu_request_detail_layout);
        LinearLayout moreMenuRequestMessage = (LinearLayout) sheetView.findViewById(R.id.more_menu_request_messages);
        LinearLayout moreMenuRequestCancel = (LinearLayout) sheetView.findViewById(R.id.more_menu_request_cancel);
        TextView txtCancel = (TextView) sheetView.findViewById(R.id.txtCancelShift);
        LinearLayout moreMenuRequestDecline = (LinearLayout) sheetView.findViewById(R.id.moreMenuRequestDecline);
        LinearLayout bottomSheetClose = sheetView.findViewById(R.id.bottomsheet_close);
        TextView txtCloseMenu = (TextView) sheetView.findViewById(R.id.txtCloseMenu);
        txtCloseMenu.setText(R.string.manage_shift_txt_close_menu);

        //Rule bottom sheet
        ruleMoreMenu(moreMenuRequestMessage, moreMenuRequestCancel, txtCancel, moreMenuRequestDecline);

        mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        layoutListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        moreMenuRequestMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                Navigator.openMessageWorkerActivity(getContext(), requestDetailResponse.getClientName(),
                        requestDetailResponse.getService(),
                        requestID);
            }
        });
        moreMenuRequestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        // The sheet is only closed after the decline is confirmed, so cancelling
                        // the decline dialog returns to the open sheet.
                        mBottomSheetDialog.dismiss();
                        //Call Api decline
                        callApiDecline(requestID);
                    }
                });
            }
        });
        bottomSheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * On success the menu icon is hidden until the reload rebuilds it from the new status.
     */
    public void callApiDecline(String requestId) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.DECLINE),
                ResponseContainer.class, null, prepareDeclineRequest(requestId), new Response.Listener<ResponseContainer>() {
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
                    loadingDialog.hide();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(), error);
            }
        });
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_CALL_API_DECLINE");
    }

    private DeclineRequest prepareDeclineRequest(String requestId) {
        DeclineRequest declineRequest = new DeclineRequest();
        //UserID
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userID = loginHelper.userId();
        declineRequest.setUserID(userID + "");
        declineRequest.setRequestID(requestId);
        return declineRequest;
    }

    public void callApiCancelShift(String requestId, String shiftId) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.CANCEL_REQUEST),
                ResponseContainer.class, null, prepareCancelShiftRequest(requestId, shiftId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                if (loadingDialog != null) {
                    loadingDialog.hide();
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
                    loadingDialog.hide();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(), error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_GET_LIST_REQUESTS");
    }

    private CancelShiftRequest prepareCancelShiftRequest(String requestId, String shiftId) {
        CancelShiftRequest cancelShiftRequest = new CancelShiftRequest();
        //UserID
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userID = loginHelper.userId();
        cancelShiftRequest.setUserID(userID + "");
        //RequestId
        cancelShiftRequest.setRequestID("" + requestId);
        //Shift Id
        cancelShiftRequest.setShiftID(shiftId);
        return cancelShiftRequest;
    }

    /**
     * On success a done dialog shows for 3000 ms, then the schedule tab opens and this screen
     * finishes.
     */
    public void callApiAccept(String requestId, String shiftId) {
        //Show Dialog
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.ACCEPT),
                ResponseContainer.class, null, prepareAcceptRequest(requestId, shiftId), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                if (loadingDialog != null) {
                    loadingDialog.hide();
                }
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                    } else {
                        //Show sucess
                        doneDialogFragment = DoneDialogFragment.newInstance();
                        doneDialogFragment.setDrawableDone(getContext(), R.drawable.check_red_selected);
                        doneDialogFragment.setTextDone(getString(R.string.request_detail_worker_txt_done));
                        int topTextMargin = getResources().getDimensionPixelSize(R.dimen.add_edit_time_dialog_margin_top);
                        doneDialogFragment.setTextMarginTop(topTextMargin);
                        doneDialogFragment.setHasFullScreen(false);
                        doneDialogFragment.setColorMessage(R.color.font_color_dark_gray);
                        doneDialogFragment.show(getFragmentManager(), "doneDialogFragment");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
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
                    loadingDialog.hide();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(), error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_GET_LIST_REQUESTS");
    }

    private AcceptRequest prepareAcceptRequest(String requestId, String shiftId) {
        AcceptRequest acceptRequest = new AcceptRequest();
        //UserID
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userID = loginHelper.userId();
        acceptRequest.setUserID(userID + "");
        //RequestId
        acceptRequest.setRequestID("" + requestId);
        //shiftId
        acceptRequest.setShiftID(shiftId);
        return acceptRequest;
    }

    /**
     * Visibility is set by user type 4 or 5 and the status code. Shift type 2 always hides the
     * menu. A user of type 5 with a status not listed keeps the icon's earlier visibility.
     */
    private void ruleMoreMenu(LinearLayout moreMenuRequestMessage, LinearLayout layoutCancel, TextView textView, LinearLayout moreMenuRequestDecline) {
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userType = loginHelper.userType();
        String requestStatus = requestDetailResponse.getRequestStatus();
        String requestType = requestDetailResponse.getRequestType();
        if (shiftType == 2) {
            ivMoreMenu.setVisibility(View.INVISIBLE);
            return;
        }
        moreMenuRequestDecline.setVisibility(View.GONE);
        if (userType == 4) {
            switch (requestStatus) {
                case "1":
                case "7":
                case "6":
                    ivMoreMenu.setVisibility(View.VISIBLE);
                    moreMenuRequestMessage.setVisibility(View.VISIBLE);
                    layoutCancel.setVisibility(View.GONE);
                    break;
                case "2":
                    ivMoreMenu.setVisibility(View.VISIBLE);
                    moreMenuRequestMessage.setVisibility(View.VISIBLE);
                    if (requestType.equals("1")) {
                        layoutCancel.setVisibility(View.VISIBLE);
                        textView.setText("Can't Work");
                    } else {
                        layoutCancel.setVisibility(View.GONE);
                    }
                    break;
                case "8888":
                    if (shiftId == null) {
                        ivMoreMenu.setVisibility(View.VISIBLE);
                        moreMenuRequestDecline.setVisibility(View.VISIBLE);
                        moreMenuRequestMessage.setVisibility(View.GONE);
                        layoutCancel.setVisibility(View.GONE);
                    } else {
                        ivMoreMenu.setVisibility(View.INVISIBLE);
                    }
                    break;
                case "8":
                    if (shiftId == null) {
                        ivMoreMenu.setVisibility(View.VISIBLE);
                        moreMenuRequestDecline.setVisibility(View.VISIBLE);
                        moreMenuRequestMessage.setVisibility(View.VISIBLE);
                        layoutCancel.setVisibility(View.GONE);
                    } else {
                        ivMoreMenu.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    ivMoreMenu.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        else if (userType == 5) {
            switch (requestStatus) {
                case "1":
                    ivMoreMenu.setVisibility(View.VISIBLE);
                    moreMenuRequestMessage.setVisibility(View.GONE);
                    layoutCancel.setVisibility(View.VISIBLE);
                    textView.setText("Cancel the shift");
                    break;
                case "2":
                    ivMoreMenu.setVisibility(View.VISIBLE);
                    moreMenuRequestMessage.setVisibility(View.GONE);
                    layoutCancel.setVisibility(View.VISIBLE);
                    if (requestType.equals("1")) {
                        textView.setText("Cancel the shift");
                    } else {
                        textView.setText("Cancel all future shifts");
                    }
                    break;
                case "7":
                    ivMoreMenu.setVisibility(View.VISIBLE);
                    moreMenuRequestMessage.setVisibility(View.VISIBLE);
                    layoutCancel.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Grey italic prefix with a larger green time after it. The coloured range starts at the
     * space, covering length+1. For example, "you can arrive at" (17) and "14:30" give the range
     * 17 to 23.
     */
    private CharSequence getArrive(String prefix, String contentArrive) {
        SpannableString ss = new SpannableString(prefix + " " + contentArrive);
        ForegroundColorSpan fcsPrefix = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.font_color_dark_50));
        ss.setSpan(fcsPrefix, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, prefix.length(), 0);
        ForegroundColorSpan fcsContenArrive = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.green));
        ss.setSpan(fcsContenArrive, prefix.length(), prefix.length() + contentArrive.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.NORMAL), prefix.length(), prefix.length() + contentArrive.length() + 1, 0);
        ss.setSpan(new RelativeSizeSpan(1.2f), prefix.length(), prefix.length() + contentArrive.length() + 1, 0);
        return (ss);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results tagged view_request_detail reload. Location results are then passed on to
        // the helper as well.
        if (requestCode == Constants.KEY_REQUEST_CODE && data != null) {
            DataForm dataForm = new DataForm(data);
            if (dataForm.containsKey("key_view_id")) {
                if (dataForm.getString("key_view_id").equals("view_request_detail")) {
                    runAPI();
                }
            }
        }
        if (locationHelper != null) locationHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns the activity typed as itself, so it serves as both the Context and the
     * OnClickListener.
     */
    private RequestDetailActivityWorker getContext() {
        return this;
    }
}
