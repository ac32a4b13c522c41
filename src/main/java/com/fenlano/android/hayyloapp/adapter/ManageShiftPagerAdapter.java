/*
 * Supplies two TabsShiftFragment pages to a pager: position 0 is titled Active and uses tab style
 * 1, and position 1 is titled Previous and uses style 2. The request ID, client name, service,
 * listener and swipe refresh layout go into each fragment when getItem creates it, so the setters
 * only affect pages created after they are called. The showProgress flag is read each time the
 * pager checks page positions again, and each existing page then refreshes itself.
 */
package com.fenlano.android.hayyloapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenlano.android.hayyloapp.fragment.TabsShiftFragment;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

public class ManageShiftPagerAdapter extends FragmentStatePagerAdapter {

    private static final int COUNT = 2;
    private static final String PREVIOUS = "Previous";
    private static final String ACTIVE = "Active";

    private String requestId;
    private String clientName;
    private String service;
    private TabsShiftFragment.Listener listener;
    /**
     * Passed to each page's onRefresh during position checks, so set it before notifying the
     * pager.
     */
    private boolean showProgress;
    private GeneralSwipeRefreshLayout swipeRefreshLayout;

    public ManageShiftPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListener(TabsShiftFragment.Listener listener) {
        this.listener = listener;
    }

    public void setSwipeRefreshLayout(GeneralSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public int getItemPosition(Object object) {
        TabsShiftFragment tabsShiftFragment = (TabsShiftFragment) object;
        if (tabsShiftFragment != null) {
            tabsShiftFragment.onRefresh(showProgress);
        }
        return super.getItemPosition(object);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setService(String service) {
        this.service = service;
    }

    @Override
    public Fragment getItem(int position) {
        String tabStyle = getTabStyle(position);
        return TabsShiftFragment.newInstance(tabStyle, requestId, clientName, service, listener, swipeRefreshLayout);
    }

    /**
     * Any position other than 0, not just 1, gives style 2.
     */
    private String getTabStyle(int position) {
        String s = "1";
        if(position == 0) {
            s = "1";
        }else {
            s = "2";
        }
        return s;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position except 0 falls back to Previous.
        String title = PREVIOUS;
        switch (position) {
            case 0:
                title = ACTIVE;
                break;
        }

        return title;
    }
}
