/*
 * Builds a general alert dialog from an optional icon, an optional title, a message and up to
 * three button labels. getInstance packs these values into the arguments, and onCreateDialog reads
 * them back into an AlertDialog.Builder. Each button reports a POSITIVE, NEGATIVE or NEUTRAL key,
 * together with the fragment's tag, to the OnClickListener. isShow is true from the moment the
 * dialog is built until onDismiss. Touches outside the dialog do not cancel it, and the back key's
 * release is consumed.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.R;

public class CommonDialogFragment extends DialogFragment {
    public static final String TAG = "CommonDialogFragment";
    public static final String POSITIVE = "positive";
    public static final String NEGATIVE = "negative";
    public static final String NEUTRAL = "neutral";
    private static final String ICON_ID = "icon_id";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    public static final String LOGIN_TAG = "login_tag";
    public static final String ERROR_TAG = "error_tag";
    public static final String SET_FOLLOW_UNFOLLOW_TAG = "set_follow_unfollow";
    private OnClickListener listener;
    /**
     * Becomes true when onCreateDialog builds the dialog and false again in onDismiss.
     */
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    /**
     * The icon and title are stored only when they are non-null, so onCreateDialog can tell
     * whether they were given by checking containsKey.
     */
    public static CommonDialogFragment getInstance(Integer iconId, String title, String message, String[] buttons) {
        Bundle args = new Bundle();
        if (iconId != null) {
            args.putInt(ICON_ID, iconId);
        }
        if (title != null) {
            args.putString(TITLE, title);
        }
        // The message is always stored, even when it is null.
        args.putString(MESSAGE, message);
        if (buttons != null) {
            // The cases have no break statements, so each one falls through to the cases below it.
            // For example, {"OK","Cancel"} has length 2: NEGATIVE is set to "Cancel" and then
            // POSITIVE to "OK". A length of 0 or more than 3 goes to default and stores no labels,
            // and empty or null labels are skipped.
            switch (buttons.length) {
                case 3:
                    if (!TextUtils.isEmpty(buttons[2])) {
                        args.putString(NEUTRAL, buttons[2]);
                    }
                case 2:
                    if (!TextUtils.isEmpty(buttons[1])) {
                        args.putString(NEGATIVE, buttons[1]);
                    }
                case 1:
                    if (!TextUtils.isEmpty(buttons[0])) {
                        args.putString(POSITIVE, buttons[0]);
                    }
                default:
            }
        }
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        commonDialogFragment.setArguments(args);
        return commonDialogFragment;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle;
        bundle = getArguments();
        // The default close label is written into the arguments bundle itself, so after the first
        // call POSITIVE is always present.
        if (!bundle.containsKey(POSITIVE)) {
            bundle.putString(POSITIVE, getActivity().getResources().getString(R.string.popup_button_close));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            /* init Icon id */
        if (bundle.containsKey(ICON_ID)) {
            builder.setIcon(bundle.getInt(ICON_ID));
        }

        /* init Title */
        if (bundle.containsKey(TITLE)) {
            builder.setTitle(bundle.getString(TITLE));
        }
        /* init Message */
        builder.setMessage(bundle.getString(MESSAGE));
         /* init Positive option */
        if (!bundle.containsKey(NEGATIVE)) {
            builder.setPositiveButton(bundle.getString(POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonDialogFragment.this.dismiss();
                    if (listener != null) {
                        listener.onCommonDialogClick(POSITIVE, getTag());
                    }
                }
            });
        } else {
            /* init Positive option */
            builder.setPositiveButton(bundle.getString(NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonDialogFragment.this.dismiss();
                    if (listener != null) {
                        listener.onCommonDialogClick(NEGATIVE, getTag());
                    }
                }
            });
            /* init Negative option */
            builder.setNegativeButton(bundle.getString(POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonDialogFragment.this.dismiss();
                    if (listener != null) {
                        listener.onCommonDialogClick(POSITIVE, getTag());
                    }
                }
            });
        }

        /* init Neutral option */
        if (bundle.containsKey(NEUTRAL)) {
            // Unlike the other button handlers, this one reports the click without calling
            // dismiss() itself.
            builder.setNeutralButton(bundle.getString(NEUTRAL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCommonDialogClick(NEUTRAL, getTag());
                    }
                }
            });
        }

        builder.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; the press returns false and passes
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        // This is set before the dialog is returned, so isShow reads true as soon as the fragment
        // has built it.
        isShow = true;
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This keeps taps outside the dialog from cancelling it, which leaves the buttons as the
        // way to close it.
        this.getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag after super lets callers check isShow() before showing this fragment
        // again.
        super.onDismiss(dialog);
        isShow = false;
    }

    /**
     * clicker is POSITIVE, NEGATIVE or NEUTRAL, and tag is the tag the fragment was shown with, so
     * one listener can tell several dialogs apart.
     */
    public interface OnClickListener {
        void onCommonDialogClick(String clicker, String tag);
    }
}
