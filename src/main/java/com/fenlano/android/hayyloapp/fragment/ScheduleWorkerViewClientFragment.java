/*
 * Shows a paged list of one client's schedule shifts, fetched by POST from the schedule API using
 * the client id stored in the fragment arguments. Three paths start a load: onResume,
 * pull-to-refresh and endless scrolling. Each goes through loadSchedule, which does nothing when
 * offline, and then to callApiSchedule, whose isAPILoading flag keeps at most one request in
 * flight. Each response is flattened from per-date groups into ScheduleItem rows. A refresh
 * replaces the adapter data and a page load appends to it, with loadMoreScheduleDate carried
 * between calls as the next page's date. Pull-to-refresh is disabled while a page loads and
 * re-enabled when paging stops.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.adapter.items.ProgressItem;
import com.fenlano.android.hayyloapp.adapter.items.ScheduleItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ScheduleListWorkerViewClientRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.dialog.NoInternetDialog;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class ScheduleWorkerViewClientFragment extends BaseListFragment
        implements FlexibleAdapter.EndlessScrollListener,
        FlexibleAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        FenlanoView.HasActionBarSpecial,
        FenlanoView.LoadingProgressOnActionBar {

    /**
     * Set only by getLoadingProgress when the host hands over its action-bar view; it stays null
     * until then, and showSyncLoadingProgress does nothing while it is null.
     */
    private ImageView ivSyncLoadingProgress;
    private SwipeRefreshLayout swRefreshLayout;
    private ArimoRegularTextView tvEmptySchedule;

    protected SwipeRefreshLayoutToggleScrollListener listener;
    /**
     * Date sent with the next load-more request; copied from the last non-empty response and null
     * until the first one arrives.
     */
    protected String loadMoreScheduleDate;

    /**
     * The single endless-scroll footer, attached in initLayout and re-attached after every failed
     * or aborted page load so that scrolling can trigger it again.
     */
    protected final ProgressItem progressItem = new ProgressItem(false);
    /**
     * Set true just before a request is queued and false in both response listeners; while it is
     * true, callApiSchedule returns early and onLoadMore cancels the page.
     */
    private boolean isAPILoading = false;
    /**
     * Read from the arguments in initLayout, sent as clientUserID in every request and copied onto
     * clicked shifts.
     */
    private String mClientId;
    /**
     * The argument keys written here must match the ones read in initLayout, handleClickEvent and
     * getTitleActionBar.
     */
    public static ScheduleWorkerViewClientFragment newInstance(String clientId, String clientName, boolean isExternal) {
        ScheduleWorkerViewClientFragment fragment = new ScheduleWorkerViewClientFragment();

        Bundle bundle = new Bundle();

        //param 1 : the clientID
        bundle.putString("key_profile_client_id", clientId);
        //param 2 : the client name
        bundle.putString("key_client_name", clientName);
        //param 3 : external schedule
        bundle.putBoolean("is_external_extra", isExternal);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Created empty by initAdapter and configured for endless scrolling in initLayout, so it must
     * already exist when initLayout runs.
     */
    protected FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * When true, requests carry scheduleType "2".
     */
    private boolean isExternal = false;

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext()).drawable(R.color.transparent).build();
    }

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);

        //get client id
        mClientId = getArguments().getString("key_profile_client_id", "");

        //get external schedule data
        isExternal = getArguments().getBoolean("is_external_extra", false);


        tvEmptySchedule = view.findViewById(R.id.tvEmptySchedule);

        swRefreshLayout = view.findViewById(R.id.swRefreshLayout);
        swRefreshLayout.setOnRefreshListener(this);

        //FlexibleAdapter Settings =====================================================
        this.mAdapter.setDisplayHeadersAtStartUp(false)
                .setStickyHeaders(false)
                .setEndlessPageSize(1)
                .setEndlessScrollListener(this, progressItem);
    }

    @Override
    public void getLoadingProgress(ImageView ivSyncLoadingProgress) {
        if (ivSyncLoadingProgress == null) {
            return;
        }
        this.ivSyncLoadingProgress = ivSyncLoadingProgress;

        Glide.with(getContext())
                .asGif()
                .load(R.drawable.progress_gif)
                .into(this.ivSyncLoadingProgress);
    }

    private void showSyncLoadingProgress(boolean isShowProgress) {
        if (ivSyncLoadingProgress == null) {
            return;
        }

        ivSyncLoadingProgress.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
    }
    @Override
    protected FlexibleAdapter initAdapter() {
        mAdapter = new FlexibleAdapter<>(null);
        // Registers this fragment as the adapter's item-click listener, which routes taps to
        // onItemClick.
        mAdapter.addListener(this);
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The note text is restyled only when the host is an AbsSubActivity, because the cast
        // needs that type.
        if(getActivity() instanceof AbsSubActivity) {
            ((AbsSubActivity) getActivity()).txtNoteActionBar.setTypeface(Typeface.DEFAULT_BOLD);
            ((AbsSubActivity) getActivity()).txtNoteActionBar.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color_101b31));
        }

        // Every resume reloads from the first page with no date, as a refresh, so the existing
        // rows are replaced rather than appended to.
        loadSchedule(null, isExternal, true, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * isRefresh decides whether the result replaces or extends the list, and isBackground is
     * handed to parseScheduleData as its isManual argument; the call is dropped entirely while
     * another request is pending.
     */
    public void callApiSchedule(String scheduleDate, boolean isExternal, boolean isRefresh, final boolean isBackground) {
        LogEx.d(ScheduleWorkerViewClientFragment.class.getSimpleName(), "isAPILoading: " + isAPILoading);

        if (isAPILoading) {
            return;
        }

        showSyncLoadingProgress(true);

        isAPILoading = true;
        LogEx.d(ScheduleWorkerViewClientFragment.class.getSimpleName(), "callApiSchedule");

        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.GET_SCHEDULE),
                ResponseContainer.class,
                null,
                prepareScheduleListRequest(scheduleDate, isExternal, null),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // The spinner and the flag are reset before parsing, so a new load can
                        // start even if parsing throws.
                        swRefreshLayout.setRefreshing(false);
                        showSyncLoadingProgress(false);

                        isAPILoading = false;
                        try {
                            // On an API error the pending page is closed and the footer
                            // re-attached, so a later scroll can retry.
                            if (response.hasError()) {
                                mAdapter.onLoadMoreComplete(null);
                                mAdapter.setEndlessProgressItem(progressItem);
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(
                                        getActivity(),
                                        response);
                            } else {
                                ScheduleListResponse scheduleList = response.getResponse(ScheduleListResponse.class);
                                parseScheduleData(scheduleList, isRefresh, isBackground, false);

                                LogEx.d(ScheduleWorkerViewClientFragment.class.getSimpleName(), "callApiSchedule response");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception thrown while reading the response is handled like an
                            // API error, which keeps paging from hanging.
                            mAdapter.onLoadMoreComplete(null);
                            mAdapter.setEndlessProgressItem(progressItem);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mAdapter.onLoadMoreComplete(null);
                        mAdapter.setEndlessProgressItem(progressItem);
                        isAPILoading = false;
                        // endRefreshing is inherited and is used here in place of stopping
                        // swRefreshLayout directly.
                        endRefreshing();

                        // getString needs the fragment to be attached, so the dialog is skipped
                        // once it is detached.
                        if(isAdded()) {
                            HandleErrorResponseHelper.getInstance().showDialogWithMessage(
                                    getActivity(),
                                    getString(R.string.dialog_txt_not_connected));
                        }

                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "callApiSchedule");
    }

    /**
     * A non-empty result updates the list; an empty one ends the pending page and shows the empty
     * text only if nothing is listed yet. Example: a refresh with isLoadMore true replaces the
     * data and leaves paging on, while a later page with isLoadMore false ends paging and appends
     * its rows at the end.
     */
    private void parseScheduleData(ScheduleListResponse scheduleList, boolean isRefresh, boolean isManual, boolean isExternal) {
        if (scheduleList == null) {
            return;
        }
        List<ScheduleListResponse.ScheduleData> items = new ArrayList<>();
        List<ScheduleListResponse.ScheduleData> rawData = scheduleList.getScheduleData();
        if (rawData != null && !rawData.isEmpty()) {

            loadMoreScheduleDate = scheduleList.getScheduleDate();
            if(isRefresh) {
                // A refresh re-attaches the footer, because an earlier end of paging may have
                // removed it.
                mAdapter.setEndlessProgressItem(progressItem);
            }

            List<AbstractFlexibleItem> scheduleItems = getAllShiftData(rawData);

            // A false isLoadMore means no further pages: the pending load is closed with no items,
            // and the rows then either replace the list or are added after the current main items.
            if (!scheduleList.isLoadMore()) {
                mAdapter.onLoadMoreComplete(null);
                if(isRefresh) {
                    mAdapter.updateDataSet(scheduleItems);
                } else if(rawData.size() > 0){
                    mAdapter.addItems(mAdapter.getMainItemCount(), scheduleItems);
                }
            } else {
                if (isRefresh) {
                    mAdapter.updateDataSet(scheduleItems);
                } else {
                    // Hands the new rows to the adapter as the page result, which appends them and
                    // removes the progress footer.
                    mAdapter.onLoadMoreComplete(scheduleItems);

                }
            }
            // Re-enables pull-to-refresh, which onLoadMore disabled while the page was loading.
            enableSwipeRefreshLayout(true);
            showEmptyScheduleList(false);
        } else {
            // An empty page that arrives after rows are already shown keeps the list visible.
            if (mAdapter.isEmpty()) {
                showEmptyScheduleList(true);
            }
            mAdapter.onLoadMoreComplete(null);
        }
    }

    /**
     * Flattens the date groups in order, giving each shift its group's date. Two dates holding 3
     * and 1 shifts yield 4 items. Every group's shift list must be non-null, or size() throws.
     */
    private List<AbstractFlexibleItem> getAllShiftData(List<ScheduleListResponse.ScheduleData> rawData) {
        if(rawData == null) return null;
        List<AbstractFlexibleItem> scheduleItems = new ArrayList<>();
        for(int i = 0; i < rawData.size(); i++) {
            List<ScheduleListResponse.ShiftData> scheduleItemDatas = rawData.get(i).getShiftData();

            for(int j = 0; j < scheduleItemDatas.size(); j++) {
                ScheduleListResponse.ShiftData scheduleData = scheduleItemDatas.get(j);
                scheduleData.setScheduleDate(rawData.get(i).getScheduleDate());

                scheduleItems.add(new ScheduleItem(scheduleData, 9));
            }
        }
        return scheduleItems;
    }

    /**
     * Setup parameter when calling API.
     * This function is called by :
     *  + callApiSchedule
     * @param isExternal
     * @return request object
     */
    private ScheduleListWorkerViewClientRequest prepareScheduleListRequest(String scheduleDate, boolean isExternal, String limitPageSize) {
        ScheduleListWorkerViewClientRequest request = new ScheduleListWorkerViewClientRequest();
        // The numeric user id is turned into a string by concatenation.
        request.userID = LoginHelper.getInstance().userId() + "";
        request.clientUserID = mClientId;

        //Set schedule date
        request.scheduleDate = scheduleDate;

        request.numDateCached = limitPageSize;

        //Set external schedule
        request.scheduleType = isExternal ? String.valueOf(2) : null;
        return request;
    }

    @Override
    public void onDestroyView() {
        ((FlexibleAdapter)recyclerView.getAdapter()).clear();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        LogEx.d(ScheduleWorkerViewClientFragment.class.getSimpleName(), "onRefresh");
        // Closes any pending page load before the refresh replaces the data.
        mAdapter.onLoadMoreComplete(null);
        if (!Utility.isNetworkConnected()) {
            // When offline, loadSchedule will not call the API, so the spinner is stopped here
            // instead.
            swRefreshLayout.setRefreshing(false);
        }
        loadSchedule(null, isExternal, true, true);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        // Called when endless scrolling ends; pull-to-refresh becomes available again.
        swRefreshLayout.setEnabled(true);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Pull-to-refresh is disabled during paging so the two loads cannot overlap.
        swRefreshLayout.setEnabled(false);
        // If a request is already running or there is no network, the page is aborted and the
        // footer restored so that a later scroll retries.
        if (isAPILoading || !Utility.isNetworkConnected()) {
            mAdapter.onLoadMoreComplete(null);
            mAdapter.setEndlessProgressItem(progressItem);
            return;
        }
        loadSchedule(loadMoreScheduleDate, isExternal, false, false);

    }

    /**
     * Copies the client name from the arguments onto the shift and opens the detail screen only
     * for schedule type 2; other types do nothing.
     */
    private void handleClickEvent(ScheduleListResponse.ShiftData shiftNode) {
        String clientName = getArguments().getString("key_client_name", "");
        shiftNode.setClientName(clientName);
        if(shiftNode.getScheduleType() == 2) {
            Navigator.openShiftDetailClientFafActivity(getContext(), shiftNode.getRequestID(), shiftNode.getShiftID(), shiftNode.getScheduleType(), shiftNode, true);
        }

    }
    @Override
    public boolean onItemClick(View view, int position) {
        //Open the shift detail of the clicked schedule item unless its status is 5.
        ScheduleItem item = (ScheduleItem)mAdapter.getItem(position);
        ScheduleListResponse.ShiftData scheduleData = item.getData();
        // Status 5 rows are ignored and the click is reported as not handled.
        if(scheduleData.getScheduleStatus() == 5) {
            return false;
        }
        // When offline, a dialog is shown and the click is consumed without navigating.
        if(!Utility.isNetworkConnected()) {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.show(getActivity().getFragmentManager(), NoInternetDialog.class.getSimpleName());
            return true;
        }
        scheduleData.setClientUserID(mClientId);

        handleClickEvent(scheduleData);
        return false;
    }

    /**
     * isLoad is forwarded as isRefresh; when offline nothing is requested and no callback runs.
     */
    private void loadSchedule(String scheduleDate, boolean isExternal, boolean isLoad, boolean isBackground) {

        if (Utility.isNetworkConnected()) {
            callApiSchedule(scheduleDate, isExternal, isLoad, isBackground);
        }
    }

    /**
     * Shows either the list or the empty-schedule text, never both.
     */
    private void showEmptyScheduleList(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.GONE);
            tvEmptySchedule.setVisibility(View.VISIBLE);
        } else {
            tvEmptySchedule.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_schedule_worker_view_client;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String fromTag, String payload) {

    }

    @Override
    public String getTitleActionBar() {
        // Appends 's to the client name, so a missing name gives just "'s".
        return String.format("%s's", getArguments().getString("key_client_name", ""));
    }

    @Override
    public String getNodeActionBar() {
        return getString(R.string.leftmenu_schedule);
    }

    @Override
    public int getDrawableCircle() {
        return 0;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    public String getStringForInfoButton() {
        return null;
    }

    @Override
    public boolean isShowButtonBtn() {
        return false;
    }
}
