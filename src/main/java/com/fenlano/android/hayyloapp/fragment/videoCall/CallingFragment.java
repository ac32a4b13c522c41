/*
 * All display data and call identifiers come from the argument bundle given to newInstance.
 * initView finds the views, then loadData fills in the avatar and name, then joinCall reports the
 * join to the activity and to CallCloseService. The end button is the only exit on this screen,
 * and it stops the service before handing control back to the activity.
 */
package com.fenlano.android.hayyloapp.fragment.videoCall;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.service.CallCloseService;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;

/**
 * In-call screen shown once an incoming call is accepted: it records this participant as joined
 * in the room's sync map, shows the caller and the call's running time, and ends the call through
 * VideoCallActivity. While it is shown, CallCloseService holds the call so that removing the task
 * still marks the participant as left.
 */
public class CallingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView callImage;
    private TextView txtName;
    private Chronometer chronometer;
    private ImageButton btnEndCall;

    /**
     * The bundle is the call's intent extras: "avatar", "firstName", "lastName", "participantId",
     * "roomSid" and "accessToken".
     */
    public static CallingFragment newInstance(Bundle bundle) {
        CallingFragment callingFragment = new CallingFragment();
        callingFragment.setArguments(bundle);
        return callingFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_calling;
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
        callImage = view.findViewById(R.id.call_image);
        txtName = view.findViewById(R.id.txtName);
        chronometer = view.findViewById(R.id.chronometer);
        btnEndCall = view.findViewById(R.id.btnEndCall);
        btnEndCall.setOnClickListener(this);
        // loadData and joinCall run only after every view is found, because both use them.
        loadData();
        joinCall();
    }

    private void loadData() {
        // A missing avatar gives an empty URL, and the gray default drawable is passed along with
        // it.
        String url = getArguments().getString("avatar", "");
        // The download waits until the view's size is known, so the image can be scaled and
        // center-cropped to fit it.
        UiUtils.getSizeView(callImage, (width, height) -> {
            Utility.downloadImageScaleCenterCrop(url, callImage, R.drawable.avatar_default_gray, width, height);
        });
        // A missing part still leaves the separating space, so a first name alone shows as that
        // name followed by a space.
        String name = String.format("%s %s",
                getArguments().getString("firstName", ""),
                getArguments().getString("lastName", ""));
        txtName.setText(name);
    }

    /**
     * Marks the conversation started and this participant joined, then starts the call clock. The
     * participant's map key is recorded as its sid. CallCloseService is started in its
     * non-foreground mode, which only keeps the room values until the task is removed.
     */
    private void joinCall() {
        // The same participant ID is passed to both the activity and the service.
        String participantId = getArguments().getString("participantId", "");
        ((VideoCallActivity) getActivity()).updateStatusJoinRoomSuccess(participantId);
        // The service opens the map by its unique name, which is the room sid with the "video-"
        // prefix, the same name VideoCallActivity opens.
        CallCloseService.startCallCloseService(getContext(),
                getArguments().getString("accessToken", ""),
                String.format("video-%s", getArguments().getString("roomSid", "")),
                participantId, false);
        // The base is set to now, so the clock counts from zero at the moment of joining.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnEndCall) {
            // The clock is stopped first so the shown time freezes at the moment of the tap.
            chronometer.stop();
            // The call is ended here, so the service must not write LEFT a second time.
            CallCloseService.stopCallCloseService(getContext());
            ((VideoCallActivity) getActivity()).processClickEndCall(true);
        }
    }

    /**
     * No dialog result is handled on this screen.
     */
    @Override
    public void onCommonDialogClick(String tag, String result) {}
}
