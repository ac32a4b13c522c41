/*
 * Shows one scheduled visit of a quick request for approval and posts the approval to the server.
 * newInstance packs the request detail and the visit's index into the arguments. initLayout hands
 * the inflated view to initView, which reads both back, keeps the detail and the chosen visit in
 * fields, and fills the worker, shift, cost and payment-date views. Tapping the approve button
 * calls callApiQuickRequestApprove, which builds its POST body from those same two fields, so
 * initView must have run with both arguments present. On a successful reply a confirmation dialog
 * shows the same Saturday date as the payment line, and clicking it goes back through the
 * activity.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request_details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestApproveRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestDetailResponse;
import com.fenlano.android.hayyloapp.dialog.ApproveConfirmDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.CircularNetworkImageView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class ApproveVisitFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.CustomIconBack, FenlanoView.HasActionBarNormal, View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in initView; both must be present, or
     * initView fills nothing and detailResponse stays null.
     */
    public static final String KEY_QUICK_REQUEST_DETAIL = "key_quick_request_detail";
    public static final String KEY_SCHEDULED_VISIT_POSITION = "key_scheduled_visit_position";
    /**
     * Rate-type labels: a visit whose rate type equals NORMAL is described by its hours and this
     * word, while any other non-empty rate type is shown with PENALTY in front of it, so a rate
     * type X shows as "PenaltyX".
     */
    public static final String NORMAL = "Normal";
    public static final String PENALTY = "Penalty";

    private LoadingDialog loadingDialog;
    /**
     * Set only in initView from the arguments, and it stays null when either key is missing;
     * onClick checks it before calling the API.
     */
    private QuickRequestDetailResponse detailResponse;


    private CircularNetworkImageView ivAvatar;
    private ArimoRegularTextView tvWorkerName,tvWorkerStatus;
    private ArimoRegularTextView txtShiftDetailsDate,txtShiftDetailsTime;
    private ArimoRegularTextView txtServiceCharges,txtServiceCostDescription,txtServiceCost;
    private ArimoRegularTextView txtTravelCostDescription,txtTravelCost;
    private ArimoRegularTextView txtExpensesDescription,txtExpensesCost;
    private ArimoRegularTextView txtTotal;
    private ArimoRegularTextView txtPaymentDate;
    private ArimoRegularButton btnApprove;
    /**
     * The single visit picked by position from the detail's scheduled-visit list; it supplies the
     * shift ID for the approve request and every per-visit cost figure shown.
     */
    private QuickRequestDetailResponse.ScheduledVisitList visitList;

    /**
     * position must be a valid index into getScheduledVisitList() of detailsResponse, because
     * initView calls get(position) on that list without checking it.
     */
    public static ApproveVisitFragment newInstance(QuickRequestDetailResponse detailsResponse, int position){
        Bundle bundle = new Bundle();
        bundle.putParcelable(ApproveVisitFragment.KEY_QUICK_REQUEST_DETAIL, detailsResponse);
        bundle.putInt(ApproveVisitFragment.KEY_SCHEDULED_VISIT_POSITION, position);

        ApproveVisitFragment fragment = new ApproveVisitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_approve_visit;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View contentView) {
        initView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnApprove:
                // detailResponse is non-null only after initView has read both arguments, and that
                // same step sets visitList, so both fields the request body needs are in place.
                if(detailResponse != null){
                    callApiQuickRequestApprove();
                }
                break;
        }
    }

    public void callApiQuickRequestApprove() {
        // The loading dialog is dismissed in both the success and the error listener, so every
        // reply path ends the spinner.
        loadingDialog.show();
        // POSTs to the approve URL taken from HttpSharedPreference and parses the reply into
        // ResponseContainer; the body is built from the current fields when the request is
        // constructed, not when it is sent.
        GsonRequest<ResponseContainer> verificationRequest = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_APPROVE),
                ResponseContainer.class, null,
                prepareQuickRequestApproveRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            // A reply that parsed can still carry an application error, which goes
                            // to the common handler instead of the confirmation dialog.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(),
                                        response
                                );
                            } else {
                                // With no selected visit there is nothing to confirm, so the
                                // success path ends without a dialog.
                                if (visitList == null) {
                                    return;
                                }

                                // The dialog gets the same upcoming-Saturday string that initView
                                // put in txtPaymentDate.
                                ApproveConfirmDialog dialog = ApproveConfirmDialog.newInstance(getDateSaturday(),true);
                                dialog.show(getActivity().getSupportFragmentManager(),"dialog");
                                dialog.setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().onBackPressed();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // Any exception while handling the reply, for instance getActivity()
                            // returning null after the fragment has detached, is only printed.
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures also close the spinner before the shared handler
                // reports them.
                loadingDialog.dismiss();
                // generic error handler for most of errors
                HandleErrorResponseHelper.getInstance()
                        .handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(verificationRequest, "TAG_NAME_CALL_API_QUICK_REQUEST_APPROVE");
    }

    /**
     * Builds the POST body from the logged-in user ID as a string, the request ID from the detail
     * and the shift ID of the selected visit.
     */
    private QuickRequestApproveRequest prepareQuickRequestApproveRequest(){
        QuickRequestApproveRequest approveRequest = new QuickRequestApproveRequest();
        LoginHelper.getInstance();
        approveRequest.setUserID(String.valueOf(LoginHelper.userId()));
        approveRequest.setRequestID(detailResponse.getRequestID());
        approveRequest.setShiftID(visitList.getShiftID());
        return approveRequest;
    }

    private void initView(View rootView){
        loadingDialog = DialogFactory.createLoadingDialog(
                getActivity(),
                getString(R.string.progress_bar_txt_content)
        );

        ivAvatar = (CircularNetworkImageView) rootView.findViewById(R.id.ivAvatar);
        tvWorkerName = (ArimoRegularTextView) rootView.findViewById(R.id.tvWorkerName);
        tvWorkerStatus = (ArimoRegularTextView) rootView.findViewById(R.id.tvWorkerStatus);
        txtServiceCharges = (ArimoRegularTextView) rootView.findViewById(R.id.txtServiceCharges);
        txtServiceCost = (ArimoRegularTextView) rootView.findViewById(R.id.txtServiceCost);
        txtTravelCost = (ArimoRegularTextView) rootView.findViewById(R.id.txtTravelCost);
        txtExpensesDescription = (ArimoRegularTextView) rootView.findViewById(R.id.txtExpensesDescription);
        txtExpensesCost = (ArimoRegularTextView) rootView.findViewById(R.id.txtExpensesCost);
        txtTotal = (ArimoRegularTextView) rootView.findViewById(R.id.txtTotal);
        btnApprove = (ArimoRegularButton) rootView.findViewById(R.id.btnApprove);
        btnApprove.setOnClickListener(this);
        txtPaymentDate = (ArimoRegularTextView) rootView.findViewById(R.id.txtPaymentDate);

        txtShiftDetailsDate = (ArimoRegularTextView) rootView.findViewById(R.id.txtShiftDetailsDate);
        txtShiftDetailsTime = (ArimoRegularTextView) rootView.findViewById(R.id.txtShiftDetailsTime);
        txtServiceCostDescription = (ArimoRegularTextView) rootView.findViewById(R.id.txtServiceCostDescription);
        txtTravelCostDescription = (ArimoRegularTextView) rootView.findViewById(R.id.txtTravelCostDescription);

        DataForm dataForm = new DataForm(getArguments());
        // Both keys are required; otherwise every view keeps its layout default and detailResponse
        // stays null, which blocks the approve call.
        if(dataForm.containsKey(KEY_QUICK_REQUEST_DETAIL) &&
                dataForm.containsKey(KEY_SCHEDULED_VISIT_POSITION)){
            detailResponse = (QuickRequestDetailResponse) dataForm.getParcelable(KEY_QUICK_REQUEST_DETAIL);
            final int position = dataForm.getInt(KEY_SCHEDULED_VISIT_POSITION);
            final QuickRequestDetailResponse.WorkerProfile workerProfile = detailResponse.getWorkerProfile();
            visitList = detailResponse.getScheduledVisitList().get(position);
            tvWorkerName.setText(workerProfile.getWorkerFirstName());
            tvWorkerStatus.setText(detailResponse.getServiceName());

            txtShiftDetailsDate.setText(getShiftDetailsDate(visitList));
            txtShiftDetailsTime.setText(getShiftDetailsTime(visitList));

            txtServiceCharges.setText(detailResponse.getServiceName());
            final String expensesCost = visitList.getExpensesCost();
            final float duration = detailResponse.getDuration();
            final String rateTypeLabel = visitList.getRateType();
            // An empty rate type leaves both the service description and the service cost unset.
            // Example: rate type "Normal" with a duration of 2.5 gives "2.5hr - Normal", since %s
            // prints the float through String.valueOf.
            if(!TextUtils.isEmpty(rateTypeLabel)){
                String rateType = rateTypeLabel.equals(NORMAL)? String.format("%shr - %s", duration,NORMAL)
                        : String.format("%s", PENALTY+rateTypeLabel);
                txtServiceCostDescription.setText(rateType);
                // The service cost is filled only when the visit has a non-empty expenses cost,
                // and it then shows the total skill rate after a dollar sign.
                if(!TextUtils.isEmpty(expensesCost)){
                    txtServiceCost.setText(String.format("$%s",visitList.getTotalSkillRate()));
                }
            }

            final String clientTravel = visitList.getClientTravel();
            txtTravelCostDescription.setText(R.string.approve_vitsit_txt_standard_1);
            // Travel cost is the client travel string parsed as a float times the visit's travel
            // cost; for example "10" and 0.5 give "$5.0". A non-numeric string throws
            // NumberFormatException.
            if(!TextUtils.isEmpty(clientTravel)){
                float travelTotal = Float.parseFloat(clientTravel)*visitList.getTravelCost();
                txtTravelCost.setText(String.format("$%s", travelTotal));
            }

            txtExpensesDescription.setText(visitList.getExpensesDescription());
            // Expenses and total are printed exactly as the server sent them, after a dollar sign
            // and with no numeric formatting.
            txtExpensesCost.setText(String.format("$%s",visitList.getExpensesCost()));
            txtTotal.setText(String.format("$%s",visitList.getTotalCost()));
            // The payment-date string resource is a format pattern, and its placeholder receives
            // the upcoming Saturday.
            txtPaymentDate.setText(String.format(getString(R.string.approve_vitsit_txt_payment_date), getDateSaturday()));

            // The avatar is downloaded only after the view's measured size is known, so the image
            // can be scaled and center-cropped to that size, with a gray default avatar as the
            // placeholder.
            UiUtils.getSizeView(ivAvatar, new UiUtils.Listener() {
                @Override
                public void onGetSizeListener(int width, int height) {
                    Utility.downloadImageScaleCenterCrop(workerProfile.getWorkerAvatar(),
                            ivAvatar, R.drawable.avatar_default_gray, width, height);
                }
            });
        }

    }

    /**
     * Returns the coming Saturday, or today if it is Saturday, whatever the locale's first day of
     * the week.
     */
    public String getDateSaturday(){
        Calendar calendar = Calendar.getInstance();
        // Days to add are (SATURDAY − today + 7) % 7, with SUNDAY = 1 and SATURDAY = 7: a
        // Wednesday (4) gives 3, a Saturday gives 0, and a Sunday (1) gives 6.
        calendar.add(Calendar.DAY_OF_MONTH, (Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        Date date = calendar.getTime();
        return DateUtils.dateToStringSuffix(date,"E d'%s' MMM");
    }

    /**
     * Builds "start to end" from the shift time and the shift duration. The duration is split at
     * the dot into whole hours and whole minutes, so "2.30" adds 2 h 30 min, and a 09:00:00 start
     * gives "9:00AM to 11:30AM". The duration must contain a dot or time[1] throws, and "2.5" adds
     * 2 h 5 min.
     */
    private String getShiftDetailsTime(QuickRequestDetailResponse.ScheduledVisitList visitList){
        // "HH" is the 24-hour field in SimpleDateFormat patterns, matching the shift time.
        Date date = DateUtils.dateFromString(visitList.getShiftTime(),"HH:mm:ss");
        String fromHour = DateUtils.dateToString(date,"h:mma");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // String.split takes a regular expression, in which a bare "." matches any character, so
        // the dot is quoted.
        String[] time = visitList.getShiftDuration().split(Pattern.quote("."));
        String houInterval = time[0];
        String minuteInterval = time[1];
        calendar.add(Calendar.HOUR_OF_DAY,Integer.parseInt(houInterval));
        calendar.add(Calendar.MINUTE, Integer.parseInt(minuteInterval));
        String toHour = DateUtils.dateToString(calendar.getTime(),"h:mma");
        return fromHour + " to " +toHour;
    }

    /**
     * Parses the shift date and time and renders it with the same weekday, day and month pattern
     * used for the payment date.
     */
    private String getShiftDetailsDate(QuickRequestDetailResponse.ScheduledVisitList visitList){
        Date date = DateUtils.dateFromString(visitList.getShiftDate(),"yyyy-MM-dd hh:mm:ss");
        return DateUtils.dateToStringSuffix(date,"E d'%s' MMM");
    }

    @Override
    public int getImageIconBack() {
        return R.drawable.icon_back;
    }

    @Override
    public int getColorIconBack() {
        return R.color.icon_back_gray;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    /**
     * Dialog clicks routed through the base class need no handling on this screen.
     */
    @Override
    public void onCommonDialogClick(String key, String data) {

    }

    @Override
    public String getTitleActionBar() {
        return "Approve Visit";
    }
}
