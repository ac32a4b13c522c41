/*
 * Builds the quick-update screen for a passive worker from the client passed in the arguments:
 * initLayout reads the client and calls loadServices, whose reply showServices turns into rows of
 * up to four selectable blocks. Tapping Send reads the chosen block through getSelectedActivity
 * and hands it to sendQuickUpdate, which posts it. On success, updateClientLocationList fetches
 * the client list, stores the matching client's server time through LocationDataHelper and opens
 * the done dialog. Each call starts only from the previous reply, and one loadingDialog stays
 * shown across the post and the reload. clientID, set once in initLayout, is shared by all three
 * requests.
 */
package com.fenlano.android.hayyloapp.fragment.passive_worker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.QuickUpdateActivitiesItem;
import com.fenlano.android.hayyloapp.adapter.viewholder.QuickUpdateActivitiesViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ListClientLocationRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickUpdateServiceRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.SocialPostRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainerArray;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickUpdateService;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.QuickUpdateDoneDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick update of a passive worker on arrival at a connected client: the worker picks one of the
 * services as the activity done, which is posted to the client's feed as a worker update; the
 * client list is then reloaded to store the client's server time and a completion dialog shows.
 */
public class QuickUpdateFragment extends BaseFragment implements View.OnClickListener, FlexibleAdapter.OnItemClickListener {
    /**
     * Log tag for LogEx, taken from the simple class name.
     */
    private static final String TAG = QuickUpdateFragment.class.getSimpleName();
    /**
     * Number of activity blocks in one row of QuickUpdateActivitiesViewHolder.
     */
    private static final int BLOCKS_PER_ROW = 4;

    private ImageView ivBack;
    private ArimoRegularTextView tvQuickUpdateDes;
    private ArimoRegularTextView tvNoActivity;
    private RecyclerView rvActivities;
    private ArimoRegularButton btnSend;

    /**
     * Built anew by showServices; it stays null until the service list arrives, which
     * getSelectedActivity checks.
     */
    private FlexibleAdapter<QuickUpdateActivitiesItem> mAdapter;
    /**
     * Shared by all three network calls; every reply and error path must dismiss it, or the screen
     * stays blocked.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set once from the arguments; when it is null, sendQuickUpdate only logs and returns.
     */
    private String clientID;

    /**
     * The bundle is the whole intent of QuickUpdateActivity; the client is read from "key_value".
     */
    public static QuickUpdateFragment newInstance(Bundle args) {
        QuickUpdateFragment fragment = new QuickUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_quick_update;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected void initLayout(View root_view) {
        ivBack = root_view.findViewById(R.id.ivBack);
        tvQuickUpdateDes = root_view.findViewById(R.id.tvQuickUpdateDes);
        tvNoActivity = root_view.findViewById(R.id.tvNoActivity);
        rvActivities = root_view.findViewById(R.id.rvActivities);
        btnSend = root_view.findViewById(R.id.btnSend);
        // A vertical list is enough because each row item lays out its own blocks.
        rvActivities.setLayoutManager(new LinearLayoutManager(getContext()));
        ivBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // Created before loadServices runs, so the first request can show it.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));

        DataForm form = new DataForm(getArguments());
        // Without "key_value" no client is known: nothing is loaded and Send does nothing.
        if (form.containsKey("key_value")) {
            // The cast assumes "key_value" holds a ClientLocationData; any other type throws
            // ClassCastException.
            ClientLocationData locationData = (ClientLocationData) form.getParcelable("key_value");
            clientID = locationData.clientID;
            // The client's first name fills the placeholder of the title string.
            tvQuickUpdateDes.setText(getString(R.string.quick_update_title, locationData.clientFirstName));
            loadServices();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Back just leaves the screen; a request still in flight is not cancelled here.
                getActivity().onBackPressed();
                break;
            case R.id.btnSend:
                // A null activity is handled in sendQuickUpdate, which then asks the user to pick
                // one.
                sendQuickUpdate(getSelectedActivity());
                break;
        }
    }

    /**
     * Returning true lets the row mark the tapped block; the row itself has already toggled the
     * adapter selection.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        return true;
    }

    /**
     * Name of the block tapped in the selected row, or null when nothing is selected.
     */
    private String getSelectedActivity() {
        // Returns null before the list loads or when nothing is selected, which sendQuickUpdate
        // turns into a prompt.
        if (mAdapter == null || mAdapter.getSelectedItemCount() == 0) {
            return null;
        }
        // SINGLE mode keeps at most one position selected, so the first one is the only one.
        QuickUpdateActivitiesItem item = mAdapter.getItem(mAdapter.getSelectedPositions().get(0));
        return item == null ? null : item.getDataSelected();
    }

    private void loadServices() {
        // Offline, only a toast shows and nothing is loaded; there is no retry here, so the screen
        // must be reopened.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before queuing; both the reply and the error listener dismiss it.
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.QUICK_UPDATE_SERVICE),
                ResponseContainer.class,
                null,
                prepareQuickUpdateServiceRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Dismissed first, so an exception below cannot leave the dialog up.
                        loadingDialog.dismiss();
                        // Parsing failures are caught and only printed, leaving no list shown.
                        try {
                            if (response.hasError()) {
                                // Server-side errors go to the shared helper, which reads the
                                // response code.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                showServices(response.getResponse(QuickUpdateService.class).getServiceDataList());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(mContext).addToRequestQueue(request, "TAG_NAME_QUICK_UPDATE_SERVICE");
    }

    private QuickUpdateServiceRequest prepareQuickUpdateServiceRequest() {
        QuickUpdateServiceRequest request = new QuickUpdateServiceRequest();
        // The logged-in worker's numeric ID is turned into a string by joining it to an empty
        // string.
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setClientUserID(clientID);
        return request;
    }

    /**
     * Puts the service names four to a row, in the order the server sent them.
     */
    private void showServices(List<QuickUpdateService.ServiceData> services) {
        // Worked example: services A to F give two rows, [A, B, C, D] and [E, F].
        List<QuickUpdateActivitiesItem> items = new ArrayList<>();
        QuickUpdateActivitiesViewHolder.ActivitiesBlockData row = null;
        if (services != null) {
            for (QuickUpdateService.ServiceData service : services) {
                // Blank names are dropped without using a slot, so they never leave gaps in a row.
                if (TextUtils.isEmpty(service.getServiceName())) {
                    continue;
                }
                // A new row starts on the first name and whenever the current row is full. The row
                // is added to items before it fills, so later names still land in it.
                if (row == null || row.size() == BLOCKS_PER_ROW) {
                    row = new QuickUpdateActivitiesViewHolder.ActivitiesBlockData();
                    items.add(new QuickUpdateActivitiesItem(row));
                }
                row.addActivitiesToBlock(service.getServiceName());
            }
        }
        // Recreated on every load, so any earlier selection is lost.
        mAdapter = new FlexibleAdapter<>(items, this);
        // Keeps at most one row selected, which getSelectedActivity relies on.
        mAdapter.setMode(SelectableAdapter.Mode.SINGLE);
        rvActivities.setAdapter(mAdapter);
        // The empty message shows when the server sent no usable names, including a null list.
        tvNoActivity.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts the chosen activity to the client's feed as a worker update.
     */
    private void sendQuickUpdate(String activity) {
        // Checked first, so with no client even a chosen activity is ignored and only logged.
        if (TextUtils.isEmpty(clientID)) {
            LogEx.e(TAG, "clientID empty");
            return;
        }
        if (TextUtils.isEmpty(activity)) {
            Toast.makeText(getContext(), R.string.quick_update_select_activity, Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after the input checks, so the user is asked to pick an activity before being
        // told about the connection.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        // Not dismissed on success; it stays up until the list reload finishes.
        loadingDialog.show();
        GsonRequest<ResponseContainerArray> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.SOCIAL_POST),
                ResponseContainerArray.class,
                null,
                prepareSocialPost(activity),
                new Response.Listener<ResponseContainerArray>() {
                    @Override
                    public void onResponse(ResponseContainerArray response) {
                        try {
                            if (response.hasError()) {
                                // On a server error the chain stops here, so the dialog must close
                                // now.
                                loadingDialog.dismiss();
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // The loading dialog stays up; the list reload dismisses it.
                                updateClientLocationList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(mContext).addToRequestQueue(request, "TAG_NAME_SOCIAL_POST");
    }

    private SocialPostRequest prepareSocialPost(String activity) {
        SocialPostRequest request = new SocialPostRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        // The post type marks a worker update, and setPostToType with setPostToID addresses it to
        // this client.
        request.setPostType(SocialPostRequest.WORKER_UDPATED);
        request.setPostToType(SocialPostRequest.POST_TO_TYPE_31);
        request.setPostToID(clientID);
        // The post text is the activity name exactly as shown in the block.
        request.setTextContent(activity);
        return request;
    }

    /**
     * Reloads the client list to store the client's server time, then shows the done dialog whose
     * OK returns to the worker profile menu, as AddPrimaryContactFragment does.
     */
    public void updateClientLocationList() {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mContext, HttpSharedPreference.BaseAPIKind.CLIENT_LIST),
                ResponseContainer.class,
                null,
                prepareGetClientLocation(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // Ends the loading that began in sendQuickUpdate.
                        loadingDialog.dismiss();
                        try {
                            // When the reload reports an error, no dialog shows and the user stays
                            // here, with the update already posted.
                            if (!response.hasError()) {
                                ClientLocationResponse data = response.getResponse(ClientLocationResponse.class);
                                // Only the entry with the same clientID is stored; if none
                                // matches, nothing is saved, but the done dialog still shows.
                                for (ClientLocationData item : data.getClientData()) {
                                    if (clientID.equals(item.clientID)) {
                                        LocationLocal locationLocal = new LocationLocal();
                                        locationLocal.setUserId(clientID);
                                        locationLocal.setDataLocal(item.serverDateTime);
                                        // The entry is added first and then the whole list is
                                        // saved, so the save includes it.
                                        LocationDataHelper.getInstance().addLocationServer(locationLocal);
                                        LocationDataHelper.getInstance().saveLocationServerList();
                                        // Stops at the first match, so a duplicate client entry is
                                        // never stored twice.
                                        break;
                                    }
                                }
                                showDoneDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The update is already posted; a failed reload only closes the loading dialog.
                loadingDialog.dismiss();
            }
        });
        VolleyHelper.getInstance(mContext).addToRequestQueue(request, "TAG_NAME_GET_LOCATION_LIST");
    }

    private ListClientLocationRequest prepareGetClientLocation() {
        ListClientLocationRequest request = new ListClientLocationRequest();
        request.setUserID("" + LoginHelper.getInstance().userId());
        return request;
    }

    private void showDoneDialog() {
        QuickUpdateDoneDialog quickUpdateDoneDialog = new QuickUpdateDoneDialog();
        quickUpdateDoneDialog.show(getActivity().getFragmentManager(), QuickUpdateDoneDialog.class.getSimpleName());
        quickUpdateDoneDialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the main screen on the worker profile menu, then finishes this activity so
                // Back does not return here.
                Navigator.openMainActivityAgain(getContext(), "menu_profile_worker");
                getActivity().finish();
            }
        });
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    /**
     * Left empty, as this screen reacts to no common dialog.
     */
    @Override
    public void onCommonDialogClick(String activityTag, String fragmentTag) {

    }
}
