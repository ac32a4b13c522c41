/*
 * Loads the tasks of one shift, lets the worker flip each task's status, and uploads only the
 * changed statuses before moving on to the next step. onResume shows the loading dialog and calls
 * getTaskList, which clears all recorded changes and posts the user and shift ids. The response is
 * turned into list items by setupLayout, which also records each task's status as loaded. A tap on
 * a task toggles its status and records it by task id; a tap on the footer row posts "mark all
 * complete" and then reloads the list. The Next button compares recorded changes with the loaded
 * snapshot: if nothing is left it calls the activity's startCustomerUpdate directly, otherwise it
 * posts the update and calls it on success.
 */
package com.fenlano.android.hayyloapp.fragment.addEditTime;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.activity.AddEditTimeWorkerActivity;
import com.fenlano.android.hayyloapp.adapter.items.TaskConfirmFooterItem;
import com.fenlano.android.hayyloapp.adapter.items.TaskConfirmItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.TakeTaskFeedViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftTaskListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftTaskUpdateDataRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.ShiftTaskUpdateRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for button clicks, swipe refresh and adapter item clicks, registered in
 * initView and initAdapter, and implements the task view holder's delete callback.
 */
public class AddTimeWorker_ConfirmTaskFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.OnItemClickListener, TakeTaskFeedViewHolder.ItemListener {

    /**
     * Built in initView, rebuilt in onResume when onPause has set it to null; each network method
     * shows it, and the callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;
    private ImageView ivBack;
    private Button btnNext;
    private DataForm dataForm;
    private RecyclerView recyclerView;
    /**
     * After initAdapter this holds the same FlexibleAdapter instance as mAdapter, so both names
     * reach one list.
     */
    private FlexibleAdapter adapter;
    private TextView txtTitle;
    private TextView txtTitleActionBar;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SwipeRefreshLayout swRefreshLayout;
    private List<AbstractFlexibleItem> taskItems;
    /**
     * Shift id from the arguments, or "" when absent; sent with both the list request and the
     * mark-all request.
     */
    private String mShiftID;
    /**
     * Pending changes keyed by task id, so toggling one task several times keeps only its latest
     * status.
     */
    private HashMap<String, ShiftTaskUpdateDataRequest> mShiftDataUpdate;
    /**
     * Statuses as loaded from the server; Next uses it to drop entries that did not really change.
     */
    List<ShiftTaskUpdateDataRequest> mShiftDataUpdateOriginal;

    /**
     * The id is stored under "key_shift_id", the key initData reads back.
     */
    public static AddTimeWorker_ConfirmTaskFragment newInstance(String shiftID) {
        Bundle bundle = new Bundle();
        bundle.putString("key_shift_id", shiftID);

        final AddTimeWorker_ConfirmTaskFragment f = new AddTimeWorker_ConfirmTaskFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected void initLayout(View view) {
        initData();
        initView(view);
    }

    private void initData() {
        // DataForm wraps the argument bundle; getString falls back to "" when the key is missing.
        dataForm = new DataForm(getArguments());
        mShiftID = dataForm.getString("key_shift_id", "");
        mShiftDataUpdate = new HashMap<>();
        mShiftDataUpdateOriginal = new ArrayList<>();
    }

    private void initView(View currentView) {
        txtTitleActionBar = currentView.findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(R.string.fragment_worker_confirm_task);
        txtTitle = currentView.findViewById(R.id.txtTitle);
        btnNext = currentView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        ivBack = currentView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));

        swRefreshLayout = currentView.findViewById(R.id.swRefreshLayout);
        swRefreshLayout.setOnRefreshListener(this);
        // The pull gesture is turned off, but the spinner is still set by onRefresh and cleared by
        // the list request callbacks.
        swRefreshLayout.setEnabled(false);
        recyclerView = currentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        recyclerView.addItemDecoration(createItemDecoration());
        adapter = initAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the rows from a server response. Each task is marked not deleted, wrapped in a
     * TaskConfirmItem, and its id and status are appended to the original snapshot. Example: tasks
     * A with status "2" and B with "3" give two rows and a snapshot of [A:"2", B:"3"]. The
     * snapshot is only appended to here; getTaskList empties it before each request.
     */
    private void setupLayout(TakeListResponse taskResponse) {
        taskItems = new ArrayList<>();

        for (int i = 0; i < taskResponse.getTaskList().size(); i++) {
            TakeListResponse.TaskList taskList = taskResponse.getTaskList().get(i);
            taskList.setIsDelete(0);
            taskItems.add(new TaskConfirmItem(taskList));

            ShiftTaskUpdateDataRequest shiftData = new ShiftTaskUpdateDataRequest();
            shiftData.id = taskList.getTaskID();
            shiftData.status = taskList.taskStatus;
            mShiftDataUpdateOriginal.add(shiftData);
        }
        // Replaces the whole data set; the footer row is added afterwards by the caller.
        adapter.updateDataSet(taskItems);
        adapter.notifyDataSetChanged();
    }

    private FlexibleAdapter initAdapter() {
        // Starts with no items; rows arrive later through updateDataSet in setupLayout.
        mAdapter = new FlexibleAdapter<>(null);
        mAdapter.addListener(this);
        return mAdapter;
    }

    /**
     * A transparent divider of size 0, so rows sit directly against each other.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.transparent)
                .size(0)
                .build();
    }

    @Override
    public void onRefresh() {
        // Offline, nothing happens and the spinner is not started.
        if (Utility.isNetworkConnected()) {
            if (!swRefreshLayout.isRefreshing()) {
                swRefreshLayout.setRefreshing(true);
            }
            getTaskList();
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The footer row triggers the mark-all request; a task row is toggled in place and redrawn
        // through updateItem.
        if (adapter.getItem(position) instanceof TaskConfirmFooterItem) {
            callApiMarkAllComplete();
        } else if (adapter.getItem(position) instanceof TaskConfirmItem) {
            TaskConfirmItem taskItem = updateStatusTask((TaskConfirmItem) adapter.getItem(position));
            adapter.updateItem(position, taskItem, null);
        }
        return false;
    }

    // Toggles the task between status "3" and "2" and records the change for upload
    private TaskConfirmItem updateStatusTask(TaskConfirmItem taskConfirmItem) {
        // Any status other than "3" becomes "3", and "3" becomes "2". Example: "2" → "3" → "2"
        // after two taps, while "1" goes to "3" on the first tap.
        if (taskConfirmItem.taskList.taskStatus.equals("3")) {
            taskConfirmItem.taskList.taskStatus = "2";
        } else {
            taskConfirmItem.taskList.taskStatus = "3";
        }
        ShiftTaskUpdateDataRequest shiftData = new ShiftTaskUpdateDataRequest();
        shiftData.id = taskConfirmItem.taskList.getTaskID();
        shiftData.status = taskConfirmItem.taskList.taskStatus;
        // put replaces any earlier entry for this id, so after two taps the map holds the task
        // with its loaded status again.
        mShiftDataUpdate.put(taskConfirmItem.taskList.getTaskID(), shiftData);
        return taskConfirmItem;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_edit_time_worker_confirm_task;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    public void onDeleteItemListener(final int position, String task_id) {
        // The positive button of the confirm dialog only shows a short toast; the list and the
        // recorded changes stay as they are.
        DialogFactory.showConfirmDialog(getContext(),
                getContext().getString(R.string.dialog_delete_task_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getActivity(), "delete task", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                ((AbsSubActivity) getActivity()).onBackPressed();
                break;
            case R.id.btnNext:
                // Collects the latest recorded status per task, then removeAll drops every entry
                // that ShiftTaskUpdateDataRequest.equals matches against an entry in the loaded
                // snapshot; whatever remains is uploaded.
                List<ShiftTaskUpdateDataRequest> updateDataRequestList = new ArrayList<>(mShiftDataUpdate.values());
                updateDataRequestList.removeAll(mShiftDataUpdateOriginal);
                // With nothing to send, no request is made and the flow moves straight to the
                // customer update step.
                if (updateDataRequestList.size() == 0) {
                    ((AddEditTimeWorkerActivity) getActivity()).startCustomerUpdate();
                } else {
                    callApiUpdateTask(updateDataRequestList);
                }
                break;
        }
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String buttonName) {

    }

    /**
     * Runs on every resume, on refresh and after mark-all succeeds. Both change stores are cleared
     * first, so any toggles not yet sent are discarded and the snapshot is rebuilt from the new
     * response.
     */
    public void getTaskList() {
        mShiftDataUpdateOriginal.clear();
        mShiftDataUpdate.clear();
        adapter.clearSelection();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.TASK_LIST_SHIFT),
                ResponseContainer.class,
                null,
                prepareGetListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                TakeListResponse taskResponse = response.getResponse(TakeListResponse.class);
                                // A null or empty list shows the no-data title and removes the
                                // footer; otherwise the rows are rebuilt and the footer is added.
                                if (taskResponse.getTaskList() != null && taskResponse.getTaskList().size() > 0) {
                                    txtTitle.setText(R.string.fragment_worker_confirm_task_title);
                                    setupLayout(taskResponse);
                                    // Checking the footer count keeps repeated reloads from
                                    // stacking a second "mark all" footer.
                                    if (adapter.getScrollableFooters().size() == 0) {
                                        adapter.addScrollableFooter(new TaskConfirmFooterItem(getString(R.string.fragment_worker_confirm_task_btn_mark_all)));
                                    }
                                } else {
                                    txtTitle.setText(R.string.fragment_worker_confirm_task_no_data_title);
                                    adapter.removeAllScrollableFooters();
                                }
                                // The title only becomes visible after a response without an error
                                // code.
                                txtTitle.setVisibility(View.VISIBLE);
                            }
                            // The refresh spinner and loading dialog are cleared here on a
                            // response and also in the error listener.
                            swRefreshLayout.setRefreshing(false);
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The context is cast to Activity here and for the request queue, so the
                        // fragment must be hosted by an Activity.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(
                                (Activity) AddTimeWorker_ConfirmTaskFragment.this.getContext(), error);
                        swRefreshLayout.setRefreshing(false);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                }
        );
        // All three requests in this class are queued under this same tag.
        VolleyHelper.getInstance((Activity) getContext()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_LIST");
    }

    private ShiftTaskListRequest prepareGetListRequest() {
        ShiftTaskListRequest shiftTaskListRequest = new ShiftTaskListRequest();
        // Appending "" turns the user id into a String for the request.
        shiftTaskListRequest.setUserID(LoginHelper.getInstance().userId() + "");
        shiftTaskListRequest.setShiftID(mShiftID);
        return shiftTaskListRequest;
    }

    private void callApiMarkAllComplete() {
        // The error listener dismisses the dialog; on success the reload in getTaskList
        // dismisses it.
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.TASK_MARK_ALL_COMPLETE),
                ResponseContainer.class,
                null,
                prepareGetListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // Reloading fetches the new statuses, resets the recorded changes
                                // and dismisses the dialog shown above.
                                getTaskList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(
                                (Activity) AddTimeWorker_ConfirmTaskFragment.this.getContext(), error);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                }
        );
        VolleyHelper.getInstance((Activity) getContext()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_LIST");
    }

    private void callApiUpdateTask(List<ShiftTaskUpdateDataRequest> updateDataRequestList) {
        // The response listener dismisses the dialog first, and the error listener dismisses it on
        // a Volley failure.
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.TASK_LIST_UPDATE_STATUS),
                ResponseContainer.class,
                null,
                prepareTaskUpdateRequest(updateDataRequestList),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // The dialog is dismissed before the result is checked, so it closes on
                        // both success and an API error code; the error listener closes it when
                        // Volley reports a failure.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                ((AddEditTimeWorkerActivity) getActivity()).startCustomerUpdate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(
                                (Activity) AddTimeWorker_ConfirmTaskFragment.this.getContext(), error);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                }
        );
        VolleyHelper.getInstance((Activity) getContext()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_LIST");
    }

    /**
     * Builds the update body; taskList is set to a JSON array string from Gson, one element per
     * changed task, not a nested object.
     */
    private ShiftTaskUpdateRequest prepareTaskUpdateRequest(List<ShiftTaskUpdateDataRequest> updateDataRequestList) {
        Gson gson = new Gson();
        ShiftTaskUpdateRequest shiftTaskUpdateRequest = new ShiftTaskUpdateRequest();
        shiftTaskUpdateRequest.userID = LoginHelper.getInstance().userId() + "";
        shiftTaskUpdateRequest.taskList = gson.toJson(updateDataRequestList);

        return shiftTaskUpdateRequest;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is null here after onPause, so it is rebuilt before being shown.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        }
        loadingDialog.show();
        // Each return to this screen reloads the list and drops unsent toggles.
        getTaskList();
    }

    @Override
    public void onPause() {
        // The dialog is dismissed and dropped so that onResume builds a new one for the current
        // context.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onPause();
    }
}
