/*
 * Shows the tasks of one shift in a pull-to-refresh list and opens a detail dialog when a row is
 * tapped. The shift id is read once from the launching intent. Every load posts the user id and
 * that shift id to the shift task-list endpoint through getTaskList, and setupLayout replaces the
 * adapter's rows with the returned tasks. A load can start from onResume, from a pull-to-refresh,
 * or from completion in the detail dialog. The loading dialog and the refresh spinner are shared
 * state: callers show them before a load, and both Volley listeners hide them afterwards.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.TakeTaskFeedItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.TakeTaskFeedViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftTaskListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.tasks.TaskFeedDetailFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, refreshes, row taps and row deletes; the ItemListener side
 * is handed to every row item built in setupLayout.
 */
public class ShiftTasksActivity extends BaseActivity implements View.OnClickListener,
        TakeTaskFeedViewHolder.ItemListener, SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.OnItemClickListener {

    /**
     * Wraps the launching Intent and is read only in initData.
     */
    private DataForm dataForm;
    // view
    private TextView txtTitleActionBar;
    private ImageView ivBack;
    /**
     * Set to null in onPause and rebuilt in onResume, so the response listeners check it for null
     * before dismissing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the same instance as adapter, because initAdapter stores it here and also returns it.
     */
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SwipeRefreshLayout swRefreshLayout;
    private RecyclerView recyclerView;
    private FlexibleAdapter adapter;
    /**
     * Rebuilt from scratch on every successful load, never appended to.
     */
    private List<AbstractFlexibleItem> taskItems;
    /**
     * Empty string when the intent has no "key_shift_id"; prepareGetListRequest sends it either
     * way.
     */
    private String mShiftID;
    /**
     * Holds the detail dialog from the latest row tap and is replaced on each tap.
     */
    private TaskFeedDetailFragment taskFeedDetailFragment;


    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_shift_tasks;
    }

    @Override
    public void initLayout() {
        // Views are bound first, then the shift id is read; getTaskList needs both the adapter and
        // mShiftID.
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is wired to this listener; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommonDialogClick(String action, String value) {

    }

    private void initData() {
        dataForm = new DataForm(getIntent());
        mShiftID = dataForm.getString("key_shift_id", "");
    }

    private void initView() {
        txtTitleActionBar = (TextView) findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(R.string.title_tasks);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        swRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swRefreshLayout);
        swRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The list's own size does not change when rows change, so the RecyclerView can skip a
        // full relayout on item updates.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(createItemDecoration());
        adapter = initAdapter();
        recyclerView.setAdapter(adapter);
    }

    private FlexibleAdapter initAdapter() {
        // Starts with no items; rows only arrive through updateDataSet in setupLayout.
        mAdapter = new FlexibleAdapter<>(null);
        // Registering the activity routes row taps to onItemClick.
        mAdapter.addListener(this);
        return mAdapter;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.transparent)
                .size(0)
                .build();
    }

    @Override
    public boolean onItemClick(final View view, final int position) {
        // The cast holds because setupLayout puts only TakeTaskFeedItem objects into the adapter;
        // a null item ignores the tap.
        TakeTaskFeedItem item = (TakeTaskFeedItem) adapter.getItem(position);
        if (item != null) {
            initTaskTasksFragment(item.getTaskList().getTaskID());
        }
        // Returning false tells FlexibleAdapter not to activate the tapped row.
        return false;
    }

    /**
     * Shows the detail dialog under the tag "TaskTasksDialog", then registers a listener. On
     * completion the listener shows the loading dialog and reloads the list, so a finished task
     * drops out of view.
     */
    public void initTaskTasksFragment(String taskID) {
        taskFeedDetailFragment = TaskFeedDetailFragment.newInstance(taskID);
        taskFeedDetailFragment.show(getSupportFragmentManager(), "TaskTasksDialog");
        taskFeedDetailFragment.setOnClickListener(new TaskFeedDetailFragment.OnClickListener() {
            @Override
            public void onClickCompleteListener() {
                loadingDialog.show();
                getTaskList();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Offline, no request is made: a snackbar is shown, and both the spinner and the loading
        // dialog are cleared so neither stays up.
        if (Utility.isNetworkConnected()) {
            // Turns the spinner on when it is not already spinning, so it also shows if the
            // refresh was not started by a swipe.
            if (!swRefreshLayout.isRefreshing()) {
                swRefreshLayout.setRefreshing(true);
            }
            getTaskList();
        } else {
            Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.no_internet, Snackbar.LENGTH_SHORT).show();
            swRefreshLayout.setRefreshing(false);
            loadingDialog.dismiss();
        }
    }

    public void getTaskList() {
        // Drops any row selection before the rows are replaced, so no selection is left on
        // positions that now hold other tasks.
        adapter.clearSelection();
        GsonRequest request = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.TASK_LIST_SHIFT),
                ResponseContainer.class, null, prepareGetListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // On an API error the helper reports it, and the rows already shown
                            // stay unchanged.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                            } else {
                                TakeListResponse responseData = response.getResponse(TakeListResponse.class);
                                setupLayout(responseData);
                            }

                            // The spinner and loading dialog are reset for both success and API
                            // error; the error listener resets them for transport errors.
                            swRefreshLayout.setRefreshing(false);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            // An exception thrown while parsing or in setupLayout is only printed,
                            // and it skips the reset lines above it in the try block.
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getContext(), error);
                swRefreshLayout.setRefreshing(false);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_LIST");
    }

    private ShiftTaskListRequest prepareGetListRequest() {
        ShiftTaskListRequest param = new ShiftTaskListRequest();
        // The logged-in user id is sent as a string next to the shift id.
        param.setUserID(String.valueOf(LoginHelper.getInstance().userId()));
        param.setShiftID(mShiftID);
        return param;
    }

    private void setupLayout(TakeListResponse responseData) {
        taskItems = new ArrayList<>();
        // For returned statuses "1", "3", "2", the task with status "3" is left out and two rows
        // are built, at positions 0 and 1.
        for (int i = 0; i < responseData.getTaskList().size(); i++) {
            TakeListResponse.TaskList task = responseData.getTaskList().get(i);
            if (!task.getTaskStatus().equals("3")) {
                // Each kept task has its delete flag set to 0 before it is wrapped in a row item.
                task.setIsDelete(0);
                TakeTaskFeedItem taskFeedItem = new TakeTaskFeedItem(task, this);
                taskItems.add(taskFeedItem);
            }
        }
        // updateDataSet swaps in the whole new list; notifyDataSetChanged then redraws every row.
        adapter.updateDataSet(taskItems);
        adapter.notifyDataSetChanged();
    }

    //delete take item
    @Override
    public void onDeleteItemListener(int itemPosition, String TakeID) {
        // Asks for confirmation first; only the dialog's click listener reacts, and it shows a
        // short toast.
        DialogFactory.showConfirmDialog(getContext(), getContext().getString(R.string.dialog_delete_task_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(ShiftTasksActivity.this, "delete task", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause nulls the dialog, so it is recreated here on every return from a pause before
        // being shown.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        }
        loadingDialog.show();
        // Reloads on every resume, so the list is fresh each time the screen comes back to the
        // foreground.
        getTaskList();
    }

    @Override
    protected void onPause() {
        // Dismissing and dropping the dialog here keeps it from staying attached while paused; the
        // listeners' null checks then skip it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onPause();
    }

    /**
     * Returns the activity itself so anonymous listeners can pass it wherever a Context is needed.
     */
    private ShiftTasksActivity getContext() {
        return this;
    }
}
