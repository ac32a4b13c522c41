/*
 * Shows the signed-in user's payments as a paged list fetched by POST from the payment-details
 * endpoint, and lets the user start a new payment. onResume shows the progress bar, reloads from
 * the first page and registers a receiver for three broadcast actions; onPause unregisters it.
 * Each response either replaces the rows (refresh) or appends to them, and it remembers the last
 * payment id so that onLoadMore can ask for the page that follows. The New button opens a loading
 * dialog and asks the host activity for a token, and any of the three broadcasts closes that
 * dialog.
 */
package com.fenlano.android.hayyloapp.fragment.payments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.PaymentItem;
import com.fenlano.android.hayyloapp.adapter.items.ProgressItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.PaymentDetailListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.PaymentDetailResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends BaseListFragment implements FenlanoView.HasMenu, FlexibleAdapter.EndlessScrollListener, FenlanoView.HasActionBarNormal, FenlanoView.HasRefresh, View.OnClickListener {
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private LoadingDialog loadingDialog;
    /**
     * One shared progress row. It is passed to the adapter as the endless-scroll footer and set
     * again after every clear, failure or exception, so the adapter always has a footer to show
     * when the next load starts.
     */
    private final ProgressItem progressItem = new ProgressItem();
    /**
     * Payment id of the last row in the most recent non-empty page, sent as the cursor by
     * onLoadMore. An empty page leaves the earlier value in place, so the next scroll asks again
     * from the same point.
     */
    private String loadMorePaymentID;
    private AppCompatButton btnNew;

    @Override
    protected void initLayout(View v) {
        super.initLayout(v);
        // Makes this fragment the endless-scroll listener, with progressItem as the footer row
        // whose appearance leads to onLoadMore.
        mAdapter.setEndlessScrollListener(this, progressItem);
        // Row clicks are accepted but do nothing; returning false leaves the adapter's own click
        // handling as it is.
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                return false;
            }
        });
        initView(v);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }


    /**
     * Closes the loading dialog opened by the New button. All three registered actions lead to the
     * same dismiss, so whichever one arrives first ends the wait.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Define the callback for what to do when data is received
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageName = intent.getAction();
            switch (messageName) {
                case "broadcast_brain_tree_error_ui_view":
                    loadingDialog.dismiss();
                    break;
                case "broadcast_brain_tree_dismiss_progressbar":
                    loadingDialog.dismiss();
                    break;
                case "broadcast_brain_tree_move_view":
                    loadingDialog.dismiss();
                    break;


            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the bar and reloads from the first page, so coming back to this
        // screen shows fresh data.
        showProgressBar(true);
        onRefresh();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_brain_tree_move_view");
        intentFilter.addAction("broadcast_brain_tree_dismiss_progressbar");
        intentFilter.addAction("broadcast_brain_tree_error_ui_view");
        // Registered here and unregistered in onPause, so the receiver only runs while the
        // fragment is resumed and the dialog it dismisses exists.
        mActivity.registerReceiver(mMessageReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.my_services_color_divider)
                .size(getResources().getDimensionPixelOffset(R.dimen.my_services_divider_size))
                .build();
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        // Starts empty; rows arrive only through callApiPaymentList. The field is kept so the
        // response callbacks can reach the same adapter.
        mAdapter = new FlexibleAdapter(null);
        return mAdapter;
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_payment);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvPayment;
    }


    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_payments;
    }


    @Override
    public void onRefresh() {
        // Resets the endless page size before the first page is fetched. A null paymentId asks for
        // the list from the start.
        mAdapter.setEndlessPageSize(0);
        callApiPaymentList(null, true);

    }

    /**
     * Loads one page of payments. A null paymentId fetches the first page; otherwise the id is the
     * last payment already shown. isRefresh replaces the current rows instead of appending to
     * them.
     */
    public void callApiPaymentList(String paymentId, final boolean isRefresh) {
        // Both listeners first hide the progress bar and end the pull-to-refresh state, whatever
        // the outcome.
        GsonRequest<ResponseContainer> _request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.PAYMENT_DETAILS),
                ResponseContainer.class, null, preparePaymentDetailRequest(paymentId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            showProgressBar(false);
                            endRefreshing();
                            if (!response.hasError()) {
                                // On a refresh the old rows are cleared only after a successful
                                // response, so a failed refresh keeps what was already on screen;
                                // the footer is set again right after the clear.
                                if (isRefresh) {
                                    mAdapter.clear();
                                    mAdapter.setEndlessProgressItem(progressItem);
                                }
                                PaymentDetailResponse quickRequestResp = response.getResponse(PaymentDetailResponse.class);
                                List<PaymentDetailResponse.PaymentListData> dataList = quickRequestResp.paymentList;
                                if (dataList != null) {
                                    if (!dataList.isEmpty()) {
                                        // Example: a page with payment ids A, B and C sets the
                                        // cursor to C, and the next onLoadMore sends C.
                                        loadMorePaymentID = dataList.get(dataList.size() - 1).paymentID;
                                    }
                                    // When isLoadMore is false this is the last page: the page
                                    // size is set to 1 and the pending load is completed with null
                                    // before the page's own rows, if any, are added.
                                    if (!quickRequestResp.isLoadMore) {
                                        mAdapter.setEndlessPageSize(1);
                                        mAdapter.onLoadMoreComplete(null);
                                        if(dataList.size() > 0) {
                                            getAllRequestData(dataList);
                                        }
                                    } else {
                                        // More pages exist: the rows are added and the load is
                                        // marked complete so the adapter can trigger the next
                                        // onLoadMore.
                                        mAdapter.onLoadMoreComplete(getAllRequestData(dataList));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response or adding rows still
                            // completes the pending load and restores the footer, so the list does
                            // not stay in a loading state.
                            e.printStackTrace();
                            mAdapter.onLoadMoreComplete(null);
                            mAdapter.setEndlessProgressItem(progressItem);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgressBar(false);
                endRefreshing();
                // The shared helper deals with the network error; the adapter then gets the same
                // cleanup as in the catch block above.
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                mAdapter.onLoadMoreComplete(null);
                mAdapter.setEndlessProgressItem(progressItem);
            }
        });

        // Queued in the shared Volley queue under a fixed tag.
        VolleyHelper.getInstance(mActivity).addToRequestQueue(_request, "TAG_NAME_CALL_API_QUICK_REQUEST_LIST");
    }

    /**
     * The body holds the logged-in user's id as text plus the cursor; a null paymentId means the
     * first page.
     */
    private PaymentDetailListRequest preparePaymentDetailRequest(String paymentId) {
        PaymentDetailListRequest request = new PaymentDetailListRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setPaymentID(paymentId);
        return request;
    }


    /**
     * Each entry is wrapped in a PaymentItem and added straight to mAdapter. The list it returns
     * is never filled, so the caller gets it back empty while the rows are already in the adapter.
     */
    private List<AbstractFlexibleItem> getAllRequestData(List<PaymentDetailResponse.PaymentListData> dataList) {
        List<AbstractFlexibleItem> listItem = new ArrayList<>();
        for (PaymentDetailResponse.PaymentListData item : dataList) {
            mAdapter.addItem(new PaymentItem(item));
        }
        return listItem;
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String buttonTag) {

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        callApiPaymentList(loadMorePaymentID, false);
    }

    @Override
    public void noMoreLoad(int newItemsCount) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNew: {
                // The dialog stays up until one of the broadcasts handled by mMessageReceiver
                // arrives.
                loadingDialog.show();
                mActivity.getAPIUserGetTokenClient();
                break;
            }
        }
    }

    private void initView(View v) {
        btnNew = v.findViewById(R.id.btnNew);
        btnNew.setOnClickListener(this);
        // loadingDialog is created here, so both the click handler and the receiver depend on
        // initView having run.
        loadingDialog = DialogFactory.createLoadingDialog(mContext, getString(R.string.progress_bar_txt_content));
    }
}
