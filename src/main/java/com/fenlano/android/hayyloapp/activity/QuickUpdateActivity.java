/*
 * Starts AddPrimaryContactFragment when "key_view_id" equals "view_add_primary_contact", otherwise
 * QuickUpdateFragment. Each gets the bundle held by DataForm built from the launching intent.
 */
package com.fenlano.android.hayyloapp.activity;

import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.passive_worker.AddPrimaryContactFragment;
import com.fenlano.android.hayyloapp.fragment.passive_worker.QuickUpdateFragment;
import com.fenlano.android.hayyloapp.util.DataForm;

public class QuickUpdateActivity extends AbsSubActivity {

    public ActivityAnimation setTransition() {
        return ActivityAnimation.SLIDE_RIGHT;
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void initLayout() {
        super.initLayout();
        startFragment(getFragment(), null, false, false);
    }

    public BaseFragment getFragment() {
        DataForm hData = new DataForm(getIntent());
        // A missing key or any other value falls through to QuickUpdateFragment below.
        if (hData.containsKey("key_view_id")) {
            switch (hData.getString("key_view_id")) {
                case "view_add_primary_contact":
                    return AddPrimaryContactFragment.newInstance(hData.getBundle());
            }
        }
        return QuickUpdateFragment.newInstance(hData.getBundle());
    }
}
