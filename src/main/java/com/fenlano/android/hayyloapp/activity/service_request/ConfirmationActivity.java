/*
 * Shows a final confirmation message and a button that returns the user to the main screen's menu
 * list. The message text depends on whether the activity's data holds a menu_chg key. The resource
 * strings are rendered as HTML.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ConfirmationActivity extends BaseActivity implements View.OnClickListener {
    private ArimoRegularTextView txtContent;
    private ArimoRegularButton btnSomethingElse;
    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_confirmation;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSomethingElse:
                // Reopens the main activity with MENU_LIST_LOAD as its argument. This activity is
                // not finished here.
                Navigator.openMainActivityAgain(this, "MENU_LIST_LOAD");
                break;
                default:
                    break;
        }
    }

    private void initView() {
        txtContent = (ArimoRegularTextView) findViewById(R.id.txtContent);

        DataForm dataForm = new DataForm(getActivity());
        // Without menu_chg the second confirmation text is used, and with it the first. Only the
        // key's presence is checked, not its value.
        if (!dataForm.containsKey("menu_chg")) {
            // Html.fromHtml renders markup in the resource, so tags in the string show as
            // formatting rather than as literal text.
            txtContent.setText(Html.fromHtml(getString(R.string.confirmation_txt_content_2)));
        } else {
            txtContent.setText(Html.fromHtml(getString(R.string.confirmation_txt_content_1)));
        }
        txtContent.setOnClickListener(this);
        btnSomethingElse = (ArimoRegularButton) findViewById(R.id.btnSomethingElse);
        btnSomethingElse.setOnClickListener(this);
    }

    private Activity getActivity() {
        return this;
    }
}
