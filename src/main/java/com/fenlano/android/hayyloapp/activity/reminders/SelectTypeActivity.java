/*
 * Offers a choice between creating an appointment and creating an activity reminder. Each click
 * first removes the arg_reminder_edit and arg_reminder_id keys through a new DataForm. It then
 * either goes back or opens the chosen creation screen with this activity's intent.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;

public class SelectTypeActivity extends BaseActivity implements View.OnClickListener, TabletMenuFragment.OnMenuItemClickListener {

    protected LinearLayout lnBack;
    protected ImageView ivActivity, ivNextAppointment, ivUserCompanyLogo;

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }


    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_select_type;
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String dialogValue) {

    }

    @Override
    public void onClick(View view) {
        // The removal runs for every click, back included, before any branch is taken.
        DataForm dataForm = new DataForm(getActivity());
        dataForm.removeExtra("arg_reminder_edit");
        dataForm.removeExtra("arg_reminder_id");
        if (view.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (view.getId() == R.id.ivNextAppointment) {
            // Both creation screens are opened with this activity's own intent.
            Navigator.openNewAppointmentActivity(this, getIntent());
        } else if (view.getId() == R.id.ivActivity) {
            Navigator.openNewActivity(this, getIntent());
        }
    }

    /**
     * Registers this activity as click listener for the back row and both choice images.
     */
    private void initView() {
        ivUserCompanyLogo = findViewById(R.id.ivUserCompanyLogo);
        lnBack = findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        ivNextAppointment = findViewById(R.id.ivNextAppointment);
        ivNextAppointment.setOnClickListener(this);
        ivActivity = findViewById(R.id.ivActivity);
        ivActivity.setOnClickListener(this);
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }


    /**
     * A tablet menu choice leaves for the main screen with the chosen menu tag and id.
     */
    @Override
    public void onMenuItemClick(String menuTag, int menuId) {
        Navigator.openMainActivityWithMenu(this, menuTag, menuId);
    }

    private Activity getActivity() {
        return this;
    }
}
