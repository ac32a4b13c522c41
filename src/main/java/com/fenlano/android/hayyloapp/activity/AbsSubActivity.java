/*
 * Hosts BaseFragment screens in one container and rebuilds a custom toolbar whenever one of them
 * resumes. startFragment swaps screens with a replace transaction, and a fragment lifecycle
 * callback then passes each resumed BaseFragment to settingActionBar. settingActionBar reads the
 * marker interfaces the fragment implements to set the title, subtitle, status icon, info button,
 * back icon, more menu and company logo. initLayout must run first: it binds the views and
 * registers the callback, which onDestroy removes again. The noBackPress flag set in
 * settingActionBar decides whether onBackPressed reacts at all, and otherwise the current fragment
 * gets the first chance to handle back.
 */
package com.fenlano.android.hayyloapp.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.InfoDialogFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

/**
 * An extension of the <code>BaseActivity</code> with <i>androidx.appcompat.widget.Toolbar</i> = <b>ActionBar</b> support.
 */
public abstract class AbsSubActivity extends BaseActivity
                                     implements TabletMenuFragment.OnMenuItemClickListener {
    private final static String TAG = BaseActivity.class.getSimpleName();

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_sub_layout;
    }

    /**
     * Container view for fragments.
     */
    public int getFrameResourceId() {
        return R.id.fragmentContainer;
    }

    private LinearLayout layoutProgressBar;
    private FragmentManager fm;
    protected Toolbar toolbar;
    /**
     * These views stay null when the layout has no toolbar, because initActionBar binds them only
     * inside its toolbar check.
     */
    private ImageView ivBack, ivMoreMenu, ivInformation, ivUserCompanyLogo;
    public  ArimoRegularTextView txtNoteActionBar;
    private TextView txtTitleActionBar;
    private Guideline guideline;
    private LinearLayout layoutActionBar;
    /**
     * Recomputed on every BaseFragment resume, so it always reflects the fragment that resumed
     * most recently, not the whole back stack.
     */
    protected boolean noBackPress;

    /**
     * Runs on each fragment resume, including a return from the back stack, so the toolbar always
     * matches the visible screen. Fragments that are not BaseFragment leave the toolbar as it is.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);

            if (f instanceof BaseFragment) {
                settingActionBar((BaseFragment) f);
            }
        }
    };

    /**
     * Start Fragment with Animation transaction
     *
     * @param screenFragment
     *  the fragment
     * @param tag
     *  current tag fragment
     */
    public void startFragment(BaseFragment screenFragment, String tag) {
        startFragment(screenFragment, tag, true, true);
    }

    /**
     * Start Fragment
     *
     * @param screenFragment
     *  the fragment
     * @param tag
     *  current tag fragment
     * @param isAddBackStack
     *  add fragment in back-stack
     * @param isAnimationTransaction
     *  with/without Animation
     */
    public void startFragment(BaseFragment screenFragment, String tag,
                              boolean isAddBackStack, boolean isAnimationTransaction) {
        // Any exception in the steps below is only printed, so a failed navigation leaves the
        // current screen in place.
        try {
            if (TextUtils.isEmpty(tag))
                tag = screenFragment.getClass().getSimpleName();

            fm = getSupportFragmentManager();
            Fragment lastFragment = fm.findFragmentById((getFrameResourceId()));
            final String fTag  = tag;
            if (lastFragment != null) {
                String lastFragmentTag   = lastFragment.getTag();
                if (lastFragmentTag.equals(fTag)) {
                    LogEx.i(TAG, "same fragment " + screenFragment);
                    return;
                }
            }

            // With flag 0, popBackStackImmediate pops down to the named entry and keeps it. For
            // example, with stack A, B, C, starting B pops C and shows B without adding a second
            // B. A fragment that already exists under this tag outside the back stack is not added
            // again either.
            if (fm.popBackStackImmediate(fTag, 0) || fm.findFragmentByTag(fTag) != null) {
                LogEx.i(TAG, fTag + " popped");
                return;
            }

            FragmentTransaction trans = fm.beginTransaction();
            if (isAnimationTransaction) {
                setAnimationTransactionFragment(trans);
            }
            // Replace removes whatever is in the container first, so the container holds one
            // screen at a time.
            trans.replace(getFrameResourceId(), screenFragment, fTag);

            if (isAddBackStack) {
                // The tag doubles as the back-stack entry name, which is what lets the
                // popBackStackImmediate lookup above find it later.
                trans.addToBackStack(fTag);
            }
            trans.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animation transaction when switch fragment
     *
     * @param trans
     *  FragmentTransaction
     */
    protected void setAnimationTransactionFragment(FragmentTransaction trans) {
        // The order is enter, exit, pop enter, pop exit: forward moves slide to the left and back
        // moves slide to the right.
        trans.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * Initialize view for ActionBar.
     */
    protected void initActionBar() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        guideline = (Guideline) findViewById(R.id.guideline);
        // Without a toolbar the title, subtitle and icon fields stay null, and the setters below
        // check for null before using most of them.
        if (toolbar != null) {
            txtTitleActionBar   = (TextView) findViewById(R.id.txtTitleActionBar);
            txtNoteActionBar    = (ArimoRegularTextView) findViewById(R.id.txtNoteActionBar);

            ivBack = (ImageView) findViewById(R.id.ivBack);
            ivMoreMenu = (ImageView) findViewById(R.id.ivMoreMenu);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            ivInformation = (ImageView) this.findViewById(R.id.ivInfoBtn);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // disable show default title
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    /**
     * Setting icon-menu & our callbacks
     *
     * @param resourceIdIcon
     *  the icon resource id
     * @param onClickListener
     *  our callbacks
     */
    public void setMoreMenu(int resourceIdIcon, View.OnClickListener onClickListener) {
        // This always makes the icon visible. settingActionBar sets the visibility again right
        // after calling it.
        if (ivMoreMenu != null) {
            ivMoreMenu.setImageResource(resourceIdIcon);
            ivMoreMenu.setOnClickListener(onClickListener);
            ivMoreMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Custom title for ActionBar
     *
     * @param  title the title, empty if null
     */
    public void setTitleActionBar(String title) {
        if (txtTitleActionBar != null) {
            // Null and "" both end up as an empty title.
            String tmpTitle = TextUtils.isEmpty(title) ? "" : title;
            txtTitleActionBar.setText(tmpTitle);
        }
    }

    /**
     * Setting subTitle on ActionBar
     *
     * @param subTitle
     *  not show if empty
     */
    public void setSubTitleActionBar(final String subTitle) {
        if (txtNoteActionBar == null) return;
        // Hiding the subtitle also stops setStatusDrawableActionBar from adding a drawable,
        // because that method returns early when the subtitle is GONE.
        if (TextUtils.isEmpty(subTitle)) {
            txtNoteActionBar.setVisibility(View.GONE);
            return;
        }
        txtNoteActionBar.setVisibility(View.VISIBLE);
        txtNoteActionBar.setText(subTitle);
    }

    /**
     * Setting Icon button
     *
     * @param txt
     *  string show on Dialog
     */
    public void setInfoActionBar(final String txt) {
        // An empty text leaves the info button as it was, so a button shown for an earlier
        // fragment is neither hidden nor cleared here.
        if (txt == null || TextUtils.isEmpty(txt)) return;
        ivInformation.setVisibility(View.VISIBLE);
        ivInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialogFragment infoDialogFragment = InfoDialogFragment.newInstance();
                infoDialogFragment.setCancelable(true);
                infoDialogFragment.setInfoString(txt);
                // The dialog shows the text captured when this listener was set, not any later
                // value.
                infoDialogFragment.show(getFragmentManager(), "INFO_DIALOG");
            }
        });
    }

    public void setStatusDrawableActionBar(int drawableRes) {
        // Depends on setSubTitleActionBar having run first, which settingActionBar does. Unlike
        // the other setters, there is no null check on txtNoteActionBar.
        if (txtNoteActionBar.getVisibility() == View.GONE) {
            LogEx.w(TAG, "Sub title not visibility");
            return;
        }

        // Any value of zero or less removes the left drawable instead of loading a resource.
        if (drawableRes > 0) {
            Drawable drawable = ContextCompat.getDrawable(this, drawableRes);
            txtNoteActionBar.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);
        } else {
            txtNoteActionBar.setCompoundDrawablesWithIntrinsicBounds(null, null,null,null);
        }
    }

    @Deprecated
    protected void setAlignTitleActionBar(int gravity) {
        if (txtTitleActionBar != null) {
            // The cast requires the title view's parent to give it Toolbar.LayoutParams.
            Toolbar.LayoutParams params = ((Toolbar.LayoutParams) txtTitleActionBar.getLayoutParams());
            params.gravity = gravity;
            txtTitleActionBar.setLayoutParams(params);
        }
    }


    /**
     * Show/ Hide action bar
     *
     * @param bShow
     *  {@code true} is mean show.
     */
    protected void showActionBar(final boolean bShow) {
        // There is no support action bar when initActionBar found no toolbar, and then this does
        // nothing.
        if (getSupportActionBar() != null) {
            if (bShow) {
                getSupportActionBar().show();
            }
            else {
                getSupportActionBar().hide();
            }
        }
    }

    /**
     * Setting our ActionBar. based by <code>BaseFragment</code> interface.
     * There are zero-several interface to custom action bar.
     */
    private void settingActionBar(final BaseFragment baseFragment) {
        // A fragment with neither interface gets the toolbar hidden. Only noBackPress below is
        // still updated for it.
        if (baseFragment instanceof FenlanoView.HasActionBarNormal ||
                baseFragment instanceof FenlanoView.HasActionBarSpecial) {
            String title = null;
            // If a fragment implements both interfaces, the Normal branch wins and no subtitle,
            // status drawable or info button is set.
            if (baseFragment instanceof FenlanoView.HasActionBarNormal) {
                FenlanoView.HasActionBarNormal normal = (FenlanoView.HasActionBarNormal) baseFragment;
                title = normal.getTitleActionBar();
            } else {
                FenlanoView.HasActionBarSpecial special = (FenlanoView.HasActionBarSpecial) baseFragment;
                title = special.getTitleActionBar();

                String subTitle = special.getNodeActionBar();
                setSubTitleActionBar(subTitle);
                setStatusDrawableActionBar(special.getDrawableCircle());

                String strInfoBtn = special.getStringForInfoButton();
                if (special.isShowButtonBtn()) setInfoActionBar(strInfoBtn);
            }

            // custom color text on actionbar
            if (baseFragment instanceof FenlanoView.HasTextColorActionBar) {
                FenlanoView.HasTextColorActionBar customTextColor = (FenlanoView.HasTextColorActionBar) baseFragment;
                int resColorId = customTextColor.getColorTextActionBar();
                // The color is set on every resume because the title view is shared. Without the
                // black default in the else branch, a custom color from an earlier fragment would
                // stay.
                txtTitleActionBar.setTextColor(ContextCompat.getColor(this, resColorId));
            } else {
                txtTitleActionBar.setTextColor(ContextCompat.getColor(this, R.color.font_color_black));
            }
            // custom icon back
            if (baseFragment instanceof FenlanoView.CustomIconBack) {
                FenlanoView.CustomIconBack customIconBack = (FenlanoView.CustomIconBack) baseFragment;
                int iconRes = customIconBack.getImageIconBack();
                int colorRes = customIconBack.getColorIconBack();

                // An icon of 0 makes the back button INVISIBLE, which keeps its space in the
                // toolbar. The color resource is read only when an icon is given.
                if (iconRes != 0) {
                    ivBack.setImageResource(iconRes);
                    ivBack.setColorFilter(ContextCompat.getColor(this, colorRes));
                }
                ivBack.setVisibility((iconRes == 0) ? View.INVISIBLE : View.VISIBLE);
            } else {
                // Reset the icon and clear the tint so a custom back icon from the previous
                // fragment does not stay.
                ivBack.setImageResource(R.drawable.icon_back_worker);
                ivBack.setColorFilter(null);
                ivBack.setVisibility(View.VISIBLE);
            }

            // On tablets the logo shows unless the fragment implements NoUserCompanyLogo. On other
            // devices the next check always hides it.
            if (showTabletMenu()) {
                if (ivUserCompanyLogo != null)
                    ivUserCompanyLogo.setVisibility(
                            (baseFragment instanceof FenlanoView.NoUserCompanyLogo) ? View.GONE : View.VISIBLE
                    );
            }

            if (!showTabletMenu() && ivUserCompanyLogo != null) {
                ivUserCompanyLogo.setVisibility(View.GONE);
            }

            // Only for HelpTechnicalActivity: the title block is re-laid out to wrap its content,
            // with no margins, centered in the toolbar.
            if (this instanceof HelpTechnicalActivity && layoutActionBar != null) {
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER;
                layoutActionBar.setLayoutParams(layoutParams);
            }

            // show ActionBar
            showActionBar(true);

            // set title
            setTitleActionBar(title);

            // A value of 0 or less leaves the toolbar background from the previous fragment in
            // place.
            int drawActionBar = baseFragment.getDrawableActionBar();
            if (drawActionBar > 0) {
                toolbar.setBackgroundResource(drawActionBar);
            }

            // show ic_menu
            if (baseFragment instanceof FenlanoView.HasCustomMoreMenu) {
                //set Icon
                setMoreMenu(((FenlanoView.HasCustomMoreMenu) baseFragment).getResMoreMenuIcon(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FenlanoView.HasCustomMoreMenu) baseFragment).onClickMoreMenu();
                    }
                });
                // The icon is set and wired through the HasCustomMoreMenu interface, but its
                // visibility follows isShowMoreMenu, read through a cast to HasMoreMenu.
                boolean noShowIcon = ((FenlanoView.HasMoreMenu) baseFragment).isShowMoreMenu();
                if (noShowIcon) {
                    ivMoreMenu.setVisibility(View.VISIBLE);
                } else {
                    ivMoreMenu.setVisibility(View.INVISIBLE);
                }
            } else {
                ivMoreMenu.setVisibility(View.INVISIBLE);
            }

        }
        else {
            showActionBar(false);
        }

        // Set outside the action-bar branch, so fragments without an action bar also decide
        // whether back presses are ignored.
        if (baseFragment instanceof FenlanoView.NoBackPress) {
            noBackPress = true;
        } else {
            noBackPress = false;
        }
    }

    /**
     * Initialize our layout app.
     */
    @Override
    public void initLayout() {
        initActionBar();
        showActionBar(true);
        // Passing false registers for fragments managed directly by this activity only, not for
        // their child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);

        layoutProgressBar = (LinearLayout) findViewById(R.id.progressBar);
        // Being clickable, the progress overlay takes the touches while it is visible, so views
        // under it cannot be tapped.
        layoutProgressBar.setClickable(true);
        ivUserCompanyLogo = (ImageView) findViewById(R.id.ivUserCompanyLogo);
        layoutActionBar = (LinearLayout) findViewById(R.id.layout_actionbar);

        if (showTabletMenu()) {
            UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
        } else {
            // On non-tablet devices the guideline is moved to 0, which collapses the column set
            // aside for the tablet menu.
            hideMenuTablet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initLayout.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
    }

    /**
     * Show progress bar on Main-Layout Activity
     *
     * @param bShow <code>true</code> is mean Show, or <code>false</code>
     */
    public void showProgressBar(final boolean bShow) {
        if (layoutProgressBar == null) {
            LogEx.e(TAG, "Layout progress bar not available");
            return;
        }

        if (bShow) {
            layoutProgressBar.setVisibility(View.VISIBLE);
        } else {
            layoutProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Find BaseFragment in fragment container
     */
    public BaseFragment findCurrentFragment() {
        try {
            // Gives null when the container is empty, or when a cast or other exception is caught,
            // so callers must handle null.
            return (BaseFragment) getSupportFragmentManager().findFragmentById(getFrameResourceId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callback when select item menu
     *
     * @param itemName
     *  the name of item menu
     * @param itemPosition
     *  the position of item menu
     */
    @Override
    public void onMenuItemClick(String itemName, int itemPosition) {
        // Tablet menu selections are passed on to Navigator together with the item name and
        // position.
        Navigator.openMainActivityWithMenu(this, itemName, itemPosition);
    }

    /**
     * Override for Fragment. Intercept when Press on BackPress-button
     */
    @Override
    public void onBackPressed() {
        // While the resumed fragment implements NoBackPress, the back press is dropped completely,
        // including the toolbar back icon, which calls this method.
        if (noBackPress) return;

        BaseFragment fragment = findCurrentFragment();
        // A fragment returning true has handled back itself. Otherwise the default behavior pops
        // the back stack or finishes the activity.
        if (fragment == null || !fragment.onBackPressed())
            super.onBackPressed();
    }

    public ImageView getIvMoreMenu() {
        return ivMoreMenu;
    }

    public void hideMenuTablet() {
        if (guideline != null) {
            // The guideline moves to position 0, which leaves the tablet menu area with no width.
            guideline.setGuidelineBegin(0);
        }
    }
}
