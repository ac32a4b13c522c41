/*
 * Base for dialog fragments built from a layout resource. Subclasses supply the layout ID, whether
 * to drop the title bar, an entry animation and an initLayout hook. onCreateDialog runs first and
 * sets the window animation and outside-touch cancelling. onCreateView then applies the no-title
 * choice, inflates the layout and hands the view to initLayout before returning it.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.R;

public abstract class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    private DialogAnimation mDialogTransition = DialogAnimation.NONE;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // setTransition is consulted here through setTransitionAnimation, once each time a dialog
        // is created.
        dialog.getWindow().getAttributes().windowAnimations = setTransitionAnimation();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNoTitle(setDialogNoTitle());
        View view = inflater.inflate(setLayoutResourceId(), null);
        initLayout(view);

        return view;
    }

    public abstract int setLayoutResourceId();

    protected abstract boolean setDialogNoTitle();

    public abstract DialogAnimation setTransition();

    public void getTransition() {
        mDialogTransition = setTransition();
    }

    private int setTransitionAnimation() {
        getTransition();
        // Only PUSH_UP maps to a style, while NONE, SLIDE_LEFT and SLIDE_RIGHT all give 0, which
        // leaves the window's default animation.
        switch (mDialogTransition) {
            case PUSH_UP:
                return R.style.PushUpDialogAnimation;
            default:
                return 0;
        }
    }

    private void setNoTitle(boolean isNoTitle) {
        if (isNoTitle) {
            // requestFeature has to come before the dialog's content view is set. DialogFragment
            // sets that content from the view returned by onCreateView, so this call runs first
            // inside onCreateView.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    public abstract void initLayout(View view);

    public enum DialogAnimation {
        NONE,
        PUSH_UP,
        SLIDE_LEFT,
        SLIDE_RIGHT
    }
}
