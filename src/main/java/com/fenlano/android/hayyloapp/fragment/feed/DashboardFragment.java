/*
 * Shows the user's social feed from the server in a RecyclerView and lets them refresh it, load
 * more pages, rate unrated items, open post details and delete posts. getAPISocialFeeds fetches
 * one page and either replaces the list (refresh) or appends to it (load more). loadmoreSocialID
 * is the paging cursor between those calls. Each response also fills the dataWorkerUpdated queue,
 * which mHandler walks one item at a time through the rating box. initLayout must run before
 * onResume, because loadAllData uses swRefreshLayout and dashBoardAdapter, which initRecycleView
 * creates. Several click paths cast getParentFragment() to FeedFragment, so the fragment is meant
 * to live inside one.
 */
package com.fenlano.android.hayyloapp.fragment.feed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.BaseLaunchActivity;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.DashBoardAdapter;
import com.fenlano.android.hayyloapp.adapter.viewholder.DashBoardRouter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialDeleteRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialFeedsRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialFeeds;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DynamicLayoutDialog;
import com.fenlano.android.hayyloapp.dialog.IntroduceFeedDialog;
import com.fenlano.android.hayyloapp.fragment.ArticleFragment;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.PostDetailFragment;
import com.fenlano.android.hayyloapp.fragment.offers.OffersFragment;
import com.fenlano.android.hayyloapp.fragment.quality.RatingBoxDetailFragment;
import com.fenlano.android.hayyloapp.service.CheckInService;
import com.fenlano.android.hayyloapp.service.UploadSocialFeedService;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.PreferenceHelper;
import com.fenlano.android.hayyloapp.util.SocialFeedLiveListHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.geofences_module.GeofencesManager;
import com.fenlano.android.hayyloapp.util.listener.SocialFeedLiveListListenner;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.CreateTaskLayout;
import com.fenlano.android.hayyloapp.view.EndlessRecyclerViewAdapter;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.RatingBoxLayout;
import com.fenlano.android.hayyloapp.view.SocialPostLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the adapter's router (row clicks, detail, delete, offers), the endless adapter's
 * load-more listener, the swipe refresh listener and the article screen's refresh callback, so
 * most entry points are callbacks from other components.
 */
public class DashboardFragment extends BaseFragment implements FenlanoView.NoActionBar, FenlanoView.HasFAB,
        EndlessRecyclerViewAdapter.RequestToLoadMoreListener, DashBoardRouter, ArticleFragment.RefreshDashBoardListener, FenlanoView.ChangeResourceFrameLayoutContainer, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the full runtime class name and is used only as the log tag.
     */
    private String TAG = this.getClass().getName();
    /**
     * The arguments bundle may carry the push-notification keys read in initLayout and the
     * "post_detail_newfeed_social_id" key read in showRatingBoxFragment.
     */
    public static DashboardFragment newInstance(Bundle bundle) {
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ViewGroup rootView;
    private RecyclerView recyclerView;
    private DashBoardAdapter dashBoardAdapter;
    /**
     * Paging cursor: the ID of the last item of the latest page when the server reports more data,
     * otherwise empty; onLoadMoreRequested sends no request while it is empty.
     */
    private String loadmoreSocialID = "";
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
    /**
     * Filter key sent with every feed request; initViews sets it to "1.0", and each
     * getAPISocialFeeds call overwrites it so later load-more requests reuse the same filter.
     */
    private String mFillterKey;
    /**
     * Stays true until the first feed response or error arrives, and decides whether
     * getAPISocialFeeds shows the progress bar.
     */
    private boolean isFirst = true;
    private SocialPostLayout socialPostLayout;
    private CreateTaskLayout createTaskLayout;
    private int heightUploadPost;
    private WebView webViewDashboard;
    /**
     * Kept so initRefreshingListener can detach the previous scroll listener before attaching a
     * new one, leaving at most one on the list.
     */
    private SwipeRefreshLayoutToggleScrollListener listener;
    private SwipeRefreshLayout swRefreshLayout;
    /**
     * Set true in onResume and false in onDestroy; getAPIPostToTypeList reads it when deciding
     * whether to hide the FAB.
     */
    private boolean onResume = false;
    /**
     * Created in initViews, but onRefresh(LoadingDialog) and onRefreshFeed can replace it with the
     * caller's dialog; a refresh response dismisses it if it is showing and then shows the success
     * dialog.
     */
    private LoadingDialog loadingDialog;
    private RatingBoxLayout ratingBoxLayout;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    @Override
    public int getCurrentStatusFAB() {
        return Constants.BaseFragmentActivity.FAB_STATUS_DASHBOARD;
    }

    @Override
    public int getNewResourceId() {
        return R.id.main_content_outside_nestedscrollview;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onCommonDialogClick(String strType, String action) {

    }

    /**
     * Builds the views, then the list, then handles first-login and push-notification arguments;
     * initRecycleView must run before any data load because it creates the adapter and swipe
     * layout.
     */
    @Override
    protected void initLayout(View view) {
        // Keeps the soft keyboard hidden while the feed is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        enableSwipeRefreshLayout(false);
        initViews(view);
        initRecycleView(view);
        // The feed introduction dialog appears only when all three conditions hold: client-or-FAF
        // user, first login, and the introduction flag set.
        if (UiUtils.isClientOrFaf() && LoginHelper.isFirstLogin() && LoginHelper.isIntroductionFeed()) {
            final IntroduceFeedDialog introduceFeedDialog = new IntroduceFeedDialog();
            introduceFeedDialog.show(getActivity().getSupportFragmentManager(), "dialog");
            introduceFeedDialog.setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For userType 6 when the user is not the primary FAF, the dialog click does
                    // nothing; every other user is sent to the invite-people menu item, matched by
                    // its label string.
                    if (LoginHelper.getInstance().userType() == 6 && !LoginHelper.getInstance().isPrimaryFaf()) {
                        return;
                    }
                    ((BaseFragmentActivity) getActivity()).clickItemRecycleView(getString(R.string.leftmenu_invite_people));
                }
            });
        }
        ratingBoxLayout = (RatingBoxLayout) view.findViewById(R.id.ratingBoxLayout);
        Bundle bundle = getArguments();
        if(bundle != null) {
            boolean isNotificationPush = bundle.getBoolean("key_data_is_notification_push", false);
            if (isNotificationPush) {
                // A push opens the post detail with position -1, so the detail callbacks find the
                // row by social ID instead.
                int postNewFeedId = bundle.getInt("key_data_request_id");
                onOpenPostDetail(postNewFeedId+"", -1);
                // Removing the flag stops a later initLayout with the same arguments, such as
                // after the view is recreated, from opening the detail again.
                bundle.remove("key_data_is_notification_push");
            }
        }
    }

    /**
     * Queue of unrated items for the rating box; index 0 is the item shown now.
     * showRatingBoxFragment fills it and the handler callbacks remove items from it.
     */
    private List<SocialData> dataWorkerUpdated = new ArrayList<>();
    /**
     * Lets onResume start check-in only on the first resume of this fragment instance.
     */
    private AtomicBoolean isStartGeofences = new AtomicBoolean(false);
    /**
     * Blocks a second rating dialog from opening while one is already showing.
     */
    private boolean isShowDialogRating = false;

    /**
     * Queues every item with social type "7" that is not rated, placing the one matching the
     * argument's social ID first. Example: a refresh returns A (id 12) and B (id 30), both type
     * "7" and unrated, and the argument ID is 30; the queue becomes [B, A]. A non-refresh page
     * appends to the existing queue instead of clearing it.
     */
    private void showRatingBoxFragment(boolean isRefresh, List<SocialData> socialData) {
        if (!UiUtils.isClientOrFaf()) {
            return;
        }
        SocialData sData = null;
        Bundle bundle = getArguments();
        int newFeedSocialId = 0;
        // newFeedSocialId stays 0 when the key is missing or not positive, so no item is moved to
        // the front.
        if(bundle != null && bundle.containsKey("post_detail_newfeed_social_id")){
            int socialId = bundle.getInt("post_detail_newfeed_social_id");
            if (socialId > 0) {
                newFeedSocialId = socialId;
            }
        }
        if (isRefresh) {
            dataWorkerUpdated.clear();
        }
        for (SocialData socialDataItem : socialData) {
            if (socialDataItem.getSocialType().equals("7") && !socialDataItem.isRated()) {
                // Integer.parseInt throws on a non-numeric social ID; the exception reaches the
                // catch in getAPISocialFeeds' response handler.
                if (Integer.parseInt(socialDataItem.getSocialID()) == newFeedSocialId) {
                    sData = socialDataItem;
                }else {
                    dataWorkerUpdated.add(socialDataItem);
                }
            }
        }
        if (sData != null) {
            dataWorkerUpdated.add(0, sData);
        }
        // Here the box is only made visible; hiding it when the queue is empty is left to the
        // handler.
        if (dataWorkerUpdated.size() > 0) {
            ratingBoxLayout.setVisibility(UiUtils.isClientOrFaf() ? View.VISIBLE : View.GONE);
        }
        // Binding the box is posted as a message, so it runs on a later pass of the looper this
        // handler was created on instead of inside this call.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Each message binds the queue head to the rating box, or hides the box when the queue is
     * empty. A star tap opens RatingBoxDetailFragment with the head item and the chosen rating.
     * When that dialog reports back, the head is removed and a new message is sent, which moves
     * the box on to the next item.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dataWorkerUpdated.size() > 0) {
                ratingBoxLayout.setData(dataWorkerUpdated.get(0));
                ratingBoxLayout.setListener(new RatingBoxLayout.OnClickListener() {
                    @Override
                    public void onClick(final float rating) {
                        if (isShowDialogRating) {
                            return;
                        }
                        final RatingBoxDetailFragment ratingBoxDetailFragment = RatingBoxDetailFragment.newInstance(dataWorkerUpdated.get(0), rating);
                        ratingBoxDetailFragment.show(getFragmentManager(), "fragment");
                        isShowDialogRating = true;
                        ratingBoxDetailFragment.setListener(new RatingBoxLayout.OnClickListener() {
                            @Override
                            public void onClick(float rating) {
                                isShowDialogRating = false;
                                // Shows the next item straight away, before the head is removed
                                // and the follow-up message binds it again.
                                if (dataWorkerUpdated.size() > 1) {
                                    ratingBoxLayout.setData(dataWorkerUpdated.get(1));
                                }
                                if (dataWorkerUpdated.size() > 0) {
                                    dataWorkerUpdated.remove(0);
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        });
                    }
                });
            } else {
                ratingBoxLayout.setVisibility(View.GONE);
            }
            return true;
        }
    });

    private void initViews(View mRootView) {
        heightUploadPost = getResources().getDimensionPixelSize(R.dimen.upload_post_height);
        // The activity's shared WebView is hidden while the feed is shown.
        webViewDashboard = mActivity.getWebView();
        webViewDashboard.setVisibility(View.GONE);
        rootView = mActivity.getViewGroup();
        mFillterKey = "1.0";

        Utility.downloadImageScaleCenterCrop(LoginHelper.userConpanyLogo(), mActivity.getCompanyImage(),
                R.drawable.avatar_default_gray,
                Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);

        mActivity.hideFABbtn();
        // The dialog is only created here; it is shown elsewhere and dismissed after a refresh
        // response.
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
    }

    // Load data from AppFront
    public void loadAllData() {
        // Runs on every onResume, so the feed reloads each time the fragment comes back. When
        // offline, the activity's no-internet handling runs and both spinners stop.
        if (Utility.isNetworkConnected()) {
            mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
            onLoadData();
        } else {
            mActivity.noInternet();
            swRefreshLayout.setRefreshing(false);
            showProgressBar(false);
        }
        LogEx.d(TAG, "loadAllData");
    }

    /**
     * Wraps DashBoardAdapter in EndlessRecyclerViewAdapter, which calls onLoadMoreRequested near
     * the end of the list. The header row is the create-task layout for client-or-FAF users and
     * the social post layout for everyone else, and both open the parent FeedFragment's add
     * screen.
     */
    private void initRecycleView(View mRootView) {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.dashboard_reminder_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // Social post row at the top of the list view
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        swRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swRefreshLayout);
        swRefreshLayout.setOnRefreshListener(this);

        socialPostLayout = (SocialPostLayout) mInflater
                .inflate(R.layout.adapter_dashboard_mind_status_row, recyclerView, false);
        socialPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedFragment)getParentFragment()).addTaskandFeed();
            }
        });
        createTaskLayout = (CreateTaskLayout) mInflater
                .inflate(R.layout.adapter_create_task_row, recyclerView, false);
        createTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedFragment)getParentFragment()).addTaskandFeed();
            }
        });

        dashBoardAdapter = new DashBoardAdapter(mInflater);
        dashBoardAdapter.setRouter(this);
        // The endless wrapper, not DashBoardAdapter, is what the RecyclerView gets, so load-more
        // state goes through onDataReady on this wrapper.
        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mContext,
                dashBoardAdapter, this);
        dashBoardAdapter.setSocialPostLayout(socialPostLayout); // set up social post to adapter
        dashBoardAdapter.setCreateTaskLayout(createTaskLayout);
        if (UiUtils.isClientOrFaf()) {
            dashBoardAdapter.showCreateTask();
        } else {
            dashBoardAdapter.showSocialPost();
        }
        recyclerView.setAdapter(mEndlessRecyclerViewAdapter);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext()).
                        drawable(R.drawable.social_feed_devider_sp5).build());
    }

    /**
     * Reads the upload service's static flag; while a post upload is pending it shows a toast and
     * returns true.
     */
    public boolean waitPostUploaded()
    {
        if (UploadSocialFeedService.waitPostUploaded) {
            Toast.makeText(getContext(), R.string.feed_toast_wait_post_uploaded, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Requests the first page (no cursor, refresh mode) and the post-type list. For userType 4
     * passive workers it also refreshes the client location list and, on success, registers
     * geofences for all of those locations; that part runs whether or not the network check
     * passed.
     */
    private void onLoadData() {
        if (Utility.isNetworkConnected()) {
            getAPISocialFeeds(mFillterKey, null, true);
            dashBoardAdapter.isShowTakeTask();
            getAPIPostToTypeList();
        } else {
            mActivity.noInternet();
            swRefreshLayout.setRefreshing(false);
            showProgressBar(false);
        }

        if (LoginHelper.getInstance().userType() == 4
                && LoginHelper.getInstance().isPassiveWorker()) {
            final SocialFeedLiveListHelper socialFeedLiveListHelper = SocialFeedLiveListHelper.getInstance
                    (getContext());
            socialFeedLiveListHelper.updateClientLocationList(new SocialFeedLiveListListenner() {
                @Override
                public void onSuccess() {
                    socialFeedLiveListHelper.trackAllLocation(socialFeedLiveListHelper.getLocationList(), new GeofencesManager.GeofenceControllerListener() {
                        @Override
                        public void onGeofencesUpdated() {
                            LogEx.d(TAG, "trackAllLocation successs");
                        }

                        @Override
                        public void onError() {
                            LogEx.d(TAG, "trackAllLocation fail");
                        }
                    });
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A direct call to onRefresh does not start the spinner by itself, so it is switched on
        // here; a swipe has already started it.
        if (!swRefreshLayout.isRefreshing()) {
            swRefreshLayout.setRefreshing(true);
        }
        onLoadData();
        LogEx.d(TAG, "onRefresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAllData();
        // getAndSet makes this log run only from the second resume on; the first call sets the
        // flag and starts the arrival geofences.
        if (isStartGeofences.getAndSet(true)) {
            LogEx.d(TAG, "wasInBackground: " + BaseLaunchActivity.isAppWentToBg);
        } else {
            // Starts check-in in ADD mode on the first resume only.
            CheckInService.startCheckIn(getContext(), Constants.CheckInService.ADD);
        }
        onResume = true;
        FenlanoApplication.getsInstance().getMixpanel().mixPanelTrackResume("Feed");
    }

    @Override
    public void onClickFAB(final int fStatusFABKind) {
        // The article screen opens only after getAPIPostToTypeList has loaded the post-type list
        // into the shared helper; until then the user gets a toast.
        if (SocialFeedLiveListHelper.getInstance(mContext).getListSocialPost() != null) {
            ((FeedFragment)getParentFragment()).initArticleFragment(null, null);
        }else{
            Toast.makeText(mContext, "Waiting for loading data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOpenPostDetail(final String socialID, final int position) {

        PostDetailFragment postDetailFragment = PostDetailFragment.getInstance(socialID, position);
        postDetailFragment.setCallback(new PostDetailFragment.Callback() {
            @Override
            public void onUpdateCommentCount(int count) {
                int finalPos = position;
                if (finalPos < 0) {
                    finalPos = dashBoardAdapter.getItemPosition(socialID);
                }
                if (dashBoardAdapter.getItemAt(finalPos) != null) {
                    dashBoardAdapter.getItemAt(finalPos).setTotalComments(count);
                    dashBoardAdapter.notifyItemDataChange(finalPos);
                }
            }

            @Override
            public void onUpdateLikeCount(int likeType, int count) {
                int finalPos = position;
                if (finalPos < 0) {
                    finalPos = dashBoardAdapter.getItemPosition(socialID);
                }
                // Like updates are applied only at positions greater than 0, while comment updates
                // above only need a non-null item.
                if (finalPos > 0) {
                    if (dashBoardAdapter.getItemAt(finalPos) != null) {
                        dashBoardAdapter.getItemAt(finalPos).setTotalLike(count);
                        dashBoardAdapter.getItemAt(finalPos).setLikeType(likeType);
                        dashBoardAdapter.notifyItemDataChange(finalPos);
                    }
                }
            }
        });

        postDetailFragment.show(getFragmentManager(), "post_detail_dialog_fragment");
    }

    @Override
    public void onOpenOfferMenu(final int offerType) {
        if (mActivity != null) {
            mActivity.startFragment(OffersFragment.newInstance(offerType));
        }
    }

    @Override
    public void onDeleteRow(final String socialID, final int position) {
        DialogFactory.showDeleteComfirmDialog(mContext, "Are you sure you want to delete this post?",
                new DialogFactory.DeletePostListenner() {
                    @Override
                    public void onClickOK() {
                        deleteSocial(socialID, position);
                        doDeleteSocialPost(position);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
    }

    @Override
    public void onRefresh(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        dashBoardAdapter.clearNewFeedList();
        onRefresh();
    }

    /**
     * Same behavior as onRefresh(LoadingDialog), for callers that do not go through the refresh
     * listener interface.
     */
    public void onRefreshFeed(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        dashBoardAdapter.clearNewFeedList();
        onRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes sure the activity's nested scroll view is visible again when the fragment pauses.
        mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
        LogEx.d(TAG, "wasInBackground: " + BaseLaunchActivity.isAppWentToBg);
    }

    /**
     * socialID is null for the first page and the paging cursor for the pages after it.
     */
    private SocialFeedsRequest prepareSocialFeedsRequest(String filterKey, String socialID) {
        SocialFeedsRequest mRequest = new SocialFeedsRequest();
        mRequest.setUserID(LoginHelper.getInstance().userId() + "");
        mRequest.setFilterKey(filterKey);
        mRequest.setSocialID(socialID);
        return mRequest;
    }

    /**
     * AppFront: Call API getAPISocialFeed.
     */
    public void getAPISocialFeeds(final String mFillterKey1, String socialID, final boolean isRefresh) {
        this.mFillterKey = mFillterKey1;
        showProgressBar(isFirst);
        GsonRequest<ResponseContainer> loginRequest = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity,
                        HttpSharedPreference.BaseAPIKind.REQUEST_SOCIAL_FEED_LIST),
                ResponseContainer.class, null,
                prepareSocialFeedsRequest(mFillterKey1, socialID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(final ResponseContainer response) {
                        try {
                            isFirst = false;
                            // isFirst was just set to false, so this line always makes the list
                            // visible.
                            recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
                            showProgressBar(isFirst);
                            swRefreshLayout.setRefreshing(false);
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                // save social feed list
                                PreferenceHelper.getInstance().saveInfo(mContext, PreferenceHelper.KEY_SOCIAL_FEEDS_LIST, response.getResultData().toString());

                                final SocialFeeds socialFeeds = response.getResponse(SocialFeeds.class);
                                final List<SocialData> socialDataList = socialFeeds.socialData;
                                showRatingBoxFragment(isRefresh, socialDataList);
                                if (socialDataList != null) {
                                    // Extract last loadmore social ID
                                    if (socialDataList.size() > 0 && socialFeeds.isLoadMore) {
                                        loadmoreSocialID = socialDataList.get(socialDataList.size() - 1)
                                                .getSocialID();
                                    } else {
                                        loadmoreSocialID = "";
                                    }

                                    if (isRefresh) {
                                        dashBoardAdapter.setNewFeedList(socialDataList);
                                        if (socialFeeds.isLoadMore) { // more
                                            mEndlessRecyclerViewAdapter.onDataReady(true);
                                        } else {
                                            mEndlessRecyclerViewAdapter.onDataReady(false);
                                        }
                                        // The success dialog appears only on a refresh and only
                                        // when a loading dialog was showing, as after posting
                                        // through onRefresh(LoadingDialog).
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                            showDialogFinish();
                                        }
                                    } else {
                                        if (socialDataList.size() > 0) {
                                            dashBoardAdapter.updateData(socialDataList);
                                            if (socialFeeds.isLoadMore) {
                                                mEndlessRecyclerViewAdapter.onDataReady(true);
                                            } else {
                                                mEndlessRecyclerViewAdapter.onDataReady(false);
                                            }
                                        } else {
                                            // An empty load-more page tells the endless adapter
                                            // there is nothing more, even though the server's flag
                                            // is not checked here.
                                            mEndlessRecyclerViewAdapter.onDataReady(false);
                                        }
                                    }
                                } else {
                                    mEndlessRecyclerViewAdapter.onDataReady(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also ends the first-load state, so later requests do not show
                // the progress bar.
                isFirst = false;
                showProgressBar(isFirst);
                swRefreshLayout.setRefreshing(false);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
            }
        });
        // The request tag groups this request in the shared Volley queue.
        VolleyHelper.getInstance(mActivity).addToRequestQueue(loginRequest, String.valueOf("TAG_NAME_SOCIAL_FEEDS"));
    }

    private void showDialogFinish() {
        // Shown in the child fragment manager; Done dismisses it and asks the parent FeedFragment
        // to hide its add screen.
        final DynamicLayoutDialog dialog = DynamicLayoutDialog.newInstance(R.layout.dialog_post_feed_success);
        dialog.setOnClick(R.id.btnDone, () -> {
            dialog.dismiss();
            ((FeedFragment) getParentFragment()).hideAddFragment();
        });
        dialog.show(getChildFragmentManager(), "dialog");
    }

    /**
     * AppFront: Server
     * Call delete social feed.
     */
    void deleteSocial(final String socialID, final int position) {
        GsonRequest<ResponseContainer> loginRequest = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mContext,
                        HttpSharedPreference.BaseAPIKind.REQUEST_SOCIAL_DELETE),
                ResponseContainer.class, null,
                prepareSocialDeleteRequest(socialID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(final ResponseContainer response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyHelper.getInstance(mContext).addToRequestQueue(loginRequest, String.valueOf("TAG_NAME_SOCIAL_DELETE"));
    }

    private SocialDeleteRequest prepareSocialDeleteRequest(String socialID) {
        SocialDeleteRequest mRequest = new SocialDeleteRequest();
        mRequest.setUserID(LoginHelper.getInstance().userId() + "");
        mRequest.setSocialID(socialID);
        return mRequest;
    }

    @Override
    public void onLoadMoreRequested() {
        LogEx.v(TAG, "onLoadMoreRequested: " + loadmoreSocialID);
        if (!loadmoreSocialID.isEmpty()) {
            getAPISocialFeeds(mFillterKey, loadmoreSocialID, false);
        }
    }

    // Re-attaches the scroll listener that toggles the swipe refresh layout
    private void initRefreshingListener() {
        // getRefreshing() comes from the base fragment; nothing is attached while it returns null.
        if (getRefreshing() != null) {
            // After 100 ms the old toggle scroll listener is removed and a new one bound to the
            // current refresh layout is added, so only one is attached at a time.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        recyclerView.removeOnScrollListener(listener);
                    }
                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                }
            }, 100);
        }
    }

    /**
     * Refreshes the shared post-type list that onClickFAB depends on. On success, the FAB is
     * hidden unless the list is non-empty and the fragment has resumed; in that case it is left as
     * it is.
     */
    public void getAPIPostToTypeList() {
        final SocialFeedLiveListHelper socialFeedLiveListHelper  = SocialFeedLiveListHelper.getInstance(getContext());
        socialFeedLiveListHelper.updatePostList(new SocialFeedLiveListListenner() {
            @Override
            public void onSuccess() {
                if (socialFeedLiveListHelper.getListSocialPost() != null && socialFeedLiveListHelper.getListSocialPost().size() > 0 && onResume) {
                } else {
                    mActivity.hideFABbtn();
                }
            }
            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onResume = false;
    }

    /**
     * Re-attaches the refresh scroll listener and then removes the row at the given adapter
     * position.
     */
    private void doDeleteSocialPost(int position) {
        initRefreshingListener();
        dashBoardAdapter.removeItem(position);
    }

}
