/*
 * Supplies the feed pager's two pages: a DashboardFragment at position 0 and a FeedTaskFragment at
 * any other position. Both are built lazily from the same argument bundle and cached in fields, so
 * repeated getItem calls return the same instance; FeedFragment relies on this when it casts
 * getItem results to call page methods.
 */
package com.fenlano.android.hayyloapp.fragment.feed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.fragment.financial.FinancialBudgetFragment;

public class FeedPagerAdapter extends FragmentStatePagerAdapter {

    FinancialBudgetFragment tmp;
    DashboardFragment dashboardFragment;
    FeedTaskFragment feedTaskFragment;

    Bundle mArgs;
    private static final String ACTIVITY = "ACTIVITY";
    private static final String MESSAGES = "TASKS";
    /**
     * Fixed page count; positions 0 and 1 are the only ones the pager asks for.
     */
    private static final int COUNT = 2;

    public FeedPagerAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        this.mArgs = args;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (dashboardFragment == null) {
                    dashboardFragment = DashboardFragment.newInstance(mArgs);
                }
                fragment = dashboardFragment;
                break;
            case 1:
            // Any position other than 0, including out-of-range ones, falls through to the task
            // page.
            default:
                if (feedTaskFragment == null) {
                    feedTaskFragment = FeedTaskFragment.newInstance(mArgs);
                }
                fragment = feedTaskFragment;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same mapping: "ACTIVITY" for page 0 and "TASKS" otherwise.
        switch (position) {
            case 0:
                return ACTIVITY;

            case 1:
            default:
                return MESSAGES;
        }
    }
}
