/*
 * Shows the shifts of one request in a tabbed pager with pull-to-refresh. initLayout reads the
 * request id, client name and service from the intent and shows "service - client" under the
 * title. It passes these values, the swipe layout and this activity as listener to the pager
 * adapter. A pull-to-refresh, or a result from the add/edit time screen, sets the adapter's
 * progress flag and calls notifyDataSetChanged. The tab fragments call back endRefreshing and
 * notifyDataSetChange.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.adapter.ManageShiftPagerAdapter;
import com.fenlano.android.hayyloapp.fragment.TabsShiftFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextViewDrawable;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;
import com.fenlano.android.hayyloapp.view.SimpleTabSelectedListener;

/**
 * @class ManageShiftActivity
 * To monitor shift and time of worker
 */
public class ManageShiftActivity extends BaseActivity implements TabsShiftFragment.Listener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private ImageView ivBack;
    private TextView txtTitleActionBar;
    private ArimoRegularTextViewDrawable txtNoteActionBar;
    private ManageShiftPagerAdapter manageShiftPagerAdapter;
    private ViewPager vpRequests;
    private TabLayout tabLayout;
    private GeneralSwipeRefreshLayout generalSwipeRefreshLayout;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_request_manage_shift;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtTitleActionBar = (TextView) findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(R.string.manage_shift_action_bar_title);
        txtNoteActionBar = (ArimoRegularTextViewDrawable) findViewById(R.id.txtNoteActionBar);

        DataForm dataForm = new DataForm(getIntent());
        String requestId = dataForm.getStringException("key_request_id");
        String clientName = dataForm.getStringException("key_client_name");
        String service = dataForm.getStringException("key_service");

        // For example, service "S" and client "C" show as "S - C".
        txtNoteActionBar.setText(String.format("%s - %s", service, clientName));

        generalSwipeRefreshLayout = (GeneralSwipeRefreshLayout) findViewById(R.id.swipeContainer);
        generalSwipeRefreshLayout.setOnRefreshListener(this);
        vpRequests = (ViewPager) findViewById(R.id.request_pagers);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Keeps the tabs in step with swipes; the tab listener set below moves the pager when a
        // tab is tapped, so the two stay in sync both ways.
        vpRequests.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        manageShiftPagerAdapter = new ManageShiftPagerAdapter(getSupportFragmentManager());
        manageShiftPagerAdapter.setRequestId(requestId);
        manageShiftPagerAdapter.setClientName(clientName);
        manageShiftPagerAdapter.setListener(this);
        manageShiftPagerAdapter.setService(service);
        manageShiftPagerAdapter.setSwipeRefreshLayout(generalSwipeRefreshLayout);
        vpRequests.setAdapter(manageShiftPagerAdapter);

        tabLayout.setupWithViewPager(vpRequests);
        tabLayout.setOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIndex = tab.getPosition();
                vpRequests.setCurrentItem(tabIndex);
            }
        });
    }

    @Override
    public void onCommonDialogClick(String tag, String jsonValue) {

    }

    @Override
    public void endRefreshing() {
        generalSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * instantiateItem returns the existing fragment at position 1 if the pager has already created
     * it, and onRefresh(true) is called on that second tab.
     */
    @Override
    public void notifyDataSetChange() {
        ((TabsShiftFragment) manageShiftPagerAdapter.instantiateItem(vpRequests, 1)).onRefresh(true);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads with the adapter's progress flag off, since the swipe
        // indicator is already showing.
        manageShiftPagerAdapter.setShowProgress(false);
        manageShiftPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTryAgain) {
            // Retries by calling onResume directly.
            onResume();
        } else if (v.getId() == R.id.ivBack) {
            this.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with the progress flag on only when the result uses the shared request code,
        // carries data and reports view_add_edit_time as its key_view_id.
        if (requestCode == Constants.KEY_REQUEST_CODE && data != null) {
            DataForm dataForm = new DataForm(data);
            if (dataForm.containsKey("key_view_id")) {
                if (dataForm.getString("key_view_id").equals("view_add_edit_time")) {
                    manageShiftPagerAdapter.setShowProgress(true);
                    manageShiftPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
