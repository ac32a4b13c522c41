/*
 * Shows a list of tasks fetched from the app's API, for one client user or for all of them, and
 * lets the user open, complete or delete a task. A parent FeedFragment calls reloadDataTask to set
 * mClientUserID and mLoadAll, then onRefresh calls getTaskList, which sends a POST built by
 * prepareTakeListRequest and passes the parsed reply to setupLayout to rebuild the adapter rows.
 * No fetch is made and the list stays hidden while the client id is empty and mLoadAll is false.
 * The parent must be a FeedFragment, because add-task taps and the closing of its add view are
 * handed back to it. loadingDialog and dialogSent are shared between callers and the list
 * response, which dismisses them once the data arrives.
 */
package com.fenlano.android.hayyloapp.fragment.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.TakeTaskFeedItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.TakeTaskFeedViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.TakeListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.TaskRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.FenlanoDialogFragment;
import com.fenlano.android.hayyloapp.dialog.InvitePeopleDialog;
import com.fenlano.android.hayyloapp.fragment.ArticleFragment;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.fragment.tasks.TaskFeedDetailFragment;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedTaskFragment extends BaseListFragment implements FlexibleAdapter.OnItemClickListener, TakeTaskFeedViewHolder.ItemListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ArticleFragment.RefreshDashBoardListener, FenlanoView.NoActionBar {
    private String TAG = getClass().getName();

    /**
     * Created by initAdapter with no items; rows are filled later by setupLayout.
     */
    protected FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SwipeRefreshLayout swRefreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt from scratch on every successful list response, so old rows are never merged with
     * new ones.
     */
    private List<AbstractFlexibleItem> taskItems;
    /**
     * Stays empty until reloadDataTask sets it. Together with mLoadAll it decides whether the list
     * is shown and whether getTaskList sends a request at all.
     */
    private String mClientUserID;
    private boolean mLoadAll = false;
    private boolean isFirst = true;
    private int heightUploadPost;
    protected ViewGroup rootView;
    private TaskFeedDetailFragment taskFeedDetailFragment;
    /**
     * In milliseconds. It is passed straight to postDelayed, and divided by 1000 where it is
     * compared against a difference counted in seconds.
     */
    public static final int DURATION_DIALOG_TASK = 3000;
    /**
     * Set by onRefresh(InvitePeopleDialog); getTaskList dismisses it once the list has loaded and
     * the minimum display time has passed.
     */
    private InvitePeopleDialog dialogSent;
    private TextView titleInform;
    private Button btnAddTask;
    private InvitePeopleDialog invitePeopleDialog;
    /**
     * elapsedRealtime of the last add-task tap that was accepted, used to ignore repeat taps.
     */
    private long mLastClickTime = 0;
    /**
     * The arguments may carry "arg_kind_of_view" and "key_task_id", which initLayout reads to open
     * a task's detail straight away.
     */
    public static FeedTaskFragment newInstance(Bundle args) {
        FeedTaskFragment fragment = new FeedTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        mAdapter = new FlexibleAdapter<>(null);
        mAdapter.addListener(this);
        return mAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The divider is transparent and zero in size, so rows sit directly against each other.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.transparent)
                .size(0)
                .build();
    }

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        // The base class's own swipe refresh is turned off; this fragment wires its
        // swRefreshLayout to itself instead.
        enableSwipeRefreshLayout(false);
        swRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swRefreshLayout);
        swRefreshLayout.setOnRefreshListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        btnAddTask = (Button) view.findViewById(R.id.btnAddTask);
        btnAddTask.setOnClickListener(this);
        titleInform = (TextView) view.findViewById(R.id.titleInform);
        mClientUserID = "";
        // Because mClientUserID was just cleared, the list shows here only if mLoadAll is already
        // true; otherwise titleInform is shown in its place.
        showListData(!TextUtils.isEmpty(mClientUserID) || mLoadAll);
        rootView = mActivity.getViewGroup();
        heightUploadPost = getResources().getDimensionPixelSize(R.dimen.upload_post_height);

        Bundle argument = getArguments();
        if (argument != null && argument.containsKey("arg_kind_of_view")
                && argument.getString("arg_kind_of_view").equals("menu_task_detail")) {
            // Opened from a task link: show the task detail right away
            initTaskTasksFragment(String.valueOf(argument.getInt("key_task_id")));
            // Removing the key from the fragment's own argument Bundle keeps a later initLayout
            // pass from opening the same detail again.
            argument.remove("arg_kind_of_view");
        }
    }

    /**
     * The list with its add button and the titleInform text are shown in turn, never together.
     */
    private void showListData(final boolean isShowList) {
        swRefreshLayout.setVisibility(isShowList ? View.VISIBLE : View.GONE);
        btnAddTask.setVisibility(isShowList ? View.VISIBLE : View.GONE);
        titleInform.setVisibility(isShowList ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddTask:
                // Taps within one second of the last accepted tap are ignored. For example, with
                // an accepted tap at 5000 ms, a tap at 5600 is dropped (600 < 1000) and one at
                // 6100 is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                ((FeedFragment) getParentFragment()).addTask();
                break;
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The row's task ID opens the detail dialog. Returning false tells FlexibleAdapter the
        // click did not change the selection.
        TakeTaskFeedItem taskFeedItem = (TakeTaskFeedItem) adapter.getItem(position);
        if (taskFeedItem != null) {
            initTaskTasksFragment(taskFeedItem.getTaskList().getTaskID());
        }
        return false;
    }

    /**
     * Shows the task detail as a dialog. When that dialog reports a completion, the list is
     * fetched again from the server.
     */
    public void initTaskTasksFragment(String taskID) {
        taskFeedDetailFragment = TaskFeedDetailFragment.newInstance(taskID);
        taskFeedDetailFragment.show(getFragmentManager(), "TaskTasksDialog");
        taskFeedDetailFragment.setOnClickListener(new TaskFeedDetailFragment.OnClickListener() {
            @Override
            public void onClickCompleteListener() {
                getTaskList();
            }
        });
    }

    /**
     * Sends the user id and task id to the complete endpoint. On success a confirmation dialog
     * stays up for DURATION_DIALOG_TASK ms, after which the row at position is removed locally
     * instead of reloading the list.
     */
    public void callTakeComplete(String taskID, final int position) {
        loadingDialog.show();
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.TASK_COMPLETE),
                ResponseContainer.class, null, prepareTaskRequest(taskID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            // Errors reported inside the response body go through
                            // handleAPIResponseCodeError; network and HTTP failures arrive in the
                            // error listener below.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                invitePeopleDialog = InvitePeopleDialog.newInstance(R.drawable.icon_complete, getString(R.string.task_dialog_complete_title), getString(R.string.task_dialog_complete_title_content),
                                        ContextCompat.getColor(getContext(), R.color.background_white), ContextCompat.getColor(getContext(), R.color.switch_color));
                                invitePeopleDialog.show(getActivity().getFragmentManager(), "dialog");
                                // The row is removed only after the dialog closes, so the list
                                // does not change while the confirmation is on screen.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        invitePeopleDialog.dismiss();
                                        adapter.removeItem(position);
                                        adapter.notifyDataSetChanged();


                                    }
                                }, DURATION_DIALOG_TASK);

                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply is printed and not rethrown,
                            // so the list is left as it was.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);

            }
        });

        VolleyHelper.getInstance(mActivity).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_TAKE_COMPLETE");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested on every resume; getTaskList itself does nothing while no client
        // is selected and mLoadAll is false.
        getTaskList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (Utility.isNetworkConnected()) {
            // Turning the spinner on covers calls that do not come from a swipe, such as
            // reloadDataTask and onRefresh(LoadingDialog).
            if (!swRefreshLayout.isRefreshing()) {
                swRefreshLayout.setRefreshing(true);
            }
            getTaskList();
        } else {
            // Offline, nothing is requested; the spinner and loading dialog are cleared so neither
            // stays on screen.
            mActivity.noInternet();
            swRefreshLayout.setRefreshing(false);
            loadingDialog.dismiss();
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_feed_task;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onCommonDialogClick(String tag, String data) {

    }

    /**
     * Keeps the caller's dialog so the list response can dismiss it later. Unlike onRefresh(),
     * this path does not turn the spinner on.
     */
    public void onRefresh(InvitePeopleDialog dialog) {
        if (Utility.isNetworkConnected()) {
            dialogSent = dialog;
            getTaskList();
        } else {
            mActivity.noInternet();
            swRefreshLayout.setRefreshing(false);
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRefresh(LoadingDialog loadingDialog) {
        // Replaces this fragment's own loading dialog with the caller's, so the next list response
        // dismisses that one and closes the parent's add view.
        this.loadingDialog = loadingDialog;
        onRefresh();
    }

    /**
     * For example, ("", false) hides the list and shows titleInform, and the refresh that follows
     * sends nothing. ("42", false) shows the list and fetches tasks for client 42.
     */
    public void reloadDataTask(final String clientUserID, final boolean isLoadAll) {
        mClientUserID = clientUserID;
        mLoadAll = isLoadAll;
        final boolean isShowList = !TextUtils.isEmpty(clientUserID) || isLoadAll;
        showListData(isShowList);
        onRefresh();
    }


    public void getTaskList() {
        // Same rule as in showListData: a non-empty client id or mLoadAll is needed before any
        // request is made.
        if (!TextUtils.isEmpty(mClientUserID) || mLoadAll) {
            adapter.clearSelection();
            GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.TASK_LIST),
                    ResponseContainer.class, null, prepareTakeListRequest(),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer response) {
                            try {
                                if (response.hasError()) {
                                    HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) getContext(), response);
                                } else {
                                    // The response body is parsed into TakeListResponse, and
                                    // setupLayout replaces every row with it.
                                    TakeListResponse takeListResponse = response.getResponse(TakeListResponse.class);
                                    setupLayout(takeListResponse);
                                }
                                // The spinner is stopped on both the success path and the
                                // API-error path.
                                swRefreshLayout.setRefreshing(false);
                                // The parent's add view is closed only when the loading dialog was
                                // still showing, which marks a refresh that came from a caller
                                // that passed its own dialog.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    FeedFragment feedFragment = (FeedFragment) getParentFragment();
                                    feedFragment.hideAddFragment();
                                }
                                // Keep the sent dialog visible for at least DURATION_DIALOG_TASK
                                if (dialogSent != null && dialogSent.isShown()) {
                                    // For example, if the dialog started 1 s ago, then dateDiff is
                                    // 1, which is below 3000 / 1000 = 3, so it is dismissed after
                                    // 3000 − 1000 = 2000 ms. If it started 4 s ago, it is
                                    // dismissed at once.
                                    long dateDiff = DateUtils.getDateDiff(dialogSent.getStartDate(), Calendar.getInstance().getTime(), TimeUnit.SECONDS);
                                    if (dateDiff >= DURATION_DIALOG_TASK / 1000) {
                                        dialogSent.dismiss();
                                        FeedFragment feedFragment = (FeedFragment) getParentFragment();
                                        feedFragment.hideAddFragment();
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogSent.dismiss();
                                                FeedFragment feedFragment = (FeedFragment) getParentFragment();
                                                // This runs later; by then the fragment may be
                                                // detached and getParentFragment returns null.
                                                if (feedFragment != null) {
                                                    feedFragment.hideAddFragment();
                                                }
                                            }
                                        }, DURATION_DIALOG_TASK - dateDiff * 1000);

                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure the loading dialog and the parent's add view
                    // are closed just as on success, before the error is reported.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        FeedFragment feedFragment = (FeedFragment) getParentFragment();
                        feedFragment.hideAddFragment();
                    }
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) getContext(), error);
                }
            });

            VolleyHelper.getInstance((Activity) getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_TAKE_LIST");

        }

    }

    /**
     * The user id from LoginHelper is turned into a String by concatenation. mClientUserID is sent
     * as it is, which means it is empty when the request runs only because mLoadAll is set.
     */
    private TakeListRequest prepareTakeListRequest() {
        TakeListRequest takeListRequest = new TakeListRequest();
        takeListRequest.setUserID(LoginHelper.getInstance().userId() + "");
        takeListRequest.setClientUserID(mClientUserID);
        return takeListRequest;

    }

    /**
     * Builds one TakeTaskFeedItem per task, in server order, with this fragment as the item
     * listener so that delete taps come back to onDeleteItemListener.
     */
    private void setupLayout(final TakeListResponse response) {
        taskItems = new ArrayList<>();
        for (int i = 0; i < response.getTaskList().size(); i++) {
            final TakeListResponse.TaskList taskList = response.getTaskList().get(i);
            taskItems.add(new TakeTaskFeedItem(taskList, this));
        }
        adapter.updateDataSet(taskItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteItemListener(final int position, final String takeID) {
        // The delete request is sent only from the listener passed to the confirm dialog, never at
        // once.
        DialogFactory.showConfirmDialog(getContext(), getContext().getString(R.string.dialog_delete_task_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callApiTakeDelete(position, takeID);
            }
        }).show();
    }


    /**
     * On success the row at position is removed locally, with no reload of the list.
     */
    public void callApiTakeDelete(final int position, String takID) {
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.TASK_DELETE),
                ResponseContainer.class, null, prepareTaskRequest(takID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {

                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) getContext(), response);
                            } else {
                                adapter.removeItem(position);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) getContext(), error);
            }
        });

        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_API_TAKE_DELETE");
    }


    /**
     * The same user id and task id body is used for both the complete and the delete endpoints.
     */
    private TaskRequest prepareTaskRequest(String taskID) {
        TaskRequest taskRequest = new TaskRequest();
        taskRequest.setUserID(LoginHelper.getInstance().userId() + "");
        taskRequest.setTaskID(taskID);
        return taskRequest;

    }


    /**
     * Shows a cancelable "Done" dialog for 2000 ms, then dismisses it and closes the parent's add
     * view.
     */
    private void showDialogFinish() {
        final FenlanoDialogFragment dialogFragment = FenlanoDialogFragment.newInstance(3, "Done", "", "", true);
        dialogFragment.setCancelable(true);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "ProfileDialogFragment");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogFragment.dismiss();
                FeedFragment feedFragment = (FeedFragment) getParentFragment();
                feedFragment.hideAddFragment();
            }
        }, 2000);
    }
}
