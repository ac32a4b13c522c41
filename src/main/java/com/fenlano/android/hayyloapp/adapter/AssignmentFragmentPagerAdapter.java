/*
 * Supplies two TabsAssignmentFragment pages to a ViewPager: position 0 is titled "New" with tab
 * style "1", and position 1 is titled "Assigned" with style "2". Each page is built with the
 * listener and swipe layout set at that time, so those setters must run before the pager creates
 * pages. On notifyDataSetChanged, each existing page is refreshed using the current showProgress
 * flag.
 */
package com.fenlano.android.hayyloapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.fragment.TabsAssignmentFragment;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

public class AssignmentFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private static final String MY_ASSIGNMENT = "Assigned";
    private static final String NEW_ASSIGNMENT = "New";
    private static final int COUNT = 2;
    private GeneralSwipeRefreshLayout generalSwipeRefreshLayout;
    private TabsAssignmentFragment.Listener listener;
    private boolean showProgress;

    public AssignmentFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListener(TabsAssignmentFragment.Listener listener) {
        this.listener = listener;
    }

    public void setGeneralSwipeRefreshLayout(GeneralSwipeRefreshLayout generalSwipeRefreshLayout) {
        this.generalSwipeRefreshLayout = generalSwipeRefreshLayout;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public Fragment getItem(int position) {
        return TabsAssignmentFragment.newInstance(
                getTabStyle(position),
                listener,
                generalSwipeRefreshLayout);
    }

    /**
     * The pager calls this for each live fragment on notifyDataSetChanged. That triggers a
     * refresh, and the base result (POSITION_UNCHANGED) keeps the fragment in place instead of
     * recreating it.
     */
    @Override
    public int getItemPosition(Object object) {
        TabsAssignmentFragment fragment = ((TabsAssignmentFragment) object);
        if (fragment != null) {
            fragment.onRefresh(showProgress);
        }
        return super.getItemPosition(object);
    }

    /**
     * Any position other than 0 maps to style "2".
     */
    private String getTabStyle(int position) {
        return position == 0 ? "1" : "2";
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    /**
     * Any position other than 0 gets the "Assigned" title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return NEW_ASSIGNMENT;
            default:
                return MY_ASSIGNMENT;
        }

    }
}
