/*
 * Client list screen that loads clients from the reminder client-list endpoint into a
 * ClientAdapter, filters them as the user types in a SearchView, and deletes a client after a
 * confirmation dialog. The add-client button is removed for workers (user type 4) and hidden while
 * a search is open. Otherwise its visibility and top margin follow onVisibleAddClientListener,
 * which the adapter calls. onRefresh reloads the list and is also called at the end of layout
 * setup. The list stays hidden until the first load answers, and each resume reattaches a scroll
 * listener that ties the pull-to-refresh control to the list.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ClientAdapter;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.ClientRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientListResponse;
import com.fenlano.android.hayyloapp.dialog.ActionFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.listener.SwipeRefreshLayoutToggleScrollListener;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.List;

public class ClientsFragment extends BaseFragment implements FenlanoView.HasRefresh, FenlanoView.HasClientsFragment, ClientAdapter.Listener, View.OnClickListener {
    private ClientAdapter clientAdapter;
    private RecyclerView recyclerView;
    private ImageView ivAddClient;
    private ImageView menuDashBoard;

    private SearchView searchView;
    private LoadingDialog loadingDialog;
    private String newText;
    private SwipeRefreshLayoutToggleScrollListener listener;
    /**
     * Set to true when the search icon is tapped and cleared 300 ms after the search closes. While
     * it is true, onVisibleAddClientListener keeps the add button hidden.
     */
    private boolean search;

    //    hidden first
    private boolean isFirst = true;

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public ClientsFragment() {
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_clients;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View v) {
        // initView must run first because initRecycleView passes ivAddClient to the ClientAdapter
        // constructor.
        initView(v);
        //  set Recycle view and adapter

        initRecycleView(v);

    }

    private void initRecycleView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the list and the add button, and it reports visibility changes back
        // through the listener set on the next line.
        clientAdapter = new ClientAdapter(recyclerView, ivAddClient);
        clientAdapter.setListener(this);
        recyclerView.setAdapter(clientAdapter);


        // set search view
        searchView = (SearchView) v.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter's filter runs on every keystroke. Returning false leaves the
                // SearchView's default handling in place.
                clientAdapter.getFilter().filter(newText);
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the button's layout space, so nothing shifts while searching.
                ivAddClient.setVisibility(View.INVISIBLE);
                search = true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (TextUtils.isEmpty(newText)) {
                    Utils.hideSoftKeyboard(getActivity());
                    // After the keyboard is hidden, the code waits 300 ms before redrawing the
                    // list and clearing the search flag, which lets the add button reappear.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clientAdapter.notifyDataSetChanged();
                            search = false;
                        }
                    }, 300);

                }
                // Returning false lets the SearchView carry out its default clear-and-collapse.
                return false;
            }
        });
        // Starts the first load as soon as the list and adapter exist.
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is rebuilt on every resume.
        initRefreshingListener();
    }

    public boolean isWorker() {
        // User type 4 is the only type treated as a worker.
        return LoginHelper.getInstance().userType() == 4;
    }

    @Override
    public void onRefresh() {
        getAPIClientList();
    }

    private void initRefreshingListener() {
        if (getRefreshing() != null) {
            // After a 500 ms delay, any earlier listener is removed before the new one is added,
            // so repeated resumes never stack scroll listeners.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        recyclerView.removeOnScrollListener(listener);
                    }
                    listener = new SwipeRefreshLayoutToggleScrollListener(getRefreshing(), recyclerView);
                    recyclerView.addOnScrollListener(listener);
                }
            }, 500);
        }
    }

    @Override
    public void onVisibleAddClientListener(boolean visible, int defaultMargin) {
        if (search) {
            visible = false;
        }
        if (isWorker()) {
            return;
        }
        ivAddClient.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivAddClient.getLayoutParams();
        params.setMargins(0, defaultMargin, 0, 0);
        ivAddClient.setLayoutParams(params);
    }

    @Override
    public void onDeleteListener(final int position, final String clientId) {
        // Nothing is deleted unless the user presses the positive button. The position and client
        // id are captured at tap time.
        ActionFragment fragment = ActionFragment.newInstance("Are you sure you want to delete this client?",
                "Yes please",
                "No, don't delete it");
        fragment.setCancelable(false);
        fragment.show(getActivity().getFragmentManager(), "dialog_delete_reminder");
        fragment.setListener(new ActionFragment.Listener() {
            @Override
            public void onPressButton(boolean ok) {
                if (ok) {
                    getAPIClientDelete(clientId, position);
                }
            }
        });
    }

    private void initView(View v) {
        ivAddClient = (ImageView) v.findViewById(R.id.ivAddClient);
        ivAddClient.setOnClickListener(this);

        // The dashboard menu icon comes from the host activity and also opens the add-client
        // screen.
        menuDashBoard = mActivity.getMenuDashboard();
        menuDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAddClientActivity(getActivity());
            }
        });
        // Workers get GONE, which removes the button from the layout entirely.
        ivAddClient.setVisibility(isWorker() ? View.GONE : View.VISIBLE);

        // One loading dialog is created here and reused for every delete call.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
    }


    private void getAPIClientList() {
        if (Utility.isNetworkConnected()) {
            mActivity.getNestedScrollView().setVisibility(View.VISIBLE);
            // On the first load the list is hidden until a response arrives, and on later
            // refreshes it stays visible.
            recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            GsonRequest clientListRequest = new GsonRequest(Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.REMINDER_CLIENT_LIST),
                    ResponseContainer.class,
                    null,
                    prepareClientRequest(null),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer response) {
                            try {
                                // isFirst is cleared before the error check, so the list becomes
                                // visible even when the server returns an error.
                                isFirst = false;
                                recyclerView.setVisibility(isFirst ? View.GONE : View.VISIBLE);
                                endRefreshing();
                                if (response.hasError()) {
                                    HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                                } else {
                                    ClientListResponse data = response.getResponse(ClientListResponse.class);

                                    // A null list leaves the adapter's previous contents
                                    // untouched.
                                    List<ClientListResponse.ClientData> list = data.getClientData();
                                    if (list != null) {
                                        clientAdapter.setClientList(list);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError volleyError) {
                            isFirst = false;
                            // isFirst has just been set to false, so this call always hides the
                            // progress bar.
                            showProgressBar(isFirst);
                            endRefreshing();
                            HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, volleyError);
                        }
                    });


            VolleyHelper.getInstance(mActivity).addToRequestQueue(clientListRequest, "TAG_NAME_SOCIAL_FEEDS");


        } else {
            // With no connection, no request is sent and the refresh indicator and progress bar
            // are stopped.
            mActivity.noInternet();
            endRefreshing();
            showProgressBar(false);
        }
    }

    /**
     * The list request passes a null client id, and the delete request passes the chosen id. Both
     * carry the logged-in user id.
     */
    private ClientRequest prepareClientRequest(String clientId) {

        ClientRequest request = new ClientRequest();
        LoginHelper.getInstance();
        request.setUserID("" + LoginHelper.userId());
        request.setClientID(clientId);


        return request;

    }


    private void getAPIClientDelete(final String clientId, final int position) {


        if (Utility.isNetworkConnected()) {
            // The loading dialog is dismissed in both the success and error listeners.
            loadingDialog.show();
            GsonRequest clientDeleteRequest = new GsonRequest(Request.Method.POST,
                    HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.CLIENT_DELETE),
                    ResponseContainer.class,
                    null,
                    prepareClientRequest(clientId),
                    new Response.Listener<ResponseContainer>() {
                        @Override
                        public void onResponse(ResponseContainer response) {

                            try {
                                loadingDialog.dismiss();
                                if (response.hasError()) {
                                    HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);

                                } else {
                                    // On success, the client is removed by the adapter position
                                    // captured when delete was tapped, so the list is not
                                    // reloaded.
                                    clientAdapter.removeClient(position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError volleyError) {

                            loadingDialog.dismiss();
                            HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);

                        }
                    });

            VolleyHelper.getInstance(getActivity()).addToRequestQueue(clientDeleteRequest, "TAG_NAME_SERVICE_POST");
        } else {
            // When offline, a delete only shows a toast, and the dialog and the list are
            // unchanged.
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This case falls through to default, which only breaks.
            case R.id.ivAddClient:
                Navigator.openAddClientActivity(getActivity());
            default:
                break;
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonTag) {

    }

}
