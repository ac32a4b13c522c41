/*
 * Shows the assignment screens as swipeable pages under a tab bar. When the hosting activity was
 * started with a view id of view_request_detail and a request id, initLayout first opens that
 * request's detail screen and removes both keys, then builds the pager and links it with the tabs
 * in both directions. A refresh rebuilds the pages with progress hidden. A result for
 * Constants.KEY_REQUEST_CODE that names view_request_detail moves to the MY_ASSIGNMENT page and
 * rebuilds the pages with progress shown.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.AssignmentFragmentPagerAdapter;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.FenlanoTabLayout;
import com.fenlano.android.hayyloapp.view.SimpleTabSelectedListener;

/**
 * Hosts the assignment tabs: a ViewPager driven by AssignmentFragmentPagerAdapter and kept in step
 * with a FenlanoTabLayout in both directions.
 */
public class AssignmentsFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasTitle, FenlanoView.HasActionBarNormal, FenlanoView.HasRefresh, TabsAssignmentFragment.Listener {

    private ViewPager vpRequests;
    private AssignmentFragmentPagerAdapter assigmentFragmentPagerAdapter;
    private FenlanoTabLayout tabLayout;


    /**
     * Zero-based pager index, so 1 is the second page; onActivityResult jumps there.
     */
    public static final int MY_ASSIGNMENT = 1;


    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_assigments;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View root) {
        DataForm dataForm = new DataForm(getActivity().getIntent());
        // The detail screen is started before the pager is built, and both keys are then removed
        // through the same DataForm.
        if (dataForm.containsKey("key_view_id")) {
            if (dataForm.getString("key_view_id").equals("view_request_detail")) {
                if (dataForm.containsKey("key_request_id")) {
                    Navigator.openRequestDetailWorkerResult(getActivity(), dataForm.getString("key_request_id"));
                    dataForm.removeExtra("key_view_id");
                    dataForm.removeExtra("key_request_id");
                }
            }
        }


        vpRequests = (ViewPager) root.findViewById(R.id.request_pagers);
        tabLayout = (FenlanoTabLayout) root.findViewById(R.id.tabs);
        // Pager to tabs: swiping moves the tab indicator. setupWithViewPager and the listener
        // below handle the tabs-to-pager direction.
        vpRequests.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        assigmentFragmentPagerAdapter = new AssignmentFragmentPagerAdapter(getFragmentManager());
        assigmentFragmentPagerAdapter.setListener(this);
        // getRefreshing gives the activity's swipe layout, or null when no BaseFragmentActivity is
        // attached.
        assigmentFragmentPagerAdapter.setGeneralSwipeRefreshLayout(getRefreshing());

        vpRequests.setAdapter(assigmentFragmentPagerAdapter);
        // Keeps as many pages alive on each side as the tab layout holds at this point, so
        // switching tabs does not rebuild them.
        vpRequests.setOffscreenPageLimit(tabLayout.getTabCount());
        tabLayout.setupWithViewPager(vpRequests);
        tabLayout.applyTabLayoutColor();
        tabLayout.addOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vpRequests.setCurrentItem(position);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Progress goes off first, then notifyDataSetChanged makes the pager ask the adapter to
        // refresh its pages.
        assigmentFragmentPagerAdapter.setShowProgress(false);
        assigmentFragmentPagerAdapter.notifyDataSetChanged();
    }

    private synchronized void getCache(int index) {
    }

    @Override
    public String getTextTitle() {
        return mActivity.getResources().getString(R.string.title_assignments);
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.title_assignments);
    }

    @Override
    public void endRefreshing() {
        super.endRefreshing();
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String item) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started screen returns no result Intent, and nothing is read then.
        if (requestCode == Constants.KEY_REQUEST_CODE && data != null) {
            DataForm dataForm = new DataForm(data);
            if (dataForm.containsKey("key_view_id")) {
                if (dataForm.getString("key_view_id").equals("view_request_detail")) {
                    // The page is switched before the rebuild, so the refreshed pages open on the
                    // second tab with progress shown.
                    vpRequests.setCurrentItem(MY_ASSIGNMENT);
                    assigmentFragmentPagerAdapter.setShowProgress(true);
                    assigmentFragmentPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
}
