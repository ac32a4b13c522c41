/*
 * Shows one service request's detail and comment thread, and lets the user add comments or cancel
 * the request. The request ID comes from the launching DataForm, and initView loads the detail
 * right away. setFormData writes the detail into the header views and the comment adapter, and
 * sets whether the cancel, done and comment rows are visible. Posting a comment or changing status
 * sends a POST first; on success it reloads the thread or the whole detail. A detail response that
 * arrives while paused is held until onResume, and loadingDialog covers the comment and status
 * calls while the first load shows the progressBar child instead.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.RequestDetailAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestCommentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestDataRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestStatusRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RequestDetailData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ServiceRequestCommentData;
import com.fenlano.android.hayyloapp.dialog.ActionFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.List;

public class RequestDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Header views filled by setFormData; each is written only when its field in the response is
     * non-empty.
     */
    private ArimoRegularTextView txtServiceRequestTitle, txtServiceRequestStatus, txtCreatedDate, txtAssignedUsername;
    private RequestDetailAdapter listRequetAdapter;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    /**
     * Stays null when the launching DataForm lacks the ID key; every click path checks it with
     * TextUtils.isEmpty before making a call.
     */
    private String serviceRequestID;
    private ArimoRegularButton txtSend, btnTryAgain;
    private ArimoRegularTextView txtError;
    private ArimoRegularEditText txtComment;
    private LinearLayout errorUiView, lnCancel, lnDone, lnComment;

    private BetterViewAnimator betterViewAnimator;
    /**
     * Set true in onPause and false in onResume; while true, a successful detail response is
     * stored in responseContainerTMP instead of being written to the views.
     */
    private boolean viewPause = false;
    /**
     * Holds only the latest response received while paused, since a later one overwrites it;
     * onResume applies it and clears it.
     */
    private ResponseContainer responseContainerTMP;
    private CircularNetworkImageView ivAssignedUserAvatar;
    private ArimoRegularTextView txtScheduledDate;
    private ArimoRegularTextView txtCancel;


    @Override
    public ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.NONE;
    }

    /**
     * initView queues the first detail request before initRecycleView creates the adapter; Volley
     * delivers the response later on the main thread, after this method has returned, so
     * setFormData finds the adapter in place.
     */
    @Override
    public void initLayout() {
        initView();
        initRecycleView();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_request_detail;
    }

    private void initView() {
        txtCancel = (ArimoRegularTextView) findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        betterViewAnimator = (BetterViewAnimator) findViewById(R.id.betterViewAnimator);
        txtServiceRequestTitle = (ArimoRegularTextView) findViewById(R.id.txtServiceRequestTitle);
        txtServiceRequestStatus = (ArimoRegularTextView) findViewById(R.id.txtServiceRequestStatus);
        txtCreatedDate = (ArimoRegularTextView) findViewById(R.id.txtCreatedDate);
        ivAssignedUserAvatar = (CircularNetworkImageView) findViewById(R.id.ivAssignedUserAvatar);
        txtAssignedUsername = (ArimoRegularTextView) findViewById(R.id.txtAssignedUsername);
        txtScheduledDate = (ArimoRegularTextView) findViewById(R.id.txtScheduledDate);
        lnDone = (LinearLayout) findViewById(R.id.lnDone);
        lnDone.setOnClickListener(this);
        lnCancel = (LinearLayout) findViewById(R.id.lnCancel);
        lnCancel.setOnClickListener(this);
        lnComment = (LinearLayout) findViewById(R.id.lnComment);
        // Created before the first request because the offline branch of getAPIServiceRequestList
        // dismisses it.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        DataForm dataForm = new DataForm(this);
        // Without this key no detail request is made and the screen keeps its layout defaults.
        if (dataForm.containsKey("arg_serice_request_id")) {
            serviceRequestID = dataForm.getString("arg_serice_request_id");
            // This call runs before errorUiView and the other views below are assigned; its
            // offline branch needs only betterViewAnimator and loadingDialog.
            getAPIServiceRequestList(serviceRequestID, false);

            // When launched with push id 28 by a client account, the rating screen is opened on
            // top, and the detail load started above still runs.
            if(dataForm.containsKey("key_push_notification_id")){
                if(dataForm.getInt("key_push_notification_id") == 28) {
                    if(HttpSharedPreference.isAccountClient()){
                        Navigator.openRatingActivity(getActivity(), serviceRequestID);
                    }
                }
            }
        }
        txtComment = (ArimoRegularEditText) findViewById(R.id.txtComment);
        txtSend = (ArimoRegularButton) findViewById(R.id.txtSend);
        txtSend.setOnClickListener(this);
        txtError = (ArimoRegularTextView) findViewById(R.id.txtError);
        btnTryAgain = (ArimoRegularButton) findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(this);
        errorUiView = (LinearLayout) findViewById(R.id.errorUiView);
    }

    /**
     * Offline, this only shows a toast and keeps the typed text. Otherwise it clears the input and
     * shows the dialog before sending; on success it chains to getAPIServiceRequestCommentList,
     * which dismisses the dialog, and only the API-error and network-error paths dismiss it here.
     */
    private void getAPIServiceRequestComment(final String serviceRequestID, String messageText) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
        } else {
            txtComment.setText("");
            loadingDialog.show();
            final GsonRequest request = new GsonRequest<>(Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_COMMENT),
                    ResponseContainer.class, null, prepareServiceRequestCommentRequest(serviceRequestID, messageText), new Response.Listener<ResponseContainer>() {
                @Override
                public void onResponse(ResponseContainer response) {
                    try {
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            loadingDialog.dismiss();
                        } else {
                            getAPIServiceRequestCommentList(serviceRequestID);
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
            // Queued under the same tag as the detail and comment-list calls in this class.
            VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_SOCIAL_FEEDS");
        }
    }

    /**
     * Builds the comment body with action type "2"; the numeric user ID becomes a string through
     * concatenation with "".
     */
    private ServiceRequestCommentRequest prepareServiceRequestCommentRequest(String serviceRequestID, String messageText) {
        ServiceRequestCommentRequest serviceRequestCommentRequest = new ServiceRequestCommentRequest();
        serviceRequestCommentRequest.setUserID(LoginHelper.getInstance().userId() + "");
        serviceRequestCommentRequest.setServiceRequestID(serviceRequestID);
        serviceRequestCommentRequest.setMessage(messageText);
        serviceRequestCommentRequest.setActionType("2");
        return serviceRequestCommentRequest;
    }

    /**
     * Reloads only the thread, not the header, replacing the adapter's list and scrolling to the
     * newest entry; with 5 comments it scrolls to position 4.
     */
    private void getAPIServiceRequestCommentList(final String serviceRequestID) {
        final GsonRequest request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_COMMENT_LIST),
                ResponseContainerArray.class, null, prepareServiceRequestRequest(serviceRequestID), new Response.Listener<ResponseContainerArray>() {
            @Override
            public void onResponse(ResponseContainerArray response) {
                try {
                    loadingDialog.dismiss();
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        List<ServiceRequestCommentData> serviceRequestCommentDatas = response
                                .getResponse(ServiceRequestCommentData.class);
                        // A null list leaves the comments already shown in place.
                        if (serviceRequestCommentDatas != null) {
                            listRequetAdapter.setRequestDetailDataList(serviceRequestCommentDatas);
                            recyclerView.scrollToPosition(listRequetAdapter.getItemCount() - 1);
                        }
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
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_SOCIAL_FEEDS");
    }

    /**
     * requestStatus is false for the first load and for retries, where the progressBar child is
     * shown and the dialog is not used. It is true after a status change, where
     * getAPIServiceRequestStatus already showed the dialog and this method dismisses it.
     */
    private void getAPIServiceRequestList(final String serviceRequestID, final boolean requestStatus) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
            loadingDialog.dismiss();
        } else {
            if(!requestStatus){
                betterViewAnimator.setDisplayedChildId(R.id.progressBar);
            }
            final GsonRequest request = new GsonRequest<>(Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(getActivity(),
                            HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_DETAIL), ResponseContainer.class, null,
                    prepareServiceRequestRequest(serviceRequestID), new Response.Listener<ResponseContainer>() {
                @Override
                public void onResponse(ResponseContainer response) {
                    try {
                        if(requestStatus){
                            loadingDialog.dismiss();
                        }
                        // The content layout is shown even for an API error response, so any
                        // earlier data stays visible behind the error handling.
                        betterViewAnimator.setDisplayedChildId(R.id.lnContentLayout);
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        } else {
                            // Paused: store the response for onResume instead of touching the
                            // views.
                            if(viewPause){
                                responseContainerTMP = response;
                            } else setFormData(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(requestStatus){
                        loadingDialog.dismiss();
                    }
                    // The error view holds btnTryAgain, which repeats this load with requestStatus
                    // false.
                    betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                }
            });
            VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_SOCIAL_FEEDS");
        }
    }

    /**
     * Text fields are updated only when their value is non-empty, so an empty value keeps whatever
     * was shown before, from the layout or an earlier load. The three row visibilities are set on
     * every call from the response flags.
     */
    private void setFormData(ResponseContainer response) {
        RequestDetailData requestDetailData = response.getResponse(RequestDetailData.class);
        if (requestDetailData != null) {
            if(!TextUtils.isEmpty(requestDetailData.getServiceRequestTitle())){
                txtServiceRequestTitle.setText(requestDetailData.getServiceRequestTitle());
            }

            if(!TextUtils.isEmpty(requestDetailData.getAssignedUserName())){
                // Puts "Assigned to" on the first line and the name on the second.
                txtAssignedUsername.setText(String.format("Assigned to \n%s", requestDetailData.getAssignedUserName()));
            }

            if(!TextUtils.isEmpty(requestDetailData.getServiceRequestStatus(getActivity()))){
                // The status text is inserted into an HTML string resource and rendered with
                // Html.fromHtml; the getter is called once for the check and again for the text.
                txtServiceRequestStatus.setText(Html.fromHtml(String.format(getString(R.string.request_detail_txt_cancel_visit),
                        requestDetailData.getServiceRequestStatus(getActivity()))));
            }

            if(!TextUtils.isEmpty(requestDetailData.getCreatedDate())){
                txtCreatedDate.setText(String.format("Created %s", requestDetailData.getCreatedDate()));
            }

            if(!TextUtils.isEmpty(requestDetailData.getScheduledDate())){
                txtScheduledDate.setText(Html.fromHtml(String.format(getString(R.string.request_detail_txt_your_request), requestDetailData.getScheduledDate())));
            }

            if (!TextUtils.isEmpty(requestDetailData.getAssignedUserAvatar())) {
                // The avatar is fetched as a square, with width and height both equal to the
                // header dimension.
                int bannerHeight, widgetHeight;
                widgetHeight = getResources().getDimensionPixelSize(R.dimen.header_assigned_user_width_height);
                bannerHeight = widgetHeight;
                Utility.downloadImageScaleCenterCrop(requestDetailData.getAssignedUserAvatar(), ivAssignedUserAvatar,
                        R.drawable.avatar_default_gray, widgetHeight, bannerHeight);
            }

            // A null comment list leaves the adapter's current list unchanged.
            if (requestDetailData.getCommentData() != null) {
                listRequetAdapter.setRequestDetailDataList(requestDetailData.getCommentData());
            }

            lnCancel.setVisibility(requestDetailData.isShowBtnCancel() ? View.VISIBLE : View.GONE);
            lnDone.setVisibility(requestDetailData.isShowBtnDone() ? View.VISIBLE : View.GONE);
            lnComment.setVisibility(requestDetailData.isComment() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Body shared by the detail and comment-list calls: action type "1" for admin or manager
     * accounts, and null for any other account.
     */
    private ServiceRequestDataRequest prepareServiceRequestRequest(String serviceRequestID) {
        ServiceRequestDataRequest serviceRequestDataRequest = new ServiceRequestDataRequest();
        serviceRequestDataRequest.setUserID(LoginHelper.getInstance().userId() + "");
        serviceRequestDataRequest.setServiceRequestID(serviceRequestID);
        serviceRequestDataRequest.setActionType((HttpSharedPreference.isAccountAdmin() ||
                HttpSharedPreference.isAccountManager())? "1" : null);
        return serviceRequestDataRequest;
    }

    /**
     * Looks up recyclerView again and attaches a vertical LinearLayoutManager and the adapter that
     * setFormData and the comment reload fill.
     */
    private void initRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        listRequetAdapter = new RequestDetailAdapter(getActivity());
        recyclerView.setAdapter(listRequetAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTryAgain:
                // Retry runs only when an ID was received, and shows the progressBar again.
                if (!TextUtils.isEmpty(serviceRequestID)) {
                    getAPIServiceRequestList(serviceRequestID, false);
                }
                break;

            // The title-bar cancel and the cancel row both just leave the screen.
            case R.id.txtCancel:
            case R.id.lnCancel:
                super.onBackPressed();
                break;

            case R.id.lnDone:
                if (!TextUtils.isEmpty(serviceRequestID)) {
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    final ActionFragment actionFragment = ActionFragment.
                            newInstance("Are you sure you want to cancel\\nthis request?", "Yes, cancel", "No, don't cancel");
                    actionFragment.setCancelable(false);
                    actionFragment.show(getFragmentManager(), "cancel_status");
                    actionFragment.setListener(new ActionFragment.Listener() {
                        @Override
                        public void onPressButton(boolean confirmed) {
                            // Declining leaves the request as it is. Confirming sends "4"
                            // (cancelled), and the detail is then reloaded.
                            if (!confirmed) return;
                            String serviceStatus = "3";
                            if(confirmed) serviceStatus = "4";
                            getAPIServiceRequestStatus(serviceRequestID, serviceStatus);
                        }
                    });
                }
                break;

            case R.id.txtSend: {
                // The text is trimmed, so input made only of whitespace is rejected with the
                // toast.
                String comment = txtComment.getText().toString().trim();
                if (comment.length() > 0) {
                    if (!TextUtils.isEmpty(serviceRequestID)) {
                        getAPIServiceRequestComment(serviceRequestID, comment);
                    }
                } else Toast.makeText(getActivity(), "Please add comment.", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Applies a detail response that arrived while the activity was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The stored response is applied before viewPause is cleared.
        if(responseContainerTMP != null){
            setFormData(responseContainerTMP);
            responseContainerTMP = null;
        }
        viewPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, detail responses are stored instead of being applied.
        viewPause = true;
    }

    @Override
    public void onCommonDialogClick(String tag, String button) {
    }

    /**
     * Returns this, so the anonymous Volley listeners can reach the activity without a qualified
     * this.
     */
    private Activity getActivity(){
        return this;
    }

    /**
     * Sends the new status as the action type. On success it reloads the detail with requestStatus
     * true, and that reload's response or error listener dismisses the dialog shown here. It is
     * queued under its own tag, separate from the other calls.
     */
    private void getAPIServiceRequestStatus(final String serviceRequestID, final String actionType) {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show();
            final GsonRequest request = new GsonRequest<>(Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_STATUS),
                    ResponseContainer.class, null, prepareServiceRequestStatusRequest(serviceRequestID, actionType), new Response.Listener<ResponseContainer>() {
                @Override
                public void onResponse(ResponseContainer response) {
                    try {
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            loadingDialog.dismiss();
                        } else {
                            getAPIServiceRequestList(serviceRequestID, true);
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
            VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_SERVICE_STATUS");
        }
    }

    /**
     * Builds the status-change body from the current user ID, the request ID and the status code
     * passed in as the action type.
     */
    private ServiceRequestStatusRequest prepareServiceRequestStatusRequest(String serviceRequestID, String actionType) {
        ServiceRequestStatusRequest serviceRequestStatusData = new ServiceRequestStatusRequest();
        serviceRequestStatusData.setUserID(LoginHelper.getInstance().userId() + "");
        serviceRequestStatusData.setServiceRequestID(serviceRequestID);
        serviceRequestStatusData.setActionType(actionType);
        return serviceRequestStatusData;
    }
}
