/*
 * Shows a confirmation text, optionally cut short, and on OK asks for runtime permissions and then
 * opens the main screen. The intent extra arg_is_show_payment_info decides whether the full
 * resource text is shown. The user type decides whether fine location is requested along with
 * account access.
 */
package com.fenlano.android.hayyloapp.activity.service_request;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class BrainTreeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ArimoRegularButton btnOK;
    private ArimoRegularTextView txtContent;
    /**
     * Content root of the window, passed to the permission helper when OK is pressed.
     */
    private ViewGroup rootView;

    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_brain_tree_detail;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    private void initView() {
        btnOK = (ArimoRegularButton) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        txtContent = (ArimoRegularTextView) findViewById(R.id.txtContent);
        rootView = (ViewGroup) findViewById(android.R.id.content);

        Intent intent = getIntent();
        String content = getString(R.string.brain_tree_detail_txt_content);

        // The extra defaults to false, so an intent without it gets the shortened text.
        if (intent.getBooleanExtra("arg_is_show_payment_info", false)) {
            txtContent.setText(content);
        } else {
            // Keeps only the part before " Enjoy your free trial". The resource text must contain
            // that phrase, because indexOf gives -1 when it is missing and substring(0, -1)
            // throws.
            int lastIndex = content.indexOf(" Enjoy your free trial");
            content = content.substring(0, lastIndex);
            txtContent.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                // Type 4 users are asked for accounts and fine location, and all others for
                // accounts only. Both paths open the main screen and finish this activity only
                // once the grant callback runs.
                if (LoginHelper.getInstance().userType() == 4) {
                    DexterPermission.withListPermission(rootView, new DexterPermissionInstance.PermissionListListenerInstance() {
                                @Override
                                public void onPermissionGranted() {
                                    Navigator.openMainActivity(BrainTreeDetailActivity.this);
                                    BrainTreeDetailActivity.this.finish();
                                }
                            },
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    DexterPermission.withListPermission(rootView, new DexterPermissionInstance.PermissionListListenerInstance() {
                                @Override
                                public void onPermissionGranted() {
                                    Navigator.openMainActivity(BrainTreeDetailActivity.this);
                                    BrainTreeDetailActivity.this.finish();
                                }
                            },
                            Manifest.permission.GET_ACCOUNTS);
                }

                break;
            default:
                break;
        }
    }
}
