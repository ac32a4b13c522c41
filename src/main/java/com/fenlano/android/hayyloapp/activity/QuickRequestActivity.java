/*
 * Chooses and shows one of three quick-request fragments based on the "key_view_id" extra of the
 * current intent, with the action bar hidden. getFragment reads the intent, so onNewIntent stores
 * the new intent before rebuilding, and a relaunch into a running instance picks its fragment from
 * the new extras. getFragment also shows the tabletMenu view for the two keyed screens and hides
 * it for the introduction screen.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Intent;
import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.ConfirmRequestDetailFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.Introduction1Fragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.SelectWorkerFragment;
import com.fenlano.android.hayyloapp.util.DataForm;

public class QuickRequestActivity extends AbsSubActivity {

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must run before initLayout because getFragment reads getIntent(). Without it, the old
        // extras would choose the fragment again.
        setIntent(intent);
        initLayout();
    }

    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void initLayout() {
        super.initLayout();
        showActionBar(false);
        startFragment(getFragment(), null, false, false);
    }

    public BaseFragment getFragment() {
        // findViewById returns null when the current layout has no such view, which is why each
        // visibility change below is guarded.
        View tabletMenu = findViewById(R.id.tabletMenu);
        DataForm hData = new DataForm(getIntent());
        if (hData.containsKey("key_view_id")) {
            // A value matching neither case falls out of the switch to the introduction default,
            // the same as a missing key.
            switch (hData.getString("key_view_id")) {
                case "view_confirm_request_confirm":
                    if (tabletMenu != null) {
                        tabletMenu.setVisibility(View.VISIBLE);
                    }
                    // Reads the raw intent extras rather than hData; "key_info_btn" is false when
                    // absent.
                    return ConfirmRequestDetailFragment.newInstanceInfo(
                            getIntent().getStringExtra("key_service_id"),
                            getIntent().getStringExtra("key_title"),
                            getIntent().getStringExtra("key_subTitle"),
                            getIntent().getStringExtra("key_info"),
                            getIntent().getBooleanExtra("key_info_btn", false)
                    );
                case "view_decline_worked":
                    if (tabletMenu != null) {
                        tabletMenu.setVisibility(View.VISIBLE);
                    }
                    return SelectWorkerFragment.newInstance(getIntent().getExtras());
            }
        }
        // Reset to GONE here so a new intent arriving after a keyed screen hides the menu again.
        if (tabletMenu != null) {
            tabletMenu.setVisibility(View.GONE);
        }
        return new Introduction1Fragment();
    }
}
