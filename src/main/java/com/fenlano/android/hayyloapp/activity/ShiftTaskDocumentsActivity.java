/*
 * Lists the documents of one client, fetched from the DOCUMENT_LIST endpoint, and opens a tapped
 * document in a PDF viewer dialog. The client id and name come from the launching intent, and the
 * first word of the name goes into the title. The list is fetched behind a loading dialog on every
 * onResume and again on swipe-to-refresh. Each response replaces the whole adapter content, and
 * every outcome stops the swipe spinner and dismisses the dialog. onPause dismisses and drops the
 * dialog, and onResume creates it again.
 */
package com.fenlano.android.hayyloapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.items.TaskDocumentItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.DocumentListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.DocumentListResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.PDFViewDialog;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.EmptyViewHelper;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class ShiftTaskDocumentsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        FlexibleAdapter.OnItemClickListener {

    private ImageView ivBack;
    private TextView txtTitleActionBar;
    //Main RecyclerView
    private SwipeRefreshLayout swRefreshLayout;
    private RecyclerView recyclerView;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Rebuilt from scratch on each response and handed to the adapter.
     */
    private List<AbstractFlexibleItem> mItems;

    private DataForm dataForm;
    /**
     * The client id sent with every list request. It is an empty string when the intent lacks
     * arg_client_id.
     */
    private String mClientUserID;

    private PDFViewDialog mPDFViewDialog;
    private LoadingDialog loadingDialog;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_shift_tasks;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    /**
     * initView must run first, because initData writes into the title view that initView finds.
     * The list itself is first loaded in onResume, not here.
     */
    @Override
    public void initLayout() {
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBack:
                super.onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCommonDialogClick(String clickedButtonArgument, String dialogTag) {

    }

    private void initData() {
        dataForm = new DataForm(getIntent());
        mClientUserID = dataForm.getString("arg_client_id", "");

        // Only the first space-separated word is shown, so "First Last" gives "First". A missing
        // name becomes an empty string, and split still returns one element, so index 0 exists.
        String name = dataForm.getString("arg_client_name","").split(" ")[0];

        txtTitleActionBar.setText(getString(R.string.shift_document_title, name));
    }

    private void initView() {
        txtTitleActionBar = findViewById(R.id.txtTitleActionBar);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);


        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));

        swRefreshLayout = findViewById(R.id.swRefreshLayout);
        swRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        //Linear Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        //Set Item Decoration
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        //Init Adapter
        initAdapter();
    }

    /**
     * Init Adapter
     */
    private void initAdapter() {
        //Create Empty Adapter
        mAdapter = new FlexibleAdapter<>(null);
        //OnItemClickListener
        mAdapter.addListener(this);
        recyclerView.setAdapter(mAdapter);
        //Set EmptyView
        EmptyViewHelper.create(mAdapter, findViewById(R.id.empty_view), null);
    }

    /**
     * Draws a gray divider drawable of a fixed dimension between rows.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext()).drawable(R.drawable.divider_color_gray)
                .size(getResources().getDimensionPixelOffset(R.dimen.view_line_gray_size))
                .build();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The cast holds because setupLayout only ever adds TaskDocumentItem rows.
        TaskDocumentItem item = (TaskDocumentItem) mAdapter.getItem(position);
        if (item != null) {
            initPDFViewFragment(item.getData());
        }
        return false;
    }

    /**
     * Creates a new dialog on each tap from the document's filename, url and id, replacing the
     * earlier reference in mPDFViewDialog.
     */
    public void initPDFViewFragment(DocumentListResponse.Document data) {
        mPDFViewDialog = PDFViewDialog.newInstance(data.filename, data.url, data.documentID);
        mPDFViewDialog.show(getSupportFragmentManager(), "TaskTasksDialog");
    }

    @Override
    public void onRefresh() {
        // Without a connection no request is sent. The spinner stops and the loading dialog is
        // dismissed right away.
        if (Utility.isNetworkConnected()) {
            // A swipe has already set refreshing. This also shows the spinner when onRefresh is
            // called directly.
            if (!swRefreshLayout.isRefreshing()) {
                swRefreshLayout.setRefreshing(true);
            }
            getTaskDocumentList();
        } else {
            Snackbar.make(findViewById(R.id.coordinatorLayout), R.string.no_internet, Snackbar.LENGTH_SHORT).show();
            swRefreshLayout.setRefreshing(false);
            loadingDialog.dismiss();
        }
    }

    public void getTaskDocumentList() {
        // Clears any adapter selection before the list is replaced.
        mAdapter.clearSelection();
        GsonRequest<ResponseContainer> gsonRequest =
                new GsonRequest<>(
                        Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.DOCUMENT_LIST),
                        ResponseContainer.class, null, prepareGetListRequest(),
                        new Response.Listener<ResponseContainer>() {
                            @Override
                            public void onResponse(ResponseContainer response) {
                                try {

                                    if (response.hasError()) {
                                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getContext(), response);
                                    } else {
                                        DocumentListResponse data = response.getResponse(DocumentListResponse.class);
                                        setupLayout(data);
                                    }
                                    // Reset on success and on API errors alike. onErrorResponse
                                    // resets the spinner and loading dialog on network errors.
                                    swRefreshLayout.setRefreshing(false);

                                    // The dialog can be null if the response arrives after onPause
                                    // has cleared it.
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    swRefreshLayout.setRefreshing(false);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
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

        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_CALL_TAKE_LIST");
    }

    /**
     * Builds the request body from the logged-in user id as a string and the client's user id.
     */
    private DocumentListRequest prepareGetListRequest() {
        DocumentListRequest request = new DocumentListRequest();

        LoginHelper.getInstance();
        request.setUserID(LoginHelper.userId() + "");
        request.setClientUserID(mClientUserID);

        return request;
    }

    /**
     * Creates one TaskDocumentItem per document, in server order. An empty documentList leaves the
     * adapter empty, which the EmptyViewHelper set up in initAdapter shows as the empty view.
     */
    private void setupLayout(DocumentListResponse data) {
        mItems = new ArrayList<>();
        for (int idx = 0; idx < data.documentList.size(); idx++) {
            AbstractFlexibleItem flexibleItem;
            flexibleItem = new TaskDocumentItem(data.documentList.get(idx));
            mItems.add(flexibleItem);
        }
        mAdapter.updateDataSet(mItems);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause sets the dialog to null, so it is rebuilt on each resume before being shown.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext(),
                    getString(R.string.progress_bar_txt_content));
        }
        loadingDialog.show();
        // The list reloads every time the activity returns to the foreground, not only on first
        // start.
        getTaskDocumentList();

    }

    @Override
    protected void onPause() {
        // The dialog is dismissed and released so it does not stay on screen after the activity
        // leaves the foreground. The response handlers check for null because of this.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onPause();
    }

    /**
     * Typed as this activity so it can serve as the Context inside anonymous listeners and when
     * creating dialogs and the layout manager.
     */
    private ShiftTaskDocumentsActivity getContext() {
        return this;
    }
}
