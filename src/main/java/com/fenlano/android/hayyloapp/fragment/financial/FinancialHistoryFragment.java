/*
 * Shows transaction history as a list with sticky date headers, loaded page by page through
 * endless scrolling. Each request sends mBudgetID and the cursor mLastTransactionDate. loadData
 * builds the list items on a background executor, advances the cursor to the last transaction of
 * the page, then appends the items on the main thread. onRefresh clears the list and the cursor
 * and re-enables endless loading. Every response, and every error while the fragment is attached,
 * reports the history load as finished to the parent FinancialFragment.
 */
package com.fenlano.android.hayyloapp.fragment.financial;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.data.FinalcialHistoryData;
import com.fenlano.android.hayyloapp.adapter.items.FinancialHistoryHeaderItem;
import com.fenlano.android.hayyloapp.adapter.items.FinancialHistoryItem;
import com.fenlano.android.hayyloapp.adapter.items.ProgressItem;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.TransactionListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.TransactionHistoryList;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.util.AppExecutors;
import com.fenlano.android.hayyloapp.util.DateTimeUtility;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.HorizontalDividerItemDecoration;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FinancialHistoryFragment extends BaseListFragment implements FenlanoView.NoActionBar, View.OnClickListener,
        FlexibleAdapter.EndlessScrollListener, SwipeRefreshLayout.OnRefreshListener
{

    public static FinancialHistoryFragment newInstance() {
        Bundle args = new Bundle();

        FinancialHistoryFragment fragment = new FinancialHistoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * The progress row shown at the end of the list while the next page loads; the same instance
     * is registered again on refresh.
     */
    private final ProgressItem progressItem = new ProgressItem();
    /**
     * Starts as null and is set only in onRefresh, to "", so the first request sends null and
     * later ones send "".
     */
    private String mBudgetID;
    /**
     * Paging cursor: empty for the first page and after a refresh, and afterwards the
     * transactionDate of the last item of the most recent non-empty page.
     */
    private String mLastTransactionDate = "";

    @Override
    protected FlexibleAdapter initAdapter() {
        // Starts with no items, and this fragment is passed as the adapter's listener.
        mAdapter = new FlexibleAdapter(null, this);

        // With an endless page size of 1, only a load that delivers no items is treated as the
        // last page.
        mAdapter.setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setEndlessPageSize(1)
                .setEndlessScrollListener(this, progressItem);

        return mAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.color.transparent).build();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_financial_history;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerview;
    }

    private Button btnNewRequest;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    @Override
    public void onCommonDialogClick(String dialogName, String actionName) {

    }

    @Override
    protected void initLayout(View view) {
        super.initLayout(view);
        btnNewRequest = view.findViewById(R.id.btnNewRequest);
        btnNewRequest.setOnClickListener(this);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        swipeRefresh.setOnRefreshListener(this);
        // Only this first load shows the progress overlay; onRefresh and onLoadMore pass false and
        // rely on the swipe spinner or the progress row.
        getAPI(true);
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter and the cursor restarts from the first page. Registering the
        // endless listener again turns on loading-more, which stops once an empty page has
        // arrived.
        mAdapter.clear();
        mBudgetID = "";
        mLastTransactionDate = "";
        mAdapter.setEndlessScrollListener(this, progressItem);
        getAPI(false);
    }

    private void getAPI(boolean b) {
        if (b) showProgressBar(true);

        GsonRequest<ResponseContainer> jsonObjReq = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.TRANSACTION_LIST),
                ResponseContainer.class,
                null,
                prepareTransactionList(),
                response -> {
                    try {
                        swipeRefresh.setRefreshing(false);

                        if (response.hasError()) {
                            // Passing null ends the pending load-more and removes the progress row
                            // without adding items.
                            mAdapter.onLoadMoreComplete(null);
                            // match api error codes
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        } else {
                            TransactionHistoryList dataSource = response.getResponse(TransactionHistoryList.class);
                            // A null transaction list ends the load-more as an empty page would.
                            if(dataSource.transactionList != null )
                                loadData(dataSource);
                            else
                                mAdapter.onLoadMoreComplete(null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The parent is gone once the fragment is detached.
                    if (isAdded()) ((FinancialFragment)getParentFragment()).isLoadDone(false, true);
                },
                error -> {
                    swipeRefresh.setRefreshing(false);
                    // The load-more is completed before the isAdded check, so the progress row is
                    // removed even if the fragment has already detached.
                    mAdapter.onLoadMoreComplete(null);
                    // The parent and the strings are gone once the fragment is detached.
                    if (!isAdded()) return;
                    //Handle volley error
                    HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(), (getString(R.string.dialog_txt_not_connected)));
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);

                    ((FinancialFragment)getParentFragment()).isLoadDone(false, true);
                }
        );

        //add request to volley queue
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(jsonObjReq, "TAG_BUDGET_LIST_REQUEST");
    }

    private TransactionListRequest prepareTransactionList() {
        TransactionListRequest p = new TransactionListRequest();
        p.userID = String.valueOf(LoginHelper.userId());
        if (LoginHelper.getInstance().clientUserId() > 0)
            p.clientUserId = String.valueOf(LoginHelper.getInstance().clientUserId());
        else
            p.clientUserId = String.valueOf(LoginHelper.userId());

        // Both paging fields are sent unchanged: null/"" on the first page, then the cursor saved
        // by loadData.
        p.budgetId = mBudgetID;
        p.transactionDate = mLastTransactionDate;

        return p;
    }

    /**
     * Building the items runs on the disk executor, and adapter changes are posted back to the
     * main thread, because RecyclerView adapters must be changed on the UI thread.
     */
    private void loadData(TransactionHistoryList dataSource) {
        AppExecutors appExecutors = new AppExecutors();
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<AbstractFlexibleItem> newItems = new ArrayList<>();
                FinancialHistoryHeaderItem currentHeaderItem = null;
                for (TransactionHistoryList.TransactionData model :
                        dataSource.transactionList) {
                    Date date = DateUtils.dateFromString(model.transactionDate, "yyyy-MM-dd HH:mm:ss");
                    String hourString = DateUtils.dateToString(date, "E d MMM");
                    // The header text is computed from the current time and the transaction date,
                    // with the "E d MMM" form of the date passed in alongside.
                    String headerString = DateTimeUtility.getAgoDateStringWithoutHour(Calendar.getInstance(), DateTimeUtility.getCalendarWithDate(date), hourString);

                    if (currentHeaderItem == null)
                        currentHeaderItem = new FinancialHistoryHeaderItem(headerString);
                    else {
                        // Only consecutive transactions with the same header text share a header
                        // object; if the same text appears again after a different one, a new
                        // header is created.
                        if (!currentHeaderItem.getContent().equals(headerString))
                            currentHeaderItem = new FinancialHistoryHeaderItem(headerString);
                    }

                    // A header is marked hidden when the adapter's header items don't already
                    // contain it.
                    currentHeaderItem.setHidden(!mAdapter.getHeaderItems().contains(currentHeaderItem));
                    FinancialHistoryItem financialHistoryItem = new FinancialHistoryItem(
                            new FinalcialHistoryData(model.transactionName, Utils.numberFormat("$###,###.##", model.transactionAmount, 2)),
                            currentHeaderItem);

                    newItems.add(financialHistoryItem);
                }
                // The cursor moves only for a non-empty page; an empty page leaves the previous
                // date, so a later request asks from the same point.
                if (dataSource.transactionList.size() > 0)
                    mLastTransactionDate = dataSource.transactionList.get(dataSource.transactionList.size()-1).transactionDate;
                appExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // For a load-more page, the items go to onLoadMoreComplete, which appends
                        // them in place of the progress row. Otherwise the load-more is ended with
                        // null and the items are added after the current main items.
                        if (dataSource.isLoadMore) {
                            mAdapter.onLoadMoreComplete(newItems);
                        } else {
                            mAdapter.onLoadMoreComplete(null);
                            mAdapter.addItems(mAdapter.getMainItemCount(), newItems);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Fetches the next page with the current cursor and no overlay; the progress row is
        // already showing.
        getAPI(false);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onClick(View v) {
        // Same action as the budget page's button: hands the leftmenu_need_something label to the
        // hosting BaseFragmentActivity.
        int id = v.getId();
        if (id == R.id.btnNewRequest) {
            ((BaseFragmentActivity) getActivity()).clickItemRecycleView(getString(R.string.leftmenu_need_something));
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
}
