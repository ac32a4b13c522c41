/*
 * Lists the schedule conflicts passed in as arguments and, on confirm, posts an apply request for
 * a request ID with suggested start and end times. newInstance packs the conflicts, both times,
 * the request ID and an optional shift ID into the arguments bundle. initLayout builds the
 * conflict list and wires the back and confirm views. Confirm reads the same arguments back
 * through dataForm, turns them into an ApplyRequest and queues a Volley POST behind a loading
 * dialog. A success response tells the listener to refresh and then closes the dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.RequestDetailConfirmAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ApplyRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.RequestDetailResponse;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Both dataForm and loadingDialog are set in initLayout, and onClick and getAPI use them, so no
 * click can be handled before the layout is built.
 */
public class RequestDetailConfirmDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView ivBack;
    private Button btnConfirm;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private RequestDetailConfirmAdapter requestDetailConfirmAdapter;
    private LinearLayout requestDetailConfirmTitleLayout;
    private Listener listener;
    private DataForm dataForm;

    public RequestDetailConfirmDialog() {

    }

    public interface Listener {

        void onClickRefresh();
    }

    /**
     * The argument keys written here are the ones initRecycleView, onClick and prepareApplyRequest
     * read back, so a renamed key must change in all of those places.
     */
    public static RequestDetailConfirmDialog newInstance(List<RequestDetailResponse.Conflict> conflictList,
                                                         String strStartTime,
                                                         String strEndTime,
                                                         String strRequestID,
                                                         String strShiftID) {
        Bundle bundle = new Bundle();
        // Because of the cast, the caller must pass an ArrayList whose elements are Parcelable;
        // any other List type throws ClassCastException here.
        bundle.putParcelableArrayList("key_conflict_list_obj", (ArrayList<? extends Parcelable>) conflictList);
        bundle.putString("key_start_time_obj", strStartTime);
        bundle.putString("key_end_time_obj", strEndTime);
        bundle.putString("key_request_id", strRequestID);
        bundle.putString("key_shift_id", strShiftID);
        RequestDetailConfirmDialog requestDetailConfirmDialogFragment = new RequestDetailConfirmDialog();
        requestDetailConfirmDialogFragment.setArguments(bundle);
        return requestDetailConfirmDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // is done in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View rootView) {
        this.rootView = rootView;
        initRecycleView(getLayoutInflater());
        initView(rootView);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_request_detail_worker_confirm;
    }

    private void initRecycleView(LayoutInflater inflater) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The title row takes its layout params from recyclerView but is not attached to it. The
        // adapter receives it and places it itself.
        requestDetailConfirmTitleLayout = (LinearLayout) inflater.inflate(R.layout.adapter_request_detail_confirm_title_row, recyclerView, false);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        requestDetailConfirmAdapter = new RequestDetailConfirmAdapter(layoutInflater);
        requestDetailConfirmAdapter.setRequestDetailConfirmTitleLayout(requestDetailConfirmTitleLayout);
        recyclerView.setAdapter(requestDetailConfirmAdapter);

        // set line divider
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(rootView.getContext())
                .drawable(R.drawable.divider_color_gray)
                .size(getResources().getDimensionPixelOffset(R.dimen.view_line_gray_size))
                .build());
        // dataForm is kept in a field because onClick and prepareApplyRequest read the request ID,
        // times and shift ID from it after setup.
        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey("key_conflict_list_obj")) {
            ArrayList<RequestDetailResponse.Conflict> conflictArrayListObj = dataForm
                    .getParcelableArrayList("key_conflict_list_obj");
            // If the list is missing or null, setConflictsList is never called and the adapter
            // keeps its initial contents.
            if (conflictArrayListObj != null) {
                requestDetailConfirmAdapter.
                        setConflictsList(conflictArrayListObj);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Back only closes the dialog. Confirm calls the API only when the request ID and both
        // times are all present; if any key is absent, the tap does nothing. The shift ID is
        // optional.
        if (v.getId() == R.id.ivBack) {
            dismiss();
        } else if (v.getId() == R.id.btnConfirm) {
            if (dataForm.containsKey("key_request_id")
                    && dataForm.containsKey("key_start_time_obj")
                    && dataForm.containsKey("key_end_time_obj")) {
                getAPI(dataForm.getString("key_request_id"),
                        dataForm.getString("key_start_time_obj"),
                        dataForm.getString("key_end_time_obj"));
            }
        }
    }

    /**
     * Builds a POST to the APPLY_REQUEST endpoint with an ApplyRequest body and parses the reply
     * into a ResponseContainer. The loading dialog stays up until one of the two callbacks hides
     * it.
     */
    private void getAPI(String requestId, String strStartTime, String strEndTime) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> getRequestsRequest = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.APPLY_REQUEST),
                ResponseContainer.class,
                null,
                prepareApplyRequest(requestId,
                        strStartTime,
                        strEndTime),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // The loading dialog is hidden before the branch, so it is cleared
                            // whether the response holds an error or not.
                            loadingDialog.hide();
                            if (response.hasError()) {
                                // For an error code in the body, the helper handles it and the
                                // dialog stays open, so the user can confirm again.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // The dialog is dismissed only inside this check, so after a
                                // success with no listener set it stays open.
                                if (listener != null) {
                                    listener.onClickRefresh();
                                    dismiss();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown while handling the response is printed and
                            // swallowed, so it never reaches Volley.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hide();
                        // This is the network or transport failure path. The loading dialog is
                        // hidden here too, so it does not stay on screen.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(getRequestsRequest, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * Copies the three values into a new ApplyRequest and adds the logged-in user's ID. Appending
     * "" makes a String from whatever type userId() returns.
     */
    private ApplyRequest prepareApplyRequest(String requestId, String strStartTime, String strEndTime) {
        ApplyRequest applyRequest = new ApplyRequest();
        applyRequest.setRequestID(requestId + "");
        applyRequest.setUserID(LoginHelper.getInstance().userId() + "");
        applyRequest.setSuggestStartTime(strStartTime);
        applyRequest.setSuggestEndTime(strEndTime);
        // The shift ID is set only when newInstance received the key; otherwise the field keeps
        // ApplyRequest's default value.
        if (dataForm.containsKey("key_shift_id")) {
            applyRequest.setShiftID(dataForm.getString("key_shift_id"));
        }
        return applyRequest;
    }

    /**
     * The confirm view is cast to ArimoRegularButton, so the layout must declare that type for
     * this id. The loading dialog is created once here and reused for every confirm.
     */
    private void initView(View v) {
        ivBack = (ImageView) v.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnConfirm = (ArimoRegularButton) v.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        loadingDialog = DialogFactory
                .createLoadingDialog(
                        getContext(),
                        getString(R.string.progress_bar_txt_content));
    }
}
