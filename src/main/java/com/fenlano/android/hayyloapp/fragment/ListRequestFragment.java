/*
 * Shows the user's service requests as a paged list with pull-to-refresh and endless scrolling.
 * The list adapter sits inside an endless adapter that calls onLoadMoreRequested as the user nears
 * the end. A refresh sends cursor 0 and a load-more sends the ID of the last item received, both
 * to the same list endpoint. A refresh replaces the adapter's data and a load-more appends it, and
 * onDataReady tells the endless adapter whether to keep offering pages. Until the first response
 * or error, isFirst keeps the list hidden behind the progress bar.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ListRequetAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ServiceRequestDataRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.MyRequestData;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.EndlessRecyclerViewAdapter;

import java.util.List;

public class ListRequestFragment extends BaseFragment implements FenlanoView.HasFAB, FenlanoView.HasRefresh,
        FenlanoView.HasListFragment, ListRequetAdapter.Listener, EndlessRecyclerViewAdapter.RequestToLoadMoreListener, FenlanoView.ChangeResourceFrameLayoutContainer {
    private RecyclerView recyclerView;
    private SwipeRefreshLayoutToggleScrollListener listener;
    private ListRequetAdapter listRequetAdapter;
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    /**
     * Starts true so the first load shows the progress bar instead of an empty list; any response
     * or network error sets it to false.
     */
    private boolean isFirst = true;
    /**
     * Paging cursor: the ID of the last item on the most recent non-empty page. An empty or null
     * page leaves it unchanged.
     */
    private int loadMoreSericeRequestId;

    /**
     * Puts the given value in the arguments bundle under the key MENU_LIST_LOAD.
     */
    public static ListRequestFragment newInstance(String menuListLoad) {
        Bundle args = new Bundle();
        args.putString("MENU_LIST_LOAD", menuListLoad);
        ListRequestFragment fragment = new ListRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLayout(View rootView) {
        initRecycleView(rootView);
    }


    private void initRecycleView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The swipe-refresh scroll listener is scheduled before the adapter is set. The onRefresh
        // at the end starts the first load once the endless adapter is attached.
        initRefreshingListener();
        listRequetAdapter = new ListRequetAdapter(getActivity());
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mContext, listRequetAdapter, this);
        listRequetAdapter.setListener(this);
        recyclerView.setAdapter(mEndlessRecyclerViewAdapter);
        onRefresh();
    }

    private void initRefreshingListener() {
        // Same delayed attach as on resume: wait 500 ms, drop any earlier listener, then add a
        // fresh one bound to the current refresh layout. Nothing happens without a refresh layout.
        if (getRefreshing() != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        recyclerView.removeOnScrollListener(listener);
                    }
                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                }
            }, 500);
        }
    }

    /**
     * isRefresh chooses between replacing and appending the page, and nextLoadId is sent as the
     * service request ID cursor.
     */
    private void getAPIServiceRequestList(final boolean isRefresh, int nextLoadId) {
        showProgressBar(isFirst);
        recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        GsonRequest gsonServiceRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.SERVICE_REQUEST_LIST),
                ResponseContainer.class,
                null,
                prepareServiceRequestListRequest(nextLoadId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer container) {
                        try {
                            isFirst = false;
                            recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
                            showProgressBar(isFirst);
                            endRefreshing();
                            if (container.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, container);
                            } else {
                                MyRequestData response = container.getResponse(MyRequestData.class);
                                List<MyRequestData.ServiceRequestData> myRequestList = response.getServiceRequestData();
                                // A null list leaves both adapters and the cursor untouched.
                                if (myRequestList != null) {
                                    if (myRequestList.size() > 0) {
                                        // The last item's ID becomes the next cursor, so a page
                                        // ending at "57" makes the next load-more send 57. A
                                        // non-numeric ID throws here, before any adapter update,
                                        // and the catch below only prints it.
                                        MyRequestData.ServiceRequestData s = myRequestList.get(myRequestList.size() - 1);
                                        loadMoreSericeRequestId = Integer.parseInt(s.getServiceRequestID());
                                    }
                                    // After a refresh, load-more stays enabled whatever the page
                                    // size; the next load-more settles whether more pages exist.
                                    if (isRefresh) {
                                        listRequetAdapter.setMyRequestList(myRequestList);
                                        mEndlessRecyclerViewAdapter.onDataReady(true);
                                    } else {
                                        // A load-more appends the page and keeps paging only while
                                        // the server sets isLoadMore; an empty page stops paging.
                                        if (!(myRequestList == null || myRequestList.size() <= 0)) {
                                            listRequetAdapter.updateData(myRequestList);
                                            if (response.isLoadMore()) { // loadmore
                                                mEndlessRecyclerViewAdapter.onDataReady(true);
                                            } else {
                                                mEndlessRecyclerViewAdapter.onDataReady(false);
                                            }
                                        } else {
                                            mEndlessRecyclerViewAdapter.onDataReady(false);
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the progress bar and refresh spinner stop and the
                        // shared helper reports the error; the adapters are left as they were.
                        isFirst = false;
                        showProgressBar(isFirst);
                        endRefreshing();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
                    }
                }
        );
        VolleyHelper.getInstance(mActivity).addToRequestQueue(gsonServiceRequest, "TAG_NAME_SOCIAL_FEEDS");
    }

    private ServiceRequestDataRequest prepareServiceRequestListRequest(int serviceId) {
        ServiceRequestDataRequest request = new ServiceRequestDataRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setServiceRequestID(serviceId + "");
        return request;
    }

    @Override
    public void onResume() {
        super.onResume();
        initRefreshingListener();
    }

    @Override
    public void onClickFAB(int status) {
        // Opens the new-request screen only when the status passed in matches this fragment's own
        // FAB status constant.
        if (getCurrentStatusFAB() == status)
            Navigator.openRequestLevel1Activity(getActivity());
    }

    @Override
    public void onClickViewListener(String id) {
        // Reattaches the swipe-refresh scroll listener before opening the detail screen for the
        // tapped item's ID.
        initRefreshingListener();
        Navigator.openRequestDetailActivity(getActivity(), id);
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues from the last item already loaded, as a load-more (isRefresh false) that
        // appends instead of replacing.
        getAPIServiceRequestList(false, loadMoreSericeRequestId);
    }

    @Override
    public void onRefresh() {
        // Checks connectivity before asking for the first page with cursor 0. Offline it shows the
        // activity's no-internet state and stops both spinners.
        if (Utility.isNetworkConnected()) {
            mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
            getAPIServiceRequestList(true, 0);
        } else {
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_list_request;
    }

    @Override
    public int getCurrentStatusFAB() {
        return Constants.BaseFragmentActivity.FAB_SERVICE_REQUEST;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String typeDialog, String id) {

    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }
}
