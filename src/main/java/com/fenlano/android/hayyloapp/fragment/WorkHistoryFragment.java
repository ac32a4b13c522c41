/*
 * Loads the worker's work history from the server and shows it in a paged list, with an
 * empty-state text and swipe-to-refresh. A first load with cursor 0 starts in initLayout and on
 * every refresh. Reaching the bottom asks for the next page using the worker request id of the
 * last loaded item, guarded by isLoadingMore and the last reply's load-more flag. Each successful
 * reply either replaces listData or appends to it, then setupLayout pushes the whole list to
 * WorkHistoryAdapter. Tapping an item opens RequestDetailFragment for that request id as a child
 * fragment.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.EndlessRecyclerOnScrollListener;
import com.fenlano.android.hayyloapp.adapter.WorkHistoryAdapter;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.WorkHistoryRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WorkHistory;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WorkHistoryData;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;

import java.util.List;

public class WorkHistoryFragment extends BaseFragment implements FenlanoView.HasTitle, FenlanoView.HasMenu,
        FenlanoView.HasRefresh {

    private String TAG = getClass().getName();
    private RecyclerView recyclerView;
    private WorkHistoryAdapter adapter;
    /**
     * Kept so initRefreshingListener can remove the old swipe-toggle listener before adding a new
     * one.
     */
    private SwipeRefreshLayoutToggleScrollListener listener;
    /**
     * Items from all pages loaded so far; a first-page reply replaces it.
     */
    private List<WorkHistoryData> listData;
    /**
     * The latest successful reply; its isLoadMore flag gates the next page.
     */
    private WorkHistory data;
    /**
     * True while a load-more request is in flight; both callbacks of a load-more clear it.
     */
    private boolean isLoadingMore;

    private TextView emptyText;

    @Override
    protected void initLayout(View rootView) {
        // The root stays hidden until a successful reply reaches setupLayout.
        mRootView.setVisibility(View.GONE);
        setupRecyclerView();
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        onLoadData();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        initRefreshingListener();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                // Fires on every reach of the bottom; loadMoreData skips a second request while
                // one is still running.
                loadMoreData();
            }
        });
    }

    private void initRefreshingListener() {
        if(getRefreshing() != null) {
            // After 100 ms, replaces the swipe-toggle scroll listener and enables the swipe
            // layout; it does nothing when there is no swipe layout.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        recyclerView.removeOnScrollListener(listener);
                    }
                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                    getRefreshing().setEnabled(true);
                }
            },100);
        }
    }

    private void onLoadData() {
        // When offline no request is sent: the host shows its no-internet state, and the refresh
        // and progress bar are stopped.
        if (Utility.isNetworkConnected()) {
            getAPI(0, false);
        } else {
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    private void getAPI(int workerRequestId, final boolean isLoadMore) {
        // The progress bar is shown for every request, load-more included.
        showProgressBar(true);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.WORK_HISTORY),
                ResponseContainer.class, null,
                prepareWorkHistoryRequest(workerRequestId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (isLoadMore) isLoadingMore = false;
                            showProgressBar(false);
                            endRefreshing();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                WorkHistory responseModel = response.getResponse(WorkHistory.class);
                                if (isLoadMore) {
                                    List<WorkHistoryData> workHistoryDatas = responseModel.getWorkHistoryData();
                                    // The new page is added to listData and the model is pointed
                                    // back at it, so setupLayout always receives the full list of
                                    // all pages.
                                    listData.addAll(workHistoryDatas);
                                    responseModel.setWorkHistoryData(listData);
                                } else {
                                    listData = responseModel.getWorkHistoryData();
                                }
                                setupLayout(responseModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path hides the progress bar and reports the error, leaving the list as
                // it was.
                if (isLoadMore) isLoadingMore = false;
                showProgressBar(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
            }
        });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, "TAG_NAME_WORK_HISTORY");
    }

    private WorkHistoryRequest prepareWorkHistoryRequest(int workerRequestId) {
        WorkHistoryRequest request = new WorkHistoryRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setWorkerID("" + LoginHelper.getInstance().workerId());
        request.setWorkerRequestID("" + workerRequestId);
        return request;
    }

    /**
     * The adapter is created once, from listData, and later replies reach it through updateList.
     * The empty text shows only when listData is non-null and empty; a null list hides it.
     */
    private void setupLayout(WorkHistory data) {
        this.data = data;
        showProgressBar(false);
        mRootView.setVisibility(View.VISIBLE);
        if (data != null) {
            if (adapter == null) {
                adapter = new WorkHistoryAdapter(getActivity(), listData, callBackClickRequestItem);
                recyclerView.setAdapter(adapter);
            }
            adapter.updateList(data.getWorkHistoryData());
            adapter.notifyDataSetChanged();
        }

        if (emptyText != null) {
            if (listData != null && listData.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getTextTitle() {
        return mActivity.getResources().getString(R.string.title_work_history);
    }

    @Override
    public void onRefresh() {
        onLoadData();
    }

    private void loadMoreData() {
        // Loads only when no load-more is in flight, a list exists and the last reply allowed
        // more. E.g. if the last item's worker request id is 57, getAPI(57, true) sends "57" as
        // the cursor.
        if (!isLoadingMore && listData != null && data.isLoadMore()) {
            isLoadingMore = true;
            getAPI(listData.get(listData.size() - 1).getWorkerRequestID(), true);
        }
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.notifications_header;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_work_history;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    /**
     * Opens the detail screen for the tapped item, passing its request id in the arguments bundle.
     */
    private OnListItemListener callBackClickRequestItem = new OnListItemListener() {
        @Override
        public void onClickItemInList(int requestId, String value, String... extras) {
            RequestDetailFragment fragment = new RequestDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.RequestDetailFragment.KEY_DATA_REQUEST_ID, requestId);
            fragment.setArguments(bundle);
            mActivity.addChildFragment(fragment);
        }
    };
    @Override
    public void onCommonDialogClick(String dialogName, String action) {

    }
}
