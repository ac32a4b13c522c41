/*
 * Hosts the budget and history pages in a swipeable pager linked to a tab strip, and collects the
 * load-finished signals that the two child fragments report. mIsDoneLoad holds one flag per page;
 * isLoadDone sets flags, and the progress overlay is hidden only once both are set. The tab
 * helpers reach the first tab's view as the first child of the TabLayout's first child, then move
 * the pager to page 1 whenever the budget page is hidden or disabled.
 */
package com.fenlano.android.hayyloapp.fragment.financial;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.view.CustomViewPager;

import java.util.Arrays;

public class FinancialFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasTitle, FenlanoView.HasActionBarNormal {
    public static FinancialFragment newInstance() {
        Bundle args = new Bundle(1);
        FinancialFragment fragment = new FinancialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_financial;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    private FinancialFragmentPagerAdapter vpAdapter;
    private CustomViewPager vpFinancial;
    private TabLayout tabLayout;
    /**
     * Index 0 is the budget page and index 1 the history page, matching the adapter's BUDGET and
     * HISTORY positions.
     */
    private boolean[] mIsDoneLoad = new boolean[2];

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String dialogName, String actionName) {
    }

    @Override
    protected void initLayout(View view) {
        // Resets both flags on every layout creation so that a recreated view again waits for both
        // pages before hiding the overlay.
        Arrays.fill( mIsDoneLoad, false ); //initialize array with falses

        vpFinancial = view.findViewById(R.id.view_pagers);
        vpFinancial.setPagingEnabled(true);
        tabLayout = view.findViewById(R.id.tabs);
        vpFinancial.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        vpAdapter = new FinancialFragmentPagerAdapter(getChildFragmentManager());
        vpFinancial.setAdapter(vpAdapter);
        // A limit above the page count keeps both child fragments alive, so both start their
        // requests as soon as this fragment is laid out and both can report to isLoadDone.
        vpFinancial.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(vpFinancial);
    }

    /**
     * Hides or shows the first tab's view, treated as a LinearLayout, and moves the pager to page
     * 0 or page 1 without animation.
     */
    public void displayFirstTab(boolean showFirst) {
        ((LinearLayout)((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0)).setVisibility(showFirst ? View.VISIBLE : View.GONE);
        vpFinancial.setCurrentItem(showFirst ? 0 : 1, false);
    }

    /**
     * The touch listener returns true when b is false, consuming touches so the greyed first tab
     * (alpha 0.3) can't be selected. Each call replaces the listener set by the previous call.
     */
    public void enableFistTab(boolean b){
        ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !b;
            }
        });
        if (b == false) {
            ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0).setAlpha(0.3f);
        } else {
            ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0).setAlpha(1f);
        }
        vpFinancial.setCurrentItem(b ? 0 : 1, false);
    }

    public void showHideTabLayout(boolean display) {
        tabLayout.setVisibility(display ? View.VISIBLE : View.GONE);
        vpFinancial.setCurrentItem(display ? 0 : 1, false);
    }

    /**
     * Flags are only ever set here, never cleared, so once both pages have reported, any later
     * call from either page hides the overlay at once.
     */
    public void isLoadDone(boolean isLoadBudgetDone, boolean isLoadHistoryDone){
        if (isLoadBudgetDone) mIsDoneLoad[0] = true;
        if (isLoadHistoryDone) mIsDoneLoad[1] = true;
        if (mIsDoneLoad[0] && mIsDoneLoad[1]){
            showProgressBar(false);
        }
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.financial_actionbar_title);
    }

    @Override
    public String getTextTitle() {
        return getString(R.string.financial_actionbar_title);
    }

}
