/*
 * Shows an HTML string in a scrollable text view with a Done button that dismisses the dialog. The
 * caller sets the string through setInfoString before showing the dialog. The string is written to
 * saved state and restored in onCreateView only when the field is still null, as on a recreated
 * instance.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class InfoDialogFragment extends DialogFragment {

    private View rootView;
    private ArimoRegularButton btnDone;
    private ArimoRegularTextView txtContent;
    private String infoString;
    /**
     * Bundle key under which the HTML string survives recreation of the dialog.
     */
    private static final String KEY_INFO_STRING = "infoString";

    public InfoDialogFragment() {
    }

    public static InfoDialogFragment newInstance() {
        InfoDialogFragment frag = new InfoDialogFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be called before the content view is set, so it runs first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A recreated instance has a null field, so the saved string is used. A live instance
        // keeps the value already set by the caller.
        if (savedInstanceState != null && infoString == null) {
            infoString = savedInstanceState.getString(KEY_INFO_STRING);
        }
        rootView = inflater.inflate(R.layout.fragment_info_dialog, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        btnDone = rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialogFragment.this.dismiss();
            }
        });
        txtContent = rootView.findViewById(R.id.txtContent);
        //add scroll for txtContent
        txtContent.setMovementMethod(new ScrollingMovementMethod());
        // On API 24 and above, the HTML is parsed with the compact mode flag; older versions fall
        // back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtContent.setText(Html.fromHtml(infoString, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtContent.setText(Html.fromHtml(infoString));
        }
    }

    public void setInfoString(String infoString) {
        this.infoString = infoString;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_INFO_STRING, infoString);
    }
}
