/*
 * Third step for changing or cancelling a visit. It reads arg_kind_of_view from the launching
 * intent, shows the matching question, lets the user pick a date and then moves on. For "menu_chg"
 * the date is handed to the level 4 screen. For "menu_cancel" the date is stored on the intent as
 * arg_schedule_date_adjust and the flow goes straight to level 5.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.DatePicker;

public class CreateRequestLevel3Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lnBack;
    private DatePicker datePicker;
    private ArimoRegularTextView txtContent;
    private ArimoRegularButton btnSomethingElse;
    private DataForm dataForm;

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_level3_change;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (view.getId() == R.id.btnSomethingElse) {

            // Any kind other than the two handled strings makes this button do nothing.
            switch (dataForm.getStringException("arg_kind_of_view")) {
                // To change.
                case "menu_chg":
                    Navigator.openLevel4ChangeActivity(this, getIntent(), datePicker.getDate());
                    break;
                // To cancel.
                case "menu_cancel":
                    getIntent().putExtra("arg_schedule_date_adjust", datePicker.getDate());
                    // The date already travels as an intent extra, so null and -1 fill the date
                    // and AM/PM arguments that the level 4 screen supplies with real values.
                    Navigator.openLevel5ChangeActivity(this, getIntent(), null, -1);
                    break;
            }
        }
    }

    private void initView() {
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        btnSomethingElse = (ArimoRegularButton) findViewById(R.id.btnSomethingElse);
        btnSomethingElse.setOnClickListener(this);
        txtContent = (ArimoRegularTextView) findViewById(R.id.txtContent);

        dataForm = new DataForm(getActivity());
        // An intent without one of the two known kinds makes getContentKindOfView throw, so the
        // screen fails during setup rather than on the button tap.
        String kindOfView = dataForm.getStringException("arg_kind_of_view");
        txtContent.setText(getContentKindOfView(kindOfView));
    }

    private String getContentKindOfView(String key) {
        switch (key) {
            case "menu_chg":
                return "On what day is the visit that you\nwould like to change?";
            case "menu_cancel":
                return "When is the scheduled visit\nthat you would like to cancel?";
            default:
                throw new IllegalArgumentException("getContentKindOfView");
        }
    }

    /**
     * Gives DataForm the activity instance from inside initView.
     */
    private Activity getActivity() {
        return CreateRequestLevel3Activity.this;
    }

    @Override
    public void onCommonDialogClick(String s, String s1) {
    }
}
