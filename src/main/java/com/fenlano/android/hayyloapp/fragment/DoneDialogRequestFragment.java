/*
 * Frameless dialog built on the platform DialogFragment that shows a done image, a detail text and
 * a confirm button. The views exist only after onCreateView, which calls initView to look them up
 * and to route the confirm button's clicks to onClick. setImageviewBackground swaps the image once
 * those views exist; before that, it does nothing.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class DoneDialogRequestFragment extends DialogFragment implements View.OnClickListener {


    // Views
    protected View rootView;
    protected ImageView imgDone;
    protected Button buttonConfirm;
    protected ArimoRegularTextView textviewDetail;

    public DoneDialogRequestFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                break;
            default:
                break;
        }
    }

    public static DoneDialogRequestFragment newInstance() {
        // The argument bundle is empty, so the dialog carries no state through recreation.
        Bundle args = new Bundle();
        DoneDialogRequestFragment fragment = new DoneDialogRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created. It combines
        // STYLE_NO_FRAME with the AppDialog_Panel theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_done_request, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        imgDone = (ImageView) v.findViewById(R.id.ivDone);
        // The layout view with this id must be an ArimoRegularTextView, or the cast throws.
        textviewDetail = (ArimoRegularTextView) v.findViewById(R.id.arimoRegularTextView2);
        buttonConfirm = (Button) v.findViewById(R.id.button_confirm);
        buttonConfirm.setOnClickListener(this);
    }

    public void setImageviewBackground(int resource) {
        // Before onCreateView, imgDone is null and the call has no effect. The resource must be a
        // drawable id.
        if (imgDone != null) {
            imgDone.setImageDrawable(ContextCompat.getDrawable(getActivity(), resource));
        }
    }

}
