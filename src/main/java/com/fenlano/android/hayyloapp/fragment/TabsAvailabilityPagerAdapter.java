/*
 * Supplies the two pages of the availability tabs: index 0 is the rolling weekly page and index 1
 * the non-working-days page, each created fresh through its newInstance factory. Page titles come
 * from string resources read through the activity passed to the constructor.
 */
package com.fenlano.android.hayyloapp.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.R;

public class TabsAvailabilityPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept only to read the page-title strings.
     */
    private FragmentActivity activity;
    private static final int ROLLING_WEEKLY = 0;
    private static final int NON_WORKING_DAYS = 1;
    private static final int COUNT = 2;

    public TabsAvailabilityPagerAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case ROLLING_WEEKLY: return RollingWeeklyFragment.newInstance();
            case NON_WORKING_DAYS: return NonWorkingDaysFragment.newInstance();
        }
        // Any index outside the two cases falls back to the non-working-days page, the same
        // fallback getPageTitle uses; getCount keeps the pager to indices 0 and 1.
        return NonWorkingDaysFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case ROLLING_WEEKLY: return activity.getString(R.string.availability_pager_adapter_rolling_weekly);
            case NON_WORKING_DAYS: return activity.getString(R.string.availability_pager_adapter_non_working_days);
        }

        return activity.getString(R.string.availability_pager_adapter_non_working_days);
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
