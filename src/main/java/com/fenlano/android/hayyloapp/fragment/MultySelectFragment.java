/*
 * Shows the client locations currently held by AutoCheckingHelper as a list and lets the user pick
 * one by tapping a row. Pressing cancel-all then fetches the user's client list from the server.
 * It opens a quick-update screen for the picked client, records a local UTC timestamp for that
 * client and cancels all of the app's notifications. With no row picked, the button does nothing.
 * Back navigation stamps every entered client with the current UTC time, saves the list once,
 * opens the main activity and finishes the current one.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.AutoCheckinAdapter;
import com.fenlano.android.hayyloapp.adapter.viewholder.AutoCheckinRouter;
import com.fenlano.android.hayyloapp.adapter.viewholder.ClientLocationViewHolder;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ListClientLocationRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;

public class MultySelectFragment extends BaseFragment implements View.OnClickListener,
        AutoCheckinRouter, ClientLocationViewHolder.Listener {

    private Button btnCancelAll;
    private ImageView icClose;
    private RecyclerView mRecycleView;
    private LoadingDialog loadingDialog;
    /**
     * Static, so every instance of this fragment shares one reference; each call to
     * initRecycleView replaces it with a new adapter.
     */
    public static AutoCheckinAdapter mAdapter;
    /**
     * Client from the most recent row tap. It stays null until a row is tapped, and the cancel-all
     * button returns early while it is null.
     */
    private ClientLocationData locationData;

    public static MultySelectFragment newInstance() {
        MultySelectFragment multySelectFragment = new MultySelectFragment();
        return multySelectFragment;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
        initRecycleView(view);

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_multy_select_cr;
    }

    private void initView(View view) {
        btnCancelAll = (Button) view.findViewById(R.id.btnCancelAll);
        btnCancelAll.setOnClickListener(this);
        icClose = (ImageView) view.findViewById(R.id.ic_close);
        icClose.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
    }

    private void initRecycleView(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.locationRecycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view.getContext())
                .drawable(R.drawable.divider_color_gray)
                .size(1)
                .build());
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        mAdapter = new AutoCheckinAdapter(mInflater);
        mAdapter.setmRouter(this);
        mRecycleView.setAdapter((RecyclerView.Adapter) mAdapter);

        // The ArrayList constructor copies the map's values at this moment, so entries added to or
        // removed from the helper's map later do not show in this list.
        ArrayList<ClientLocationData> list = new ArrayList<>(
            AutoCheckingHelper.getInstance(getActivity()).getCurrentLocationMap().values()
        );
        mAdapter.addData(list);

        mAdapter.setListener(this);
    }

    @Override
    public void onClickCheckInItem(ClientLocationData locationData, int position) {
        // The position is ignored; only the latest tapped client is kept, overwriting any earlier
        // choice.
        this.locationData = locationData;
    }

    @Override
    public void onDoneCheckin() {

    }

    @Override
    public void onCommonDialogClick(String title, String message) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnCancelAll :
                if (locationData == null) return;
                // The request runs asynchronously, so the notifications below are cancelled at
                // once, whatever the server later answers.
                updateClientLocationList();
                clearAllCurrentNotification();
                break;
            case R.id.ic_close :
                getActivity().onBackPressed();
                break;
        }
    }

    public void updateClientLocationList() {
        loadingDialog.show();
        // Posts the logged-in user's id to the client-list endpoint and looks for the selected
        // client in the returned list.
        GsonRequest apiRequest = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mContext,
                        HttpSharedPreference.BaseAPIKind.CLIENT_LIST)
                , ResponseContainer.class, null, prepareGetClientLocation(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            if (!response.hasError()) {
                                ClientLocationResponse clientResponse = response.getResponse(ClientLocationResponse.class);
                                // The loop variable shadows the field of the same name, so the
                                // selected client has to be reached through
                                // MultySelectFragment.this.
                                for (ClientLocationData locationData : clientResponse.getClientData()) {
                                    // Matching is by clientID, and the break below stops at the
                                    // first match. If no returned client matches, nothing is
                                    // opened and no timestamp is stored.
                                    if (MultySelectFragment.this.locationData.clientID.equals(locationData.clientID)) {
                                        // The server's copy of the client is passed on. A
                                        // connected client opens "view_quick_update"; any other
                                        // opens "view_add_primary_contact".
                                        Navigator.openQuickUpdateActivity(MultySelectFragment.this.getContext(),
                                                (locationData.isConnected()) ?
                                                        "view_quick_update" :
                                                        "view_add_primary_contact",
                                                locationData
                                        );
                                        // The timestamp is keyed by the selected client's id and
                                        // is saved right away, not batched with the back-press
                                        // save.
                                        String dateLocal = DateUtils.getCurrentUTCTime();
                                        LocationLocal localHandler = new LocationLocal();
                                        localHandler.setUserId(MultySelectFragment.this.locationData.clientID);
                                        localHandler.setDataLocal(dateLocal);
                                        LocationDataHelper.getInstance().addLocationLocal(localHandler);
                                        LocationDataHelper.getInstance().saveLocationLocalList();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the dialog is closed and nothing else happens; no
                        // message is shown and no timestamp is recorded.
                        loadingDialog.dismiss();
                    }
                });
        VolleyHelper.getInstance(mContext).addToRequestQueue(apiRequest, "TAG_NAME_GET_LOCATION_LIST");
    }

    private ListClientLocationRequest prepareGetClientLocation() {
        ListClientLocationRequest request = new ListClientLocationRequest();
        // Concatenating with "" turns the numeric user id into the String the request expects.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        return request;
    }

    private void clearAllCurrentNotification() {
        NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only the ones tied to the selected
        // client.
        nMgr.cancelAll();
    }

    @Override
    public boolean onBackPressed() {
        // Uses the entered-client map, not the current-location map shown in the list, so the
        // stamped clients can differ from the rows on screen.
        ArrayList<ClientLocationData> list = new ArrayList<>(
                AutoCheckingHelper.getInstance(getActivity()).getEnteredClientMap().values()
        );

        for (ClientLocationData data: list) {
            // Each client gets its own call to getCurrentUTCTime, so stamps within one loop can
            // differ slightly.
            String dateLocal = DateUtils.getCurrentUTCTime();
            LocationLocal localHandler = new LocationLocal();
            localHandler.setUserId(data.getClientID());
            localHandler.setDataLocal(dateLocal);

            LocationDataHelper.getInstance().addLocationLocal(localHandler);
        }
        // Saved once after the loop. This also runs when the map is empty, which just saves the
        // existing local list.
        LocationDataHelper.getInstance().saveLocationLocalList();

        Navigator.openMainActivity(getContext());
        getActivity().finish();
        return true;
    }
}
