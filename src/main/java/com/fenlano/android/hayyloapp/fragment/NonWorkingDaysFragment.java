/*
 * Lists the logged-in user's non-working days from the server and lets the user add or delete
 * them. On layout init it shows a progress view and fetches the list, and each response replaces
 * the adapter contents. The add button opens a dialog preset to tomorrow, 8:00 to 18:00.
 * Confirming posts a create request, and on success closes the dialog and reloads the whole list.
 * Tapping a row posts a delete request for that entry and, on success, removes the row at the
 * tapped position. Server-reported errors and network errors both go to HandleErrorResponseHelper.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.NonWorkingDayItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.NonWorkingCreateRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.NonWorkingDayDeleteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.NonWorkingListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.NonWorkingDayResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.NonWorkingDayDialog;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;

public class NonWorkingDaysFragment extends BaseListFragment implements View.OnClickListener {
    /**
     * Kept so the create callback can close the dialog after a successful save. Each press of the
     * add button replaces it with a new dialog.
     */
    private NonWorkingDayDialog nonWorkingDayDialog;

    /**
     * Switches between the progress bar and the recycler view by child id. Only the list load uses
     * it; create and delete use loadingDialog instead.
     */
    private BetterViewAnimator betterViewAnimator;
    private FlexibleAdapter<NonWorkingDayItem> mAdapter;

    private AppCompatButton btnAddNonWorkingDay;

    public static NonWorkingDaysFragment newInstance() {
        NonWorkingDaysFragment nonWorkingDaysFragment = new NonWorkingDaysFragment();
        return nonWorkingDaysFragment;
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        // Modal loading dialog shown while a create or delete request is in flight.
        loadingDialog = DialogFactory.createLoadingDialog(getContext(),
                getString(R.string.progress_bar_txt_content));
        initView(view);
        // Must come after initView, because callApiNonWorkingList immediately uses
        // betterViewAnimator, which initView assigns.
        callApiNonWorkingList();
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        // Starts with no items; callApiNonWorkingList fills it.
        mAdapter = new FlexibleAdapter<>(null);
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // getItem can return null for a position that no longer holds an item, so taps on
                // such positions send no request.
                NonWorkingDayItem nonWorkingDayItem = mAdapter.getItem(position);
                if (nonWorkingDayItem != null) {
                    final NonWorkingDayResponse.NonWorkingData nonWorkingDatum = nonWorkingDayItem.getNonWorkingDataData();
                    // A tap deletes at once with no confirmation. The position is carried along so
                    // the row can be removed after the server confirms.
                    callApiNonWorkingDelete(nonWorkingDatum.getNonWorkingId(), position);
                }
                return false;
            }
        });
        return mAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // A transparent, zero-size divider, so rows show no visible separator.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.transparent)
                .size(0)
                .build();
    }

    @Override
    public void onCommonDialogClick(String title, String message) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_non_working_days;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvNonWorkingDay;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnAddNonWorkingDay :
                Calendar calendar = Calendar.getInstance();
                // Calendar.add rolls the date past month and year ends, so the default is always
                // the calendar day after today.
                calendar.add(Calendar.DATE, 1);
                nonWorkingDayDialog = NonWorkingDayDialog.newInstance("8:00",
                            "18:00",
                            DateUtils.dateToStringSuffix(calendar.getTime(), "d'%s' MMM yyyy")
                        );
                // Shown through the activity's platform fragment manager. The listener is attached
                // right after show and is replaced for each new dialog.
                nonWorkingDayDialog.show(getActivity().getFragmentManager(), "NonWorkingDayDialog");
                nonWorkingDayDialog.setListener(new NonWorkingDayDialog.Listener() {
                    @Override
                    public void onTimeSet(String date, String fromTime, String toTime) {
                        // The dialog is not dismissed here. It closes only when the create request
                        // succeeds, so a failed save leaves it open for another try.
                        callApiNonWorkingCreate(date, fromTime, toTime);
                    }
                });
               break;
        }

    }

    public void callApiNonWorkingList() {
        // Both the success and the error callbacks switch back to the recycler view, so the
        // progress bar does not stay up after the request ends.
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        GsonRequest apiRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity,
                        HttpSharedPreference.BaseAPIKind.NON_WORKING_LIST),
                ResponseContainer.class, null, prepareNonWorkingListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // The switch happens before parsing, so the list becomes visible even if
                        // the parsing below throws.
                        betterViewAnimator.setDisplayedChildId(R.id.rvNonWorkingDay);
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                NonWorkingDayResponse nonWorkingDayResponse = response.getResponse(NonWorkingDayResponse.class);
                                // Clearing before adding makes each reload, including the one
                                // after a create, replace the rows rather than append duplicates.
                                mAdapter.clear();
                                for (NonWorkingDayResponse.NonWorkingData nonWorkingDayData : nonWorkingDayResponse.getNonWorkingList()) {
                                    mAdapter.addItem(new NonWorkingDayItem(nonWorkingDayData));
                                }
                            }
                        } catch (Exception e) {
                            // An exception part-way through the loop leaves the rows added so far
                            // in place.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        betterViewAnimator.setDisplayedChildId(R.id.rvNonWorkingDay);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(apiRequest, "TAG_NAME_CALL_API_NON_WORKING_LIST");
    }

    private NonWorkingListRequest prepareNonWorkingListRequest() {
        NonWorkingListRequest request = new NonWorkingListRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        return request;
    }

    public void callApiNonWorkingCreate(final String date, String fromTime, String toTime) {
        loadingDialog.show();
        GsonRequest apiRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity,
                        HttpSharedPreference.BaseAPIKind.NON_WORKING_CREATE),
                ResponseContainer.class, null, prepareNonWorkingCreateRequest(date, fromTime, toTime),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                if (nonWorkingDayDialog != null) {
                                    // Null check covers a create started without the dialog field
                                    // set; the dialog is closed only on success.
                                    nonWorkingDayDialog.dismiss();
                                }
                                // Reloads the full list instead of inserting one row, so the shown
                                // rows match the server's order and contents.
                                callApiNonWorkingList();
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
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(apiRequest, "TAG_NAME_CALL_API_NON_WORKING_CREATE");
    }

    private NonWorkingCreateRequest prepareNonWorkingCreateRequest(String nonWorkingDate, String fromTime, String toTime) {
        NonWorkingCreateRequest request = new NonWorkingCreateRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setNonWorkingDate(nonWorkingDate);
        request.setFromTime(fromTime);
        request.setToTime(toTime);
        return request;
    }

    public void callApiNonWorkingDelete(String nonWorkingId, final int position) {
        loadingDialog.show();
        GsonRequest apiRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity,
                        HttpSharedPreference.BaseAPIKind.NON_WORKING_DELETE),
                ResponseContainer.class, null, prepareNonWorkingDayDeleteRequest(nonWorkingId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                // Removes by the index captured at tap time, not by nonWorkingId,
                                // and only after the server reports no error.
                                mAdapter.removeItem(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the row stays in the list and the error goes to the
                        // shared handler.
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(apiRequest, "TAG_NAME_CALL_API_NON_WORKING_DELETE");
    }

    private NonWorkingDayDeleteRequest prepareNonWorkingDayDeleteRequest(String nonWorkingId) {
        NonWorkingDayDeleteRequest request = new NonWorkingDayDeleteRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setNonWorkingId(nonWorkingId);
        return request;
    }

    private void initView(View view) {
        betterViewAnimator = (BetterViewAnimator) view.findViewById(R.id.betterViewAnimator);
        btnAddNonWorkingDay = (AppCompatButton) view.findViewById(R.id.btnAddNonWorkingDay);
        // Only the add button uses this fragment as its click listener; row taps go through the
        // adapter listener set in initAdapter.
        btnAddNonWorkingDay.setOnClickListener(this);
    }
}
