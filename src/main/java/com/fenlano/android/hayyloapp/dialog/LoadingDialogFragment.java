/*
 * Wraps a LoadingDialog in a non-cancelable DialogFragment that shows a message passed through
 * newInstance. The message is stored in the arguments and applied when the framework asks
 * onCreateDialog for the dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class LoadingDialogFragment extends DialogFragment {

    public static final String ARG_MESSAGE = "arg_message";

    /**
     * Use this factory; onCreateDialog reads getArguments() without a null check, so an instance
     * built with new has no arguments.
     */
    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment-level flag is what blocks back-press dismissal for a DialogFragment; the
        // dialog's own flag is also set below.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The platform Holo no-action-bar dialog theme is used here instead of the app panel style
        // the other dialogs apply.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getArguments().getString(ARG_MESSAGE));
        return loadingDialog;
    }
}
