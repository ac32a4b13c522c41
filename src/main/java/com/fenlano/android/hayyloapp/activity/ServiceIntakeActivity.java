/*
 * Shows details of a shift passed as the parcelable "key_value" extra. When
 * "key_worker_view_client" is true it uses WorkerViewClientDetailFragment and restyles the action
 * bar note in the schedule colour and a bold font; otherwise it uses VisitDetailFragmentNewFlow.
 * onNewIntent stores the new intent and rebuilds, so a relaunch replaces the shown shift.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Intent;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.fragment.service_intake.VisitDetailFragment;
import com.fenlano.android.hayyloapp.fragment.service_intake.VisitDetailFragmentNewFlow;
import com.fenlano.android.hayyloapp.fragment.worker_view_client.WorkerViewClientDetailFragment;
import com.fenlano.android.hayyloapp.util.DataForm;

public class ServiceIntakeActivity extends AbsSubActivity {
    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must precede initLayout, which reads the shift from getIntent().
        setIntent(intent);
        initLayout();
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void initLayout() {
        super.initLayout();
        DataForm hData = new DataForm(getIntent());

        // Without "key_value" no fragment is started.
        if (hData.containsKey("key_value")) {
            // A missing flag counts as false and leads to the new-flow visit detail.
            if (hData.getBoolean("key_worker_view_client", false)) {

                txtNoteActionBar.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.sub_title_schedule_worker_view_client));
                Typeface typeFace = ResourcesCompat.getFont(getBaseContext(), R.font.poppins_bold);
                txtNoteActionBar.setTypeface(typeFace);

                // Both branches use VisitDetailFragment's simple name as the tag, whichever
                // fragment is actually shown.
                startFragment(WorkerViewClientDetailFragment.newInstance((ScheduleListResponse.ShiftData) hData.getParcelable("key_value")),
                        VisitDetailFragment.class.getSimpleName(), false, false);
            } else {
                startFragment(VisitDetailFragmentNewFlow.newInstance((ScheduleListResponse.ShiftData) hData.getParcelable("key_value")),
                        VisitDetailFragment.class.getSimpleName(), false, false);
            }
        }
    }
}
