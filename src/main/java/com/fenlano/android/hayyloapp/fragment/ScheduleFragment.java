/*
 * Shows the user's shift schedule as a paged list. The list is filled first from a cached JSON
 * copy and then from a POST request to the schedule API. loadSchedule is the entry point for
 * onResume, onRefresh and onLoadMore: it chooses between cache and network, callApiSchedule sends
 * the request, and parseScheduleData turns a response into adapter rows and, when enabled, writes
 * it back through cacheScheduleData. isAPILoading, loadMoreScheduleDate and numOfDateCached carry
 * state between these calls: one request at a time, the date sent for the next page, and the count
 * of cached dates reported on refresh. Row clicks and a shift ID passed in the arguments both end
 * in handleClickEvent.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.SubMenuNeedSomethingActivity;
import com.fenlano.android.hayyloapp.adapter.items.ProgressItem;
import com.fenlano.android.hayyloapp.adapter.items.ScheduleHeaderItem;
import com.fenlano.android.hayyloapp.adapter.items.ScheduleItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ScheduleListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.dialog.IntroduceScheduleDialog;
import com.fenlano.android.hayyloapp.dialog.NoInternetDialog;
import com.fenlano.android.hayyloapp.fragment.service_intake.VisitDetailFragment;
import com.fenlano.android.hayyloapp.util.AppExecutors;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.JsonUtil;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.PreferenceHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own endless-scroll listener and item-click listener: initLayout hands this to
 * setEndlessScrollListener and initAdapter registers it with addListener.
 */
public class ScheduleFragment extends BaseListFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasMenu,
        FenlanoView.HasRefresh, FlexibleAdapter.EndlessScrollListener, FenlanoView.ChangeResourceFrameLayoutContainer,
        FenlanoView.LoadingProgressOnActionBar, FlexibleAdapter.OnItemClickListener {
    /**
     * Argument keys written by the newInstance factories and read back once in initLayout.
     */
    private static final String CACHE_ENABLE_EXTRA = "cache_enable_extra";
    private static final String IS_EXTERNAL_EXTRA = "is_external_extra";
    private static final String SHIFT_ID = "shiftID";

    protected SwipeRefreshLayoutToggleScrollListener listener;
    /**
     * Footer row shown while a page loads. Passing it to setEndlessProgressItem turns
     * FlexibleAdapter's endless loading back on after an error, a refresh or a reconnect.
     */
    protected final ProgressItem progressItem = new ProgressItem(false);
    protected FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Date the server returned with the last page. onLoadMore sends it back to ask for the
     * following page.
     */
    protected String loadMoreScheduleDate;
    /**
     * True while a schedule request is in flight. callApiSchedule drops calls made in that time,
     * and both the success and error listeners clear it.
     */
    private boolean isAPILoading = false;
    private boolean isExternal = false;

    private ArimoRegularTextView tvEmptySchedule;

    private ImageView ivSyncLoadingProgress;
    private boolean mIsOpenMessage = false;
    /**
     * Index, in the rows built by the latest parse, of the shift opened from SHIFT_ID. That row is
     * scrolled to and flagged after each parse; -1 means none, and a user click resets it.
     */
    private int mPositionUpdated = -1;
    private final AppExecutors appExecutors = new AppExecutors();
    /**
     * Number of date entries in the cached response, sent as numDateCached on refresh requests. It
     * is written on the disk executor and read when requests are built, hence the atomic type.
     */
    private final AtomicInteger numOfDateCached = new AtomicInteger(0);
    private String mShiftID;

    @Override
    public void getLoadingProgress(ImageView ivProgressBar) {
        if (ivProgressBar == null)
            return;
        ivSyncLoadingProgress = ivProgressBar;
        Glide.with(getContext()).asGif().load(R.drawable.progress_gif).into(ivSyncLoadingProgress);

    }

    /**
     * Set in onStart so the connectivity receiver ignores the first broadcast it gets after
     * registering.
     */
    private boolean notCheckNetwork = false;
    /**
     * When true, an empty list is first filled from the cache, and server responses are written
     * back to the cache.
     */
    private boolean cacheEnable = false;
    /**
     * Read once when the fragment is built; type 4 gets sticky date headers in initLayout.
     * handleClickEvent reads the type again at click time.
     */
    private final int userType = LoginHelper.getInstance().userType();

    public static ScheduleFragment newInstance(Bundle args) {

        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enables caching and sets SHIFT_ID, so the first parse whose rows contain that shift opens
     * its detail screen.
     */
    public static ScheduleFragment newInstance(String shiftID) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(SHIFT_ID, shiftID);
        args.putBoolean(CACHE_ENABLE_EXTRA, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the factory above, and also stores key_message in the arguments.
     */
    public static ScheduleFragment newInstance(String shiftID, boolean mIsOpenMessage) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(SHIFT_ID, shiftID);
        args.putBoolean(CACHE_ENABLE_EXTRA, true);
        args.putBoolean("key_message", mIsOpenMessage);
        fragment.setArguments(args);
        return fragment;
    }

    public static ScheduleFragment newInstance(boolean isExternal) {
        // Caching is on by default for this variant.
        return newInstance(isExternal, true);
    }

    /**
     * @param isExternal    if true is call API External shift, otherwise is Internal shift
     * @param cacheShiftDta if true: cache data directly, otherwise will ignore cache data
     * @return a new instance of ScheduleFragment
     */
    public static ScheduleFragment newInstance(boolean isExternal, boolean cacheShiftDta) {
        // isExternal true makes prepareScheduleListRequest send schedule type "2"; false leaves
        // the type null.
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle bundle = new Bundle(2);
        bundle.putBoolean(IS_EXTERNAL_EXTRA, isExternal);
        bundle.putBoolean(CACHE_ENABLE_EXTRA, cacheShiftDta);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, so all settings travel in the
     * arguments bundle.
     */
    public ScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext()).drawable(R.color.transparent).build();
    }

    @Override
    public void onCommonDialogClick(String key_dialog, String action) {

    }

    @Override
    protected void initLayout(View view) {
        // mAdapter must already exist below this call; initAdapter is where it is created.
        super.initLayout(view);
        tvEmptySchedule = view.findViewById(R.id.tvEmptySchedule);

        // Type 4 shows date headers from the start and keeps them sticky; other types show none.
        // The endless page size is 1 in both cases, so any page with at least one row keeps
        // endless loading on, and a null or empty page in onLoadMoreComplete ends it and triggers
        // noMoreLoad.
        if (userType == 4) {
            mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true).setEndlessPageSize(1)
                    .setEndlessScrollListener(this, progressItem);
        } else {
            mAdapter.setDisplayHeadersAtStartUp(false).setStickyHeaders(false).setEndlessPageSize(1)
                    .setEndlessScrollListener(this, progressItem);
        }

        DataForm dataForm = new DataForm(getArguments());
        // key_view_id equal to view_shift_detail_message, together with key_shift_id, opens the
        // shift message screen for that shift. Both keys are then removed from the form.
        // key_view_id alone opens nothing.
        if (dataForm.containsKey("key_view_id")) {
            if (dataForm.getString("key_view_id").equals("view_shift_detail_message")) {
                if (dataForm.containsKey("key_shift_id")) {
                    String shiftId = dataForm.getString("key_shift_id", "");
                    Navigator.openShiftMessageActivity(getContext(), shiftId);
                    dataForm.remove("key_view_id");
                    dataForm.remove("key_shift_id");
                }
            }
        }

        // When a key is absent its field keeps its default: internal shifts, no caching, no shift
        // to open.
        if (dataForm.containsKey(IS_EXTERNAL_EXTRA)) {
            isExternal = dataForm.getBoolean(IS_EXTERNAL_EXTRA);
        }
        if (dataForm.containsKey(CACHE_ENABLE_EXTRA)) {
            cacheEnable = dataForm.getBoolean(CACHE_ENABLE_EXTRA);
        }
        if (dataForm.containsKey(SHIFT_ID)) {
            mShiftID = dataForm.getString(SHIFT_ID, "");
        }
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        // Starts with no rows; data arrives later through updateDataSet, addItems and
        // onLoadMoreComplete. Registering this fragment routes row clicks to onItemClick.
        mAdapter = new FlexibleAdapter<>(null);
        mAdapter.addListener(this);
        return mAdapter;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_schedule;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the first page as a full refresh with sync, so returning from a
        // detail screen shows current data.
        loadSchedule(null, isExternal, true, true);

        FenlanoApplication.getsInstance().getMixpanel().mixPanelTrackResume("Schedule");
    }

    @Override
    public void onStart() {
        super.onStart();
        notCheckNetwork = true;
        // Paired with unregisterReceiver in onStop, so the receiver is only active while the
        // fragment is started.
        getContext().registerReceiver(mNetworkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onStop() {
        getContext().unregisterReceiver(mNetworkChangeReceiver);
        super.onStop();
    }

    private final BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Consumes the single broadcast skipped after onStart and clears the flag for later
            // ones.
            if (notCheckNetwork) {
                notCheckNetwork = false;
                return;
            }
            boolean isNetworkConnected = Utility.isNetworkConnected();

            // On reconnect, if endless loading had been switched off (for example by an empty or
            // failed page), the footer is restored and the last row redrawn, so scrolling can
            // fetch again.
            if (isNetworkConnected) {
                if (!mAdapter.isEndlessScrollEnabled()) {
                    mAdapter.setEndlessProgressItem(progressItem);
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                }
            } else {
                LogEx.d(ScheduleFragment.class.getSimpleName(), "is offline");
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Deprecated
    private void initRefreshingListener() {
        // Does nothing while the list is empty. After 300 ms it replaces any earlier toggle
        // listener, so at most one scroll listener links scrolling to the swipe-refresh layout.
        if (getRefreshing() != null && mAdapter.getItemCount() > 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        recyclerView.removeOnScrollListener(listener);

                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                }
            }, 300);
        }
    }


    /**
     * @param pullToRefresh determine that running at first time or at taking pull-refresh
     * @param sync          if true, sync is complete, otherwise is loading more
     */
    public void callApiSchedule(final String scheduleDate, final boolean isExternal, final boolean pullToRefresh,
                                final boolean sync) {

        LogEx.d(ScheduleFragment.class.getSimpleName(), "isAPILoading: " + isAPILoading);
        // A call made while a request is pending returns at once and sends nothing.
        if (isAPILoading) {
            return;
        }
        showSyncLoadingProgress(true);
        isAPILoading = true;
        // numDateCached is sent only on a pull-to-refresh with a non-empty cache. For example,
        // with 7 cached dates a refresh sends "7", while load-more requests send null.
        String numDateCached = (numOfDateCached.get() > 0 && pullToRefresh) ? String.valueOf(numOfDateCached.get())
                : null;
        LogEx.d(ScheduleFragment.class.getSimpleName(), "callApiSchedule");
        // POSTs the body built by prepareScheduleListRequest to the schedule URL; the reply is
        // parsed into a ResponseContainer for the listener below.
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.GET_SCHEDULE),
                ResponseContainer.class, null,
                prepareScheduleListRequest(scheduleDate, isExternal, numDateCached),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        showSyncLoadingProgress(false);
                        endRefreshing();
                        isAPILoading = false;
                        try {
                            // An error code goes to the shared error handler and is then thrown.
                            // The catch below then ends the load-more and restores the footer, as
                            // it does for any parse failure.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(),
                                        response);
                                throw new Exception(response.getResultMessage());
                            }
                            ScheduleListResponse scheduleListResponse = response
                                    .getResponse(ScheduleListResponse.class);
                            parseScheduleData(scheduleListResponse, pullToRefresh, sync, cacheEnable);
                            LogEx.d(ScheduleFragment.class.getSimpleName(), "callApiSchedule response");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // onLoadMoreComplete(null) closes the pending load-more and switches
                            // endless loading off; setting the progress item right after turns it
                            // back on, so the user can retry by scrolling.
                            mAdapter.onLoadMoreComplete(null);
                            mAdapter.setEndlessProgressItem(progressItem);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures reset the same state as the catch above, and also end
                        // the refresh spinner before the dialog is shown.
                        showSyncLoadingProgress(false);
                        mAdapter.onLoadMoreComplete(null);
                        mAdapter.setEndlessProgressItem(progressItem);
                        isAPILoading = false;
                        endRefreshing();
                        // getString needs an attached fragment, so the dialog is skipped if the
                        // reply arrives after detach.
                        if (isAdded()) {
                            HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(),
                                    getString(R.string.dialog_txt_not_connected));
                        }
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "callApiSchedule");
    }

    /**
     * @param scheduleResponse the schedule data
     * @param pullToFresh      if true update the entire data set, otherwise the items are appended
     * @param sync             if true: the cached data is replaced, otherwise the new data is appended to it
     * @param cacheData        if true: cache data directly, otherwise will ignore cache data
     */
    private void parseScheduleData(final ScheduleListResponse scheduleResponse, final boolean pullToFresh,
                                   final boolean sync, boolean cacheData) {
        // A null response leaves the list, the empty view and the load-more state untouched.
        if (scheduleResponse == null)
            return;

        List<AbstractFlexibleItem> scheduleListItem = new ArrayList<>();
        List<ScheduleListResponse.ScheduleData> scheduleList = scheduleResponse.getScheduleData();

        // A null date list counts as no data: only the empty view and the load-more state change.
        if (scheduleList != null) {
            showIntroductionSchedule(scheduleList);

            // Stored on refreshes too, so the next scroll asks for the page that follows this one.
            loadMoreScheduleDate = scheduleResponse.getScheduleDate();

            // A refresh turns endless loading back on before its first page is applied.
            if (pullToFresh) {
                mAdapter.setEndlessProgressItem(progressItem);
            }

            scheduleListItem = getAllShiftData(scheduleList);

            // No more pages: endless loading ends, then a refresh replaces the list and a
            // load-more appends any rows after the main items. More pages: a refresh replaces the
            // list, while a load-more hands the rows to onLoadMoreComplete, which appends them and
            // keeps endless loading on.
            if (!scheduleResponse.isLoadMore()) {
                mAdapter.onLoadMoreComplete(null);
                if (pullToFresh) {
                    //update the entire data set
                    mAdapter.updateDataSet(scheduleListItem);
                } else if (scheduleList.size() > 0) {
                    // getMainItemCount leaves out scrollable headers and footers, so the rows go
                    // in before the progress footer.
                    mAdapter.addItems(mAdapter.getMainItemCount(), scheduleListItem);
                }
            } else {
                if (pullToFresh) {
                    mAdapter.updateDataSet(scheduleListItem);
                } else {
                    mAdapter.onLoadMoreComplete(scheduleListItem);
                }
            }

            // loadScheduleFromCache passes false here, so showing cached data never writes it
            // back.
            if (cacheData) {
                cacheScheduleData(scheduleResponse, sync);
            }

            enableSwipeRefreshLayout(true);

            // Checked after the adapter changes, so a refresh that empties the list shows the
            // empty-state text.
            showEmptyScheduleList(mAdapter.isEmpty());
        } else {
            if (mAdapter.isEmpty()) {
                showEmptyScheduleList(true);
            }
            mAdapter.onLoadMoreComplete(null);
        }

        //get position of ShiftID
        if (!TextUtils.isEmpty(mShiftID)) {
            if (scheduleListItem != null && scheduleListItem.size() > 0) {
                for (int i = 0; i < scheduleListItem.size(); i++) {
                    if (((ScheduleItem) scheduleListItem.get(i)).getId().equals(mShiftID)) {
                        mPositionUpdated = i;
                        handleClickEvent(((ScheduleItem) scheduleListItem.get(i)).getData());
                        break;
                    }
                }
            }
            mShiftID = "";
        }

        // The index refers to this parse's own rows. That row is scrolled to, its data is flagged
        // isUpdated, and the whole list is redrawn to show the flag.
        if (mPositionUpdated >= 0 && scheduleListItem != null && mPositionUpdated < scheduleListItem.size()) {
            recyclerView.scrollToPosition(mPositionUpdated);
            ((ScheduleItem) scheduleListItem.get(mPositionUpdated)).getData().isUpdated = true;
            mAdapter.notifyDataSetChanged();
        }

    }

    private void showIntroductionSchedule(List<ScheduleListResponse.ScheduleData> scheduleList) {
        // Shown only when UiUtils.isClientOrFaf(), first login and the introduction flag all hold.
        // It is checked on every parse that has a date list, and the dialog is told whether that
        // list is empty.
        boolean isShow = UiUtils.isClientOrFaf() && LoginHelper.isFirstLogin() && LoginHelper.isIntroductionSchedule();

        if (!isShow)
            return;

        IntroduceScheduleDialog introduceScheduleDialog = IntroduceScheduleDialog.newInstance(scheduleList.isEmpty());
        introduceScheduleDialog.show(getActivity().getFragmentManager(), "dialog");
        // The dialog's button forwards to the left-menu entry for need_something on the hosting
        // activity.
        introduceScheduleDialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((BaseFragmentActivity) getActivity()).clickItemRecycleView(getString(R.string.leftmenu_need_something));
            }
        });
    }


    private List<AbstractFlexibleItem> getAllShiftData(List<ScheduleListResponse.ScheduleData> scheduleList) {
        // Returns null only for a null list.
        if (scheduleList == null)
            return null;

        List<AbstractFlexibleItem> scheduleListTmp = new ArrayList<>();

        // Flattens the date groups into one row per shift and copies each group's date onto its
        // shifts. For example, two dates holding 2 and 3 shifts give 5 rows in date order.
        for (int i = 0; i < scheduleList.size(); i++) {
            for (ScheduleListResponse.ShiftData shiftData : scheduleList.get(i).getShiftData()) {
                shiftData.setScheduleDate(scheduleList.get(i).getScheduleDate());
                scheduleListTmp.add(new ScheduleItem(shiftData));
            }
        }

        return scheduleListTmp;
    }

    private ScheduleListRequest prepareScheduleListRequest(String scheduleDate, boolean isExternal,
                                                           String numDateCached) {
        // The user ID comes from the login helper. A null scheduleDate asks for the first page;
        // schedule type "2" selects external shifts and null leaves the type unset.
        ScheduleListRequest request = new ScheduleListRequest();
        LoginHelper loginHelper = LoginHelper.getInstance();
        request.setUserID(String.valueOf(loginHelper.userId()));
        request.setScheduleDate(scheduleDate);
        request.setNumDateCached(numDateCached);
        request.setScheduleType(isExternal ? String.valueOf(2) : null);

        return request;
    }

    @Override
    public String getTitleActionBar() {
        // For user type 6 the title becomes the client name, then "'s ", then the base title. If
        // getResources fails, for example on a detached fragment, the method returns null.
        String scheduler = null;
        try {
            scheduler = getResources().getString(R.string.title_schedule);
            if (LoginHelper.getInstance().userType() == 6) {
                scheduler = LoginHelper.clientName() + "'s " + scheduler;
            }
        } catch (Exception ex) {

        }
        return scheduler;
    }

    @Override
    public void onRefresh() {
        // Closes any pending load-more and zeroes the cached-date count, so this refresh sends no
        // numDateCached. The exception is an empty list with caching on, where
        // loadScheduleFromCache sets the count again first.
        LogEx.d(ScheduleFragment.class.getSimpleName(), "onRefresh");
        mAdapter.onLoadMoreComplete(null);
        numOfDateCached.set(0);
        loadSchedule(null, isExternal, true, true);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        enableSwipeRefreshLayout(true);

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        enableSwipeRefreshLayout(false);
        LogEx.d(ScheduleFragment.class.getSimpleName(), "onLoadMore");
        loadSchedule(loadMoreScheduleDate, isExternal, false, false);
    }

    /****************************** CLICK EVENT ITEM ******************************/

    private void handleClickEvent(ScheduleListResponse.ShiftData shiftData) {

        // Types 6 and 8 open the visit detail: as a fragment inside SubMenuNeedSomethingActivity,
        // or as an activity elsewhere. Type 4 opens the worker shift detail with mIsOpenMessage.
        // Any other type opens nothing. Shifts of schedule type 1 are also tracked in Mixpanel
        // whenever a detail activity is opened.
        switch (LoginHelper.getInstance().userType()) {
            case 6:
            case 8:
                if (getActivity() instanceof SubMenuNeedSomethingActivity) {
                    ((SubMenuNeedSomethingActivity) getActivity()).startFragment(
                            VisitDetailFragment.newInstance(shiftData.getRequestID(), shiftData.getShiftID(),
                                    shiftData.getScheduleType()),
                            VisitDetailFragment.class.getSimpleName());
                } else {
                    Navigator.openShiftDetailClientFafActivity(getContext(), shiftData.getRequestID(),
                            shiftData.getShiftID(), shiftData.getScheduleType(), shiftData, false);

                    if (shiftData.getScheduleType() == 1) {
                        FenlanoApplication.getsInstance().getMixpanel().trackMixpanel("Shift Detail");
                    }
                }
                break;

            case 4:
                Navigator.openShiftDetailWorkerNew(getActivity(), shiftData, mIsOpenMessage);

                if (shiftData.getScheduleType() == 1) {
                    FenlanoApplication.getsInstance().getMixpanel().trackMixpanel("Shift Detail");
                }
                break;
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Header rows are consumed without action and return true.
        if (mAdapter.getItem(position) instanceof ScheduleHeaderItem) {
            LogEx.w(ScheduleFragment.class.getSimpleName(), "ScheduleHeaderItem clicked");
            return true;
        }

        if (mAdapter.getItem(position) instanceof ScheduleItem) {

            // Get the object data
            ScheduleListResponse.ShiftData shiftData = ((ScheduleItem) mAdapter.getItem(position)).getData();

            // Shifts with status 5 do not open the shift detail
            if (shiftData.getScheduleStatus() == 5) {
                return false;
            } else {
                // Offline, a NoInternetDialog is shown instead of opening the shift, and the click
                // is reported as handled.
                if (!Utility.isNetworkConnected()) {
                    new NoInternetDialog().show(getActivity().getFragmentManager(),
                            NoInternetDialog.class.getSimpleName());
                    return true;
                }

                // Clearing the index stops later parses from scrolling to and flagging the shift
                // that was opened from the arguments.
                mPositionUpdated = -1;
                handleClickEvent(shiftData);
            }
        }
        return false;
    }

    /**
     * Clears the adapter before the view is torn down, so after the view is recreated the list
     * starts empty and, with caching on, is refilled from the cache first.
     */
    @Override
    public void onDestroyView() {
        ((FlexibleAdapter) this.recyclerView.getAdapter()).clear();
        super.onDestroyView();
    }

    /**
     * Run on the main thread after cached data has been parsed, so loadSchedule can chain the API
     * call after the cache is on screen.
     */
    private interface OnLocalScheduleLoaderCallback {
        void onLoadSuccess();
    }

    private void cacheScheduleData(ScheduleListResponse resFromServer, boolean sync) {
        // The stored JSON is read on the calling thread; parsing and saving happen on the disk
        // executor.
        String localSchedule = PreferenceHelper.getInstance().getInfo("key_schedule_cached");
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                ScheduleListResponse resFromDB = JsonUtil.fromJsonToObj(localSchedule,
                        ScheduleListResponse.class);
                String jsonData;
                int numOfRecordCached = 0;
                if (resFromDB != null && resFromDB.getScheduleData() != null)
                    numOfRecordCached = resFromDB.getScheduleData().size();
                // With sync, the server response replaces the cache and the counter takes the old
                // cache's date count. Otherwise the old dates go in front of the new page: 7
                // cached dates and a 3-date page store 10 dates, and the counter rises by 3.
                if (sync) {
                    numOfDateCached.set(numOfRecordCached);
                    jsonData = JsonUtil.toJsonObj(resFromServer);
                } else {
                    numOfDateCached.addAndGet(resFromServer.getScheduleData().size());
                    if (resFromDB != null && resFromDB.getScheduleData() != null)
                        resFromServer.getScheduleData().addAll(0, resFromDB.getScheduleData());
                    jsonData = JsonUtil.toJsonObj(resFromServer);
                }
                PreferenceHelper.getInstance().saveInfo(FenlanoApplication.getContext(), "key_schedule_cached",
                        jsonData);
            }
        });
    }

    private void loadScheduleFromCache(final OnLocalScheduleLoaderCallback callback) {
        // The cached JSON is parsed off the main thread, and the counter is reset to the number of
        // cached dates.
        final String jsonDatas = PreferenceHelper.getInstance().getInfo("key_schedule_cached");
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final ScheduleListResponse localResponse = JsonUtil.fromJsonToObj(jsonDatas,
                        ScheduleListResponse.class);
                int numOfRecordCached = 0;
                if (localResponse != null && localResponse.getScheduleData() != null)
                    numOfRecordCached = localResponse.getScheduleData().size();
                numOfDateCached.set(numOfRecordCached);

                // Back on the main thread, the cached data replaces the list as a refresh without
                // rewriting the cache. The callback then runs, even when the cache held nothing.
                appExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        parseScheduleData(localResponse, true, true, false);
                        if (callback != null)
                            callback.onLoadSuccess();
                    }
                });
            }
        });
    }

    /************** Wrapper Function ***************/

    private void loadSchedule(final String scheduleDate, final boolean isExternal, final boolean pullToRefresh,
                              final boolean sync) {
        // Online with an empty list and caching on, the cache is shown first and the API call
        // follows it. Online otherwise, the request is sent at once.
        if (Utility.isNetworkConnected()) {
            if (mAdapter != null && mAdapter.isEmpty() && cacheEnable) {
                loadScheduleFromCache(new OnLocalScheduleLoaderCallback() {
                    @Override
                    public void onLoadSuccess() {
                        callApiSchedule(scheduleDate, isExternal, pullToRefresh, sync);
                    }
                });
            } else {
                // key_shift_id_hide is removed from the arguments on first use, and the matching
                // row is dropped locally before the request is sent.
                if (getArguments().containsKey("key_shift_id_hide")) {
                    String shiftID = getArguments().getString("key_shift_id_hide", "");
                    getArguments().remove("key_shift_id_hide");
                    if (!shiftID.isEmpty()) {
                        List<AbstractFlexibleItem> listScheduler = mAdapter.getCurrentItems();
                        for (int i = 0; i < listScheduler.size(); i++) {
                            if ((((ScheduleItem) listScheduler.get(i)).getId()).equals(shiftID)) {
                                mAdapter.removeItem(i);
                                break;
                            }
                        }
                    }
                }
                callApiSchedule(scheduleDate, isExternal, pullToRefresh, sync);
            }
        } else {
            /************** Handle UX/UI when there is no Internet connection ***************/
            if (!isRefreshing()) {
                // Offline and not refreshing, the cache is shown, and the pending load-more is
                // closed 3 seconds later. Because no rows are passed, that also stops endless
                // loading until the receiver re-arms it on reconnect.
                loadScheduleFromCache(new OnLocalScheduleLoaderCallback() {
                    @Override
                    public void onLoadSuccess() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.onLoadMoreComplete(null);
                            }
                        }, 3000);
                    }
                });
            }
            // In every offline case, any running refresh spinner is stopped after 3 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRefreshing())
                        endRefreshing();
                }
            }, 3000);
        }
    }

    private void showSyncLoadingProgress(boolean enable) {
        // Does nothing until getLoadingProgress has supplied the image.
        if (ivSyncLoadingProgress == null)
            return;
        ivSyncLoadingProgress.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void showEmptyScheduleList(boolean emptyList) {
        // Exactly one of the list and the empty-state text is visible after each call.
        if (emptyList) {
            recyclerView.setVisibility(View.GONE);
            tvEmptySchedule.setVisibility(View.VISIBLE);
        } else {
            tvEmptySchedule.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
