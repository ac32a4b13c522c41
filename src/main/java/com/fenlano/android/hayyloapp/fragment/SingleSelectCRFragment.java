/*
 * Shows a Confirm/Cancel dialog asking the user to confirm a check-in at the client held in mData.
 * Confirm calls Utility.requestCheckinApi with that client's coordinates and ID. On success the
 * client is removed from AutoCheckingHelper's checked locations, the dialog closes and the
 * auto-checkin listener is told; a failure only closes the dialog. Cancel just closes it. The
 * context, listener and client data are set from outside on the shared instance that newInstance
 * returns.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.dialog.BasePopupInternetDialogFragment;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.AutocheckinApiListener;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class SingleSelectCRFragment extends BasePopupInternetDialogFragment implements View.OnClickListener {
    /**
     * Must be set before Confirm is tapped, since the success path calls it without a null check.
     */
    private BaseFragmentActivity.AutoCheckinListener mAutoCheckinListener;
    private View rootView;
    protected boolean isShowDialog = false;
    /**
     * Starts as an empty object so showContent has data to read before setData is called.
     */
    private ClientLocationData mData = new ClientLocationData();

    public void setBaseActivity(Context baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Context handed to the check-in request.
     */
    private Context baseActivity;

    public void setmAutoCheckinListener(BaseFragmentActivity.AutoCheckinListener mAutoCheckinListener) {
        this.mAutoCheckinListener = mAutoCheckinListener;
    }
    /**
     * A single shared instance is kept in a static field. Later calls return that same instance
     * with its context replaced by the caller's context.
     */
    public static SingleSelectCRFragment fragment;
    public static SingleSelectCRFragment newInstance(Context context) {
        if(fragment == null){
            fragment = new SingleSelectCRFragment();

        }
        fragment.setBaseActivity(context);

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initLayout(View rootView) {
        this.rootView = rootView;
        initView(rootView);
        // The flag turns true once the layout has been built and false again when the dialog is dismissed.
        // isShowDialog reports it.
        isShowDialog = true;
    }

    @Override
    public void dismiss() {
        isShowDialog = false;
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowDialog = false;
        super.onDismiss(dialog);
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    /**
     * Both buttons first call turnOn(true); Cancel then switches straight back to the off state
     * before closing. The success path looks up the checked location by mData.clientID and removes
     * it before dismissing and notifying the listener.
     */
    @Override
    public void onClick(View view) {
        turnOn(true);
        if (view.getId() == R.id.btOn) {
            Utility.requestCheckinApi(baseActivity, mData.lon, mData.lat, mData.clientID, false, new AutocheckinApiListener() {
                @Override
                public void onSuccess(ResponseContainer data) {
                    ClientLocationData currentClient = AutoCheckingHelper.getInstance(rootView.getContext()).getCheckedClientLocation(mData.clientID);
                    AutoCheckingHelper.getInstance(rootView.getContext()).removeCurrentLocation(currentClient);
                    dismiss();
                    mAutoCheckinListener.onSuccessCheckin();
                }

                @Override
                public void onFail() {
                    dismiss();
                }
            });
        } else if (view.getId() == R.id.btOff) {
            turnOn(false);
            dismiss();
        }
    }

    protected ArimoRegularTextView txtContent;
    protected Button btOn, btOff;

    /**
     * The buttons start in the off state with their labels set in code, and showContent fills in
     * any client that was set before the layout existed.
     */
    private void initView(View view) {
        txtContent = (ArimoRegularTextView) view.findViewById(R.id.txtContent);

        btOn = (Button) view.findViewById(R.id.btOn);
        btOn.setOnClickListener(this);

        btOff = (Button) view.findViewById(R.id.btOff);
        btOff.setOnClickListener(this);
        intColorStateList();
        turnOn(false);
        btOff.setText("Cancel");
        btOn.setText("Confirm");
        showContent();

    }

    /**
     * showContent is posted rather than called, so it runs on a later turn of the current thread's
     * looper. It does nothing while the text view is missing, and initView calls it too, so
     * setData may come before or after the layout is built.
     */
    public void setData(ClientLocationData data) {
        mData = data;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });


    }

    /**
     * For a client named N at address A, the text has three lines: the prompt, "N at", and "A".
     */
    private void showContent() {
        if (mData != null && txtContent != null) {
            txtContent.setText(
                    "Please confirm your checkin with\n" +
                            mData.clientName + " at\n" +
                            mData.clientAddress
            );
        }
    }

    /**
     * Keeps exactly one button selected. initView must have run first, since both buttons are
     * found there.
     */
    public void turnOn(boolean isOn) {
        btOn.setSelected(isOn);
        btOff.setSelected(!isOn);
    }

    /**
     * A ColorStateList uses the first state set that matches. The selected state therefore comes
     * first and gives white text, and the empty set, which matches anything, gives pink to the
     * unselected button.
     */
    public void intColorStateList() {

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };

        int[] btnTextColor = new int[]{
                Color.WHITE,
                getResources().getColor(R.color.color_pink_selected)
        };

        ColorStateList colorStates = new ColorStateList(states, btnTextColor);

        btOn.setTextColor(colorStates);
        btOff.setTextColor(colorStates);
    }


    @Override
    public int show(FragmentTransaction transaction, String tag) {
        LogEx.d(getClass().getName(), "show");
        return super.show(transaction, tag);
    }
}
