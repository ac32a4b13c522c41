/*
 * Shows the first budget returned by the budget-list API as a name, a styled available amount, a
 * spent-of-total line and a spent-percentage progress bar. initLayout hides the content, wires the
 * views and sends the first request; a successful response passes the first budget to loadData,
 * which reveals the content. Each response and each error while attached reports the budget load
 * as finished to the parent FinancialFragment through isLoadDone, so this fragment must be a child
 * of a FinancialFragment. An empty budget list instead asks the parent to disable its first tab,
 * and swipe-to-refresh repeats the same request without the progress overlay.
 */
package com.fenlano.android.hayyloapp.fragment.financial;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.BudgetListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.BudgetList;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.ScriptSpanAdjuster;
import com.fenlano.android.hayyloapp.util.Utils;

public class FinancialBudgetFragment extends BaseFragment implements FenlanoView.NoActionBar, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Builds the fragment with an empty argument Bundle; FinancialFragmentPagerAdapter creates
     * exactly one of these in its constructor.
     */
    public static FinancialBudgetFragment newInstance() {
        Bundle args = new Bundle();

        FinancialBudgetFragment fragment = new FinancialBudgetFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_financial_budget;
    }

    @Override
    protected int setImageHeaderResourceId() {
        // Returns 0 rather than a drawable id, unlike the parent FinancialFragment, which supplies
        // bg_white.
        return 0;
    }

    private View layoutRoot;
    private TextView txtBudgetName, txtAvailableBudget, txtTotalBudget;
    private ProgressBar progressBar;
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
        layoutRoot = view.findViewById(R.id.layoutRoot);
        // Content stays hidden until loadData runs, so it remains hidden if the list is null or
        // empty or the request fails.
        layoutRoot.setVisibility(View.GONE);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        txtBudgetName = view.findViewById(R.id.txtBudgetName);
        txtAvailableBudget = view.findViewById(R.id.txtAvailableBudget);
        txtTotalBudget = view.findViewById(R.id.txtTotalBudget);
        btnNewRequest = view.findViewById(R.id.btnNewRequest);
        btnNewRequest.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progressBar);

        // The first load passes false so the progress overlay is shown; the parent hides it only
        // after both this page and the history page have reported in through isLoadDone.
        getAPI(false);
    }

    @Override
    public void onRefresh() {
        getAPI(true);
    }

    /**
     * isRefresh is true only from onRefresh, where the swipe indicator already shows activity, so
     * the overlay is skipped. The POST body comes from prepareRequestsListBudget and the result is
     * handled in the callbacks below.
     */
    public void getAPI(boolean isRefresh) {
        // Prepare request to get List Budget
        if (!isRefresh)
            showProgressBar(true);
        GsonRequest<ResponseContainer> jsonObjReq = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.BUDGET_LIST),
                ResponseContainer.class,
                null,
                prepareRequestsListBudget(),
                response -> {
                    try {
                        // The swipe spinner is stopped first so that it ends even when parsing
                        // below throws.
                        swipeRefresh.setRefreshing(false);

                        ((FinancialFragment) getParentFragment()).isLoadDone(true, false);

                        // API-level errors go to the shared handler and leave the content hidden.
                        if (response.hasError()) {
                            // match api error codes
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        } else {
                            BudgetList budgetList = response.getResponse(BudgetList.class);
                            // A null list changes nothing: the content stays hidden and the first
                            // tab is left as it is.
                            if(budgetList.budgetList != null) {
                                if (budgetList.budgetList.size() > 0) {
                                    // Only index 0 is displayed; with three budgets, the second
                                    // and third are ignored.
                                    loadData(budgetList.budgetList.get(0));
                                } else {
                                    ((FinancialFragment) getParentFragment()).enableFistTab(false);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception in this handler, such as one from the parent cast or from
                        // parsing, is printed and not rethrown, so nothing escapes the callback.
                        ex.printStackTrace();
                    }
                },
                error -> {
                    swipeRefresh.setRefreshing(false);
                    // The parent and the strings are gone once the fragment is detached.
                    if (!isAdded()) return;
                    //Handle volley error
                    ((FinancialFragment) getParentFragment()).isLoadDone(true, false);
                    // A network failure shows the generic not-connected dialog before the error is
                    // passed to the common Volley error handler.
                    HandleErrorResponseHelper.getInstance().showDialogWithMessage(getActivity(), (getString(R.string.dialog_txt_not_connected)));
                    HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                }
        );

        //add request to volley queue
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(jsonObjReq, "TAG_BUDGET_LIST_REQUEST");
    }

    /**
     * userID is always the logged-in user. clientUserId is used when it is positive and otherwise
     * falls back to userId, so with clientUserId 0 and userId 42 both fields are "42".
     */
    private BudgetListRequest prepareRequestsListBudget() {
        BudgetListRequest p = new BudgetListRequest();
        p.userID = String.valueOf(LoginHelper.userId());
        if (LoginHelper.getInstance().clientUserId() > 0)
            p.clientUserId = String.valueOf(LoginHelper.getInstance().clientUserId());
        else
            p.clientUserId = String.valueOf(LoginHelper.userId());

        return p;
    }

    public void loadData(BudgetList.BudgetData dataSource){
        layoutRoot.setVisibility(View.VISIBLE);
        txtBudgetName.setText(dataSource.budgetName);
        // The "$" pattern puts the currency sign at index 0 and a '.' before any decimals, which
        // is the layout that SpannableStringBuilder below depends on.
        String strAvailable =  Utils.numberFormat("$###,###.##", dataSource.outstandingBalance, 2);

        txtAvailableBudget.setText(SpannableStringBuilder(strAvailable, '.', 0.6f));

        // The spent amount is derived as originalAmount minus outstandingBalance; with 1000 and
        // 250 this gives 750 of 1000, both formatted into the string resource.
        txtTotalBudget.setText(getString(R.string.financial_total_budget, Utils.numberFormat("###,###.##", dataSource.originalAmount - dataSource.outstandingBalance, 2),
                Utils.numberFormat("###,###.##", dataSource.originalAmount, 2)));

        // Gives the spent percentage: with original 1000 and outstanding 250, 100 - 25000/1000 =
        // 75. The int cast drops any fraction.
        int progress = (int)(100 - (dataSource.outstandingBalance * 100) / dataSource.originalAmount);
        progressBar.setProgress(progress);
    }

    /**
     * Despite sharing the class's name, this is a helper method. It shrinks and shifts the first
     * character by sizeChar + 0.1 and, from the first occurrence of symbol to the end, by
     * sizeChar. For "$1,234.50" with 0.6, '$' is scaled to 0.7 and ".50" to 0.6.
     */
    private SpannableStringBuilder SpannableStringBuilder(String input, char symbol, float sizeChar) {
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(sizeChar + 0.1f);
        SpannableStringBuilder sb = new SpannableStringBuilder(input);

        // The fixed 0–1 range requires input to be at least one character long; an empty string
        // would put the span out of bounds.
        sb.setSpan(sizeSpan1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ScriptSpanAdjuster(0.4), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Using > 0 skips both a missing symbol (-1) and a symbol at index 0, so "$1,234" gets
        // only the first-character spans.
        if(input.indexOf(symbol) > 0){
            sb.setSpan(new RelativeSizeSpan(sizeChar), input.indexOf(symbol), input.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ScriptSpanAdjuster(0.5), input.indexOf(symbol), input.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    @Override
    public void onClick(View v) {
        // The button asks the hosting BaseFragmentActivity to open the menu entry whose label is
        // leftmenu_need_something, the same action as in FinancialHistoryFragment.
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
