/*
 * Hosts the request detail pager for the id in the "request_id" extra, optionally also given
 * "key_worker_user_id". Back from the pager reopens the main activity on "menu_services" instead
 * of popping normally.
 */
package com.fenlano.android.hayyloapp.activity;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.quick_request_details.QuickRequestDetailPagerFragment;
import com.fenlano.android.hayyloapp.util.Navigator;

public class QuickRequestDetailActivity extends AbsSubActivity {

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.SLIDE_RIGHT;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_quick_request_detail;
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void initLayout() {
        super.initLayout();
        // With no "request_id" nothing is started, so the frame stays empty and back takes the
        // default path.
        if (getIntent() != null && getIntent().hasExtra("request_id")) {
            // Chooses the two-argument factory only when a worker id is also supplied.
            if (getIntent().hasExtra("key_worker_user_id")) {
                startFragment(QuickRequestDetailPagerFragment.newInstance(getIntent().getStringExtra("request_id"), getIntent().getStringExtra("key_worker_user_id")),
                        QuickRequestDetailPagerFragment.class.getSimpleName(), false, true);
            } else {
                startFragment(QuickRequestDetailPagerFragment.newInstance(getIntent().getStringExtra("request_id")),
                        QuickRequestDetailPagerFragment.class.getSimpleName(), false, true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        QuickRequestDetailPagerFragment quickRequestDetailPagerFragment = null;
        try {
            // If the frame holds another fragment type, the cast throws and is swallowed, leaving
            // the reference null so the default back handling runs.
            quickRequestDetailPagerFragment = (QuickRequestDetailPagerFragment) getSupportFragmentManager().findFragmentById(getFrameResourceId());
        } catch (Exception e) {

        }
        if (quickRequestDetailPagerFragment != null) {
            // finish() follows so this screen is not left on the stack behind the reopened main
            // activity.
            Navigator.openMainActivityAgain(this, "menu_services");
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
