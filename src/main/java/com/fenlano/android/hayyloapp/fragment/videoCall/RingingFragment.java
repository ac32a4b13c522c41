/*
 * Incoming-call screen: it shows the caller's avatar and "firstName lastName" from the fragment
 * arguments, and forwards Accept and Decline to the hosting VideoCallActivity's
 * processAcceptStartCall and processDecline. A local broadcast receiver, registered in onStart and
 * removed in onDestroy, listens for "ACTION_CALL_STATUS" intents. When their flag extra is true it
 * turns both buttons on, so other parts of the app can unlock the buttons.
 */
package com.fenlano.android.hayyloapp.fragment.videoCall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;

public class RingingFragment extends BaseFragment implements View.OnClickListener {

    private Button btnAccept;
    private Button btnDecline;
    private TextView txtTitle;
    private ImageView callImage;
    private ImageView imagePhone;

    public static RingingFragment newInstance(Bundle bundle) {
        RingingFragment ringingFragment = new RingingFragment();
        ringingFragment.setArguments(bundle);
        return ringingFragment;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_ringing;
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
    public void onStart() {
        // Only intents whose action is exactly "ACTION_CALL_STATUS" reach the receiver, and
        // LocalBroadcastManager keeps them inside this app process.
        IntentFilter intentFilter = new IntentFilter("ACTION_CALL_STATUS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(enableButtonReceiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregistering needs the same receiver object that was registered, and the field provides
        // it.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(enableButtonReceiver);
        super.onDestroy();
    }

    @Override
    public TransactionAnimationType getTransactionAnimationType() {
        return TransactionAnimationType.SLIDE_IN_RIGHT_OUT_LEFT;
    }

    private void initView(View view) {
        callImage = view.findViewById(R.id.call_image);
        txtTitle = view.findViewById(R.id.txtTitle);
        btnAccept = view.findViewById(R.id.btnAccept);
        btnDecline = view.findViewById(R.id.btnDecline);
        btnAccept.setOnClickListener(this);
        btnDecline.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        String url = getArguments().getString("avatar", "");
        // getSizeView hands back the view's width and height, so the avatar is downloaded
        // center-cropped to the view's own size, with the gray default avatar drawable passed
        // along; a missing "avatar" key gives an empty URL.
        UiUtils.getSizeView(callImage, (width, height) -> {
            Utility.downloadImageScaleCenterCrop(url, callImage, R.drawable.avatar_default_gray, width, height);
        });
        String name = String.format("%s %s",
                getArguments().getString("firstName", ""),
                getArguments().getString("lastName", ""));
        // The name is formatted into the ringing_title string and parsed with Html.fromHtml, so
        // markup in that resource is rendered.
        txtTitle.setText(Html.fromHtml(getString(R.string.ringing_title, name)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAccept:
                ((VideoCallActivity) getActivity()).processAcceptStartCall();
                break;
            case R.id.btnDecline:
                ((VideoCallActivity) getActivity()).processDecline();
                break;
        }
    }

    private BroadcastReceiver enableButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The flag must be present and true; a false or absent flag leaves the buttons as they
            // are, and nothing here ever disables them.
            if (bundle.containsKey("ACTION_CALL_ENABLE_BUTTON") && bundle.getBoolean("ACTION_CALL_ENABLE_BUTTON", false)) {
                btnAccept.setEnabled(true);
                btnDecline.setEnabled(true);
            }
        }
    };

    @Override
    public void onCommonDialogClick(String tag, String result) {}
}
