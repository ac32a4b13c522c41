/*
 * Shows a screen for a call room that does not exist, with a back button and an end-call button
 * that both run the hosting VideoCallActivity's back handling. The bundle given to newInstance is
 * stored as the arguments but is not read here, and initView only finds and wires the two buttons.
 */
package com.fenlano.android.hayyloapp.fragment.videoCall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;

public class NotExistRoomFragment extends BaseFragment implements View.OnClickListener{

    private ImageButton ivBack;
    private ImageButton btnEndCall;

    public static NotExistRoomFragment newInstance(Bundle bundle) {
        NotExistRoomFragment notExistRoomFragment = new NotExistRoomFragment();
        notExistRoomFragment.setArguments(bundle);
        return notExistRoomFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_not_exist_room;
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
        btnEndCall = view.findViewById(R.id.btnEndCall);
        ivBack.setOnClickListener(this);
        btnEndCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // btnEndCall falls through to the ivBack case, so both buttons leave the screen the same
        // way; the cast needs a VideoCallActivity host, and other ids do nothing.
        switch (view.getId()) {
            case R.id.btnEndCall:
            case R.id.ivBack:
                ((VideoCallActivity) getActivity()).onBackPressed();
                break;
        }

    }

    @Override
    public void onCommonDialogClick(String tag, String result) {}
}
