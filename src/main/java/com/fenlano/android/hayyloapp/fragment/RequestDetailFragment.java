/*
 * Shows one job request fetched from the server and lets the worker apply for it, cancel it, add
 * times, open its shifts or messages, or view its map full screen. Each resume posts a detail
 * request built from the request and notification IDs passed in the arguments. A successful reply
 * is stored in data, which then drives the floating button mode, the more menu and every action.
 * Apply and cancel post their own requests and, on success, change data.status locally and ask the
 * activity to redraw the button, so no reload is needed. The root view stays hidden until the
 * first detail reply is shown.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.FullMapActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.RequestsApplyRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.RequestsCancelRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.RequestsDetailRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Requests;
import com.fenlano.android.hayyloapp.dialog.FenlanoDialogFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DateTimeUtility;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;

public class RequestDetailFragment extends BaseFragment implements
        FenlanoView.HasActionBarSpecial,
        FenlanoView.HasBack,
        FenlanoView.HasMoreMenu,
        FenlanoView.HasFAB,
        FenlanoView.HasRefresh, View.OnClickListener {

    /**
     * Both IDs are read once in initLayout from the arguments and default to 0 when a key is
     * missing; every refresh reuses them.
     */
    private int requestID;
    private int notificationID;

    /**
     * Taken from the last detail reply and handed to the add-times screen in onClickFAB.
     */
    private int shiftID;

    /**
     * Shows the page at the request's mapUrl once details arrive.
     */
    private WebView mapWebView;

    /**
     * Null until the first successful detail reply. Every action path checks it before reading
     * fields, and apply and cancel change its status in place rather than fetching it again.
     */
    private Requests data;

    private String TAG = getClass().getName();

    @Override
    public void onResume() {
        super.onResume();
        // Details are fetched again each time this screen returns to the front, such as after
        // closing the add-times or shifts screen, so changes made there are picked up.
        onRefresh();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_requestdetails;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View rootView) {
        // Kept hidden until fillDataToLayout shows it, so the empty layout is not seen while the
        // first request is running.
        mRootView.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            requestID = bundle.getInt(Constants.RequestDetailFragment.KEY_DATA_REQUEST_ID, 0);
            notificationID = bundle.getInt(Constants.RequestDetailFragment.KEY_DATA_NOTIFICATION_ID, 0);
        } else {
            // Without arguments the screen is closed, but the rest of this method still runs with
            // both IDs left at 0.
            mActivity.onBackPressed();
        }

        LogEx.i(TAG, "requestID ---> " + requestID);
        LogEx.i(TAG, "notificationID ---> " + notificationID);

        mapWebView = (WebView) rootView.findViewById(R.id.webview);

        View layout = rootView.findViewById(R.id.request_map_overlay);
        // Taps on this view are handled in onClick, which opens the full map.
        layout.setOnClickListener(this);
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_request_detail);
    }

    @Override
    public String getNodeActionBar() {
        return getString(R.string.title_node_request_detail_1);
    }

    @Override
    public int getDrawableCircle() {
        return R.drawable.circle_green;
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
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onRefresh() {
        // When offline no request is sent; the error dialog is tagged "error_tag", whose positive
        // button closes this screen in onCommonDialogClick, and the refresh indicator is stopped
        // at once.
        if (Utility.isNetworkConnected()) {
            getAPI(requestID, notificationID);
        } else {
            String title = null;
            String detail = null;
            String message = mActivity.getResources().getString(R.string.common_dialog_is_not_online_msg);
            String positive = mActivity.getResources().getString(R.string.common_dialog_button_close);
            String negative = null;
            String neutral = null;
            String tag = "error_tag";
            comfirmDialog(title, detail, message, positive, negative, neutral, tag);
            endRefreshing();
        }
    }

    /**
     * The setters take strings, so each int is joined to an empty string; for example requestID 42
     * becomes "42", and a notification ID missing from the arguments is sent as "0". Worker and
     * user IDs come from the login helper.
     */
    private RequestsDetailRequest prepareRequestsDetailRequest(int requestID, int notificationID) {
        RequestsDetailRequest request = new RequestsDetailRequest();
        request.setRequestID("" + requestID);
        request.setNotificationID("" + notificationID);
        request.setWorkerID("" + LoginHelper.getInstance().workerId());
        request.setUserID("" + LoginHelper.getInstance().userId());
        return request;
    }

    /**
     * The rate is passed as given; for paid worker types it is the value typed into the apply
     * dialog just before this call.
     */
    private RequestsApplyRequest prepareRequestsApplyRequest(int requestID, String hourlyRate) {
        RequestsApplyRequest request = new RequestsApplyRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setRequestID("" + requestID);
        request.setWorkerID("" + LoginHelper.getInstance().workerId());
        request.setRateApplied(hourlyRate);
        return request;
    }

    /**
     * Same ID fields as the apply body, without a rate.
     */
    private RequestsCancelRequest prepareRequestsCancelRequest(int requestID) {
        RequestsCancelRequest request = new RequestsCancelRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setRequestID("" + requestID);
        request.setWorkerID("" + LoginHelper.getInstance().workerId());
        return request;
    }

    /**
     * Posts the detail body to the request-detail endpoint and parses the reply as a
     * ResponseContainer. The progress bar is shown here and hidden by whichever listener runs.
     */
    private void getAPI(int requestID, int notificationID) {
        showProgressBar(true);
        GsonRequest<ResponseContainer> req = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity,
                        HttpSharedPreference.BaseAPIKind.REQUESTS_DETAIL),
                ResponseContainer.class,
                null,
                prepareRequestsDetailRequest(requestID, notificationID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            showProgressBar(false);
                            endRefreshing();
                            // A reply can arrive without a transport error and still carry an
                            // error code, so this check comes before the payload is read.
                            if (response.hasError()) {
                                HandleErrorResponseHelper
                                        .getInstance()
                                        .handleAPIResponseCodeError(mActivity, response);
                            } else {
                                // The payload is read as Requests and passed on; a null result is
                                // ignored by fillDataToLayout.
                                Requests requests = response.getResponse(Requests.class);
                                fillDataToLayout(requests);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or filling the layout is only printed,
                            // leaving the screen as it was.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures never reach the reply parsing and go to the shared
                // volley error handler instead.
                showProgressBar(false);
                HandleErrorResponseHelper
                        .getInstance()
                        .handleCommonVolleyError(mActivity, error);
            }
        });

        VolleyHelper.getInstance(mActivity).addToRequestQueue(req, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    private void sendApplyRequestsAPI() {
        // Does nothing until details have loaded. The body uses data.requestID and
        // data.hourlyRate, so a rate set by the apply dialog just before this call is the one
        // posted.
        if (data != null) {
            showProgressBar(true);
            GsonRequest<ResponseContainer> req = new GsonRequest<>(
                    Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(mActivity,
                            HttpSharedPreference.BaseAPIKind.REQUESTS_APPLY),
                    ResponseContainer.class,
                    null,
                    prepareRequestsApplyRequest(data.requestID, data.hourlyRate),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer response) {
                            try {
                                showProgressBar(false);
                                endRefreshing();
                                if (response.hasError()) {
                                    HandleErrorResponseHelper
                                            .getInstance()
                                            .handleAPIResponseCodeError(mActivity, response);
                                } else {
                                    // The status is changed locally instead of reloading; with
                                    // APPLIED, getCurrentStatusFAB matches none of its cases and
                                    // returns FAB_STATUS_HIDE, so after updateFAB the apply button
                                    // goes away.
                                    data.status = Requests.REQUEST_STATUS_APPLIED;
                                    mActivity.updateFAB();
                                    // The same message string is also shown by the timed success
                                    // dialog, which closes itself after three seconds.
                                    String message = getActivity().getResources().getString(R.string.dialog_fragment_fenlano_request_apply_success_message);
                                    showSuccessDialogWithMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProgressBar(false);
                    HandleErrorResponseHelper
                            .getInstance()
                            .handleCommonVolleyError(mActivity, error);
                }
            });

            VolleyHelper.getInstance(mActivity).addToRequestQueue(req, "TAG_NAME_GET_REQUESTS_APPLY");
        }
    }

    private void sendCancelRequestsAPI() {
        // Like the apply call, it needs data to be loaded, but only the request ID is posted.
        if (data != null) {
            showProgressBar(true);
            GsonRequest<ResponseContainer> req = new GsonRequest<>(
                    Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(mActivity,
                            HttpSharedPreference.BaseAPIKind.REQUESTS_CANCEL),
                    ResponseContainer.class,
                    null,
                    prepareRequestsCancelRequest(data.requestID),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer response) {
                            try {
                                showProgressBar(false);
                                endRefreshing();
                                if (response.hasError()) {
                                    HandleErrorResponseHelper
                                            .getInstance()
                                            .handleAPIResponseCodeError(mActivity, response);
                                } else {
                                    // With CANCEL the button mode also falls to FAB_STATUS_HIDE,
                                    // and the more menu stops offering cancel, since that row is
                                    // shown only for APPLIED or ACCEPTED.
                                    data.status = Requests.REQUEST_STATUS_CANCEL;
                                    mActivity.updateFAB();
                                    String message = getActivity().getResources().getString(R.string.dialog_fragment_fenlano_request_cancel_success_message);
                                    showSuccessDialogWithMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showProgressBar(false);
                    HandleErrorResponseHelper
                            .getInstance()
                            .handleCommonVolleyError(mActivity, error);
                }
            });

            VolleyHelper.getInstance(mActivity).addToRequestQueue(req, "TAG_NAME_GET_REQUESTS_CANCEL");
        }
    }

    private void fillDataToLayout(Requests result) {
        // A null payload is ignored, so the root view keeps its visibility and data keeps its
        // earlier value.
        if (result == null) {
            return;
        }
        // Stored before the activity updates below, so getCurrentStatusFAB and the menu and action
        // handlers that read this field see the new request.
        this.data = result;

        mActivity.updateTitle();
        mActivity.updateFAB();
        mActivity.updateMoreMenu();

        // JavaScript is turned on so the map page can run its scripts, and setting a WebViewClient
        // keeps page navigation inside this WebView instead of handing the URL to another app.
        mapWebView.getSettings().setJavaScriptEnabled(true);
        mapWebView.setWebViewClient(new WebViewClient());
        mapWebView.setWebChromeClient(new WebChromeClient());

        // Loaded again on every successful refresh, since each resume leads back here.
        mapWebView.loadUrl(result.mapUrl);

        mRootView.setVisibility(View.VISIBLE);

        // Kept apart from data so the add-times screen gets the shift of the last loaded reply.
        shiftID = result.shiftID;
    }

    @Override
    public void onCommonDialogClick(String buttonType, String tag) {
        // Only the positive button of a dialog tagged "error_tag", as raised by onRefresh when
        // offline, does anything: it leaves this screen. Other buttons and tags are ignored.
        switch (buttonType) {
            case "positive":
                switch (tag) {
                    case "error_tag":
                        mActivity.onBackPressed();
                        break;
                }
                break;
            case "negative":
                break;
        }
    }

    @Override
    public boolean isShowMoreMenu() {
        boolean isShowMoreMenu = true;
        if (data != null) {
            if (data.workerType == Requests.REQUEST_WORKER_TYPE_FREE) {
                if (data.status == Requests.REQUEST_STATUS_COMPLETED ||
                        data.status == Requests.REQUEST_STATUS_PAID) {
                }
            }

            if (data.workerType == Requests.REQUEST_WORKER_TYPE_PAID) {
                if (data.status == Requests.REQUEST_STATUS_PAID &&
                        data.isPaid == Requests.REQUEST_PAID) {
                }
            }
        }
        return isShowMoreMenu;
    }

    @Override
    public void onClickMoreMenu() {
        // A fresh menu view is inflated each time the menu opens, so visibility set below never
        // carries over between openings.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.more_menu_requests_detail, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout detailLayout = (RelativeLayout) view.findViewById(R.id.more_menu_request_detail_layout);
        LinearLayout messagesLayout = (LinearLayout) view.findViewById(R.id.more_menu_request_messages);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.more_menu_request_cancel);
        LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.bottomsheet_close);

        // Cancel is offered only for an applied or accepted request, and is hidden while details
        // have not loaded.
        if (data != null) {
            if (data.status == Requests.REQUEST_STATUS_APPLIED || data.status == Requests.REQUEST_STATUS_ACCEPTED) {
                cancelLayout.setVisibility(View.VISIBLE);
            } else {
                cancelLayout.setVisibility(View.GONE);
            }
        } else {
            cancelLayout.setVisibility(View.GONE);
        }

        // A plain Dialog is made to act as a bottom sheet: full width, wrapped height, anchored to
        // the bottom, and closable with back.
        final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        // The detail row only closes the menu, leaving this screen as it is.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        messagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagesFragment messagesFragment = new MessagesFragment();
                Bundle bundle = new Bundle();
                // The messages screen gets the request ID as a string, while the shifts screen in
                // onClickFAB gets it as an int.
                bundle.putString("key_request_id", String.valueOf(requestID));
                messagesFragment.setArguments(bundle);
                mActivity.addChildFragment(messagesFragment);

                mBottomSheetDialog.dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only onConfirm posts the cancel, and the menu is
                // closed right after this dialog is shown, without waiting for the answer.
                FenlanoDialogFragment requestCancelDialog = FenlanoDialogFragment.newInstance(
                        2,
                        getActivity().getResources().getString(R.string.dialog_fragment_fenlano_request_cancel_message),
                        "",
                        getActivity().getResources().getString(R.string.dialog_fragment_fenlano_request_cancel_btn)
                );
                requestCancelDialog.setCancelable(true);
                requestCancelDialog.setOnClickListener(new FenlanoDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        sendCancelRequestsAPI();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                requestCancelDialog.show(getActivity().getSupportFragmentManager(), TAG);

                mBottomSheetDialog.dismiss();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Maps the request state to a FAB mode. FAB_STATUS_CHECK means apply, and FAB_STATUS_CLOCK means
     * add times, for accepted one-off requests and for completed ones. FAB_STATUS_SHIFT means the
     * shifts list, for accepted ongoing requests. Every other case falls to FAB_STATUS_HIDE, which
     * onClickFAB ignores.
     */
    @Override
    public int getCurrentStatusFAB() {
        // For example, an ACCEPTED request whose type is neither one-off nor ongoing passes both
        // inner checks without returning and ends at FAB_STATUS_HIDE.
        if (data != null) {
            if (data.status == Requests.REQUEST_STATUS_NOT_YET_APPLIED) {
                return Constants.BaseFragmentActivity.FAB_STATUS_CHECK;
            }
            if (data.status == Requests.REQUEST_STATUS_ACCEPTED) {
                if (data.requestType == Requests.REQUEST_TYPE_ONE_OFF) {
                    return Constants.BaseFragmentActivity.FAB_STATUS_CLOCK;
                }
                if (data.requestType == Requests.REQUEST_TYPE_ON_GOING) {
                    return Constants.BaseFragmentActivity.FAB_STATUS_SHIFT;
                }
            } else if (data.status == Requests.REQUEST_STATUS_COMPLETED) {
                return Constants.BaseFragmentActivity.FAB_STATUS_CLOCK;
            }
        }
        return Constants.BaseFragmentActivity.FAB_STATUS_HIDE;
    }

    @Override
    public void onClickFAB(int status) {
        switch (status) {
            case Constants.BaseFragmentActivity.FAB_STATUS_CHECK:
                showApplyRequestDialog();
                break;
            case Constants.BaseFragmentActivity.FAB_STATUS_CLOCK:
                if (data != null) {
                    // Add times opens only when allowAddTimes accepts the server time and start
                    // date from the reply; otherwise a dialog shows the start date formatted for
                    // this screen.
                    if (DateTimeUtility.allowAddTimes(data.serverDateTime, data.startDate)) {
                        AddTimeFragment addTimeFragment = new AddTimeFragment();
                        Bundle bundle = new Bundle();
                        // shiftID comes from the last detail reply, which the data check above
                        // ensures has loaded; the request status is passed along as well.
                        bundle.putInt("key_shift_id", shiftID);
                        bundle.putInt("status_id", data.getStatus());
                        addTimeFragment.setArguments(bundle);
                        mActivity.addChildFragment(addTimeFragment);
                    } else {
                        // The server time is passed together with the start date to build the date
                        // text shown in the refusal message.
                        String dateString = DateTimeUtility.getDateStringWithWebServiceTimestamp(
                                DateTimeUtility.ScreenDateType.REQUEST_DETAIL,
                                data.serverDateTime, data.startDate);
                        String title = null;
                        String detail = null;
                        String message = mActivity.getResources()
                                .getString(R.string.request_detail_dialog_msg_not_allow_addtimes,
                                        dateString);
                        String positive = mActivity.getResources().getString(R.string.common_dialog_button_ok);
                        String negative = null;
                        String neutral = null;
                        comfirmDialog(title, detail, message, positive, negative, neutral);
                    }
                }
                break;
            // The shifts list needs only the request ID, so unlike FAB_STATUS_CLOCK it does not
            // require data.
            case Constants.BaseFragmentActivity.FAB_STATUS_SHIFT:
                ShiftsFragment shiftsFragment = new ShiftsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(ShiftsFragment.KEY_DATA_REQUEST_ID, requestID);
                shiftsFragment.setArguments(bundle);
                mActivity.addChildFragment(shiftsFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The full map opens even before details load, in which case no map URL extra is
            // added.
            case R.id.request_map_overlay:
                Intent intent = new Intent(getActivity(), FullMapActivity.class);
                if (data != null) {
                    intent.putExtra(FullMapActivity.KEY_DATA_MAP_URL, data.mapUrl);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * For paid worker types the dialog's argument bundle gets a visible currency field prefilled
     * with the current hourly rate; for other types it is a plain confirmation.
     */
    private void showApplyRequestDialog() {
        final FenlanoDialogFragment requestDialog = FenlanoDialogFragment.newInstance(
                0,
                getActivity().getResources().getString(R.string.dialog_fragment_fenlano_request_apply_confirm_message),
                "",
                null
        );
        requestDialog.setCancelable(true);
        if (data != null && data.workerType == Requests.REQUEST_WORKER_TYPE_PAID) {
            requestDialog.getArgsBundle().putBoolean("currencyVisibility", true);
            requestDialog.getArgsBundle().putString("hourlyRate", data.getHourlyRate());
        }
        requestDialog.setOnClickListener(new FenlanoDialogFragment.OnClickListener() {
            @Override
            public void onConfirm() {
                // The rate the worker typed replaces data's rate before posting, so the apply body
                // carries it; the same worker-type check as above keeps other types from reading
                // the field.
                if (data != null && data.workerType == Requests.REQUEST_WORKER_TYPE_PAID) {
                    LogEx.i(TAG, "hourlyRate ---> " + requestDialog.getCurrencyValue());
                    data.setHourlyRate(requestDialog.getCurrencyValue());
                }
                // Apply is posted on confirm for every worker type; dismissing the dialog sends
                // nothing.
                sendApplyRequestsAPI();
            }

            @Override
            public void onDismiss() {

            }
        });
        requestDialog.show(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * Shared by the apply and cancel success paths. Confirming this dialog only closes it.
     */
    private void showSuccessDialogWithMessage(String message) {
        final FenlanoDialogFragment requestSuccessDialog = FenlanoDialogFragment.newInstance(
                1,
                message,
                "",
                ""
        );
        requestSuccessDialog.setCancelable(true);
        requestSuccessDialog.setOnClickListener(new FenlanoDialogFragment.OnClickListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onDismiss() {

            }
        });
        requestSuccessDialog.show(getActivity().getSupportFragmentManager(), TAG);
        // Close the success dialog automatically after three seconds
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                // isAdded skips a dialog the worker has already closed, and state loss is allowed
                // because the timer may finish after the activity has saved its state.
                if (requestSuccessDialog.isAdded()) {
                    requestSuccessDialog.dismissAllowingStateLoss();
                }
            }
        }.start();
    }
}
