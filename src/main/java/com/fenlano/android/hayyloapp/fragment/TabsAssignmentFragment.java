/*
 * Shows one tab of an assignment list, loading it from the server in pages through an
 * endless-scrolling adapter wrapped around AssignmentListAdapter. The tab type comes from the
 * fragment arguments and is sent with every request; the listener and the swipe layout are handed
 * in by setters when the fragment is created. The view is built and the first page is requested
 * immediately in onCreateView. Each page's last request ID is kept as the cursor for the next
 * load, and a refresh resets it to 0. Network results switch the view animator from the progress
 * bar back to the list and tell the listener to stop its refresh indicator.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.AssignmentListAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AssignmentsListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WKRequestList;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.EndlessRecyclerViewAdapter;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

import java.util.List;

public class TabsAssignmentFragment extends Fragment implements
        EndlessRecyclerViewAdapter.RequestToLoadMoreListener, FenlanoView.ChangeResourceFrameLayoutContainer{

    public static final String ARG_TAB_TYPE = "arg_tab_type";
    private BetterViewAnimator betterViewAnimator;
    private RecyclerView recyclerView;
    private SwipeRefreshLayoutToggleScrollListener listenerRV;

    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    private AssignmentListAdapter assignmentListAdapter;
    private Listener listener;
    private List<WKRequestList.RequestData> requestData;
    private String tabType;
    /**
     * Cursor for paging: the request ID of the last item of the most recent non-empty page, sent
     * as requestID on the next load-more call. 0 means start from the beginning.
     */
    private int loadMoreSericeRequestId;
    private GeneralSwipeRefreshLayout generalSwipeRefreshLayout;
    private boolean isFirst = true;

    /**
     * Only the tab type goes into the argument bundle; the listener and swipe layout are plain
     * fields, so they are not restored if the system recreates the fragment.
     */
    public static TabsAssignmentFragment newInstance(String page, Listener listener, GeneralSwipeRefreshLayout generalSwipeRefreshLayout) {
        Bundle args = new Bundle();
        args.putString(ARG_TAB_TYPE, page);
        TabsAssignmentFragment fragment = new TabsAssignmentFragment();
        fragment.setListener(listener);
        fragment.setGeneralSwipeRefreshLayout(generalSwipeRefreshLayout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_assignments, container, false);
        betterViewAnimator = (BetterViewAnimator) view.findViewById(R.id.betterViewAnimator);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvRequest);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        assignmentListAdapter = new AssignmentListAdapter(getActivity());
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getActivity(),
                assignmentListAdapter, this, false);
        recyclerView.setAdapter(mEndlessRecyclerViewAdapter);
        // Tab type must be read before onRefresh, which passes it to the request.
        tabType = getArguments().getString(ARG_TAB_TYPE);
        onRefresh(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when this fragment and every parent up the chain are resumed and visible to
        // the user.
        if (isHierarchyVisible()) {
            initRefreshingListener();
        }
    }

    /**
     * Recurses through parent TabsAssignmentFragment instances; for any other parent type it
     * checks just that one parent's visible hint and resumed state.
     */
    private boolean isHierarchyVisible() {
        boolean fragmentResumed = getUserVisibleHint() && isResumed();
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return fragmentResumed;
        }
        if (fragment instanceof TabsAssignmentFragment) {
            return fragmentResumed
                    && ((TabsAssignmentFragment) fragment).isHierarchyVisible();
        }
        return fragmentResumed && fragment.getUserVisibleHint()
                && fragment.isResumed();
    }

    public interface Listener {
        public void endRefreshing();
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    public void setGeneralSwipeRefreshLayout(GeneralSwipeRefreshLayout generalSwipeRefreshLayout) {
        this.generalSwipeRefreshLayout = generalSwipeRefreshLayout;
    }

    /**
     * pullToRefresh true is a first or refreshed page; false is a load-more page appended to the
     * list. The request tag includes the tab type, so each tab's request gets its own tag.
     */
    public void getAPI(final String tabType, final int requestId, final boolean pullToRefresh) {
        GsonRequest request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(),
                        HttpSharedPreference.BaseAPIKind.REQUESTS_LIST),
                ResponseContainer.class,
                null,
                prepareRequestsListRequest(tabType, requestId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Any exception while handling the response, such as a request ID that is
                        // not a number, is printed and swallowed; the list has already been made
                        // visible by then.
                        try {
                            betterViewAnimator.setDisplayedChildId(R.id.rvRequest);
                            if (listener != null) {
                                listener.endRefreshing();
                            }
                            if (response.hasError() == true) {
                                HandleErrorResponseHelper.getInstance()
                                        .handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                WKRequestList responseData = response
                                        .getResponse(WKRequestList.class);
                                requestData = responseData.getRequestData();
                                if (requestData != null) {
                                    // For example, if the last item has request ID "57", the next
                                    // load-more sends requestID 57.
                                    if (requestData.size() > 0) {
                                        WKRequestList.RequestData requestDataLast = requestData
                                                .get(requestData.size() - 1);
                                        loadMoreSericeRequestId = Integer
                                                .parseInt(requestDataLast.getRequestID());
                                    }
                                    // The refresh path hands the list to addData even when it is
                                    // empty. The load-more path only appends a non-empty page and
                                    // stops paging when the page is empty.
                                    if (pullToRefresh) {
                                        assignmentListAdapter.addData(requestData);
                                        mEndlessRecyclerViewAdapter
                                                .onDataReady(responseData.isLoadMore());
                                    } else {
                                        if (requestData != null && requestData.size() > 0) {
                                            assignmentListAdapter.appendItems(requestData);
                                            if (responseData.isLoadMore()) {
                                                mEndlessRecyclerViewAdapter.onDataReady(true);
                                            } else {
                                                mEndlessRecyclerViewAdapter.onDataReady(false);
                                            }
                                        } else {
                                            mEndlessRecyclerViewAdapter.onDataReady(false);
                                        }
                                    }
                                    initRefreshingListener();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.endRefreshing();
                }
                // The listener is told to stop refreshing even when the fragment is detached, but
                // views are only touched while it is still added.
                if (!isAdded()) {
                    return;
                }
                // On a network error the list is shown again and paging stops (a pull to refresh
                // starts it again); the user sees a not-connected dialog first, then the generic
                // Volley error handling runs.
                betterViewAnimator.setDisplayedChildId(R.id.rvRequest);
                mEndlessRecyclerViewAdapter.onDataReady(false);
                HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(),
                        getString(R.string.dialog_txt_not_connected));
                HandleErrorResponseHelper.getInstance()
                        .handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity())
                .addToRequestQueue(request, "TAG_NAME_GET_LIST_REQUESTS" + tabType);
    }

    private AssignmentsListRequest prepareRequestsListRequest(String tabType, int requestId) {
        AssignmentsListRequest request = new AssignmentsListRequest();

        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setWorkerID(LoginHelper.getInstance().workerId() + "");
        request.setTabType(tabType+"");
        request.setRequestID(requestId+"");
        return request;
    }
    @Override
    public void onLoadMoreRequested() {
        getAPI(tabType, loadMoreSericeRequestId, false);
    }

    /**
     * isShowLoading shows the progress bar in place of the list; pass false for a pull to refresh,
     * where the swipe layout already shows progress.
     */
    public void onRefresh(boolean isShowLoading) {
        if (isShowLoading) {
            betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        } else {
            betterViewAnimator.setDisplayedChildId(R.id.rvRequest);
        }
        loadMoreSericeRequestId = 0;
        getAPI(tabType, 0, true);
    }

    private void initRefreshingListener() {
    }

    @Override
    public int getNewResourceId() {
        // Returns the container ID this fragment reports through
        // FenlanoView.ChangeResourceFrameLayoutContainer.
        return R.id.main_content_outside_nestedscrollview;
    }
}
