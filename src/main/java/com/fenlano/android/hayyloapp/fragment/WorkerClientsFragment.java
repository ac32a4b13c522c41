/*
 * Shows the signed-in worker's clients in a list that can be filtered by search text, and opens a
 * client's profile when a row is tapped. onResume and pull-to-refresh both clear the search box
 * and call onLoadData, which checks connectivity before getData posts a request carrying the user
 * id. The isLoadingApi flag blocks a second request while one is in flight. On success the clients
 * are sorted by name, wrapped as ClientItem rows and given to the adapter, whose filter follows
 * the text typed into txtSearchFilter.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.ClientItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ClientRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.HealthTeamData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.HealthTeamResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ProfileClient;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.SimpleTextChangedListener;
import com.fenlano.android.hayyloapp.util.Utility;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkerClientsFragment extends BaseListFragment implements FenlanoView.HasActionBarNormal, FenlanoView.HasMenu
        , FenlanoView.HasRefresh, FlexibleAdapter.OnItemClickListener, EmptyViewHelper.OnEmptyViewListener {

    /**
     * Tag used when the client request is queued with VolleyHelper.
     */
    private String TAG_REQUEST_CLIENTS = "tag_request_clients";
    /**
     * Set true when getData sends a request and reset in both the response and error callbacks, so
     * overlapping calls from onResume and onRefresh send only one request.
     */
    private boolean isLoadingApi = false;

    @Override
    public void onCommonDialogClick(String tag, String text) {

    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.leftmenu_clients);
    }

    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    protected EditText txtSearchFilter;

    @Override
    protected FlexibleAdapter initAdapter() {
        // The adapter starts with no items; rows arrive only when the API response calls
        // updateDataSet.
        mAdapter = new FlexibleAdapter<>(null, this);
        mAdapter.addListener(this);
        return mAdapter;
    }

    @Override
    protected void initLayout(View rootView) {
        super.initLayout(rootView);
        initView(rootView);
        initRecycleView(rootView);
    }

    private void initView(View rootView) {
        txtSearchFilter = rootView.findViewById(R.id.txtSearchFilter);
        txtSearchFilter.addTextChangedListener(new SimpleTextChangedListener() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // hasNewFilter skips re-filtering when the text equals the current filter.
                // filterItems runs the filter after a 300 ms delay, so quick typing is not
                // filtered on every keystroke.
                if (mAdapter.hasNewFilter(s.toString())) {
                    mAdapter.setFilter(s.toString());
                    mAdapter.filterItems(300);
                }
            }
        });
    }

    @Override
    public void onUpdateEmptyDataView(int size) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateEmptyFilterView(int size) {
        mAdapter.notifyDataSetChanged();
    }

    private void initRecycleView(View rootView) {
        // DiffUtil animation is off, changes are animated only up to 1000 items, and only entry
        // animations play while scrolling either way.
        mAdapter.setAnimateChangesWithDiffUtil(false)
                .setAnimateToLimit(1000)
                .setNotifyMoveOfFilteredItems(false)
                .setNotifyChangeOfUnfilteredItems(false)
                .setAnimationInitialDelay(100L)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true)
                .setOnlyEntryAnimation(true);
        // No empty-data view is given (null), so only filter_view is shown when a filter matches
        // no rows.
        EmptyViewHelper.create(mAdapter, null,
                rootView.findViewById(R.id.filter_view), this);
    }

    @Override
    public boolean onItemClick(View view, int i) {
        // Only ClientItem rows open a profile; a click on any other row type is ignored but still
        // reported as handled by returning true.
        if (mAdapter.getItem(i) instanceof ClientItem) {
            openClientDetail(((ClientItem) mAdapter.getItem(i)).getData());
        }
        return true;
    }

    private void openClientDetail(HealthTeamData data) {
        // Copies HealthTeamData into the ProfileClient the profile screen expects. The primary
        // contact name is the client's own name and the primary number is the client's mobile
        // phone. The age becomes text, so 72 gives "72".
        ProfileClient client = new ProfileClient();
        client.setClientID(data.clientUserId);
        client.setLocation(data.clientAddress);
        client.setClientAvatar(data.shiftClientAvatar);
        client.setClientName(data.clientName);
        client.setClientAge(String.valueOf(data.clientAge));
        client.setClientContactNumber(data.clientHomePhone);
        client.setPrimaryContactName(data.clientName);
        client.setPrimaryContactNumber(data.clientMobilePhone);
        client.setClientIntroduce(data.clientIntroduce);
        Navigator.openProfileClient(mActivity, client, true);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_worker_clients;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the search before reloading stops stale search text from hiding rows of the new
        // data.
        txtSearchFilter.setText("");
        onLoadData();
    }

    private void onLoadData() {
        if (Utility.isNetworkConnected()) {
            getData();
        } else {
            // When offline, the refresh and progress indicators are stopped here because no
            // response callback will run to stop them.
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    private List<AbstractFlexibleItem> getAllData(List<HealthTeamData> list) {
        // Sorts the caller's list in place, ignoring case on clientName, so "bob" comes before
        // "Carol".
        Collections.sort(list, (o1, o2) -> o1.clientName.compareToIgnoreCase(o2.clientName));
        List<AbstractFlexibleItem> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            newList.add(new ClientItem(list.get(i)));
        }

        return newList;
    }

    private void getData() {
        // A call made while a request is in flight returns without queuing another.
        if (isLoadingApi) {
            return;
        }

        showProgressBar(true);
        isLoadingApi = true;

        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity,
                        HttpSharedPreference.BaseAPIKind.HEALTH_TEAM_LIST),
                ResponseContainer.class,
                null,
                prepareHealthTeamRequest(),
                response -> {
                    // Cleared before parsing, so a later refresh can still load even if handling
                    // below throws.
                    isLoadingApi = false;
                    showProgressBar(false);
                    endRefreshing();

                    try {
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            // Thrown to jump to the catch block and skip enabling swipe-refresh;
                            // the message is only printed.
                            throw new Exception(response.getResultMessage());
                        } else {
                            HealthTeamResponse healthTeamResponse = response.getResponse(HealthTeamResponse.class);
                            if (healthTeamResponse != null) {
                                // An empty client list leaves the adapter's earlier rows in place
                                // and only redraws them.
                                if (healthTeamResponse.clientList.size() > 0) {
                                    mAdapter.updateDataSet(getAllData(healthTeamResponse.clientList));
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // Swipe-to-refresh is enabled only after a response without an error code.
                        enableSwipeRefreshLayout(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }, error -> {
            showProgressBar(false);
            HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, error);
            isLoadingApi = false;
        });
        VolleyHelper.getInstance(mActivity).addToRequestQueue(request, TAG_REQUEST_CLIENTS);
    }

    private ClientRequest prepareHealthTeamRequest() {
        ClientRequest req = new ClientRequest();
        // The user id is turned into a string by concatenation, whatever its type.
        req.setUserID("" + LoginHelper.getInstance().userId());
        return req;
    }

    @Override
    public void onRefresh() {
        // Refresh follows the same path as onResume: clear the search, then load.
        txtSearchFilter.setText("");
        onLoadData();
    }
}
