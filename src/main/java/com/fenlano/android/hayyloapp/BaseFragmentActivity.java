/*
 * Hosts the app's main screens as fragments in one frame and keeps a shared header, swipe refresh,
 * floating button, tab strip and menus in step with whichever screen is current. Each screen calls
 * refreshHeader when it resumes. That records it as mCurrentFragment, and every later header, FAB,
 * refresh, back and picked-media decision tests that fragment against the FenlanoView marker
 * interfaces. Menu labels are built from the login flags, and the same strings both draw the side
 * or tablet menu and pick the screen to open in getMenuFragment, so each label must match in both
 * places. While resumed, the activity listens for a broadcast and asks the server for the unread
 * notification count, which flows back into the menu badge and the header note.
 */
package com.fenlano.android.hayyloapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.activity.SplashActivity;
import com.fenlano.android.hayyloapp.adapter.LeftMenuAdapter;
import com.fenlano.android.hayyloapp.adapter.data.LeftMenuData;
import com.fenlano.android.hayyloapp.adapter.viewholder.OnListItemListener;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.LogoutRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.NotificationsRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.Notifications;
import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.AssignmentsFragment;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.ClientFafSettingFragment;
import com.fenlano.android.hayyloapp.fragment.ClientsFragment;
import com.fenlano.android.hayyloapp.fragment.HelpFragment;
import com.fenlano.android.hayyloapp.fragment.InviteTeamFragment;
import com.fenlano.android.hayyloapp.fragment.ListRequestFragment;
import com.fenlano.android.hayyloapp.fragment.NotificationsFragment;
import com.fenlano.android.hayyloapp.fragment.ProfileClientFafFragment;
import com.fenlano.android.hayyloapp.fragment.ProfileFragment;
import com.fenlano.android.hayyloapp.fragment.ProfileHealProfessionalFragment;
import com.fenlano.android.hayyloapp.fragment.RemindersFragment;
import com.fenlano.android.hayyloapp.fragment.RequestsFragment;
import com.fenlano.android.hayyloapp.fragment.ScheduleFragment;
import com.fenlano.android.hayyloapp.fragment.SettingFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.fragment.TabsAvailabilityFragment;
import com.fenlano.android.hayyloapp.fragment.WorkHistoryFragment;
import com.fenlano.android.hayyloapp.fragment.WorkerClientsFragment;
import com.fenlano.android.hayyloapp.fragment.feed.FeedFragment;
import com.fenlano.android.hayyloapp.fragment.financial.FinancialFragment;
import com.fenlano.android.hayyloapp.fragment.invite_people.InvitePeopleFragment;
import com.fenlano.android.hayyloapp.fragment.need_something.NeedSomethingFragment;
import com.fenlano.android.hayyloapp.fragment.offers.OffersFragment;
import com.fenlano.android.hayyloapp.fragment.payments.PaymentFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.MyServicesFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.GCMHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.GeneralSwipeRefreshLayout;
import com.fenlano.android.hayyloapp.view.LoadingDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shell of the main screens: a header bar (menu or back icon, title, note, company logo and the
 * screen's action icons) set from the FenlanoView interfaces of the shown fragment, swipe refresh
 * around the fragment frames, the FAB, the progress overlay, and the menus. Phones get a side menu
 * in a drawer, tablets the TabletMenuFragment; both are filtered by the login flags, and every
 * label opens its screen through clickItemRecycleView.
 */
public abstract class BaseFragmentActivity extends BaseActivity
        implements TabletMenuFragment.OnMenuItemClickListener, OnListItemListener {

    /**
     * Told when an automatic check-in has gone through.
     */
    public interface AutoCheckinListener {
        /**
         * Takes no arguments, so an implementer learns only that the check-in happened and must
         * fetch any new state itself.
         */
        void onSuccessCheckin();
    }

    /**
     * Prefix for every LogEx line written by this activity.
     */
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();
    /**
     * Fragment tag of the offline dialog; noInternet looks it up so a second copy is never stacked
     * on the first.
     */
    private static final String TAG_NO_INTERNET_DIALOG = "no_internet_dialog";

    /**
     * Header views looked up in initBaseViews; any of them is null when the subclass layout lacks
     * it, so every use checks first.
     */
    protected AppBarLayout appBarLayout;
    protected ImageView imageViewHeader;
    protected TextView title_dashboard;
    protected TextView title_note;
    protected ImageView companyImage;
    protected ImageView iconMenu;
    /**
     * Progress overlay above the fragment frames, shown by BaseFragment.showProgressBar.
     */
    public View progressBar;

    /**
     * Drawer holding the phone side menu; null in layouts without one, and every use checks it
     * together with mLeftMenuView.
     */
    private DrawerLayout mDrawerLayout;
    private RecyclerView mLeftMenuView;
    private LeftMenuAdapter mLeftMenuAdapter;
    /**
     * Starts disabled; refreshHeader enables it only while a HasRefresh screen is current.
     */
    private GeneralSwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView mNestedScrollView;
    /**
     * Only handed out through getWebView; nothing in this class loads it.
     */
    private WebView mWebView;
    private FloatingActionButton mFab;
    private ImageView mMenuDashboard;
    private ImageView mMenuDashboardFeed;
    private ImageView mMoreMenu;
    private TabLayout mTabs;
    /**
     * The layout's own menu icon, saved before any screen swaps in the back arrow, so
     * refreshHeader can put it back.
     */
    private Drawable mMenuIconDrawable;

    /**
     * Screen that the header, FAB, refresh and back handling follow; set only through
     * setCurrentFragment. Until the first screen resumes it is null, every instanceof test fails,
     * and the header falls back to its defaults.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Unread count from the last notification response, written onto the notifications row
     * whenever the side menu is rebuilt.
     */
    private int mNumberNotification;
    /**
     * Stays 0 until the feed filter sets a position.
     */
    private int mPostToPosition;
    /**
     * Last title given by setTextTitleHeader; updateTitle shows it for HasDashboard screens and
     * null shows as empty.
     */
    private String mTitleHeader;

    /**
     * Id of the FrameLayout that startFragment and addChildFragment put fragments in.
     */
    public abstract int setFrameResourceId();

    /**
     * The header views are looked up as soon as the layout is set, before initLayout runs, so
     * subclasses can open a screen from initLayout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must follow super.setContentView, because the lookups need the inflated layout.
        initBaseViews();
    }

    private void initBaseViews() {
        // Each lookup returns null when the subclass layout lacks that id; the null checks below
        // and in the other methods rely on this.
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        imageViewHeader = (ImageView) findViewById(R.id.imageViewHeader);
        title_dashboard = (TextView) findViewById(R.id.title_dashboard);
        title_note = (TextView) findViewById(R.id.title_note);
        companyImage = (ImageView) findViewById(R.id.companyImage);
        iconMenu = (ImageView) findViewById(R.id.iconMenu);
        progressBar = findViewById(R.id.progressBar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mLeftMenuView = (RecyclerView) findViewById(R.id.leftMenu);
        mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) findViewById(R.id.swipeContainer);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        mWebView = (WebView) findViewById(R.id.webViewDashboard);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mMenuDashboard = (ImageView) findViewById(R.id.menuDashboard);
        mMenuDashboardFeed = (ImageView) findViewById(R.id.menuDashboardFeed);
        mMoreMenu = (ImageView) findViewById(R.id.ivMoreMenu);
        mTabs = (TabLayout) findViewById(R.id.tabs);

        if (iconMenu != null) {
            // Read here, before any screen has changed the image, so this is the layout's menu
            // icon.
            mMenuIconDrawable = iconMenu.getDrawable();
            iconMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One icon has two roles: on a HasBack screen it acts as back; otherwise it
                    // opens the drawer. Where the tablet menu is shown it does nothing.
                    if (mCurrentFragment instanceof FenlanoView.HasBack) {
                        onBackPressed();
                    } else if (mDrawerLayout != null && mLeftMenuView != null && !isTabletMenuShown()) {
                        mDrawerLayout.openDrawer(mLeftMenuView);
                    }
                }
            });
        }
        if (mSwipeRefreshLayout != null) {
            // Off until a refreshing screen is shown, so a pull on other screens does nothing.
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mCurrentFragment instanceof FenlanoView.HasRefresh) {
                        ((FenlanoView.HasRefresh) mCurrentFragment).onRefresh();
                    } else {
                        // No screen would end this refresh, so the spinner is stopped at once.
                        endRefreshing();
                    }
                }
            });
        }
        if (mLeftMenuView != null) {
            mLeftMenuView.setLayoutManager(new LinearLayoutManager(this));
            // Rows come from the current login flags; this activity is also the click listener, so
            // taps arrive in onClickItemInList.
            mLeftMenuAdapter = new LeftMenuAdapter(this, getLeftMenuData(), this);
            mLeftMenuView.setAdapter(mLeftMenuAdapter);
        }
        // Phones, and the user types the tablet menu hides itself for, use the drawer instead, so
        // the room kept for the tablet menu is given back.
        if (!isTabletMenuShown()) {
            Guideline guideline = (Guideline) findViewById(R.id.guideline);
            if (guideline != null) {
                guideline.setGuidelineBegin(0);
            }
            View tabletMenu = findViewById(R.id.tabletMenu);
            if (tabletMenu != null) {
                tabletMenu.setVisibility(View.GONE);
            }
        }
        // The logo is only fetched when the login data holds one; otherwise the layout's image
        // stays.
        String companyLogo = LoginHelper.userConpanyLogo();
        if (companyImage != null && !TextUtils.isEmpty(companyLogo)) {
            Utility.downloadImageScaleCenterCrop(companyLogo, companyImage, R.drawable.avatar_default_gray,
                    Utility.IMAGE_SIZE_AVATAR_LIST, Utility.IMAGE_SIZE_AVATAR_LIST);
        }
    }

    /**
     * True only on tablets, when the subclass allows it through showTabletMenu, and for user types
     * other than 4 and 12. The login is read on every call, so the answer follows a change of
     * user.
     */
    private boolean isTabletMenuShown() {
        int userType = LoginHelper.getInstance().userType();
        return Utils.isTablet(this) && showTabletMenu() && userType != 4 && userType != 12;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each return, because the login flags or the unread count may have changed
        // while the activity was away.
        reloadLeftMenu();
        IntentFilter filter = new IntentFilter(Constants.BaseFragmentActivity.REQUIRE_RELOAD_NOTIFICATION_LIST);
        // The flag form of registerReceiver exists from API 33; not exported means only broadcasts
        // from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotificationReceiver, filter);
        }
        // The count is fetched again on every resume, so the badge does not wait for a broadcast.
        getAPINotification();
    }

    @Override
    protected void onPause() {
        // Paired with the register in onResume. Unregistering a receiver that is not registered
        // throws, so both calls must stay in this resume/pause pair.
        unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    /**
     * A push changed the notifications: the badge is counted again and an open notification list
     * is reloaded.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both steps read mCurrentFragment on the main thread, where broadcasts are delivered.
            getAPINotification();
            if (mCurrentFragment instanceof NotificationsFragment) {
                ((NotificationsFragment) mCurrentFragment).onRefresh();
            }
        }
    };

    // ################## Fragments

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        // The base class keeps its own record first; the local field is what this class tests
        // against.
        super.setCurrentFragment(fragment);
        mCurrentFragment = fragment;
    }

    /**
     * Null before the first screen has resumed.
     */
    public BaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * A picture taken (code 500, written to Navigator.currentPhotoPath) or picked (code 100) while
     * a profile screen is shown is encoded off the main thread and handed to its uploadImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A feed screen takes every successful result through openPickedMedia; the profile path
        // below never runs for it.
        if (resultCode == RESULT_OK && mCurrentFragment instanceof FenlanoView.HasDashboard) {
            openPickedMedia((FenlanoView.HasDashboard) mCurrentFragment, requestCode, data);
            return;
        }
        // Cancelled pickers, and screens without a profile image, end here.
        if (resultCode != RESULT_OK || !(mCurrentFragment instanceof FenlanoView.HasProfile)) {
            return;
        }
        final File file;
        // The camera wrote to the path Navigator set before it was started; an empty path means
        // there is nothing to read.
        if (requestCode == Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE && !TextUtils.isEmpty(Navigator.currentPhotoPath)) {
            file = new File(Navigator.currentPhotoPath);
        } else if (requestCode == Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE && data != null && data.getData() != null) {
            // When the helper gives no path, pickedExistingPicture resolves a file from the URI
            // another way.
            Pair<String, Boolean> picked = Utility.getRealPathFromURI(data.getData());
            file = picked != null && picked.first != null ? new File(picked.first) : Utils.pickedExistingPicture(this, data.getData());
        } else {
            return;
        }
        // Captured now, because mCurrentFragment can change before the thread finishes, and the
        // upload must go to the screen that asked.
        final FenlanoView.HasProfile profile = (FenlanoView.HasProfile) mCurrentFragment;
        // Reading, rotating and Base64-encoding a photo is slow, so it runs on a plain thread
        // instead of the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing file only logs; no upload is attempted.
                if (!Utils.isImageExist(file)) {
                    LogEx.w(TAG, "no picture at " + file);
                    return;
                }
                final String imageBase64 = Utility.getBase64FileFixRotation(file);
                // Guessed from the file name's extension; null for extensions the table does not
                // know, and passed on as it is.
                final String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                // An empty encoding means nothing usable was read, so no upload happens.
                if (!TextUtils.isEmpty(imageBase64)) {
                    // uploadImage belongs to a fragment and may touch views, so it is posted back
                    // to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            profile.uploadImage(imageBase64, mimeType);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A photo (code 100 picked, 500 taken) or a video (200 picked, 300 recorded) while the feed is
     * shown goes to the feed's post form: openDialog with type "2" (a reduced copy of the photo) or
     * "3" and its path, as the worker's share-update screen takes its media.
     */
    private void openPickedMedia(FenlanoView.HasDashboard dashboard, int requestCode, Intent data) {
        // Picked photo: the file is resolved as in onActivityResult, and the path of a
        // reduced-quality copy goes to the form.
        if (requestCode == Constants.BaseFragmentActivity.IMAGE_ACTIVITY_REQUEST_CODE && data != null && data.getData() != null) {
            Pair<String, Boolean> picked = Utility.getRealPathFromURI(data.getData());
            File file = picked != null && picked.first != null ? new File(picked.first) : Utils.pickedExistingPicture(this, data.getData());
            dashboard.openDialog("2", Utils.reduceQualityImage(this, file.getPath()));
            // When the path helper sets its flag, the file at picked.first is deleted from media,
            // after the reduced copy has been made from it; the order matters.
            if (picked != null && picked.second) {
                Utils.deleteFileInMedia(this, picked.first);
            }
        } else if (requestCode == Constants.BaseFragmentActivity.IMAGE_CAPTURE_REQUEST_CODE && !TextUtils.isEmpty(Navigator.currentPhotoPath)) {
            // Only a capture that exists is reduced. The shared path is replaced by the copy's
            // path, so later reads of Navigator.currentPhotoPath see the copy.
            if (Utils.isImageExist(new File(Navigator.currentPhotoPath))) {
                Navigator.currentPhotoPath = Utils.reduceQualityImage(this, Navigator.currentPhotoPath);
            }
            // Called even when no file exists, with the unchanged path.
            dashboard.openDialog("2", Navigator.currentPhotoPath);
        } else if (requestCode == Constants.BaseFragmentActivity.VIDEO_CAPTURE_REQUEST_CODE && Navigator.fileUri != null) {
            // Recorded video: the URI Navigator prepared is passed as a string.
            dashboard.openDialog("3", Navigator.fileUri.toString());
        } else if (requestCode == Constants.BaseFragmentActivity.VIDEO_ACTIVITY_REQUEST_CODE && data != null) {
            // Picked video: the Intent's data URI as a string, which is null when no data came
            // back.
            dashboard.openDialog("3", data.getDataString());
        }
    }

    public void startFragment(Fragment fragment) {
        // Default for menu taps: tag taken from the class name, with animation.
        startFragment(fragment, null, true);
    }

    /**
     * Opens a main screen: the screens stacked before it are dropped, so back from it leaves the
     * app. The tag (and back stack name) is className, or the fragment's simple class name.
     */
    public void startFragment(Fragment fragment, String className, boolean animated) {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate throws after state is saved, so the pop is skipped then and the
        // new screen lands on top of the old stack.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            try {
                // A null name with the inclusive flag pops every entry, so the new screen starts a
                // fresh stack.
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                // If the pop is refused anyway, the old stack stays and the new screen still goes
                // on top.
                LogEx.w(TAG, "back stack kept: " + e.getMessage());
            }
        }
        commitFragment(fragment, className, animated);
    }

    /**
     * Opens a screen on top of the current one; back returns to it.
     */
    public void addChildFragment(Fragment fragment) {
        // Always animated and tagged by class name, with nothing popped.
        commitFragment(fragment, null, true);
    }

    private void commitFragment(Fragment fragment, String className, boolean animated) {
        // Example: a null or empty className with a FeedFragment gives the tag and back stack name
        // FeedFragment.
        String tag = TextUtils.isEmpty(className) ? fragment.getClass().getSimpleName() : className;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only BaseFragment subclasses supply animations; any other fragment is swapped in without
        // one.
        if (animated && fragment instanceof BaseFragment) {
            BaseFragment.TransactionAnimationType type = ((BaseFragment) fragment).getTransactionAnimationType();
            transaction.setCustomAnimations(type.getEnter(), type.getExit(), type.getPopEnter(), type.getPopExit());
        }
        transaction.replace(setFrameResourceId(), fragment, tag);
        // Every screen goes on the back stack, even the first main screen; that is why
        // onBackPressed finishes at a count of one instead of popping to an empty frame.
        transaction.addToBackStack(tag);
        // Lets a menu tap commit after onSaveInstanceState without throwing; the transaction can
        // then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Closes the side menu first; then the shown screen may take the back press; then the last
     * screen added is removed, and from the first screen the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mLeftMenuView != null && mDrawerLayout.isDrawerOpen(mLeftMenuView)) {
            mDrawerLayout.closeDrawer(mLeftMenuView);
            return;
        }
        // A true result from the screen means it used the press, and nothing else happens.
        if (mCurrentFragment != null && mCurrentFragment.onBackPressed()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Example: startFragment(feed) then addChildFragment(detail) gives a count of 2. Back pops
        // the detail; a second back sees 1 and finishes.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    // ################## Header

    /**
     * Called by each screen on resume: the screen becomes the current one and the header follows
     * it. Pages inside a screen (nested, or passing no fragment) leave the header alone, as does
     * the tablet menu.
     */
    public void refreshHeader(int imageHeaderResId, BaseFragment fragment) {
        // The fragment with id R.id.tabletMenu is the tablet menu itself; it also resumes but must
        // never become the current screen.
        if (fragment == null || fragment.getParentFragment() != null || fragment.getId() == R.id.tabletMenu) {
            return;
        }
        setCurrentFragment(fragment);
        // An id of zero or less keeps the image the previous screen set.
        if (imageViewHeader != null && imageHeaderResId > 0) {
            imageViewHeader.setImageResource(imageHeaderResId);
        }
        if (appBarLayout != null) {
            // Bar-less screens hide the whole app bar; every other screen brings it back.
            appBarLayout.setVisibility(fragment instanceof FenlanoView.NoActionBar ? View.GONE : View.VISIBLE);
        }
        if (companyImage != null) {
            companyImage.setVisibility(fragment instanceof FenlanoView.NoUserCompanyLogo ? View.GONE : View.VISIBLE);
        }
        if (iconMenu != null) {
            if (fragment instanceof FenlanoView.HasBack) {
                iconMenu.setImageResource(R.drawable.icon_back);
                iconMenu.setVisibility(View.VISIBLE);
            } else {
                iconMenu.setImageDrawable(mMenuIconDrawable);
                // INVISIBLE rather than GONE keeps the icon's space in the header when the tablet
                // menu replaces the drawer.
                iconMenu.setVisibility(isTabletMenuShown() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (mMenuDashboard != null) {
            // The add button appears on invite-team screens always, and on client lists for every
            // user type except 4.
            boolean showAdd = fragment instanceof FenlanoView.HasInviteTeamFragment
                    || (fragment instanceof FenlanoView.HasClientsFragment && LoginHelper.getInstance().userType() != 4);
            mMenuDashboard.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        }
        if (mTabs != null) {
            // Tabs and listeners from the previous screen are cleared first, so setTab starts from
            // an empty strip and old listeners never fire for the new screen.
            mTabs.clearOnTabSelectedListeners();
            mTabs.removeAllTabs();
            mTabs.setVisibility(fragment instanceof FenlanoView.HasTab ? View.VISIBLE : View.GONE);
            if (fragment instanceof FenlanoView.HasTab) {
                ((FenlanoView.HasTab) fragment).setTab();
            }
        }
        if (mDrawerLayout != null) {
            // Swipe-open of the drawer is locked where the tablet menu is shown, on back screens,
            // on screens that ask for it, and on bar-less screens without a menu.
            boolean locked = isTabletMenuShown()
                    || fragment instanceof FenlanoView.DisableDrawerSwipe
                    || fragment instanceof FenlanoView.HasBack
                    || (fragment instanceof FenlanoView.NoActionBar && !((FenlanoView.NoActionBar) fragment).hasMenu());
            mDrawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        if (mSwipeRefreshLayout != null) {
            boolean canRefresh = fragment instanceof FenlanoView.HasRefresh;
            // Turning refresh off also stops a spinner the previous screen left running.
            mSwipeRefreshLayout.setEnabled(canRefresh);
            if (!canRefresh) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
        // These read mCurrentFragment, so they must run after setCurrentFragment above.
        updateTitle();
        updateSubTitle();
        updateFAB();
        updateMoreMenu();
    }

    /**
     * Title of the current screen; the feed shows the text given to setTextTitleHeader.
     */
    public void updateTitle() {
        if (title_dashboard == null) {
            return;
        }
        // The first matching interface wins, in this order; a screen that is both HasTitle and an
        // action-bar type shows its getTextTitle.
        String title = null;
        BaseFragment fragment = mCurrentFragment;
        if (fragment instanceof FenlanoView.HasTitle) {
            title = ((FenlanoView.HasTitle) fragment).getTextTitle();
        } else if (fragment instanceof FenlanoView.HasActionBarNormal) {
            title = ((FenlanoView.HasActionBarNormal) fragment).getTitleActionBar();
        } else if (fragment instanceof FenlanoView.HasActionBarSpecial) {
            title = ((FenlanoView.HasActionBarSpecial) fragment).getTitleActionBar();
        } else if (fragment instanceof FenlanoView.HasInviteTeamFragment) {
            title = ((FenlanoView.HasInviteTeamFragment) fragment).getTitle();
        } else if (fragment instanceof FenlanoView.HasDashboard) {
            // Feed screens show mTitleHeader, which stays null until setTextTitleHeader runs.
            title = mTitleHeader;
        }
        // A null title is written as empty and the view is shown anyway, unlike the note below.
        title_dashboard.setText(TextUtils.isEmpty(title) ? "" : title);
        title_dashboard.setVisibility(View.VISIBLE);
    }

    /**
     * Note line under the title; hidden when the screen has none.
     */
    public void updateSubTitle() {
        if (title_note == null) {
            return;
        }
        String subTitle = null;
        BaseFragment fragment = mCurrentFragment;
        // Same first-match rule as updateTitle: HasSubTitle, then the special action bar's note,
        // then the active requests text.
        if (fragment instanceof FenlanoView.HasSubTitle) {
            subTitle = ((FenlanoView.HasSubTitle) fragment).getSubTitle();
        } else if (fragment instanceof FenlanoView.HasActionBarSpecial) {
            subTitle = ((FenlanoView.HasActionBarSpecial) fragment).getNodeActionBar();
        } else if (fragment instanceof FenlanoView.HasActiveRequests) {
            subTitle = ((FenlanoView.HasActiveRequests) fragment).getActiveRequests();
        }
        title_note.setText(subTitle);
        // Null or empty text hides the note line entirely.
        title_note.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * The note may show counts (active requests, notifications) that have just changed.
     */
    public void updateActiveRequests() {
        updateSubTitle();
    }

    /**
     * Title from the feed: the user's name, or the chosen filter when isFilterTitle is true. It is
     * kept and shown again whenever the feed comes back.
     */
    public void setTextTitleHeader(String title, boolean isFilterTitle) {
        // Stored before display, so updateTitle can show it again when the feed is current again.
        mTitleHeader = title;
        if (title_dashboard != null) {
            title_dashboard.setText(title);
        }
        // isFilterTitle only changes this log line; the title is shown the same way either way.
        LogEx.d(TAG, "title header " + title + (isFilterTitle ? " (filter)" : ""));
    }

    /**
     * Shows the FAB in the state the current screen asks for, or hides it.
     */
    public void updateFAB() {
        if (mFab == null) {
            return;
        }
        if (mCurrentFragment instanceof FenlanoView.HasFAB) {
            final FenlanoView.HasFAB hasFAB = (FenlanoView.HasFAB) mCurrentFragment;
            // A screen returning FAB_STATUS_HIDE is treated like a screen without a FAB.
            if (hasFAB.getCurrentStatusFAB() != Constants.BaseFragmentActivity.FAB_STATUS_HIDE) {
                // The listener is replaced on every update, so it always belongs to the current
                // screen.
                mFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status is read again at tap time, so a screen that changed it after
                        // the header update gets the newer value.
                        hasFAB.onClickFAB(hasFAB.getCurrentStatusFAB());
                    }
                });
                mFab.setVisibility(View.VISIBLE);
                return;
            }
        }
        hideFABbtn();
    }

    public void hideFABbtn() {
        if (mFab != null) {
            mFab.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the more-menu icon while the current screen asks for it.
     */
    public void updateMoreMenu() {
        if (mMoreMenu == null) {
            return;
        }
        if (mCurrentFragment instanceof FenlanoView.HasMoreMenu
                && ((FenlanoView.HasMoreMenu) mCurrentFragment).isShowMoreMenu()) {
            final FenlanoView.HasMoreMenu hasMoreMenu = (FenlanoView.HasMoreMenu) mCurrentFragment;
            // Only HasCustomMoreMenu screens set an image; otherwise the image is left unchanged.
            if (hasMoreMenu instanceof FenlanoView.HasCustomMoreMenu) {
                mMoreMenu.setImageResource(((FenlanoView.HasCustomMoreMenu) hasMoreMenu).getResMoreMenuIcon());
            }
            mMoreMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Bound to the screen captured above, not to whatever is current at tap time.
                    hasMoreMenu.onClickMoreMenu();
                }
            });
            mMoreMenu.setVisibility(View.VISIBLE);
        } else {
            mMoreMenu.setVisibility(View.GONE);
        }
    }

    public ImageView getMenuDashboard() {
        return mMenuDashboard;
    }

    public ImageView getMenuDashboardFeed() {
        return mMenuDashboardFeed;
    }

    /**
     * Lets a screen show or hide the feed icon; refreshHeader never changes it.
     */
    public void setVisibleMemuDashboardFeed(int visibility) {
        if (mMenuDashboardFeed != null) {
            mMenuDashboardFeed.setVisibility(visibility);
        }
    }

    public TextView getTitleDashboard() {
        return title_dashboard;
    }

    public ImageView getCompanyImage() {
        return companyImage;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public NestedScrollView getNestedScrollView() {
        return mNestedScrollView;
    }

    /**
     * Root view of the screen, for views that attach themselves to it.
     */
    public ViewGroup getViewGroup() {
        // android.R.id.content is the frame holding the whole layout set by setContentView.
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * Position of the "post to" choice picked in the feed filter, read by the article screen.
     */
    public int getPostToPosition() {
        // Read back by another screen, so the value lives here across screen changes.
        return mPostToPosition;
    }

    public void setPostToPosition(int position) {
        mPostToPosition = position;
    }

    // ################## Refresh and progress

    public GeneralSwipeRefreshLayout getGeneralSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public boolean isShowingRefreshing() {
        // False when the layout has no swipe container.
        return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    public void showRefreshing() {
        // No effect without a swipe container; the enabled state is not checked.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    public void endRefreshing() {
        // Used by the refresh listener when no screen can refresh and by noInternet; screens end
        // their own refresh through it too.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void enableSwipeRefreshLayout(boolean isEnabled) {
        // Overrides what refreshHeader chose, until the next refreshHeader call.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnabled);
        }
    }

    /**
     * Tells the user the device is offline; shown once until closed.
     */
    public void noInternet() {
        // The spinner stops even when the dialog is not shown.
        endRefreshing();
        FragmentManager fm = getSupportFragmentManager();
        // No dialog while finishing or after state is saved, since showing then would throw, and
        // none while one with this tag is already up.
        if (isFinishing() || fm.isStateSaved() || fm.findFragmentByTag(TAG_NO_INTERNET_DIALOG) != null) {
            return;
        }
        CommonDialogFragment.getInstance(null, null, getString(R.string.common_dialog_is_not_online_msg),
                new String[]{getString(R.string.common_dialog_button_close)}).show(fm, TAG_NO_INTERNET_DIALOG);
    }

    // ################## Notifications

    public int getNumberNotification() {
        return mNumberNotification;
    }

    /**
     * Puts the unread count on the notifications row of the side menu and the new-notification
     * icon on the tablet menu.
     */
    public void updateNotificationLeftMenu(int numberNotification) {
        // Stored before the rebuild, because getLeftMenuData reads mNumberNotification.
        mNumberNotification = numberNotification;
        reloadLeftMenu();
        // Null on phones and in layouts without a tablet menu; the cast expects a
        // TabletMenuFragment at that id.
        TabletMenuFragment tabletMenuFragment = (TabletMenuFragment) getSupportFragmentManager().findFragmentById(R.id.tabletMenu);
        // Skipped until the menu fragment has created its view.
        if (tabletMenuFragment != null && tabletMenuFragment.getView() != null) {
            // The tablet menu only shows whether the count is above zero.
            tabletMenuFragment.hasNewNotification(numberNotification > 0);
        }
    }

    /**
     * Counts the unread notifications of the logged-in user for the menus.
     */
    public void getAPINotification() {
        // Nobody is logged in (an id of 0 or less), so no request is sent.
        if (LoginHelper.userId() <= 0) {
            return;
        }
        NotificationsRequest body = new NotificationsRequest();
        // Ids go to the server as strings.
        body.setUserID("" + LoginHelper.userId());
        // The worker id is sent only when it is set, and not for user type 12.
        if (LoginHelper.getInstance().workerId() > 0 && LoginHelper.getInstance().userType() != 12) {
            body.setWorkerID("" + LoginHelper.getInstance().workerId());
        }
        body.setNotificationDate("");
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.NOTIFICATION),
                ResponseContainer.class, null, body,
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Server errors that arrive in a successful HTTP response go to the
                            // shared handler; the badge is left as it was.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(BaseFragmentActivity.this, response);
                            } else {
                                Notifications notifications = response.getResponse(Notifications.class);
                                // Badge first, then the header note, which may show counts that
                                // just changed.
                                updateNotificationLeftMenu(notifications.getCountUnreadNotification());
                                updateActiveRequests();
                            }
                        } catch (Exception e) {
                            // Any failure while reading the response is printed, and the badge is
                            // left as it was.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged; the previous count stays.
                        LogEx.w(TAG, "notification count not loaded: " + error);
                    }
                });
        // Queued under a tag, which Volley can use to cancel such requests as a group.
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_NOTIFICATION_COUNT");
    }

    // ################## Menus

    /**
     * Label of the first side menu row: the screen to open when no other is chosen. Empty when
     * the user has no menu.
     */
    public String textViewShow() {
        List<String> items = getMenuItems();
        // Same list that draws the side menu, so the first row and this label always agree.
        return items.isEmpty() ? "" : items.get(0);
    }

    @Override
    public void onMenuItemClick(String item, int position) {
        // The tablet menu passes the label; position is not used.
        clickItemRecycleView(item);
    }

    @Override
    public void onClickItemInList(int position, String typeClick, String... params) {
        // typeClick is treated as the row's label; position and params are not used.
        clickItemRecycleView(typeClick);
    }

    /**
     * Opens the screen of a menu label (as the menus show it), or logs out.
     */
    public void clickItemRecycleView(String item) {
        // An empty label does nothing, and the drawer stays as it is.
        if (TextUtils.isEmpty(item)) {
            return;
        }
        // The drawer closes before anything opens, even where it is locked.
        if (mDrawerLayout != null && mLeftMenuView != null) {
            mDrawerLayout.closeDrawer(mLeftMenuView);
        }
        // Labels are compared as shown text, so they must come from the same string resources as
        // the menu lists.
        if (item.equals(getString(R.string.leftmenu_logout))) {
            logout();
            return;
        }
        BaseFragment fragment = getMenuFragment(item);
        // A label without a screen is logged and ignored, and the current screen stays.
        if (fragment == null) {
            LogEx.w(TAG, "no screen for menu item " + item);
            return;
        }
        startFragment(fragment);
    }

    private BaseFragment getMenuFragment(String item) {
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userType = loginHelper.userType();
        String careRecipient = getString(R.string.leftmenu_care_recipient);
        // Labels are read from resources on every call, so a change of language is followed.
        if (item.equals(getString(R.string.leftmenu_schedule))) {
            // internal shifts, kept in the cache for offline use
            return ScheduleFragment.newInstance(false);
        } else if (item.equals(careRecipient) || item.equals(String.format(careRecipient, LoginHelper.clientName()))) {
            // Opens the profile by clientUserId rather than the logged-in user's id.
            return ProfileClientFafFragment.newInstance(loginHelper.clientUserId(), 8);
        } else if (item.equals(getString(R.string.leftmenu_requests))) {
            // Clients and family get the list screen, everyone else RequestsFragment.
            return UiUtils.isClientOrFaf() ? new ListRequestFragment() : new RequestsFragment();
        } else if (item.equals(getString(R.string.leftmenu_services))) {
            return new MyServicesFragment();
        } else if (item.equals(getString(R.string.leftmenu_feed))) {
            return FeedFragment.newInstance(new Bundle());
        } else if (item.equals(getString(R.string.leftmenu_need_something))) {
            return NeedSomethingFragment.newInstance(new Bundle());
        } else if (item.equals(getString(R.string.leftmenu_reminders))) {
            return new RemindersFragment();
        } else if (item.equals(getString(R.string.leftmenu_activities_and_offers))) {
            return OffersFragment.newInstance(0);
        } else if (item.equals(getString(R.string.leftmenu_invite_people))) {
            return new InvitePeopleFragment();
        } else if (item.equals(getString(R.string.leftmenu_notification))) {
            return new NotificationsFragment();
        } else if (item.equals(getString(R.string.leftmenu_payments_details))) {
            return new PaymentFragment();
        } else if (item.equals(getString(R.string.leftmenu_financials))) {
            return FinancialFragment.newInstance();
        } else if (item.equals(getString(R.string.leftmenu_profile))) {
            if (UiUtils.isClientOrFaf()) {
                return ProfileClientFafFragment.newInstance(LoginHelper.userId(), userType);
            }
            // User type 12 gets ProfileHealProfessionalFragment; other workers get
            // ProfileFragment.
            return userType == 12 ? ProfileHealProfessionalFragment.newInstance(LoginHelper.userId(), userType)
                    : new ProfileFragment();
        } else if (item.equals(getString(R.string.leftmenu_clients))) {
            // User types 4 and 12 get WorkerClientsFragment, other types ClientsFragment.
            return (userType == 4 || userType == 12) ? new WorkerClientsFragment() : new ClientsFragment();
        } else if (item.equals(getString(R.string.title_assignments))) {
            return new AssignmentsFragment();
        } else if (item.equals(getString(R.string.title_availability))) {
            return new TabsAvailabilityFragment();
        } else if (item.equals(getString(R.string.title_work_history))) {
            return new WorkHistoryFragment();
        } else if (item.equals(getString(R.string.title_invite_team))) {
            return new InviteTeamFragment();
        } else if (item.equals(getString(R.string.leftmenu_setting))) {
            return UiUtils.isClientOrFaf() ? new ClientFafSettingFragment() : new SettingFragment();
        } else if (item.equals(getString(R.string.leftmenu_help))) {
            return new HelpFragment();
        }
        // Null for labels with no screen, such as the logout row, which is handled before this
        // call.
        return null;
    }

    private List<String> getMenuItems() {
        // The single source of rows for the side menu, the default screen and the click mapping.
        return UiUtils.isClientOrFaf() ? getClientFafMenuItems() : getWorkerMenuItems();
    }

    /**
     * Client and family menu: the rows the tablet menu keeps, less payment details and financials
     * when the company hides them.
     */
    private List<String> getClientFafMenuItems() {
        LoginHelper loginHelper = LoginHelper.getInstance();
        // Copied into an ArrayList because the list from Arrays.asList cannot remove. Removing a
        // label that is absent does nothing, so overlapping rules below are harmless.
        List<String> menu = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menu_client_faf)));
        // Read once because several rows depend on the request flag.
        boolean isShowRequest = loginHelper.isRequest();
        boolean isShowOffers = loginHelper.isOfferFeature();
        if (!loginHelper.isSocial()) {
            menu.remove(getString(R.string.leftmenu_feed));
        }
        if (!isShowRequest) {
            menu.remove(getString(R.string.leftmenu_requests));
        }
        if (!loginHelper.isServiceIntake()) {
            menu.remove(getString(R.string.leftmenu_need_something));
        }
        if (!loginHelper.isReminders()) {
            menu.remove(getString(R.string.leftmenu_reminders));
        }
        // Schedule stays while either the schedule flag or the request flag is on.
        if (!loginHelper.isSchedule() && !isShowRequest) {
            menu.remove(getString(R.string.leftmenu_schedule));
        }
        // Type 6 users keep invite people only when primary; every other type keeps it.
        if (loginHelper.userType() == 6 && !loginHelper.isPrimaryFaf()) {
            menu.remove(getString(R.string.leftmenu_invite_people));
        }
        if (!isShowOffers) {
            menu.remove(getString(R.string.leftmenu_activities_and_offers));
        }
        // The care-recipient row is only kept for user type 6.
        if (loginHelper.userType() != 6) {
            menu.remove(getString(R.string.leftmenu_care_recipient));
        }
        if (!isShowRequest) {
            menu.remove(getString(R.string.leftmenu_services));
        }
        // Payment details go when both requests and offers are off, or when the company hides
        // them.
        if ((!isShowRequest && !isShowOffers) || loginHelper.isHidePaymentDetailsMenu()) {
            menu.remove(getString(R.string.leftmenu_payments_details));
        }
        if (loginHelper.isHideFinancialMenu()) {
            menu.remove(getString(R.string.leftmenu_financials));
        }
        // Residential customers lose settings and schedule whatever the flags above allowed.
        if (loginHelper.getUserCustomerType().contains(getString(R.string.customer_type_residential))) {
            menu.remove(getString(R.string.leftmenu_setting));
            menu.remove(getString(R.string.leftmenu_schedule));
        }
        return menu;
    }

    /**
     * Menu of workers, managers and health professionals, from their login flags. A passive
     * worker only gets the feed and the account rows.
     */
    private List<String> getWorkerMenuItems() {
        LoginHelper loginHelper = LoginHelper.getInstance();
        int userType = loginHelper.userType();
        boolean passiveWorker = loginHelper.isPassiveWorker();
        // Only a type 4 user who is not passive counts as worker here, and only they get
        // assignments, availability and work history.
        boolean worker = userType == 4 && !passiveWorker;
        List<String> menu = new ArrayList<>();
        // Rows are added in display order, so the order here is the menu's order.
        if (!passiveWorker && loginHelper.isHasScheduleMenuForWorker()) {
            menu.add(getString(R.string.leftmenu_schedule));
        }
        if (!passiveWorker && loginHelper.isRequest()) {
            menu.add(getString(R.string.leftmenu_requests));
        }
        if (loginHelper.isSocial()) {
            menu.add(getString(R.string.leftmenu_feed));
        }
        if (worker && loginHelper.isHasAppAssignmentsMenu()) {
            menu.add(getString(R.string.title_assignments));
        }
        if (worker && loginHelper.isAvailabilityMenu()) {
            menu.add(getString(R.string.title_availability));
        }
        if (worker) {
            menu.add(getString(R.string.title_work_history));
        }
        if (!passiveWorker) {
            menu.add(getString(R.string.leftmenu_clients));
        }
        // Invite team only for user types 2 and 3.
        if (userType == 2 || userType == 3) {
            menu.add(getString(R.string.title_invite_team));
        }
        if (!passiveWorker && loginHelper.isReminders()) {
            menu.add(getString(R.string.leftmenu_reminders));
        }
        // Notifications, profile, help and logout are always present, for passive workers too.
        menu.add(getString(R.string.leftmenu_notification));
        menu.add(getString(R.string.leftmenu_profile));
        if (loginHelper.isHasSettingMenuForWorker()) {
            menu.add(getString(R.string.leftmenu_setting));
        }
        menu.add(getString(R.string.leftmenu_help));
        menu.add(getString(R.string.leftmenu_logout));
        return menu;
    }

    private LeftMenuData[] getLeftMenuData() {
        List<String> items = getMenuItems();
        // One entry per label, in menu order.
        LeftMenuData[] data = new LeftMenuData[items.size()];
        String careRecipient = getString(R.string.leftmenu_care_recipient);
        for (int i = 0; i < items.size(); i++) {
            String title = items.get(i);
            // The care-recipient row is a template; it shows the client's name.
            if (careRecipient.equals(title) && !TextUtils.isEmpty(LoginHelper.clientName())) {
                title = String.format(careRecipient, LoginHelper.clientName());
            }
            data[i] = new LeftMenuData();
            data[i].setTitle(title);
            // Compared after formatting, which never changes this row.
            if (getString(R.string.leftmenu_notification).equals(title)) {
                // Only the notifications row gets a number; the others keep LeftMenuData's
                // default.
                data[i].setNumber(mNumberNotification);
            }
        }
        return data;
    }

    /**
     * Rebuilds the side menu from the current login flags and the unread count.
     */
    private void reloadLeftMenu() {
        // Null when the layout has no side menu; the tablet menu is updated elsewhere.
        if (mLeftMenuAdapter != null) {
            mLeftMenuAdapter.updateList(getLeftMenuData());
        }
    }

    /**
     * LOGOUT, then the stored user is cleared and the app starts again from the splash screen.
     */
    private void logout() {
        final LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        // Shown until either listener dismisses it.
        loadingDialog.show();
        LogoutRequest body = new LogoutRequest();
        body.setUserID(LoginHelper.userId() + "");
        // Sent even when no worker id is set, as the number from LoginHelper.
        body.setWorkerID(LoginHelper.getInstance().workerId() + "");
        body.setDeviceToken(GCMHelper.getDeviceToken(this));
        body.setDeviceType("2");
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.LOGOUT),
                ResponseContainer.class, null, body,
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        // On a server error the stored user is kept, so the user stays logged in.
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(BaseFragmentActivity.this, response);
                            return;
                        }
                        // Cleared only after the server has accepted the logout.
                        LoginHelper.getInstance().clearUserInfo(BaseFragmentActivity.this);
                        Intent intent = new Intent(BaseFragmentActivity.this, SplashActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so
                        // back cannot return to a logged-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Finishing here adds nothing the flags have not done, but ends this
                        // activity at once.
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // On network failure nothing is cleared, and the user stays logged in.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(BaseFragmentActivity.this, error);
                    }
                });
        // Tagged apart from the notification count, so either can be cancelled on its own.
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_LOGOUT");
    }
}
