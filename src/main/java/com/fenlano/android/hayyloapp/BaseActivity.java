/*
 * Base screen that subclasses complete by supplying a layout id, a layout setup step and a
 * transition choice, which onCreate uses in that order. The chosen transition is stored and played
 * back mirrored when the activity finishes. Results of activities started from here are passed on
 * to whichever fragment was last registered with setCurrentFragment. Confirm dialogs are built on
 * CommonDialogFragment, with this activity as the default click listener.
 */
package com.fenlano.android.hayyloapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.Utils;

public abstract class BaseActivity extends BaseLaunchActivity implements CommonDialogFragment.OnClickListener {
    public enum ActivityAnimation {
        NONE,
        PUSH_UP,
        SLIDE_LEFT,
        SLIDE_RIGHT
    }

    /**
     * Filled in by onCreate through getTransition; setTransitionExit only reads it, so until
     * onCreate runs it stays NONE and no animation plays.
     */
    private ActivityAnimation mActivityTransition = ActivityAnimation.NONE;
    protected Handler mHandler = new Handler();
    /**
     * The only receiver of forwarded activity results; while null, results stop at super.
     */
    private BaseFragment currentFragment;

    abstract public int setLayoutResourceId();

    abstract public void initLayout();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before initLayout so subclasses can look up views there, and the
        // enter animation is applied while the activity is starting.
        setContentView(setLayoutResourceId());
        setTransitionEnter();
        initLayout();

        // The tablet menu is hidden only when the subclass opts out, the device is a tablet and
        // the layout contains that view; otherwise the layout is left untouched.
        if (!showTabletMenu()) {
            if (Utils.isTablet(this)) {
                if (findViewById(R.id.tabletMenu)!= null) {
                    findViewById(R.id.tabletMenu).setVisibility(View.GONE);
                }
            }
        }
    }

    public abstract ActivityAnimation setTransition();

    /**
     * Stores rather than returns: it copies the subclass's choice into mActivityTransition.
     */
    public void getTransition() {
        mActivityTransition = setTransition();
    }

    private void setTransitionEnter() {
        getTransition();
        switch(mActivityTransition) {
            case NONE:
                break;
            case PUSH_UP:
                overridePendingTransition(R.anim.pull_in_down, R.anim.hold);
                break;
            case SLIDE_LEFT:
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case SLIDE_RIGHT:
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

    }

    private void setTransitionExit() {
        // Each case reverses its enter animation; for example, SLIDE_RIGHT enters with
        // slide_in_right and exits with slide_in_left and slide_out_right.
        switch(mActivityTransition) {
            case NONE:
                break;
            case PUSH_UP:
                overridePendingTransition(R.anim.hold, R.anim.pull_out_down);
                break;
            case SLIDE_LEFT:
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case SLIDE_RIGHT:
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The override comes after super.finish so the exit pair applies to this close.
        setTransitionExit();
    }

    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentFragment == null) {
            return;
        }
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    public DialogFragment comfirmDialog(final Integer id, String title, String msg, String btn1, String btn2, String btn3, final String tag, CommonDialogFragment.OnClickListener listener) {
        // The three button labels are passed as one array in order; the tag also names the dialog
        // in the fragment manager.
        CommonDialogFragment dialogFragment = CommonDialogFragment.getInstance(id, title, msg, new String[]{btn1, btn2, btn3});
        dialogFragment.setOnClickListener(listener);
        dialogFragment.show(getSupportFragmentManager(), tag);

        return dialogFragment;
    }

    public DialogFragment comfirmDialog(final Integer id, String title, String msg, String btn1, String btn2, String btn3, final String tag) {
        return this.comfirmDialog(id, title, msg, btn1, btn2, btn3, tag, this);
    }

    public DialogFragment comfirmDialog(final Integer id, final String title, String msg, String btn1, String btn2, String btn3) {
        // Without a tag, every dialog from this overload uses "CommonDialogFragment" as its tag.
        return this.comfirmDialog(id, title, msg, btn1, btn2, btn3, "CommonDialogFragment", this);
    }

    @Override
    public abstract void onCommonDialogClick(String tag ,String value);

    /**
     * By default this defers to the setting in Utils.
     */
    public boolean showTabletMenu() {
        // Override this to turn off showing the TabletMenu
        return Utils.showTabletMenu();
    }
}
