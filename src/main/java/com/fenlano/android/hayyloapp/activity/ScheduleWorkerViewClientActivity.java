/*
 * Shows ScheduleWorkerViewClientFragment for the client id and name carried in the intent, and
 * styles the action bar note text with the schedule colour and a bold font. Any attaching fragment
 * implementing FenlanoView.LoadingProgressOnActionBar is handed the action bar progress icon. The
 * lifecycle callback is registered in initLayout before the fragment starts and unregistered in
 * onDestroy.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.ScheduleWorkerViewClientFragment;
import com.fenlano.android.hayyloapp.util.DataForm;

public class ScheduleWorkerViewClientActivity extends AbsSubActivity {

    private ImageView iconLoadingProgress;

    /**
     * Registered non-recursively, so only fragments of the activity's own manager trigger it, not
     * child fragments nested inside them.
     */
    private final FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
            // Fragments without this interface are ignored and never see the icon.
            if (f instanceof FenlanoView.LoadingProgressOnActionBar) {
                ((FenlanoView.LoadingProgressOnActionBar) f).getLoadingProgress(iconLoadingProgress);
            }
        }
    };

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void initLayout() {
        super.initLayout();

        txtNoteActionBar.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.sub_title_schedule_worker_view_client));
        Typeface typeFace = ResourcesCompat.getFont(getBaseContext(), R.font.poppins_bold);
        txtNoteActionBar.setTypeface(typeFace);

        // Assigned before registration and startFragment because the callback reads this field
        // when a fragment attaches; otherwise it would pass null.
        iconLoadingProgress = findViewById(R.id.iconProgressBar);
        // Registered before startFragment so the attach of the fragment started below is observed.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false);

        DataForm hData = new DataForm(getIntent());
        // Missing extras become empty strings rather than null.
        BaseFragment baseFragment = ScheduleWorkerViewClientFragment.newInstance(
                hData.getString("key_profile_client_id", ""),
                hData.getString("key_client_name", ""),
                false);
        startFragment(baseFragment, ScheduleWorkerViewClientFragment.class.getSimpleName(), false, false);
    }

    @Override
    protected void onDestroy() {
        // Removes the callback registered in initLayout so the fragment manager no longer holds
        // this anonymous object, which references the activity.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks);
        super.onDestroy();
    }
}
