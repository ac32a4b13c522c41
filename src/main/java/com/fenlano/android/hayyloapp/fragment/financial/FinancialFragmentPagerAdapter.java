/*
 * Supplies the two financial pages to the pager: the budget fragment at position 0 and the history
 * fragment at position 1, with titles taken from PAGES. Both fragments are created once in the
 * constructor, so getItem hands back the same instances on every call.
 */
package com.fenlano.android.hayyloapp.fragment.financial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class FinancialFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public static final int BUDGET = 0;
    public static final int HISTORY = 1;
    public static final int COUNT = 2;

    /**
     * Titles are indexed by position, so only positions 0 and 1 are valid.
     */
    private static final String[] PAGES = {"BUDGET", "HISTORY"};
    private FinancialHistoryFragment financialHistoryFragment;
    private FinancialBudgetFragment finalcialBudgetFragment;

    public FinancialFragmentPagerAdapter(FragmentManager fm) {
        super(fm);

        finalcialBudgetFragment = FinancialBudgetFragment.newInstance();
        financialHistoryFragment = FinancialHistoryFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case BUDGET:
                return finalcialBudgetFragment;
            // Every position other than BUDGET maps to the history page.
            default:
                return financialHistoryFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PAGES[position];
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
