/*
 * Lists the user's quick requests in an endless-scrolling RecyclerView and lets the user open one
 * or start a new request. Every resume shows the progress bar and reloads the first page through
 * onRefresh. Later pages come from the adapter's onLoadMore callback, which sends the id of the
 * last loaded request as a cursor. Both paths go through callApiQuickRequestList, and its
 * pullToRefresh flag decides whether the adapter is cleared before the results go in. The calls
 * share mAdapter, progressItem and loadMoreRequestID.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.MyServicesItem;
import com.fenlano.android.hayyloapp.adapter.items.ProgressItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListResponse;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class MyServicesFragment extends BaseListFragment implements FenlanoView.HasMenu,
        FlexibleAdapter.EndlessScrollListener, FenlanoView.HasActionBarNormal, FenlanoView.HasRefresh, View.OnClickListener {

    /**
     * Holds the id of the last request in the most recent non-empty page, and onLoadMore sends it
     * back as the cursor. It stays 0 until a page with data arrives.
     */
    private int loadMoreRequestID;
    private ArimoRegularButton btnNewRequest;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * This footer item is shown by the adapter while a page loads. It is registered again after a
     * refresh clears the list and after any failure.
     */
    private final ProgressItem progressItem = new ProgressItem();

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_my_services;
    }

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        mAdapter.setEndlessScrollListener(this, progressItem);
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {

            @Override
            public boolean onItemClick(View view, int position) {
                // The clicked position is cast to MyServicesItem, and its request id is passed to
                // the detail screen as a string.
                MyServicesItem item = (MyServicesItem) mAdapter.getItem(position);
                if (item != null) {
                    QuickRequestListResponse.RequestData requestData = item.getData();
                    Navigator.openQuickRequestDetailActivity(getContext(), String.valueOf(requestData.getRequestID()));
                }
                // Returning false tells FlexibleAdapter not to activate or select the clicked
                // item.
                return false;
            }
        });
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume keeps the list current when the user comes back from the
        // detail screen or from a new request.
        showProgressBar(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The endless page size is reset to 0 before the first page is requested. The response
        // handler sets it to 1 when the server reports that no more pages follow.
        mAdapter.setEndlessPageSize(0);
        callApiQuickRequestList(null, true);
    }

    /**
     * Posts a list request for the current user. requestID is null for the first page and holds
     * the last loaded id for a later page. On success with pullToRefresh, the adapter is cleared
     * and the footer is restored before anything is added. A non-empty page moves the cursor. If
     * isLoadMore() is false, the items are appended after the main items and paging is closed;
     * otherwise they go to onLoadMoreComplete. A response with its error flag set only hides the
     * progress indicators.
     */
    public void callApiQuickRequestList(String requestID, final boolean pullToRefresh) {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_LIST),
                ResponseContainer.class,
                null,
                prepareQuickRequestListRequest(requestID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            showProgressBar(false);
                            endRefreshing();
                            if (!response.hasError()) {
                                if (pullToRefresh) {
                                    mAdapter.clear();
                                    mAdapter.setEndlessProgressItem(progressItem);
                                }
                                QuickRequestListResponse quickRequestListResponse = response.getResponse(QuickRequestListResponse.class);
                                List<QuickRequestListResponse.RequestData> requestList = quickRequestListResponse.getRequestData();
                                if (requestList != null && requestList.size() > 0) {
                                    // Example: if the page's last element has id 38, the cursor
                                    // becomes 38 and the next onLoadMore sends "38".
                                    loadMoreRequestID = requestList.get(requestList.size() - 1).getRequestID();
                                    if (!quickRequestListResponse.isLoadMore()) {
                                        // With page size 1, the null completion counts as zero new
                                        // items. Zero is fewer than the page size, so the adapter
                                        // stops asking for more pages.
                                        mAdapter.setEndlessPageSize(1);
                                        mAdapter.onLoadMoreComplete(null);
                                        if (requestList.size() > 0) {
                                            mAdapter.addItems(mAdapter.getMainItemCount(), getAllRequestData(requestList));
                                        }
                                    } else {
                                        // When more pages exist, the items go through
                                        // onLoadMoreComplete, which also takes the progress footer
                                        // away.
                                        mAdapter.onLoadMoreComplete(getAllRequestData(requestList));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure while parsing or updating the adapter ends the pending
                            // load and puts the footer back, which is the same recovery as the
                            // network error path.
                            e.printStackTrace();
                            mAdapter.onLoadMoreComplete(null);
                            mAdapter.setEndlessProgressItem(progressItem);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showProgressBar(false);
                        endRefreshing();
                        // Shared error handling runs first, and then the loader state is reset the
                        // same way as in the catch block.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                        mAdapter.onLoadMoreComplete(null);
                        mAdapter.setEndlessProgressItem(progressItem);
                    }
                }
        );
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_CALL_API_QUICK_REQUEST_LIST");
    }

    private QuickRequestListRequest prepareQuickRequestListRequest(String requestId) {
        QuickRequestListRequest quickRequestListRequest = new QuickRequestListRequest();
        // The numeric user id becomes a string by concatenation. A null requestId asks for the
        // first page.
        quickRequestListRequest.setUserID(LoginHelper.getInstance().userId() + "");
        quickRequestListRequest.setRequestID(requestId);
        return quickRequestListRequest;
    }

    private List<AbstractFlexibleItem> getAllRequestData(List<QuickRequestListResponse.RequestData> requestList) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        for (QuickRequestListResponse.RequestData requestData : requestList) {
            items.add(new MyServicesItem(requestData));
        }
        return items;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvMyServices;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.my_services_color_divider)
                .margin(getResources().getDimensionPixelOffset(R.dimen.my_services_divider_margin))
                .size(getResources().getDimensionPixelOffset(R.dimen.my_services_divider_size))
                .build();
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        // The adapter starts empty, and rows arrive only through the API callbacks.
        mAdapter = new FlexibleAdapter<>(null);
        return mAdapter;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_my_services);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnNewRequest) {
            // A new request starts at the care-recipient confirmation screen, pushed onto the
            // current activity.
            mActivity.startFragment(new ConfirmCareRecipientDetailsFragment());
        }
    }

    private void initView(View view) {
        btnNewRequest = view.findViewById(R.id.btnNewRequest);
        btnNewRequest.setOnClickListener(this);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // The previous page's last id is the cursor. pullToRefresh is false, so the existing rows
        // are kept and the new ones are appended.
        callApiQuickRequestList(String.valueOf(loadMoreRequestID), false);
    }

    @Override
    public void onCommonDialogClick(String prefix, String selected) {

    }
}
