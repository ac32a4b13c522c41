/*
 * Shows a date or time text passed as an argument, with a button to open navigation and a back
 * icon. The back icon dismisses the dialog. The button only calls the listener, if one is set, and
 * leaves the dialog open.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class OpenNavigationFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key for the text shown in txtTime.
     */
    public static final String DATE_CONTENT = "date_content";
    private View rootView;
    private ArimoRegularButton btnOpenNavigation;
    private ImageView ivBack;
    private ArimoRegularTextView txtTime;
    private Listener listener;

    public static OpenNavigationFragment newInstance(String date) {
        Bundle args = new Bundle();
        args.putString(DATE_CONTENT ,date);
        OpenNavigationFragment fragment = new OpenNavigationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed before inflating, while the window can still accept feature
        // requests.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_open_navigation, container, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View view) {
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        txtTime = (ArimoRegularTextView) view.findViewById(R.id.txtTime);
        btnOpenNavigation = (ArimoRegularButton) view.findViewById(R.id.btnOpenNavigation);
        btnOpenNavigation.setOnClickListener(this);
        DataForm form = new DataForm(getArguments());
        if (form.containsKey(DATE_CONTENT)) {
            // The string is shown exactly as passed, without any date parsing or formatting.
            txtTime.setText(form.getString(DATE_CONTENT));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            dismiss();
        } else if (view.getId() == R.id.btnOpenNavigation) {
            if (listener != null) {
                // Nothing happens on tap if no listener was set. The dialog is not dismissed here.
                listener.onClickConfirm();
            }
        }
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClickConfirm();
    }
}
