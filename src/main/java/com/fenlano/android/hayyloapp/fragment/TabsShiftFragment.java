/*
 * Shows one tab of shifts for a request as a paged list and lets the user cancel a shift. The
 * shift-list endpoint is posted with the tab type, the request id and a shift id cursor. A cursor
 * of 0 loads the first page, which onRefresh does and onCreateView triggers, while
 * onLoadMoreRequested passes the id of the last shift received so far. Replies fill
 * ShiftListAdapter, which is wrapped in EndlessRecyclerViewAdapter, and the wrapper is told after
 * each reply whether more pages may follow. Tapping a row opens CancelShiftDialog; on confirm the
 * cancel endpoint is posted and the row is removed. The Listener host is told when loading ends
 * and when data changed.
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
import com.fenlano.android.hayyloapp.adapter.ShiftListAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.CancelShiftRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ManageShiftRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ManagesShiftResponse;
import com.fenlano.android.hayyloapp.dialog.CancelShiftDialog;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.EndlessRecyclerViewAdapter;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.List;

/**
 * Fragment is used to show the shifts of a request for one tab.
 */
public class TabsShiftFragment extends Fragment implements EndlessRecyclerViewAdapter.RequestToLoadMoreListener, ShiftListAdapter.ListenerShiftAdapter, FenlanoView.ChangeResourceFrameLayoutContainer {
    /**
     * Bundle key for the tab type; the tab type also ends the Volley queue tag, so all requests of
     * one tab share a tag.
     */
    public static final String ARG_TAB_TYPE = "arg_tab_type";

    private String tabType;
    private String requestId;
    private String clientName;
    private String service;
    /**
     * Paging cursor: the shift id of the last item in the most recent non-empty page, parsed to an
     * int; onRefresh resets it to 0.
     */
    private int loadMoreShiftId;
    private ShiftListAdapter requestListAdapter;
    private RecyclerView recyclerView;
    private BetterViewAnimator betterViewAnimator;
    private GeneralSwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    /**
     * The scroll listener this fragment last registered on recyclerView, kept so
     * initRefreshingListener can remove it before adding a new one.
     */
    private SwipeRefreshLayoutToggleScrollListener listenerRV;
    /**
     * The page from the latest successful reply, replaced on each one.
     */
    private List<ManagesShiftResponse.ShiftData> shiftDataList;
    /**
     * Host callbacks, set by newInstance or, when still null at view creation, by casting the
     * activity, which throws ClassCastException if the activity does not implement Listener.
     */
    private Listener listener;
    /**
     * Shown while a cancel request runs and hidden in both of its callbacks.
     */
    private LoadingDialog loadingDialog;

    /**
     * Creates the fragment with its tab arguments.
     */
    public static TabsShiftFragment newInstance(String tabType, String requestId,
                                                String clientName, String service, Listener listener,
                                                GeneralSwipeRefreshLayout swipeRefreshLayout) {
        // Only the strings go into the arguments bundle; the listener and swipe layout are plain
        // fields, so a fragment recreated by the system from its arguments has neither set, and
        // onCreateView takes the listener from the activity.
        Bundle args = new Bundle();
        args.putString(ARG_TAB_TYPE, tabType);
        args.putString("key_request_id", requestId);
        args.putString("key_client_name", clientName);
        args.putString("key_service", service);
        TabsShiftFragment fragment = new TabsShiftFragment();
        fragment.setListener(listener);
        fragment.setSwipeRefreshLayout(swipeRefreshLayout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabs_shift, container, false);
        betterViewAnimator = (BetterViewAnimator) rootView.findViewById(R.id.betterViewAnimator);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvRequest);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        requestListAdapter = new ShiftListAdapter(getActivity());
        // The wrapper gets this fragment as its load-more listener, so its page requests arrive in
        // onLoadMoreRequested.
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(getActivity(), requestListAdapter, this, false);
        recyclerView.setAdapter(mEndlessRecyclerViewAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.divider_color_gray)
                .size(getResources().getDimensionPixelOffset(R.dimen.view_line_gray_size)).build());

        // Arguments must have been set, as newInstance does; getArguments() returns null otherwise
        // and the getString calls below would throw.
        Bundle data = getArguments();
        tabType = data.getString(ARG_TAB_TYPE);
        requestId = data.getString("key_request_id");
        clientName = data.getString("key_client_name");
        service = data.getString("key_service");
        // The adapter gets the same request context as the fragment, and this fragment as its
        // row-click listener.
        requestListAdapter.setClientName(clientName);
        requestListAdapter.setRequestId(requestId);
        requestListAdapter.setService(service);
        requestListAdapter.setTabType(tabType);
        requestListAdapter.setListener(this);
        if (listener == null) {
            listener = (Listener) getActivity();
        }
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));

        // The first page is loaded as soon as the view exists, with the progress bar shown; this
        // needs betterViewAnimator and both adapters created above.
        onRefresh(true);

        return rootView;
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The swipe-refresh scroll hookup is redone only when this fragment and its parent chain
        // are visible, so a hidden tab does not register it.
        if (isHierarchyVisible()) {
            initRefreshingListener();
        }
    }

    /**
     * True only when this fragment has its user-visible hint set and is resumed, and its parent
     * passes too. A TabsShiftFragment parent is checked recursively up its own chain; any other
     * parent is checked at one level only.
     */
    private boolean isHierarchyVisible() {
        // effectively visible
        boolean visible = getUserVisibleHint() && isResumed();

        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof TabsShiftFragment) {
                if (visible) {
                    visible = ((TabsShiftFragment) parent).isHierarchyVisible();
                }
            } else if (visible) {
                visible = parent.getUserVisibleHint() && parent.isResumed();
            }
        }
        return visible;
    }

    //NOTE: the Swipe Refresh Layout object is used to set the ListenerRV
    public void setSwipeRefreshLayout(GeneralSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * After 200 ms, swaps in a new scroll listener that ties swipeRefreshLayout to the list's
     * scrolling. It does nothing when no swipe layout was passed in, as with a fragment recreated
     * from its arguments.
     */
    private void initRefreshingListener() {
        if (swipeRefreshLayout != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listenerRV != null) {
                        recyclerView.removeOnScrollListener(listenerRV);
                    }
                    listenerRV = new SwipeRefreshLayoutToggleScrollListener(swipeRefreshLayout, recyclerView);
                    recyclerView.addOnScrollListener(listenerRV);
                }
            }, 200);
        }
    }

    /**
     * Call API request list
     *
     * @param tabType
     * @param requestId
     * @param shiftId       use for load more
     * @param statusRefresh use for load more
     *                      true for refresh data
     *                      false for load more
     */
    public void callApiShiftService(final String tabType, final String requestId, final int shiftId,
                                    final boolean statusRefresh) {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.SHIFT_SERVICES),
                ResponseContainer.class, null,
                prepareRequestsListRequest(tabType, requestId, shiftId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Any reply switches from the progress bar to the list and ends the
                            // host's refresh before the body is checked, so an error reply also
                            // ends loading.
                            betterViewAnimator.setDisplayedChildId(R.id.rvRequest);
                            listener.endRefreshing();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                ManagesShiftResponse managesShiftResponse = response.getResponse(ManagesShiftResponse.class);
                                shiftDataList = managesShiftResponse.getShiftDataList();

                                // A null list changes nothing further: the cursor and adapter stay
                                // as they were and the endless wrapper is not told that data is
                                // ready.
                                if (shiftDataList != null) {
                                    if(shiftDataList.size() > 0) {
                                        initRefreshingListener();
                                        // E.g. a page with ids "101", "102", "105" sets
                                        // loadMoreShiftId to 105. A non-numeric id makes
                                        // Integer.parseInt throw, which the catch below logs, so
                                        // the rest of this reply is skipped.
                                        ManagesShiftResponse.ShiftData itemData = shiftDataList.get(shiftDataList.size() - 1);
                                        loadMoreShiftId = Integer.parseInt(itemData.getShiftID());
                                    }

                                    // On a refresh the page goes to addData and the server's
                                    // isLoadMore flag decides paging. On a load-more a non-empty
                                    // page is appended and the flag decides; an empty page stops
                                    // paging whatever the flag says.
                                    if (statusRefresh) {
                                        requestListAdapter.addData(shiftDataList);
                                        mEndlessRecyclerViewAdapter.onDataReady(managesShiftResponse.isLoadMore());
                                    } else {

                                        if (shiftDataList != null && shiftDataList.size() > 0) {
                                            requestListAdapter.appendItems(shiftDataList);  // add new list
                                            if (managesShiftResponse.isLoadMore()) {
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
                        } catch (Exception e) {
                            // Only logged; the view state already set above is kept.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The host's refresh is ended even when the fragment is detached; the steps after
                // the check need an attached fragment for getActivity and getString.
                listener.endRefreshing();
                if (!isAdded()) {
                    return;
                }
                // On a network failure the list is shown again, as after a reply, and paging
                // stops until a refresh.
                betterViewAnimator.setDisplayedChildId(R.id.rvRequest);
                mEndlessRecyclerViewAdapter.onDataReady(false);
                HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(), getString(R.string.dialog_txt_not_connected));
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        // The tag is built from the tab type, so list loads of different tabs carry different
        // tags.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_GET_LIST_REQUESTS" + tabType);
    }

    /**
     * Ids are sent as strings; the "" + concatenation turns a null tabType or requestId into
     * "null". A shiftId of 0 asks for the first page.
     */
    private ManageShiftRequest prepareRequestsListRequest(String tabType, String requestId, int shiftId) {
        ManageShiftRequest request = new ManageShiftRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setTabType("" + tabType);
        request.setRequestID("" + requestId);
        request.setShiftID(String.valueOf(shiftId));
        return request;
    }

    /**
     * Cancel the shift
     */
    public void callApiCancelShift(final String requestId, final String shiftId) {
        // The dialog is shown before the post and hidden in whichever callback runs.
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.CANCEL_REQUEST),
                ResponseContainer.class, null,
                prepareCancelShiftRequest(requestId, shiftId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.hide();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // On success the row with this shift id is removed locally without
                                // reloading the list, then the host is notified.
                                requestListAdapter.removeItemData(shiftId);
                                listener.notifyDataSetChange();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hide();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        // Uses the same queue tag as this tab's list loads.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_GET_LIST_REQUESTS" + this.tabType);
    }

    private CancelShiftRequest prepareCancelShiftRequest(String requestId, String shiftId) {
        CancelShiftRequest request = new CancelShiftRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setRequestID("" + requestId);
        // String.valueOf on a String returns it unchanged, or "null" for null.
        request.setShiftID(String.valueOf(shiftId));
        return request;
    }

    @Override
    public void onLoadMoreRequested() {

        // Asks for the page after loadMoreShiftId; false makes the reply append to the list.
        callApiShiftService(tabType, requestId, loadMoreShiftId, false);
    }

    /**
     * Reloads the shift list from the first page
     */
    public void onRefresh(boolean isDisplayProgress) {
        // True shows the progress bar until the reply; false keeps the list visible, as during a
        // swipe refresh. The cursor is reset so the next load-more follows the new first page.
        betterViewAnimator.setDisplayedChildId(isDisplayProgress ? R.id.progressBar : R.id.rvRequest);
        loadMoreShiftId = 0;
        callApiShiftService(tabType, requestId, 0, true);
    }

    @Override
    public void onClickItemAdapter(final String requestId, final String shiftId, String dateTime) {
        CancelShiftDialog cancelShiftDialog = CancelShiftDialog.newInstance(dateTime);
        // The dialog goes on the activity's framework FragmentManager; its confirm listener is set
        // after show and cancels using the ids captured from the tapped row.
        cancelShiftDialog.show(getActivity().getFragmentManager(), "CancelShiftDialog");
        cancelShiftDialog.setListener(new CancelShiftDialog.Listener() {
            @Override
            public void onClickConfirm() {
                callApiCancelShift(requestId, shiftId);
            }
        });
    }

    @Override
    public int getNewResourceId() {
        // Container id handed out through FenlanoView.ChangeResourceFrameLayoutContainer.
        return R.id.main_content_outside_nestedscrollview;
    }


    /**
     * Implemented by the host. endRefreshing runs after every list reply, success or failure, and
     * notifyDataSetChange runs after a successful cancel.
     */
    public interface Listener {
        /**
         * Stop the refreshing animation once loading has finished
         */
        public void endRefreshing();

        /**
         * Notify updated data
         */
        public void notifyDataSetChange();
    }
}
