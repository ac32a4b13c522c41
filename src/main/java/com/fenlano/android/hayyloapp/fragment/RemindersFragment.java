/*
 * Loads the signed-in user's reminder list from the server and shows it in a list, with a count
 * button above it. Layout setup triggers the first load through onRefresh. Later refreshes call
 * the same method, which zeroes the count before requesting again. Until a first response or error
 * arrives, isFirst makes each request show the progress bar with the list hidden; after that,
 * loads keep the list visible. Each onResume re-attaches a scroll listener that links the list to
 * the refreshing layout from BaseFragment.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ActiveAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ReminderListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ReminderListResponse;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

import java.util.List;

public class RemindersFragment extends BaseFragment implements ActiveAdapter.Listener, FenlanoView.HasRemindersFragment, FenlanoView.HasRefresh {

    private View rootView;
    private ActiveAdapter activeAdapter;
    private RecyclerView recyclerView;
    /**
     * Running total shown on btCountReminder. onRefresh resets it to zero because
     * outputCountReminder adds to it.
     */
    private int countReminder = 0;
    private ArimoRegularButton btCountReminder;
    /**
     * Stays true until the first response or error arrives. An offline attempt leaves it true.
     */
    private boolean isFirst = true;
    private SwipeRefreshLayoutToggleScrollListener listener;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_reminder;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
        initRecycleView(view);
    }

    private void initRecycleView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        activeAdapter = new ActiveAdapter(getContext());
        activeAdapter.setViewReminder(true);
        activeAdapter.setListener(this);
        activeAdapter.setSwipeLayoutEnabled(false);
        recyclerView.setAdapter(activeAdapter);

        // Starts the first load here, once the adapter is attached and can receive the data.
        onRefresh();
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        initRefreshingListener();
    }

    private void initRefreshingListener() {
        if (getRefreshing() != null) {
            // Runs 500 ms later on the list's message queue. The previous listener is removed
            // first, so repeated resumes never stack listeners on the list.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        recyclerView.removeOnScrollListener(listener);
                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                }
            }, 500);
        }
    }

    private void getAPIReminderList(String clientID, String reminderID) {
        if (Utility.isNetworkConnected()) {

            this.mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
            showProgressBar(isFirst);
            // On the first load the list is hidden behind the progress bar; later loads leave the
            // list showing while they run.
            recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            // POSTs the body from prepareReminderListRequest to the reminder-list address that
            // HttpSharedPreference returns, and parses the reply as a ResponseContainer.
            GsonRequest<ResponseContainer> reminderListRequest = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.REMINDER_LIST), ResponseContainer.class, null, prepareReminderListRequest(clientID, reminderID),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer responseContainer) {
                            try {
                                // Cleared before the error check, so an error reply also ends the
                                // first-load state and the list becomes visible.
                                isFirst = false;
                                recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
                                showProgressBar(isFirst);
                                endRefreshing();

                                // An error reply goes to the shared handler and leaves the adapter
                                // data and the count as they were.
                                if (responseContainer.hasError()) {
                                    HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), responseContainer);
                                    return;
                                }

                                ReminderListResponse response = responseContainer.getResponse(ReminderListResponse.class);
                                List<ReminderListResponse.ReminderData> response2 = response.getReminderData();

                                // A null list keeps the previous data and count. A non-null list
                                // replaces the adapter's data and adds its size to the count.
                                if (response2 != null) {
                                    activeAdapter.setDataStore(response2);
                                    outputCountReminder(response2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Ends the first-load state and stops the progress and refresh indicators
                    // before the shared error handler runs.
                    isFirst = false;
                    showProgressBar(isFirst);
                    endRefreshing();
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                }
            });
            // The tag labels this request in the shared Volley queue.
            VolleyHelper.getInstance(getActivity()).addToRequestQueue(reminderListRequest, "TAG_NAME_REMINDER_LIST");
        } else {
            // When offline, no request is sent and isFirst keeps its value, so the next online
            // load before any reply still hides the list behind the progress bar.
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    private void outputCountReminder(List<ReminderListResponse.ReminderData> response) {
        // Example: after onRefresh sets the count to 0, a reply with 3 reminders shows "3
        // reminder(s)". Without that reset, a second reply of 3 would show 6.
        countReminder += response.size();
        btCountReminder.setText(String.format("%d reminder(s)", countReminder));
    }

    private ReminderListRequest prepareReminderListRequest(String clientID, String reminderID) {
        ReminderListRequest rq = new ReminderListRequest();
        // The numeric user id is sent as text.
        rq.setUserID("" + LoginHelper.getInstance().userId());
        rq.setClientID(clientID);
        rq.setReminderID(reminderID);
        return rq;
    }

    @Override
    public void onVisibleAddClientListener(boolean isShow, int positon) {

    }

    @Override
    public void onDeleteReminderListener(String reminder_id) {

    }

    private void initView(View view) {
        btCountReminder = (ArimoRegularButton) view.findViewById(R.id.btCountReminder);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    public void onCommonDialogClick(final String tag, final String event) {
        //for implements inteface
    }

    @Override
    public void onRefresh() {
        // Must reset before the request, since outputCountReminder adds each reply's size to the
        // current total. A refresh sends null client and reminder IDs.
        countReminder = 0;
        getAPIReminderList(null, null);
    }
}
