/*
 * Shows the signed-in user's task list, fetched from the server, as a vertical list and passes
 * taps and deletions on to a host listener. When the view is inflated it sets up the adapter and
 * the click handling, then asks for the list at once. Each successful response rebuilds the
 * adapter items, and each item gets this view as its delete listener. Deleting asks for
 * confirmation, posts a delete request and removes the row on success. The host's onRefreshData
 * runs after each successful load and delete. The view's context must be an Activity, because the
 * network callbacks cast it to one.
 */
package com.fenlano.android.hayyloapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.TakeTaskItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.TakeTaskViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.TakeListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.TaskRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TakeListResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class TakeTaskLayout extends RecyclerView implements TakeTaskViewHolder.ItemListener {

    /**
     * A child found by id in onFinishInflate; every list operation goes through this view, not
     * through this RecyclerView itself.
     */
    private RecyclerView recyclerView;
    private FlexibleAdapter<AbstractFlexibleItem> adapter;
    /**
     * Rebuilt from scratch on every successful list load and handed to the adapter as its new data
     * set.
     */
    private List<AbstractFlexibleItem> taskCommentItems;
    /**
     * Optional host callback; each use checks it for null, so taps and refreshes are silently
     * dropped until it is set.
     */
    private TakeTaskLayout.OnClickListener onClickListener;

    public TakeTaskLayout(final Context context) {
        super(context);
    }

    public TakeTaskLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TakeTaskLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Starts with no items; rows arrive only through setupLayout after a successful response.
        adapter = new FlexibleAdapter<AbstractFlexibleItem>(null);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .drawable(R.drawable.social_feed_devider_sp5)
                        .build());

        adapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {

                TakeTaskItem taskItem = (TakeTaskItem) adapter.getItem(position);
                if (taskItem != null) {

                    TakeListResponse.TaskList data = taskItem.getTaskList();
                    if (onClickListener != null) {
                        // A status of "1" routes the tap to the take action; any other status
                        // value routes it to completion, along with the row position so the host
                        // can act on that row.
                        if (data.getTaskStatus().equals("1")) {
                            onClickListener.onClickTakeTaskListener(data.getTaskID());
                        } else {
                            onClickListener.onClickCompleteListener(data.getTaskID(), position);
                        }
                    }
                }
                return false;
            }
        });

        // Loading starts as soon as inflation finishes, so the hidden empty list shows until the
        // response arrives.
        callTakeList();
    }

    /**
     * Hides the list and drops old rows and selection before the request, so stale data never
     * shows while loading. The list becomes visible again only on a response without an error; an
     * API error or a network failure leaves it hidden and empty.
     */
    public void callTakeList() {

        recyclerView.setVisibility(GONE);
        adapter.clear();
        adapter.clearSelection();

        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(),
                        HttpSharedPreference.BaseAPIKind.TASK_LIST),
                ResponseContainer.class,
                null,
                prepareTakeListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            if (responseContainer.hasError()) {
                                // The cast assumes the hosting context is an Activity; any other
                                // context throws ClassCastException, which the surrounding catch
                                // only prints.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) getContext(), responseContainer);
                            } else {
                                recyclerView.setVisibility(VISIBLE);

                                final TakeListResponse response
                                        = responseContainer.getResponse(TakeListResponse.class);
                                setupLayout(response);

                                if (onClickListener != null) {
                                    onClickListener.onRefreshData();
                                }
                            }
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) getContext(), volleyError);
                    }
                });

        VolleyHelper.getInstance((Activity) getContext()).addToRequestQueue(request, "TAG_NAME_CALL_TAKE_LIST");
    }

    /**
     * Marks only the first task as showing a header. With three tasks, index 0 gets
     * setShowHeader(true) and indexes 1 and 2 keep their default. An empty task list yields an
     * empty data set and no header.
     */
    private void setupLayout(final TakeListResponse response) {

        taskCommentItems = new ArrayList<>();
        for (int i = 0; i < response.getTaskList().size(); i++) {
            TakeListResponse.TaskList item = response.getTaskList().get(i);
            if (i == 0) {
                item.setShowHeader(true);
            }
            // Passing this lets each row's view holder call back into onDeleteItemListener.
            taskCommentItems.add(new TakeTaskItem(item, this));
        }

        adapter.updateDataSet(taskCommentItems);
    }

    private TakeListRequest prepareTakeListRequest() {

        final TakeListRequest request = new TakeListRequest();
        // Concatenating with an empty string turns the numeric user id into the string the request
        // carries.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        return request;
    }

    /**
     * The position is captured when the delete is requested and used unchanged when the response
     * arrives. If rows are added or removed in between, the row removed may not be the deleted
     * task.
     */
    public void callApiTakeDelete(final int position, final String taskID) {

        final GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(),
                        HttpSharedPreference.BaseAPIKind.TASK_DELETE),
                ResponseContainer.class,
                null,
                prepareTaskRequest(taskID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer responseContainer) {
                        try {
                            if (responseContainer.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError((Activity) getContext(), responseContainer);
                            } else {
                                // Removes only the local row rather than reloading the whole list;
                                // the server has already confirmed the delete.
                                adapter.removeItem(position);

                                if (onClickListener != null) {
                                    onClickListener.onRefreshData();
                                }

                            }
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError((Activity) getContext(), error);
                    }
                });

        VolleyHelper.getInstance(getContext()).addToRequestQueue(request, "TAG_NAME_CALL_API_TAKE_DELETE");
    }

    private TaskRequest prepareTaskRequest(final String taskID) {
        final TaskRequest request = new TaskRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setTaskID(taskID);
        return request;
    }

    public void setOnClickListener(OnClickListener aOnClickListener) {
        onClickListener = aOnClickListener;
    }

    public interface OnClickListener {
        void onClickTakeTaskListener(String taskID);

        void onClickCompleteListener(String taskID, int position);

        void onRefreshData();
    }

    /**
     * Called from a row's view holder. Nothing is deleted until the user confirms the dialog; only
     * the confirming click starts the delete request.
     */
    @Override
    public void onDeleteItemListener(final int position, final String taskID) {

        DialogFactory.showConfirmDialog(getContext(), getContext().getString(R.string.dialog_delete_task_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callApiTakeDelete(position, taskID);
            }
        }).show();
    }

    /**
     * Removes a row on the client only, with no server call, for hosts that have already changed
     * the task elsewhere.
     */
    public void removeAdapterItem(int position) {
        adapter.removeItem(position);
    }
}
