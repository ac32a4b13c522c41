/*
 * Hosts a tabbed ViewPager of request lists with pull-to-refresh. Before building the tabs it
 * checks the launching intent for a request-detail target, opens that detail screen and removes
 * the two extras. Pages and tabs are linked in both directions: page swipes move the tab indicator
 * and tab taps move the pager. Refreshes and activity results both drive the adapter the same way,
 * by setting its progress flag and then calling notifyDataSetChanged. A result from the
 * request-detail flow also jumps to the MY_REQUEST page.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.RequestFragmentPagerAdapter;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.SimpleTabSelectedListener;

public class RequestsFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasTitle,
        FenlanoView.HasActionBarNormal, FenlanoView.HasRefresh, TabsRequestFragment.Listener{
    private TabLayout tabLayout;
    private RequestFragmentPagerAdapter requestFragmentPagerAdapter;
    private ViewPager vpRequests;
    /**
     * Pager index of the tab opened after returning from request detail; index 1 is the second
     * page.
     */
    public static final int MY_REQUEST = 1;
    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_requests;
    }

    @Override
    protected void initLayout(View rootView) {
        // The detail screen opens only when key_view_id equals "view_request_detail" and
        // key_request_id is also present; the key is checked before getString is compared.
        DataForm data = new DataForm(getActivity().getIntent());
        if (data.containsKey("key_view_id")
              && data.getString("key_view_id").equals("view_request_detail")
              && data.containsKey("key_request_id")){
            Navigator.openRequestDetailWorkerResult(getActivity(), data.getString("key_request_id"));
            // Both extras are removed once the detail screen is opened, so the same data does not
            // trigger it a second time.
            data.removeExtra("key_view_id");
            data.removeExtra("key_request_id");
        }

        vpRequests = (ViewPager) rootView.findViewById(R.id.request_pagers);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Pager to tab: a swipe updates the selected tab indicator.
        vpRequests.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener((tabLayout)));
        requestFragmentPagerAdapter = new RequestFragmentPagerAdapter(getFragmentManager());
        requestFragmentPagerAdapter.setListener(this);
        // The adapter receives this fragment's refresh layout so its pages can work with the same
        // spinner.
        requestFragmentPagerAdapter.setGeneralSwipeRefreshLayout(getRefreshing());
        vpRequests.setAdapter(requestFragmentPagerAdapter);
        // The tab count is read before setupWithViewPager, so it counts the tabs present at that
        // moment; that many pages are kept alive off screen.
        vpRequests.setOffscreenPageLimit(tabLayout.getTabCount());
        tabLayout.setupWithViewPager(vpRequests);
        // Tab to pager: tapping a tab moves the pager to the same position.
        tabLayout.setOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                vpRequests.setCurrentItem(pos);
            }
        });
    }

    private synchronized void getCache(final int position) {

    }

    @Override
    public String getTextTitle() {
        return mActivity.getResources().getString(R.string.title_requests);
    }

    @Override
    public void onRefresh() {
        // On refresh the adapter is told not to show its own progress, then notifyDataSetChanged
        // makes it rebuild its pages.
        requestFragmentPagerAdapter.setShowProgress(false);
        requestFragmentPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_requests);
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonText) {

    }

    @Override
    public void endRefreshing() {
        super.endRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for KEY_REQUEST_CODE with non-null data are handled; any other result is
        // passed to super and nothing else.
        if (requestCode == Constants.KEY_REQUEST_CODE){
            if (data != null){
                DataForm dataForm = new DataForm(data);
                if (dataForm.containsKey("key_view_id")
                        && dataForm.getString("key_view_id").equals("view_request_detail")){
                    // The page is switched first, then progress is turned on and the adapter is
                    // notified, so the reload shows progress.
                    vpRequests.setCurrentItem(MY_REQUEST);
                    requestFragmentPagerAdapter.setShowProgress(true);
                    requestFragmentPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
