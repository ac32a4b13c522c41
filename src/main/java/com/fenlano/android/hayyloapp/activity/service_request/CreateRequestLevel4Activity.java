/*
 * Level 4 screen where the user picks a date and a morning or afternoon slot before going on to
 * level 5. The AM and PM buttons act as a radio pair through their selected state, with AM chosen
 * when the screen opens. The Next button forwards the launching intent, the picked date and the
 * slot code.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.view.View;
import android.widget.LinearLayout;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.DatePicker;

public class CreateRequestLevel4Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lnBack;
    private DatePicker datePicker;
    private ArimoRegularButton btnNext, btnAM, btnPM;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_level4_change;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (view.getId() == R.id.btnNext) {

            Navigator.openLevel5ChangeActivity(this, getIntent(), datePicker.getDate(), getAmOrPm());
        } else if (view.getId() == R.id.btnAM) {

            selectedAM(true);
        } else if (view.getId() == R.id.btnPM) {

            selectedAM(false);
        }
    }

    private void initView() {
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        btnAM = (ArimoRegularButton) findViewById(R.id.btnAM);
        btnAM.setOnClickListener(this);
        btnPM = (ArimoRegularButton) findViewById(R.id.btnPM);
        btnPM.setOnClickListener(this);
        btnNext = (ArimoRegularButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        datePicker = (DatePicker) findViewById(R.id.datePicker);

        // Starting with AM selected means one of the two buttons is always selected when getAmOrPm
        // reads them.
        selectedAM(true);
    }

    /**
     * Puts the two buttons in opposite states, so exactly one is selected after any call.
     */
    public void selectedAM(boolean isAM) {
        btnAM.setSelected(isAM);
        btnPM.setSelected(!isAM);
    }

    public int getAmOrPm() {
        // Encodes the slot as 1 for AM and 2 for PM, read from the button state rather than kept
        // in a field.
        return btnAM.isSelected() ? 1 : 2;
    }

    @Override
    public void onCommonDialogClick(String s, String s1) {
    }
}
