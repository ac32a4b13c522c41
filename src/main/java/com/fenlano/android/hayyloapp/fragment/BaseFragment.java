/*
 * Serves as the common base of the app's fragments. onCreateView inflates the subclass layout once
 * and keeps the root view, so initLayout runs only on first inflation and later view rebuilds
 * reuse it. onAttach keeps the host only when it is a BaseFragmentActivity; header, progress bar,
 * swipe refresh and menu calls go through that reference and do nothing while it is null.
 * isDestroyView, set in onDestroyView and cleared in onCreateView, makes showProgressBar and
 * enableSwipeRefreshLayout ignore calls while no view exists. Confirm dialogs are shown on the
 * child fragment manager and report clicks to onCommonDialogClick.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.fragment.feed.FeedFragment;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;

public abstract class BaseFragment extends Fragment implements CommonDialogFragment.OnClickListener {

    /**
     * Null when attached to any other kind of activity; the helpers below check it before use.
     */
    protected BaseFragmentActivity mActivity;

    /**
     * Built with no Looper argument, so it posts to the thread that creates the fragment.
     */
    protected Handler mHandler = new Handler();

    protected View mRootView;

    protected String mTitleActionBar;

    protected int mHeaderIcon;

    /**
     * True from onDestroyView until the next onCreateView.
     */
    private boolean isDestroyView;

    protected ActionBar mActionBar;

    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragmentActivity) {
            mActivity = (BaseFragmentActivity) context;
            mActionBar = mActivity.getSupportActionBar();
        }
        mContext = context;
    }

    /**
     * Last state showProgressBar applied to the activity's bar. It is left unchanged on the
     * AbsSubActivity path and when a show is skipped during a swipe refresh.
     */
    protected boolean isProgressBarShow;

    /**
     * Icon and title are always applied, but only a non-empty title and a positive id are
     * remembered. Calling it with an empty title and 0 keeps the previously stored values.
     */
    public void setActionBarTextandLogo(String title, int resId) {
        if (mActionBar != null) {
            mActionBar.setIcon(resId);
            mActionBar.setTitle(title);
            if (!TextUtils.isEmpty(title)) {
                mTitleActionBar = title;
            }

            if (resId > 0) {
                mHeaderIcon = resId;
            }

            mActionBar.setDisplayShowHomeEnabled(true);
        }
    }

    protected abstract void initLayout(View root);

    protected abstract int setImageHeaderResourceId();

    protected abstract int setLayoutResourceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initLayout runs only here, on first inflation; a later onCreateView returns the same
        // view with its state.
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutResourceId(), container, false);
            initLayout(mRootView);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            // A child fragment's view stays in its old container when its parent went to the back
            // stack (AndroidX leaves it there), so it is taken out before being handed back.
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        // Reopens showProgressBar and enableSwipeRefreshLayout for this view.
        isDestroyView = false;
        return mRootView;
    }

    public int getDrawableActionBar() {
        return setImageHeaderResourceId();
    }

    protected abstract BaseFragment getCurrentFragment();

    @Override
    public abstract void onCommonDialogClick(String dialogTag, String item);

    /**
     * Returns false by default: the back press is not consumed, so the caller goes on to handle
     * it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHeader();
        refreshSaveButton();
        // Every fragment except FeedFragment hides the dashboard feed menu when it resumes.
        if(!(this instanceof FeedFragment)){
            if(mActivity!=null && mActivity.getMenuDashboardFeed() != null)
            mActivity.setVisibleMemuDashboardFeed(View.GONE);
        }

    }

    private void refreshSaveButton() {
        if (mActivity != null) {
            // Shown only for AddTimeFragment; expects the activity layout to hold R.id.saveButton.
            mActivity.findViewById(R.id.saveButton).setVisibility(this instanceof AddTimeFragment? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Must come before the flag is set, since showProgressBar ignores calls once isDestroyView
        // is true.
        showProgressBar(false);
        super.onDestroyView();
        isDestroyView = true;
    }

    public void setBackButtonPress() {
    }

    public boolean isBackStack() {
        // True only inside a parent whose child manager holds two or more back-stack entries. With
        // one entry, or with no parent, it is false.
        return getParentFragment() != null && getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 1;
    }

    public DialogFragment comfirmDialog(Integer icon, String title, String message, String cancelButton, String confirmButton, String exitButton, String tag) {
        // Buttons are passed in the order cancel, confirm, exit; clicks come back to
        // onCommonDialogClick with the given tag.
        CommonDialogFragment dialog = CommonDialogFragment.getInstance(icon, title, message, new String[]{cancelButton, confirmButton, exitButton});
        dialog.setOnClickListener(BaseFragment.this);
        // The child manager ties the dialog to this fragment rather than to the activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        dialog.show(fragmentManager, tag);
        return dialog;
    }

    public DialogFragment comfirmDialog(Integer icon, String title, String message, String cancelButton, String confirmButton, String exitButton) {
        return comfirmDialog(icon, title, message, cancelButton, confirmButton, exitButton, "CommonDialogFragment");
    }

    /**
     * For callers that pass a title and a detail line instead of an icon: the detail, when given,
     * goes above the message. The tag is optional.
     */
    public DialogFragment comfirmDialog(String title, String detail, String message, String cancelButton, String confirmButton, String exitButton, String... tag) {
        // Example: detail "Visit 3" and message "Cancel it?" give "Visit 3", a line break, then
        // "Cancel it?". A null or empty detail leaves the message alone.
        String text = TextUtils.isEmpty(detail) ? message : detail + "\n" + message;
        // The cast picks the icon overload. Only the first extra tag is used; with none, the
        // default tag applies.
        return comfirmDialog((Integer) null, title, text, cancelButton, confirmButton, exitButton, tag.length > 0 ? tag[0] : "CommonDialogFragment");
    }


    public void showProgressBar(boolean isShow) {
        if (isDestroyView)
            return;

        // A sub activity keeps its own progress bar, so the call is passed on to it.
        if (getActivity() instanceof AbsSubActivity) {
            AbsSubActivity subActivity = (AbsSubActivity) getActivity();
            subActivity.showProgressBar(isShow);
        } else if (mActivity != null && mActivity.progressBar != null) {
            if (isShow) {
                if (mActivity.isShowingRefreshing())//Check if swiping refresh, avoid the progressBar overlap icon swipe
                    return;

                mActivity.progressBar.setVisibility(View.VISIBLE);
            } else {
                mActivity.progressBar.setVisibility(View.GONE);
            }

            isProgressBarShow = isShow;
        }
    }

    public enum TransactionAnimationType {
        /**
         * All four zero means no transition animation.
         */
        NONE(0, 0, 0, 0),
        /**
         * Resources are given in the order enter, exit, popEnter, popExit.
         */
        SLIDE_IN_RIGHT_OUT_LEFT(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        ;
        private int enter;
        private int exit;
        private int popEnter;
        private int popExit;


        TransactionAnimationType(int enter, int exit, int popEnter, int popExit) {
            this.enter = enter;
            this.exit = exit;
            this.popEnter = popEnter;
            this.popExit = popExit;
        }

        public int getEnter() {
            return enter;
        }

        public int getExit() {
            return exit;
        }

        public int getPopEnter() {
            return popEnter;
        }

        public int getPopExit() {
            return popExit;
        }
    }

    /**
     * Subclasses override this to pick their transition; the default is NONE.
     */
    public TransactionAnimationType getTransactionAnimationType() {
        return TransactionAnimationType.NONE;
    }

    /**
     * True only while the activity's own bar exists and is visible; a bar inside AbsSubActivity is
     * not checked here.
     */
    protected boolean checkProgressBar() {
        return (mActivity != null && mActivity.progressBar != null && mActivity.progressBar.getVisibility() == View.VISIBLE);
    }

    public void refreshHeader() {
        if (mActivity != null)
            mActivity.refreshHeader(setImageHeaderResourceId(), getCurrentFragment());
    }

    public void endRefreshing() {
        if (mActivity != null) {
            mActivity.endRefreshing();
        }
    }

    public GeneralSwipeRefreshLayout getRefreshing() {
        if (mActivity != null) {
            return mActivity.getGeneralSwipeRefreshLayout();
        }
        return null;
    }

    public void showRefreshing() {
        if (mActivity != null) {
            mActivity.showRefreshing();
        }
    }

    public boolean isRefreshing() {
        if (mActivity == null) {
            return false;
        }
        return mActivity.isShowingRefreshing();
    }

    public void enableSwipeRefreshLayout(boolean isEnabled) {
        if (mActivity != null && !isDestroyView)
            mActivity.enableSwipeRefreshLayout(isEnabled);
    }


}
