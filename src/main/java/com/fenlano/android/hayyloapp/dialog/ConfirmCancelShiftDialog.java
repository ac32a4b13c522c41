/*
 * A shift cancellation dialog with two modes, placed inside the connectivity and payment banner
 * from BasePopupInternetDialogFragment. newInstance stores the mode, phone, time, title, content
 * and image in the arguments, and onCreate reads them into fields. initLayout then fills the views
 * from those fields and sets the button labels for the mode. In call mode (chanceCancel false),
 * the main button tracks an event and places a phone call once permission is granted. In cancel
 * mode it forwards BUTTON_POSITIVE to the listener. Back always just dismisses.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;

public class ConfirmCancelShiftDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    private TextView txtTime;
    private TextView txtTitle;
    private TextView txtContent;
    private ImageView imageStep;
    /**
     * This flag selects the mode: false shows call and back labels and dials mPhone, while true
     * shows yes and no labels and reports to the listener.
     */
    private boolean mchanceCancel = false;
    private String mContentText;
    private String mTime;
    private DialogInterface.OnClickListener listener;
    private AppCompatButton btnBack;
    private AppCompatButton btnCancel;
    private int mImageID;
    private String mTitle;
    private String mPhone;


    /**
     * Every value except the listener goes into the arguments bundle; the listener is set on the
     * instance through setOnClickListener.
     */
    public static ConfirmCancelShiftDialog newInstance(boolean chanceCancel, String phone, String time, String title, String content, int image, DialogInterface.OnClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("chanceCancel", chanceCancel);
        bundle.putString("phone", phone);
        bundle.putString("time", time);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putInt("image", image);
        ConfirmCancelShiftDialog fragment = new ConfirmCancelShiftDialog();
        fragment.setArguments(bundle);
        fragment.setOnClickListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
        // These values are read in onCreate, which runs before onCreateView, so initView already
        // finds them set. Missing strings become "" and a missing flag becomes false.
        mchanceCancel = getArguments().getBoolean("chanceCancel", false);
        mPhone = getArguments().getString("phone", "");
        mTime = getArguments().getString("time", "");
        mContentText = getArguments().getString("content", "");
        mTitle = getArguments().getString("title", "");
        // A missing "image" key yields 0, which is then passed to setBackgroundResource in
        // initView.
        mImageID = getArguments().getInt("image");
    }

    @Override
    public void initLayout(View view) {
        initView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                dismiss();
                break;
            case R.id.btnCancel:
                if (!mchanceCancel) {
                    // The analytics event is recorded on every tap in call mode, before the
                    // permission request and whether or not permission is granted.
                    FenlanoApplication.getsInstance().getMixpanel().trackMixpanel("Contact Shift");
                    // The activity's content view is passed as the parent for DexterPermission's
                    // feedback, and the dial happens only in the onPermissionGranted callback.
                    DexterPermission.withListPermission((ViewGroup) getActivity().findViewById(android.R.id.content), new DexterPermissionInstance.PermissionListListenerInstance() {
                        @Override
                        public void onPermissionGranted() {
                            Navigator.openPhoneTel(getContext(), mPhone);
                        }
                    }, android.Manifest.permission.CALL_PHONE);
                } else {
                    // In cancel mode the dialog is not dismissed here; the listener receives
                    // getDialog() and BUTTON_POSITIVE.
                    if (listener != null) {
                        listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    }
                }
                break;
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private void initView(View view) {
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        txtTime = view.findViewById(R.id.txt_time);
        txtTitle = view.findViewById(R.id.txt_title);
        txtContent = view.findViewById(R.id.txt_content);
        imageStep = view.findViewById(R.id.image_step);
        // The image ID from the arguments is set as the background of imageStep.
        imageStep.setBackgroundResource(mImageID);
        txtTime.setText(mTime);
        txtTitle.setText(mTitle);
        txtContent.setText(mContentText);
        // The labels follow mchanceCancel, so the same two buttons read as call/back in one mode
        // and yes/no in the other.
        if (!mchanceCancel) {
            btnCancel.setText(getString(R.string.cancel_shift_btn_call));
            btnBack.setText(getString(R.string.cancel_shift_btn_back));
        } else {
            btnCancel.setText(getString(R.string.extend_service_btn_yes));
            btnBack.setText(getString(R.string.dialog_message_no));
        }
    }

    @Override
    public int setLayoutResourceId() {
        // BasePopupInternetDialogFragment inflates this layout below its banner and passes it to
        // initLayout.
        return R.layout.dialog_confirm_cancel_shift;
    }
}
