/*
 * Shows one shift's details to a client. It reads a request id and a shift id from the launching
 * intent, posts a shift-detail request, and fills the description, worker card, charges and action
 * button according to the numeric shift status. For status 2 the button either opens a confirm
 * dialog that sends a cancel request or, once CALL_PHONE is granted, dials the company phone. A
 * successful cancel reloads the details through runAPI. The loaded response and worker profile are
 * kept in fields shared by fillDataToLayout and onClick, so views must be bound in initView before
 * any request runs.
 */
package com.fenlano.android.hayyloapp.activity;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenlano.android.hayyloapp.conn.appfront.request.CancelShiftRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Profile;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ShiftDetailResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.RequestDetailFreeDialog;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextViewDrawable;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Also takes tablet menu clicks and forwards each one to the main screen with the chosen item and
 * position.
 */
public class ShiftDetailClientFafActivity extends BaseActivity implements View.OnClickListener, TabletMenuFragment.OnMenuItemClickListener{

    private LoadingDialog loadingDialog;
    private ImageView ivBack, ivUserCompanyLogo;
    /**
     * Both ids stay null unless the intent carries both extras.
     */
    private String requestID;
    private String shiftId;
    private ArimoRegularTextView txtWhen;
    private ArimoRegularTextView txtService;
    private CircularNetworkImageView ivAssignAvatar;
    private ArimoRegularTextView txtAssignAvatar;
    private BetterViewAnimator animatorButton;
    private BetterViewAnimator animatorView;
    private ArimoRegularTextViewDrawable txtNoteActionBar;
    /**
     * Last successful detail response. It is null until the first load succeeds, and onClick reads
     * it to choose the button action.
     */
    private ShiftDetailResponse shiftDetailResponse;
    private ArimoRegularTextView txtRequestDescription;
    private ArimoRegularTextView txtServiceCharges;
    private ArimoRegularTextView txtServiceCostDescription;
    private ArimoRegularTextView txtServiceCost;
    private ArimoRegularTextView txtTravelCostDescription;
    private ArimoRegularTextView txtTravelCost;
    private ArimoRegularTextView txtExpensesDescription;
    private ArimoRegularTextView txtExpensesCost;
    private ArimoRegularTextView txtTotal;
    protected ArimoRegularButton btnCancelAccept;
    private RequestDetailFreeDialog requestDetailFreeDialog;
    private LinearLayout lnCharges;
    /**
     * Worker from the last response. While it is null, avatar clicks do nothing.
     */
    private ShiftDetailResponse.WorkerProfile workerProfile;
    private LinearLayout layoutPostedBy;
    private ArimoRegularTextView txtMessage;
    /**
     * Root content view, passed to the permission helper as a ViewGroup.
     */
    private View content;
    private TextView txtTitleActionBar;


    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        DataForm dataForm = new DataForm(getIntent());
        // Both keys must be present; if only one is, neither id is read.
        if (dataForm.containsKey("key_request_id") &&  dataForm.containsKey("key_shift_id")) {
            requestID = dataForm.getString("key_request_id");
            shiftId = dataForm.getString("key_shift_id");
        }
        // Views are bound first because getAPI and its callbacks use animatorView and the text
        // views straight away.
        initView();
        runAPI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FenlanoApplication.getsInstance().getMixpanel().mixPanelTrackResume("Shift Detail");
    }

    /**
     * Without a network the detail call is skipped and only a dialog is shown, so the progress
     * child is never selected.
     */
    private void runAPI() {
        // Check network connection
        if (Utility.isNetworkConnected()) {
            getAPI(requestID, shiftId);
        } else {
            HandleErrorResponseHelper.getInstance().showDialogWithMessage(this, getString(R.string.dialog_txt_not_connected));
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_shift_detail_client_faf;
    }

    private void getAPI(String requestId, String shiftId) {
        // The progress child stays shown until the success callback switches to the content
        // container.
        animatorView.setDisplayedChildId(R.id.progressBar);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.SHIFT_DETAIL),
                ResponseContainer.class, null, prepareShiftDetailRequest(requestId, shiftId), new Response.Listener<ResponseContainer>() {

            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // The container is shown before the error check, so it appears for API error
                    // responses too, just without new data.
                    animatorView.setDisplayedChildId(R.id.lnContainer);
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(ShiftDetailClientFafActivity.this, response);
                        // layoutPostedBy is made unclickable on any failure and clickable only
                        // after a successful response.
                        layoutPostedBy.setClickable(false);
                    } else {
                        layoutPostedBy.setClickable(true);
                        // The response is stored in a field because onClick needs it later to
                        // decide between cancel and call.
                        shiftDetailResponse = response.getResponse(ShiftDetailResponse.class);
                        fillDataToLayout(shiftDetailResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                layoutPostedBy.setClickable(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(ShiftDetailClientFafActivity.this, error);
            }

        });
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * Runs three independent switches on the same status. Status 4 shows the message and charges,
     * statuses 3 and 4 show a subtitle, and status 2 shows the action button.
     */
    private void fillDataToLayout(ShiftDetailResponse shiftDetailResponse) {
        if (shiftDetailResponse == null) {
            return;
        }
        txtRequestDescription.setText(shiftDetailResponse.getRequestDescription());
        txtWhen.setText(String.format("%s %s", shiftDetailResponse.getShiftStartDate(), shiftDetailResponse.getShiftTime()));
        txtService.setText(shiftDetailResponse.getService());
        workerProfile = shiftDetailResponse.getWorkerProfile();
        if (workerProfile != null) {
            layoutPostedBy.setVisibility(View.VISIBLE);
            // The avatar is downloaded only after the view's size is known, so the image is scaled
            // and center-cropped to that width and height. The callback reads the workerProfile
            // field when it fires.
            UiUtils.getSizeView(ivAssignAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(final int width, final int height) {
                    Utility.downloadImageScaleCenterCrop(workerProfile.getWorkerAvatar(), ivAssignAvatar, R.drawable.avatar_default_gray, width, height);
                }
            });

            txtAssignAvatar.setText(workerProfile.getWorkerName());
        } else {
            layoutPostedBy.setVisibility(View.GONE);
        }

        // For example, "4" parses to 4. A value that is not an integer throws, and the remaining
        // fill is skipped by the caller's catch.
        int shiftStatus = Integer.parseInt(shiftDetailResponse.getShiftStatus());
        boolean canChangeService = shiftDetailResponse.canChangeService();
        switch (shiftStatus) {
            // Each cost goes through formatPrice and gets a dollar sign. A service cost of "12.5"
            // shows as "$12.50", and a value that is not a number is shown as received after the
            // "$".
            case 4:
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(shiftDetailResponse.getMessageContent());
                lnCharges.setVisibility(View.VISIBLE);
                txtServiceCharges.setText(shiftDetailResponse.getService());
                String serviceCost = formatPrice(shiftDetailResponse.getServiceCost());
                txtServiceCost.setText(String.format("$%s", serviceCost));
                txtServiceCostDescription.setText(shiftDetailResponse.getServiceCostDescription());
                String travelCost = formatPrice(shiftDetailResponse.getTravelCost());
                txtTravelCost.setText(String.format("$%s", travelCost));
                txtTravelCostDescription.setText(shiftDetailResponse.getTravelCostDescription());
                String expensesCost = formatPrice(shiftDetailResponse.getExpensesCost());
                txtExpensesCost.setText(String.format("$%s", expensesCost));
                txtExpensesDescription.setText(shiftDetailResponse.getExpensesDescription());
                String totalCost = formatPrice(shiftDetailResponse.getTotalCost());
                txtTotal.setText(String.format("$%s", totalCost));
                break;
            default:
                txtMessage.setVisibility(View.GONE);
                lnCharges.setVisibility(View.GONE);
                break;
        }

        // This sets the final visibility of the posted-by row. It is hidden only for status 1 and
        // shown for every other status, even when the branch above hid it because workerProfile
        // was null.
        layoutPostedBy.setVisibility(shiftStatus == 1 ? View.GONE : View.VISIBLE);
        switch (shiftStatus) {
            case 3:
                txtNoteActionBar.setVisibility(View.VISIBLE);
                txtNoteActionBar.setText(R.string.shift_detail_txt_sub_title_1);
                break;
            case 4:
                txtNoteActionBar.setVisibility(View.VISIBLE);
                txtNoteActionBar.setText(R.string.shift_detail_txt_sub_title_2);
                break;
            default:
                txtNoteActionBar.setVisibility(View.GONE);
                break;
        }

        // Only status 2 shows the button. Its label comes from canChangeService, and onClick
        // checks the same flag, so for one response the label matches the action taken.
        switch (shiftStatus) {
            case 2:
                animatorButton.setVisibility(View.VISIBLE);
                animatorButton.setDisplayedChildId(R.id.btnCancelAccept);
                if (canChangeService) {
                    btnCancelAccept.setText(R.string.shift_detail_btn_cancel);
                } else {
                    btnCancelAccept.setText(R.string.shift_detail_btn_contact);
                }
                break;
            default:
                animatorButton.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The user id is turned into a String by concatenating it with an empty string.
     */
    private ShiftDetailRequest prepareShiftDetailRequest(String requestId, String shiftId) {
        ShiftDetailRequest request = new ShiftDetailRequest();
        request.setRequestID(requestId);
        request.setShiftID(shiftId);
        request.setUserID(LoginHelper.getInstance().userId() + "");
        return request;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            // Back is handled by the superclass's default back behaviour, which leaves this
            // screen.
            super.onBackPressed();
        } else if (view.getId() == R.id.ivAssignAvatar) {
            // The worker fields are copied into a Profile with an empty skill-rate list before
            // opening the profile screen. Without a loaded worker the click is ignored.
            if (workerProfile != null) {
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
                Navigator.openProfileClient(this, profile);
            }
        } else if (view.getId() == R.id.btnCancelAccept) {
            // The same flag that picked the button label decides here between the cancel dialog
            // and the phone call.
            if (shiftDetailResponse.canChangeService()) {
                requestDetailFreeDialog = RequestDetailFreeDialog.newInstance(getString(R.string.shift_detail_cancel_request));
                requestDetailFreeDialog.show(getFragmentManager(), "Time");
                requestDetailFreeDialog.setListener(new RequestDetailFreeDialog.Listener() {
                    @Override
                    public void onClickConfirm() {
                        requestDetailFreeDialog.dismiss();
                        if (shiftDetailResponse != null) {
                            // The shift id comes from the loaded response, not from the intent's
                            // shiftId. The null check covers a response cleared before the confirm
                            // click.
                            callApiCancelShift(requestID, shiftDetailResponse.getShiftID());
                        }
                    }
                });
            } else {
                // The company phone is dialled only inside the granted callback. If the permission
                // is denied, nothing happens in this method.
                DexterPermission.withListPermission(((ViewGroup) content), new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        Navigator.openPhoneTel(ShiftDetailClientFafActivity.this, LoginHelper.conpanyPhone());
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        }
    }

    /**
     * Finds every view, sets this activity as click listener on back, avatar and action button,
     * and creates the loading dialog used by cancel calls.
     */
    private void initView() {
        ivUserCompanyLogo = (ImageView) findViewById(R.id.ivUserCompanyLogo);
        content = findViewById(android.R.id.content);
        txtTitleActionBar = (TextView) findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(R.string.shift_detail_txt_title);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtWhen = (ArimoRegularTextView) findViewById(R.id.txtWhen);
        txtService = (ArimoRegularTextView) findViewById(R.id.txtService);
        ivAssignAvatar = (CircularNetworkImageView) findViewById(R.id.ivAssignAvatar);
        ivAssignAvatar.setOnClickListener(this);
        txtAssignAvatar = (ArimoRegularTextView) findViewById(R.id.txtAssignAvatar);
        animatorButton = (BetterViewAnimator) findViewById(R.id.animatorButton);
        txtNoteActionBar = (ArimoRegularTextViewDrawable) findViewById(R.id.txtNoteActionBar);
        // The subtitle text colour is set to gray in code before any status text is assigned.
        txtNoteActionBar.setTextColor(ContextCompat.getColor(this, R.color.gray));
        animatorView = (BetterViewAnimator) findViewById(R.id.animatorView);
        layoutPostedBy = (LinearLayout) findViewById(R.id.layoutPostedBy);
        txtMessage = (ArimoRegularTextView) findViewById(R.id.txtMessage);
        txtRequestDescription = (ArimoRegularTextView) findViewById(R.id.txtRequestDescription);
        txtServiceCharges  = (ArimoRegularTextView) findViewById(R.id.txtServiceCharges);
        txtServiceCostDescription = (ArimoRegularTextView) findViewById(R.id.txtServiceCostDescription);
        txtServiceCost = (ArimoRegularTextView) findViewById(R.id.txtServiceCost);
        lnCharges = (LinearLayout) findViewById(R.id.lnCharges);
        txtTravelCostDescription = (ArimoRegularTextView) findViewById(R.id.txtTravelCostDescription);
        txtTravelCost = (ArimoRegularTextView) findViewById(R.id.txtTravelCost);
        txtExpensesDescription = (ArimoRegularTextView) findViewById(R.id.txtExpensesDescription);
        txtExpensesCost = (ArimoRegularTextView) findViewById(R.id.txtExpensesCost);
        txtTotal = (ArimoRegularTextView) findViewById(R.id.txtTotal);
        btnCancelAccept = (ArimoRegularButton) findViewById(R.id.btnCancelAccept);
        btnCancelAccept.setOnClickListener(this);
        // One dialog is created per activity and reused by each cancel call, then dismissed in
        // onDestroy.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    /**
     * The price is parsed as a float and formatted with two fixed decimals: "7" gives "7.00" and
     * "0.5" gives "0.50". If parsing fails, the input is returned unchanged, so "abc" stays "abc"
     * and null stays null after parseFloat throws.
     */
    public String formatPrice(String price) {
        try {
            float price_float = Float.parseFloat(price);
            DecimalFormat formatter = new DecimalFormat("#0.00");
            return formatter.format(price_float);
        } catch (Exception e) {
            e.printStackTrace();
            return price;
        }
    }

    /**
     * Shows the loading dialog, posts a cancel request for the given ids, and hides the dialog in
     * both the success and error callbacks before handling the outcome.
     */
    public void callApiCancelShift(String requestId, String shiftId) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.CANCEL_REQUEST),
                ResponseContainer.class, null, prepareCancelShiftRequest(requestId, shiftId), new Response.Listener<ResponseContainer>() {

            @Override
            public void onResponse(ResponseContainer response) {
                if (loadingDialog != null) {
                    // The dialog is hidden rather than dismissed, so the same instance can be
                    // shown again by a later cancel.
                    loadingDialog.hide();
                }
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(ShiftDetailClientFafActivity.this, response);
                    } else {
                        // On success the details are fetched again through runAPI, which checks
                        // the network once more. The new status then redraws the message, subtitle
                        // and button.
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
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(ShiftDetailClientFafActivity.this, error);
            }

        });
        // The request is queued under a different tag from the detail request.
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_GET_LIST_REQUESTS");
    }

    private CancelShiftRequest prepareCancelShiftRequest(String requestId, String shiftId) {
        CancelShiftRequest request = new CancelShiftRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        // Concatenating with an empty string turns a null requestId into the text "null" instead
        // of leaving it null.
        request.setRequestID(requestId + "");
        request.setShiftID(shiftId);
        return request;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the field is cleared so no window stays attached to the
        // destroyed activity. The cancel callbacks check for null before hiding it.
        if (loadingDialog!= null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    public void onMenuItemClick(String item, int position) {
        // Tablet menu selections leave this screen and open the main activity with the chosen item
        // and position.
        Navigator.openMainActivityWithMenu(this, item, position);
    }

    @Override
    public void onCommonDialogClick(String title, String content) {

    }
}
