/*
 * Shows the end-of-call screen: the other party's first and last name from the fragment arguments,
 * and a back button that runs the hosting VideoCallActivity's back handling. initLayout wires the
 * button and then fills in the name from the bundle.
 */
package com.fenlano.android.hayyloapp.fragment.videoCall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;

public class EndCallFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton ivBack;
    private TextView txtName;

    /**
     * The bundle should carry "firstName" and "lastName", which loadData reads; getArguments() is
     * null if the fragment is made without a bundle.
     */
    public static EndCallFragment newInstance(Bundle bundle) {
        EndCallFragment endCallFragment = new EndCallFragment();
        endCallFragment.setArguments(bundle);
        return endCallFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_end_call;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }


    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public TransactionAnimationType getTransactionAnimationType() {
        return TransactionAnimationType.SLIDE_IN_RIGHT_OUT_LEFT;
    }

    private void initView(View view) {
        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtName = view.findViewById(R.id.txtName);
        loadData();
    }

    private void loadData() {
        // Missing keys become empty strings, so a bundle with only firstName "Ana" gives "Ana "
        // with a trailing space.
        String name = String.format("%s %s",
                getArguments().getString("firstName", ""),
                getArguments().getString("lastName", ""));
        txtName.setText(name);
    }

    @Override
    public void onClick(View view) {
        // The cast needs the host activity to be a VideoCallActivity.
        if (view.getId() == R.id.ivBack) {
            ((VideoCallActivity) getActivity()).onBackPressed();
        }
    }

    @Override
    public void onCommonDialogClick(String tag, String result) {}
}
