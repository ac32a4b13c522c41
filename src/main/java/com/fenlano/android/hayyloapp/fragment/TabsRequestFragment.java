/*
 * Shows one tab's list of requests, fetched from the server page by page into a RecyclerView
 * wrapped in an endless-scroll adapter. onCreateView reads the tab type from the arguments and
 * starts a first load through onRefresh. Each load goes through getAPI, whose response handler
 * fills the list, records the last request ID as the cursor for the next page and tells the
 * endless adapter whether more pages exist; onLoadMoreRequested sends that cursor back. The
 * listener is told whenever a load ends, and a scroll listener tying the list to a shared
 * swipe-refresh layout is reinstalled after resume and after each successful load.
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
import com.fenlano.android.hayyloapp.adapter.RequestListAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.RequestsListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.WKRequestList;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.EndlessRecyclerViewAdapter;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

import java.util.List;

public class TabsRequestFragment extends Fragment implements EndlessRecyclerViewAdapter.RequestToLoadMoreListener, FenlanoView.ChangeResourceFrameLayoutContainer {

    public static final String ARG_TAB_TYPE = "arg_tab_type";

    private BetterViewAnimator betterViewAnimator;
    private SwipeRefreshLayoutToggleScrollListener listenerRV;

    private RecyclerView recyclerView;
    private RequestListAdapter requestListAdapter;

    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;

    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the ID of the last request
     * received, e.g. a last item with ID "57" makes the next load-more request send 57.
     */
    private int loadMoreSericeRequestId;
    private String tabType;
    private boolean isFirst = true;
    private Listener listener;
    private GeneralSwipeRefreshLayout generalSwipeRefreshLayout;

    private List<WKRequestList.RequestData> requestData;

    public TabsRequestFragment() {

    }

    /**
     * Only the tab type goes into the arguments bundle; the listener and swipe layout are held in
     * plain fields set here.
     */
    public static TabsRequestFragment newInstance(String tabType, Listener listener, GeneralSwipeRefreshLayout generalSwipeRefreshLayout) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TAB_TYPE, tabType);
        TabsRequestFragment tabsRequestFragment = new TabsRequestFragment();
        tabsRequestFragment.setListener(listener);
        tabsRequestFragment.setGeneralSwipeRefreshLayout(generalSwipeRefreshLayout);
        tabsRequestFragment.setArguments(bundle);
        return tabsRequestFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_tabs_requests, container, false);
        betterViewAnimator = (BetterViewAnimator) rv.findViewById(R.id.betterViewAnimator);
        recyclerView = (RecyclerView) rv.findViewById(R.id.rvRequest);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        requestListAdapter = new RequestListAdapter(getActivity());
        // The endless adapter wraps the list adapter and calls back into this fragment through
        // onLoadMoreRequested when more items are wanted.
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getActivity(),
                requestListAdapter, this,false);
        recyclerView.setAdapter(mEndlessRecyclerViewAdapter);

        // tabType must be set before onRefresh, because getAPI sends it with the request and uses
        // it in the queue tag.
        tabType = getArguments().getString(ARG_TAB_TYPE);
        onRefresh(true);
        return rv;
    }

    @Override
    public void onResume() { // imp parent and child fragments for isHierarchyVisible()
        super.onResume();
        if (isHierarchyVisible()) {
            initRefreshingListener();
        }
    }

    /**
     * Visible means this fragment's user-visible hint is set and it is resumed, checked up the
     * chain: a TabsRequestFragment parent is checked the same way recursively, while any other
     * parent is checked one level only by its own hint and resumed state. A fragment with no
     * parent depends on its own state alone.
     */
    private boolean isHierarchyVisible() {
        boolean isVisible = this.getUserVisibleHint() && this.isResumed();

        Fragment parentFragment = getParentFragment();

        if (parentFragment == null) {
            return isVisible;
        }

        if (parentFragment instanceof TabsRequestFragment) {
            return isVisible && ((TabsRequestFragment) parentFragment).isHierarchyVisible();
        }

        return isVisible && parentFragment.getUserVisibleHint() && parentFragment.isResumed();
    }

    /**
     * Does nothing without a shared swipe layout. The 200 ms delay defers the work to the view's
     * message queue; removing the old listener first keeps at most one such listener added by this
     * fragment, since this runs on every resume and every successful load.
     */
    private void initRefreshingListener() {
        if (generalSwipeRefreshLayout != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listenerRV != null) {
                        recyclerView.removeOnScrollListener(listenerRV);
                    }
                    listenerRV = new SwipeRefreshLayoutToggleScrollListener(generalSwipeRefreshLayout, recyclerView);
                    recyclerView.addOnScrollListener(listenerRV);
                }
            }, 200);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setGeneralSwipeRefreshLayout(GeneralSwipeRefreshLayout generalSwipeRefreshLayout) {
        this.generalSwipeRefreshLayout = generalSwipeRefreshLayout;
    }

    /**
     * requestID is the paging cursor, 0 for the first page. isPullRefreshing picks how results
     * reach the list: true passes them to addData, false appends them after the current items.
     */
    public void getAPI(final String tabType, int requestID, final boolean isPullRefreshing){
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getActivity(),HttpSharedPreference.BaseAPIKind.REQUESTS_LIST),
                ResponseContainer.class, null,
                prepareRequestsListRequest(tabType, requestID), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try{
                    // Switches back from the progress bar on any response, including error
                    // responses, and ends the parent's refresh indicator before the body is
                    // examined.
                    betterViewAnimator.setDisplayedChildId(R.id.rvRequest);
                    if(listener != null){
                        listener.endRefreshing();
                    }
                    if(response.hasError()){
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(),response);
                    }else {
                        WKRequestList wkRequestList = response.getResponse(WKRequestList.class);
                        requestData = wkRequestList.getRequestData();
                        if(requestData!=null){
                            if(requestData.size()>0)
                            {
                                // The last item's request ID becomes the cursor; parseInt throws
                                // on a non-numeric ID, which the catch below absorbs, leaving the
                                // rest of this handler unrun.
                                WKRequestList.RequestData rd = requestData.get(requestData.size() - 1);
                                loadMoreSericeRequestId = Integer.parseInt(rd.getRequestID());
                            }
                            if(isPullRefreshing){
                                requestListAdapter.addData(requestData);
                                // For a refresh the server's load-more flag decides directly
                                // whether the endless adapter keeps asking for pages.
                                mEndlessRecyclerViewAdapter.onDataReady(wkRequestList.isLoadMore());
                            }else{
                                // An empty load-more page stops paging even if the server's flag
                                // says more exist.
                                if(requestData!=null && requestData.size()>0){
                                    requestListAdapter.appendItems(requestData);
                                    if(wkRequestList.isLoadMore()){
                                        mEndlessRecyclerViewAdapter.onDataReady(true);
                                    }else{
                                        mEndlessRecyclerViewAdapter.onDataReady(false);
                                    }
                                }else{
                                    mEndlessRecyclerViewAdapter.onDataReady(false);
                                }

                            }
                            // Reinstalled here because the list content has just changed; skipped
                            // when the response has no request data.
                            initRefreshingListener();
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The refresh indicator is ended even when this fragment is no longer attached.
                if(listener != null){
                    listener.endRefreshing();
                }
                // getActivity and getString below need an attached fragment, so a detached one
                // stops here.
                if(!isAdded()){
                    return;
                }
                // On a network failure the list is shown again and paging stops until a refresh.
                betterViewAnimator.setDisplayedChildId(R.id.rvRequest);
                mEndlessRecyclerViewAdapter.onDataReady(false);
                HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(),getString(R.string.dialog_txt_not_connected));
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(),error);
            }
        });
        // The tag includes the tab type, so each tab's list requests carry their own tag in the
        // shared queue.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest,"TAG_NAME_GET_LIST_REQUESTS" + tabType);
    }

    private RequestsListRequest prepareRequestsListRequest(String tabType,int requestID){
        RequestsListRequest requestsListRequest  = new RequestsListRequest();
        // Every field is sent as a string, built by concatenating the value with an empty string.
        requestsListRequest.setUserID(LoginHelper.getInstance().userId()+"");
        requestsListRequest.setWorkerID(LoginHelper.getInstance().workerId() + "");
        requestsListRequest.setTabType(tabType+"");
        requestsListRequest.setRequestID(requestID + "");
        return requestsListRequest;
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues from the ID of the last item received; tabType is the one read from the
        // arguments.
        getAPI(tabType,loadMoreSericeRequestId,false);
    }

    public void onRefresh(boolean isShowProgressBar){
        // The first load shows the progress bar in place of the list, while a pull refresh keeps
        // the current list visible during the fetch.
        betterViewAnimator.setDisplayedChildId(isShowProgressBar == true ? R.id.progressBar : R.id.rvRequest);
        // Resetting the cursor makes later load-more requests start again after the refreshed
        // first page.
        loadMoreSericeRequestId = 0;
        getAPI(tabType,0,true);
    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }

    /**
     * Implemented by the owner of this fragment to hear when a load finishes, whether it succeeded
     * or failed.
     */
    public interface Listener{
        void endRefreshing();
    }

}
