/*
 * Shows a free-text field addressed to the client by first name and hands the typed text to the
 * host activity's callUpdateAPI when Next is tapped. initView finds the views and initData fills
 * the titles from the client name in the arguments. Back goes to the activity's onBackPressed.
 * Taps that come within 800 ms of the previous tap are ignored.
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

public class AddTimeWorker_CustomerUpdateFragment extends BaseFragment implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    private Button btnNext;
    private ImageView imageBottom;
    private ImageView ivBack;
    private EditText edtCustomerUpdate;
    private TextView txtTitleUpdate;
    private TextView txtTitleActionBar;

    /**
     * The bundle is expected to carry "key_client_name"; initData falls back to "" without it.
     */
    public static AddTimeWorker_CustomerUpdateFragment newInstance(Bundle args) {
        AddTimeWorker_CustomerUpdateFragment fragment = new AddTimeWorker_CustomerUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLayout(View view) {
        // initView has to run first, since initData writes into the text views that it finds.
        initView(view);
        initData();
    }

    /**
     * Returns the first space-separated token. Example: "Ana Maria Lee" gives "Ana"; "" gives "",
     * and " Bob" also gives "" because the leading space produces an empty first token.
     */
    private String getFirstName(String name) {
        String[] nameArr = name.split(" ");
        return nameArr[0];
    }

    private void initView(View view) {
        txtTitleActionBar = view.findViewById(R.id.txtTitleActionBar);
        txtTitleUpdate = view.findViewById(R.id.txtTitleUpdate);
        imageBottom = view.findViewById(R.id.imageBottom);
        edtCustomerUpdate = view.findViewById(R.id.edtCustomerUpdate);
        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // Created here but never shown by this class; onPause drops it and onResume creates it
        // again.
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
    }

    private void initData() {
        txtTitleActionBar.setText(getString(R.string.fragment_worker_edit_time_update));
        txtTitleUpdate.setText(getString(R.string.fragment_worker_edit_time_update_title, getFirstName(getArguments().getString("key_client_name", ""))));
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_edit_worker_update;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    public void onCommonDialogClick(String dialogTag, String buttonName) {

    }

    /**
     * Minimum gap in milliseconds between two accepted taps.
     */
    private static final long MIN_CLICK_INTERVAL = 800;
    /**
     * Starts at 0 and uptimeMillis counts from boot, so the first tap normally passes.
     */
    private long mLastClickTime;

    @Override
    public void onResume() {
        super.onResume();
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        }
    }

    @Override
    public void onPause() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Ignore taps that follow the previous one too quickly
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The time is stored even for rejected taps, so steady fast tapping stays blocked.
        // Example: taps at 1000, 1500 and 2400 ms: 1500 is dropped (500 ms gap) and 2400 is
        // accepted (900 ms gap).
        mLastClickTime = currentClickTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivBack:
                ((AbsSubActivity) getActivity()).onBackPressed();
                break;
            case R.id.btnNext: {
                ((AddEditTimeWorkerActivity) getActivity()).callUpdateAPI(edtCustomerUpdate.getText().toString());
                break;
            }
        }
    }
}
