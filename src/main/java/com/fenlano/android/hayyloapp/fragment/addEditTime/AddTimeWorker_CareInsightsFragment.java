/*
 * Collects a free-text care insight for a request and passes it to the hosting
 * AddEditTimeWorkerActivity's callUpdateAPI when Done is tapped. The title and heading are filled
 * from the request name and client name in the arguments. Back is delegated to the activity. The
 * loading dialog is built in initView and rebuilt in onResume after onPause has dismissed it and
 * set it to null.
 */
package com.fenlano.android.hayyloapp.fragment.addEditTime;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.activity.AddEditTimeWorkerActivity;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class AddTimeWorker_CareInsightsFragment extends BaseFragment implements View.OnClickListener {

    private TextView txtTitleActionBar;
    private ImageView ivBack;
    private TextView txtTitle1;
    private EditText edtInsight;
    private Button btnDone;

    // Handle loading dialog
    private LoadingDialog loadingDialog;

    /**
     * Uptime in ms of the last tap, and it is updated on every tap, including ignored ones.
     */
    private long mLastClickTime;
    private final static long MIN_CLICK_INTERVAL = 800;

    public static AddTimeWorker_CareInsightsFragment newInstance(Bundle bundle) {
        AddTimeWorker_CareInsightsFragment fg = new AddTimeWorker_CareInsightsFragment();
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
        initData();
    }

    private void initView(View view) {
        txtTitleActionBar = (TextView) view.findViewById(R.id.txtTitleActionBar);
        txtTitle1 = (TextView) view.findViewById(R.id.txtTitle1);
        edtInsight = (EditText) view.findViewById(R.id.edtInsight);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnDone = (Button) view.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        loadingDialog = DialogFactory.createLoadingDialog(
                getContext(),
                getString(R.string.progress_bar_txt_content)
        );
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_edit_care_insight;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String valueItem) {

    }

    private void initData(){
        // Missing argument keys fall back to an empty string, so the formatted titles still render
        // without a name.
        txtTitleActionBar.setText(getString(R.string.fragment_worker_edit_care_insight, getArguments().getString("key_request_name", "")));
        txtTitle1.setText(getString(R.string.fragment_worker_edit_care_insight_title1, getArguments().getString("key_client_name", ""), getArguments().getString("key_request_name", "")));
    }

    @Override
    public void onResume(){
        super.onResume();
        // Needed because onPause sets the dialog to null, so a resumed fragment would otherwise
        // have none.
        if(loadingDialog == null){
            loadingDialog = DialogFactory.createLoadingDialog(
                    getContext(),
                    getString(R.string.progress_bar_txt_content)
            );
        }
    }

    @Override
    public void onPause(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Avoid double click
        long currentClickTime = SystemClock.uptimeMillis();
        // Taps within 800 ms of the previous one are ignored, which keeps a double tap on Done
        // from calling the update twice.
        long elapsedTime = currentClickTime - mLastClickTime;
        mLastClickTime = currentClickTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }
        // Handle on click event feature
        switch (v.getId()) {
            case R.id.ivBack:
                ((AbsSubActivity) this.getActivity()).onBackPressed();
                break;
            case R.id.btnDone:
                ((AddEditTimeWorkerActivity) AddTimeWorker_CareInsightsFragment.this.getActivity()).callUpdateAPI(edtInsight.getText().toString());
                break;
            default:
                break;
        }
    }
}
