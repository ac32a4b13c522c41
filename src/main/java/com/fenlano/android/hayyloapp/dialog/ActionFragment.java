/*
 * Shows a two-button yes/no dialog whose message and button labels come from the arguments bundle
 * built by newInstance. onCreateView inflates the layout, initView binds the views and copies each
 * argument that is present onto its view, and the No button starts out selected. A click on either
 * button marks it selected, reports the choice through Listener and then dismisses the dialog. The
 * listener is held only in a field of this instance, not in the arguments, so it has to be set on
 * every instance that is shown.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ActionFragment extends DialogFragment implements View.OnClickListener {

    public static final String ARG_MESSAGE = "arg_message";
    public static final String ARG_YES = "arg_yes";
    public static final String ARG_NO = "arg_no";

    private View rootView;
    protected ArimoRegularTextView txtContent;
    private ArimoRegularButton btnYes;
    private ArimoRegularButton btnNo;

    private Listener listener;

    /**
     * The style is set here, before the fragment is shown, so the dialog window is created without
     * a title bar.
     */
    public static ActionFragment newInstance(String message, String yes, String no) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_YES, yes);
        args.putString(ARG_NO, no);
        ActionFragment fragment = new ActionFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cancel_request, container, false);
        initView(rootView);

        // Starts with No highlighted, so btnYes and btnNo must already be bound by initView.
        selectedYes(false);
        return rootView;
    }

    /**
     * Keeps exactly one of the two buttons selected: true selects Yes and clears No, and false
     * does the reverse.
     */
    public void selectedYes(boolean isSelected) {
        btnYes.setSelected(isSelected);
        btnNo.setSelected(!isSelected);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnYes) {
            selectedYes(true);
            // listener must be set before the dialog is shown; a click with no listener only
            // dismisses the dialog.
            if (listener != null) {
                listener.onPressButton(true);
            }
        } else if (v.getId() == R.id.btnNo) {
            selectedYes(false);
            if (listener != null) {
                listener.onPressButton(false);
            }
        }
        // Reached for both buttons, since only they register this click listener, so the dialog
        // closes after the listener has been told.
        ActionFragment.this.dismiss();
    }

    private void initView(View view) {
        btnYes = view.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(this);

        btnNo = view.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(this);

        txtContent = view.findViewById(R.id.txtContent);

        // Each text is only overwritten when its key is present, so a missing key keeps the text
        // from the layout.
        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(ARG_MESSAGE)) {
            txtContent.setText(dataForm.getString(ARG_MESSAGE));
        }
        if (dataForm.containsKey(ARG_YES)) {
            btnYes.setText(dataForm.getString(ARG_YES));
        }
        if (dataForm.containsKey(ARG_NO)) {
            btnNo.setText(dataForm.getString(ARG_NO));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPressButton(boolean yes);
    }
}
