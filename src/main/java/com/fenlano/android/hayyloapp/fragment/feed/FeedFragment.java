/*
 * Hosts a two-page pager whose page 0 is a DashboardFragment and page 1 a FeedTaskFragment, both
 * supplied by FeedPagerAdapter; swiping is off, so only tabs or code change the page. On resume it
 * fetches a filter list, and once that arrives the activity's dashboard menu button opens a
 * category dialog. Picking a category sets mFillterKey and reloads both pages with it. The compose
 * dialogs (social post or article, chosen by UiUtils.isClientOrFaf) report files to upload, and
 * onStartService hands them to UploadSocialFeedService. That service's local broadcasts drive the
 * upload progress bar and, once the upload completes, a refresh of the feed or task page;
 * isCreateTask and the static showUploadPost link the upload callbacks to the receiver.
 */
package com.fenlano.android.hayyloapp.fragment.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.CategorySocialAdapter;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialFitter;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.IntroduceTasksDialog;
import com.fenlano.android.hayyloapp.dialog.InvitePeopleDialog;
import com.fenlano.android.hayyloapp.fragment.ArticleFragment;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.CategorySocialFragment;
import com.fenlano.android.hayyloapp.fragment.tasks.CreateTaskFragment;
import com.fenlano.android.hayyloapp.fragment.tasks.SocialPostFragment;
import com.fenlano.android.hayyloapp.service.UploadSocialFeedService;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.SocialFeedLiveListHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SocialFeedLiveListListenner;
import com.fenlano.android.hayyloapp.view.FenlanoTabLayout;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.fenlano.android.hayyloapp.view.NoSwipeViewPager;
import com.fenlano.android.hayyloapp.view.SimpleTabSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class FeedFragment extends BaseFragment implements FenlanoView.HasDashboard, CategorySocialAdapter.Listener {

    private String TAG = this.getClass().getName();
    private TabLayout tabs;
    protected ViewGroup rootView;
    private FeedPagerAdapter mAdapter;
    private NoSwipeViewPager mVpFeedContent;
    private ArticleFragment articleFragment;
    private SocialPostFragment socialPostFragment;
    private CreateTaskFragment createTaskFragment;
    private ImageView menuDashBoard;
    /**
     * Last filter list passed to callDialogFilter; it stays null until a filter load succeeds.
     */
    private List<SocialFitter> socialFitters;
    /**
     * True only when the loaded filter list is non-empty; the menu click checks it before touching
     * categoryFragmet, which is null until the first successful load.
     */
    private boolean isAllowFilter;
    private CategorySocialFragment categoryFragmet;
    /**
     * Current filter key; a part after "--" is read as a client or user id, so "x--42" yields "42"
     * and a key without "--" yields "".
     */
    private String mFillterKey;
    private ProgressBar pbUploadPost;
    private ImageView ivCloseService;
    private LinearLayout llUploadPost;
    /**
     * Pixel distance the upload bar slides down when an upload finishes.
     */
    private int heightUploadPost;
    /**
     * Set by the upload callbacks from the kind string; the receiver reads it to refresh the task
     * page instead of the feed after a complete upload.
     */
    private boolean isCreateTask = false;
    /**
     * True from onResume until onDestroyView; the filter result arrives asynchronously, so
     * callDialogFilter only shows or hides the menu button while this is set.
     */
    private boolean onResume = false;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_feed_pager;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }


    public static FeedFragment newInstance(Bundle bundle) {
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLayout(final View view) {


        final Bundle args = getArguments();

        // Turns off the base class swipe-to-refresh for this screen.
        enableSwipeRefreshLayout(false);
        tabs = (FenlanoTabLayout) view.findViewById(R.id.tabs);

        mVpFeedContent = (NoSwipeViewPager) view.findViewById(R.id.vpFeedContent);

        // Keeps the tab indicator in step when the page is changed from code.
        mVpFeedContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        // Paging is off, so the listener below and the explicit setCurrentItem calls are the only
        // ways to switch pages.
        mVpFeedContent.setPagingEnabled(false);

        mAdapter = new FeedPagerAdapter(getChildFragmentManager(), args);
        mVpFeedContent.setAdapter(mAdapter);
        // With the limit equal to the tab count (two), both child pages stay attached while either
        // one is shown.
        mVpFeedContent.setOffscreenPageLimit(tabs.getTabCount());
        tabs.setupWithViewPager(mVpFeedContent);
        tabs.addOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                mVpFeedContent.setCurrentItem(position);
            }
        });

        menuDashBoard = mActivity.getMenuDashboardFeed();

        menuDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialog only after a non-empty filter list has loaded, and never while
                // it is already showing.
                if (isAllowFilter && !categoryFragmet.mIsShowing) {
                    categoryFragmet.show(getActivity().getFragmentManager(), "fragment_filter");
                }
            }
        });

        if (args != null) {
            // Posted so that it runs after the pager and adapter are set up. A push-notification
            // flag selects page 0, and "menu_task_detail" selects page 1. Clearing the bundle
            // consumes these arguments, so a later read of the same bundle finds no flag and
            // selects no page.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (args.getBoolean("key_data_is_notification_push", false)) {
                        mVpFeedContent.setCurrentItem(0);
                        args.clear();
                    } else if (args.containsKey("arg_kind_of_view")) {
                        if (args.getString("arg_kind_of_view").equals("menu_task_detail")) {
                            mVpFeedContent.setCurrentItem(1);
                            args.clear();
                        }
                    }
                }
            });

        }
        initViews(view);
    }

    private void initViews(View view) {
        pbUploadPost = view.findViewById(R.id.pbUploadPost);
        llUploadPost = view.findViewById(R.id.llUploadPost);
        ivCloseService = view.findViewById(R.id.ivCloseService);
        ivCloseService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEx.i(TAG, "stopService");
                stopServiceFeedPost();
                llUploadPost.setVisibility(View.GONE);
                llUploadPost.setTag(true);
            }
        });
        mActivity.setTextTitleHeader(LoginHelper.firstName(), false);
        // Default key before any category is chosen; it has no "--", so the task page gets an
        // empty id.
        mFillterKey = "1.0";
        rootView = mActivity.getViewGroup();
        heightUploadPost = getResources().getDimensionPixelSize(R.dimen.upload_post_height);
        // Hides the tab bar and blocks the task tab when login settings say tasks are hidden.
        disableTaskTab(LoginHelper.getInstance().isHideTaskInApp());
    }

    private void disableTaskTab(boolean isHidden) {
        try {
            ((LinearLayout) tabs.getChildAt(0)).getChildAt(1).setOnTouchListener((v, event) -> isHidden);
            tabs.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public void loadAllData() {
        // Shows a toast and loads nothing.
        Toast.makeText(getContext(), "get all data for feed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume = true;
        // Filters are fetched only when connected; otherwise the activity shows its no-internet
        // state and the progress bar is hidden.
        if (Utility.isNetworkConnected()) {
            mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
            getAPISocialFilterList();
        } else {
            mActivity.noInternet();
            showProgressBar(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for local broadcasts with action "action", which uploadSocialFeedReceiver turns
        // into progress updates; the matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter("action");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadSocialFeedReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadSocialFeedReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onResume = false;
    }

    private void getAPISocialFilterList() {

        // On success the helper's stored filter list goes to callDialogFilter. On failure the task
        // page reloads with an empty client id and the menu button is hidden.
        SocialFeedLiveListHelper.getInstance(getContext()).updateFillterList(new SocialFeedLiveListListenner() {
            @Override
            public void onSuccess() {
                callDialogFilter(SocialFeedLiveListHelper.getInstance(mContext).getFilterList());
            }

            @Override
            public void onFail() {
                ((FeedTaskFragment) mAdapter.getItem(1)).reloadDataTask("", true);
                mActivity.setVisibleMemuDashboardFeed(View.GONE);
            }
        });
    }

    private void callDialogFilter(List<SocialFitter> socialFitters) {
        // A null list leaves the previous filters, flag and dialog unchanged.
        if (socialFitters == null) return;
        isAllowFilter = socialFitters.size() > 0;
        this.socialFitters = socialFitters;

        if (onResume) {
            mActivity.setVisibleMemuDashboardFeed(isAllowFilter ? View.VISIBLE : View.GONE);
        }

        // A new dialog is built on every successful load, starting at selection 0 and replacing
        // the previous one.
        categoryFragmet = CategorySocialFragment.newInstance(socialFitters, 0);
        categoryFragmet.setListener(this);
    }

    @Override
    public void onClickCategory(SocialFitter item) {

        //protection crash, don't touch if not know
        if (socialFitters.size() < categoryFragmet.getSelection()) return;

        categoryFragmet.dismiss();
        mFillterKey = item.getFilterKey();

        // Maps the new key to a position in the helper's social post list and passes it to the
        // activity.
        mActivity.setPostToPosition(Utility.findFillKeyInPostToList(mFillterKey, SocialFeedLiveListHelper.getInstance(mContext).getListSocialPost()));

        FenlanoApplication.getsInstance().setSelectedDashboardFilter(item);

        ((DashboardFragment) mAdapter.getItem(0)).
                getAPISocialFeeds(mFillterKey, null, true);

        // Splits the key on "--", so "a-- 15 " gives "15" after trim; a key without "--" gives "".
        String[] idClient = mFillterKey.split("--");
        ((FeedTaskFragment) mAdapter.getItem(1)).
                reloadDataTask(idClient.length > 1 ? idClient[1].trim() : "", false);
        // For user type 12, the filter value "All" shows the title "Feed"; every other case shows
        // the filter's title.
        if (LoginHelper.getInstance().userType() == 12) {
            mActivity.setTextTitleHeader(item.getFilterVal().equals("All") ? "Feed" : item.getFilterTitle(), true);
        } else {
            mActivity.setTextTitleHeader(item.getFilterTitle(), true);
        }
    }

    public void onRefreshFeed(LoadingDialog loading) {
        // Switches to the feed page first so the refresh happens on the visible page.
        mVpFeedContent.setCurrentItem(0);
        ((DashboardFragment) mAdapter.getItem(0)).onRefreshFeed(loading);
    }

    public void onRefreshFeed() {
        // Same as the overload above, but refreshes without a loading dialog.
        mVpFeedContent.setCurrentItem(0);
        ((DashboardFragment) mAdapter.getItem(0)).onRefresh();
    }

    public void onRefreshTask() {
        // Each task refresh overload switches to page 1 and then forwards to the cached
        // FeedTaskFragment.
        mVpFeedContent.setCurrentItem(1);
        ((FeedTaskFragment) mAdapter.getItem(1)).onRefresh();
    }

    public void onRefreshTask(InvitePeopleDialog invitePeopleDialog) {
        mVpFeedContent.setCurrentItem(1);
        ((FeedTaskFragment) mAdapter.getItem(1)).onRefresh(invitePeopleDialog);
    }

    public void onRefreshTask(LoadingDialog loading) {
        mVpFeedContent.setCurrentItem(1);
        ((FeedTaskFragment) mAdapter.getItem(1)).onRefresh(loading);
    }

    public void addTaskandFeed() {
        // Client-or-faf users compose with the social post dialog and others with the article
        // dialog. On a first login with the introduction flag set, the intro dialog is shown
        // first; its listener clears the flag and then opens the composer.
        if (UiUtils.isClientOrFaf()) {
            if (LoginHelper.isFirstLogin() && LoginHelper.isIntroductionTask()) {
                IntroduceTasksDialog dialog = IntroduceTasksDialog.newInstance();
                dialog.show(getActivity().getFragmentManager(), "introduceTasksDialog");
                dialog.setListener((dialog1, which) -> {
                    LoginHelper.saveIntroductionTask(getContext(), false);
                    initSocialPostFragment(null, null);
                });
            } else {
                initSocialPostFragment(null, null);
            }
        } else {
            initArticleFragment(null, null);
        }
    }

    public void addTask() {
        String userId;
        // Client-or-faf users create tasks for their own id; others need a filter key with a "--"
        // id part, and an empty id shows an alert asking them to choose a user.
        String[] idClient = mFillterKey.split("--");
        if (UiUtils.isClientOrFaf()) {
            userId = String.valueOf(LoginHelper.getInstance().userId());
        } else {
            userId = idClient.length > 1 ? idClient[1].trim() : "";
        }

        if (!TextUtils.isEmpty(userId)) {
            createTaskFragment = CreateTaskFragment.newInstance(userId);
            createTaskFragment.setListenerTask(taskListener);
            createTaskFragment.show(getFragmentManager(), "CreateTaskDialog");
        } else {
            DialogFactory.showAlertDialogOk(getContext(), getString(R.string.add_task_choose_user_to_create_task));
        }
    }

    /**
     * Dismisses each compose dialog that is showing. Only the task dialog reference is cleared,
     * while the other two are replaced the next time they are opened.
     */
    public void hideAddFragment() {
        if (articleFragment != null && articleFragment.isShown()) {
            articleFragment.dismiss();
        }

        if (socialPostFragment != null && socialPostFragment.isShown()) {
            socialPostFragment.dismiss();
        }

        if (createTaskFragment != null && createTaskFragment.isShown()) {
            createTaskFragment.dismiss();
            createTaskFragment = null;
        }
    }

    public void initArticleFragment(String addTypePost, String comments) {
        // Refuses while the upload service reports a post in progress, and shows an alert when no
        // post-to targets are loaded (empty list).
        if (waitPostUploaded()) return;
        if (SocialFeedLiveListHelper.getInstance(getContext()).getListSocialPost().size() < 1) {
            DialogFactory.showAlertDialogOk(getContext(), getString(R.string.dialog_factory_can_not_post));
        } else {

            articleFragment = ArticleFragment.newInstance();
            articleFragment.setRefreshDashBoardListener(setRefreshDashBoardListener);
            articleFragment.setRefreshDashBoardListener(setRefreshDashBoardListener2);
            articleFragment.setUploadSocialFeedServiceListener(uploadSocialFeedServiceListener);

            // Shows the dialog 10 ms later on the current thread's looper, then gives it the root
            // view group and the type, comment and current filter key.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!articleFragment.isShown()) {
                        articleFragment.show(getFragmentManager(), "fragment_article");
                    }
                    articleFragment.setViewGroup(rootView);
                    articleFragment.addTypeData(addTypePost, comments, mFillterKey);
                }
            }, 10);
        }
    }

    public void initSocialPostFragment(String addTypePost, String comment) {
        // Same guards as initArticleFragment, but the dialog is shown at once and given its data
        // right after show is called.
        if (waitPostUploaded()) return;
        if (SocialFeedLiveListHelper.getInstance(getContext()).getListSocialPost().size() < 1) {
            DialogFactory.showAlertDialogOk(getContext(), getString(R.string.dialog_factory_can_not_post));
        } else {
            socialPostFragment = SocialPostFragment.newInstance();
            socialPostFragment.setRefreshDashBoardListener(setRefreshDashBoardListener2);
            socialPostFragment.setUploadSocialFeedServiceListener(uploadSocialFeedServiceListener2);
            if (!socialPostFragment.isShown()) {
                socialPostFragment.show(getFragmentManager(), "socialPostFragment");
            }

            socialPostFragment.addTypeData(addTypePost, comment, mFillterKey);
            socialPostFragment.setViewGroup(rootView);
        }
    }

    /**
     * Routes task-created refreshes from CreateTaskFragment to the task page.
     */
    CreateTaskFragment.ListenerTask taskListener = new CreateTaskFragment.ListenerTask() {
        @Override
        public void refreshTask(InvitePeopleDialog invitePeopleDialog) {
            onRefreshTask(invitePeopleDialog);
        }

        @Override
        public void refreshTask(LoadingDialog loading) {
            onRefreshTask(loading);
        }
    };


    /**
     * Refreshes the feed page when the article dialog reports a finished post.
     */
    ArticleFragment.RefreshDashBoardListener setRefreshDashBoardListener = new ArticleFragment.RefreshDashBoardListener() {
        @Override
        public void onRefresh(LoadingDialog loading) {
            onRefreshFeed(loading);
        }
    };

    ArticleFragment.UploadSocialFeedServiceListener uploadSocialFeedServiceListener = new ArticleFragment.UploadSocialFeedServiceListener() {


        @Override
        public void onUploadFilesSocialFeed(List<String> listFiles, String typeFile, String kindTaskorFeed,
                                            String dueTask, String timeTask, String locationTask, String sharePhotoVideo, String postToType, String postToId) {
            // Only the kind "task" marks the upload as a task. listFiles must be an ArrayList,
            // because it is cast for the intent extra. The dialog is dismissed after the service
            // starts.
            isCreateTask = kindTaskorFeed.equals("task");
            onStartService((ArrayList<String>) listFiles, typeFile, kindTaskorFeed, dueTask, timeTask, locationTask, sharePhotoVideo, postToType, postToId);
            if (articleFragment != null) {
                articleFragment.dismiss();
            }
        }
    };

    /**
     * Routes the social post dialog's refreshes to the feed or task page, depending on which
     * callback fires.
     */
    SocialPostFragment.SocialPostRefreshDashBoardListener setRefreshDashBoardListener2 = new SocialPostFragment.SocialPostRefreshDashBoardListener() {
        @Override
        public void onSocialPostRefresh(LoadingDialog loading) {
            onRefreshFeed(loading);
        }

        @Override
        public void onTaskCreateRefresh(InvitePeopleDialog invitePeopleDialog) {
            onRefreshTask(invitePeopleDialog);
        }

    };

    SocialPostFragment.UploadSocialFeedServiceListener uploadSocialFeedServiceListener2 = new SocialPostFragment.UploadSocialFeedServiceListener() {
        @Override
        public void onUploadFilesSocialFeed(List<String> listFiles, String typeFile, String kindTaskorFeed,
                                            String dueTask, String timeTask, String locationTask, String sharePhotoVideo, String postToType, String postToId) {
            // Same as the article upload callback, but it dismisses the social post dialog.
            isCreateTask = kindTaskorFeed.equals("task");
            onStartService((ArrayList<String>) listFiles, typeFile, kindTaskorFeed, dueTask, timeTask, locationTask, sharePhotoVideo, postToType, postToId);
            if (socialPostFragment != null) {
                socialPostFragment.dismiss();
            }
        }
    };

    public void onStartService(ArrayList<String> listFile, String typeFile, String kindTaskorFeed,
                               String dueTask, String timeTask, String locationTask, String sharePhotoVideo, String postToType, String postToId) {
        // Clears the service's static stop flag before starting, so that an earlier cancel does
        // not halt the new upload.
        UploadSocialFeedService.stopService = false;
        Intent intent = new Intent(getContext(), UploadSocialFeedService.class);
        intent.putStringArrayListExtra("list_file", listFile);
        intent.putExtra("type_file", typeFile);
        intent.putExtra("kind_task_or_post", kindTaskorFeed);
        intent.putExtra("share", sharePhotoVideo);
        // Due date, time and location are sent only for tasks.
        if (kindTaskorFeed.equals("task")) {
            intent.putExtra("due", dueTask);
            intent.putExtra("time", timeTask);
            intent.putExtra("location", locationTask);
        }
        intent.putExtra("post_to_type", postToType);
        intent.putExtra("post_to_id", postToId);

        getActivity().startService(intent);
        // Arms the receiver's completion handling for this upload.
        showUploadPost = true;
    }

    public void stopServiceFeedPost() {
        // Sets the service's static stop flag and resets the post type on the compose dialog that
        // matches the user's role, then stops the service.
        UploadSocialFeedService.stopService = true;
        if (UiUtils.isClientOrFaf()) {
            if (socialPostFragment != null) {
                socialPostFragment.resetPostType();
            }
        } else {
            if (articleFragment != null) {
                articleFragment.resetPostType();
            }
        }

        getActivity().stopService(new Intent(getContext(), UploadSocialFeedService.class));
    }

    public boolean waitPostUploaded() {
        // Reads the service's static flag; while it is true a toast is shown and the caller must
        // not open a new composer.
        if (UploadSocialFeedService.waitPostUploaded) {
            Toast.makeText(getContext(), R.string.feed_toast_wait_post_uploaded, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Static, so it is shared by every instance. The receiver sets it to false while the
     * completion animation runs, so that repeated complete broadcasts do not refresh twice, and
     * sets it back to true when the animation ends.
     */
    private static boolean showUploadPost;
    private BroadcastReceiver uploadSocialFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only RESULT_OK broadcasts are handled. Layer 1 of the progress drawable is tinted
            // blue when a file was sent and red when it was not.
            int resultCode = intent.getIntExtra("result_code", 0);
            if (resultCode == Activity.RESULT_OK) {
                final LayerDrawable progressDrawable = (LayerDrawable) pbUploadPost.getProgressDrawable();
                boolean sendSuccess = intent.getBooleanExtra("send_file_success", false);
                if (sendSuccess) {
                    progressDrawable.getDrawable(1).setColorFilter(ContextCompat.getColor(getContext(),
                            R.color.fenlano_progress_bar_blue), PorterDuff.Mode.SRC_IN);
                    int currentImageSize = intent.getIntExtra("current_file_size", 0);
                    int totalImageSize = intent.getIntExtra("total_file_size", 0);
                    boolean isErrorPopup = intent.getBooleanExtra("send_error_message", false);
                    // Equal sizes mean the upload is complete, for example 3 of 3; missing extras
                    // default to 0 and 0 and count as complete as well.
                    if (currentImageSize == totalImageSize) {
                        if (showUploadPost) {
                            showUploadPost = false;
                            if (isCreateTask) {
                                onRefreshTask();
                            } else {
                                onRefreshFeed();
                            }
                            // Resets the bar's position, then slides it down by heightUploadPost
                            // over 500 ms. At the end it stops the service, hides the bar, re-arms
                            // showUploadPost and shows the error popup if the service flagged one.
                            llUploadPost.setTranslationY(0);
                            llUploadPost.animate().translationY(heightUploadPost).setDuration(500).setInterpolator(
                                    new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    LogEx.i(TAG, "stopService");
                                    stopServiceFeedPost();
                                    LogEx.i("uploadSocialFeedReceiver", "llUploadPost.setVisibility(View.GONE)");
                                    llUploadPost.setVisibility(View.GONE);
                                    showUploadPost = true;
                                    if (isErrorPopup) {
                                        DialogFactory.showAlertDialogOk(getContext(), getString(R.string.feed_popup_message_error_post));
                                    }
                                }
                            }).start();
                        }
                    } else {
                        LogEx.i("uploadSocialFeedReceiver", "llUploadPost.setVisibility(View.VISIBLE) ");
                        // When the upload is still running, the bar is moved back to its place and
                        // shown.
                        llUploadPost.setTranslationY(0);
                        llUploadPost.setVisibility(View.VISIBLE);
                    }
                    LogEx.i("uploadSocialFeedReceiver", "totalImageSize " + totalImageSize + " currentImageSize " + currentImageSize);
                    // Max is set before progress, so that for example 2 of 5 draws as 40%.
                    pbUploadPost.setMax(totalImageSize);
                    pbUploadPost.setProgress(currentImageSize);
                } else {
                    progressDrawable.getDrawable(1).setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    };

    @Override
    public void openDialog(String addTypePost, String comment) {
        if (UiUtils.isClientOrFaf()) {
            initSocialPostFragment(addTypePost, comment);
        } else {
            initArticleFragment(addTypePost, comment);
        }
    }

    @Override
    public void onCommonDialogClick(String tag, String msg) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
}
