/*
 * Hosts the app's main screen: it picks a fragment from the incoming intent or, failing that, from
 * the logged-in user's type and flags, and keeps the tablet side menu in step with it. initLayout
 * and onNewIntent both hand intents to callIntent, which calls startFragment, addChildFragment or
 * clickItemRecycleView. startFragment and addChildFragment first pass through changeFrameLayout,
 * which hides the frame in use and switches mFrameResourceId to the container the new fragment
 * asks for. onBackPressed switches the frame back after a short delay. While the activity is
 * resumed, a broadcast receiver either refreshes the open offers page or refetches the offer list,
 * whose size sets the tablet menu's new-offer marker.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.OfferListRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.OfferList;
import com.fenlano.android.hayyloapp.fragment.AssignmentsFragment;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.ClientsFragment;
import com.fenlano.android.hayyloapp.fragment.InviteTeamFragment;
import com.fenlano.android.hayyloapp.fragment.ListRequestFragment;
import com.fenlano.android.hayyloapp.fragment.MessagesFragment;
import com.fenlano.android.hayyloapp.fragment.NotificationsFragment;
import com.fenlano.android.hayyloapp.fragment.OnSiteClientDetailsFragment;
import com.fenlano.android.hayyloapp.fragment.RemindersFragment;
import com.fenlano.android.hayyloapp.fragment.RequestDetailFragment;
import com.fenlano.android.hayyloapp.fragment.ScheduleFragment;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.fragment.feed.DashboardFragment;
import com.fenlano.android.hayyloapp.fragment.feed.FeedFragment;
import com.fenlano.android.hayyloapp.fragment.offers.OffersFragment;
import com.fenlano.android.hayyloapp.fragment.quick_request.ConfirmCareRecipientDetailsFragment;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;

import java.util.List;

/**
 * @class MainActivity
 * Use class TabletMenuFragment to manage menus
 * Use method addChildFragment to add fragment to frame layout
 */
public class MainActivity extends BaseFragmentActivity {

    // The resource Id of the default FrameLayout
    public static final int FRAME_RESOURCE_ID_DEFAULT = R.id.main_content;
    // The resource Id of FrameLayout out side NestedScrollView
    public static final int FRAME_RESOURCE_ID_OUTSIDE_SCROLLVIEW = R.id.main_content_outside_nestedscrollview;
    /**
     * Broadcast action handled by mReceiver; the receiver is registered only between onResume and
     * onPause, so this action has no effect while the activity is paused.
     */
    public static final String UPDATE_OFFER_MENU_ACTION = "update_offer_menu_action";
    /**
     * Wraps the intent being routed; initLayout and callIntent each replace it with a new
     * DataForm.
     */
    private DataForm dataForm;
    // Save the resource Id of the FrameLayout currently in use
    private int mFrameResourceId = FRAME_RESOURCE_ID_DEFAULT;

    /**
     * Progress icon handed to every fragment implementing LoadingProgressOnActionBar when it
     * attaches; it is looked up in initLayout before the lifecycle callbacks are registered, so
     * those fragments never receive a view that has not been looked up yet.
     */
    private ImageView iconLoadingProgress;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_main;
    }

    /**
     * Returns the container currently chosen by changeFrameLayout or onBackPressed, not a fixed
     * id.
     */
    @Override
    public int setFrameResourceId() {
        return this.mFrameResourceId;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts AWS mobile client initialisation with this activity as context each time the
        // activity is created.
        AWSMobileClient.getInstance().initialize(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_OFFER_MENU_ACTION);
        // Paired with unregisterReceiver in onPause, so every registration here is undone before
        // the next onResume registers the same receiver again.
        registerReceiver(mReceiver, filter);

        // The offer count only drives the tablet menu marker, so it is fetched only on tablets and
        // only for user types other than 4 and 12.
        if(LoginHelper.getInstance().userType()!= 4 &&
                LoginHelper.getInstance().userType() != 12 && Utils.isTablet(this)
        ) {
            loadNewOfferList();
        }
    }

    /**
     * When an OffersFragment is the current fragment, it calls refreshPages(0) on it; otherwise it
     * refetches the offer list so the tablet menu marker is updated.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UPDATE_OFFER_MENU_ACTION.equals(action)) {
                if(getCurrentFragment() != null && getCurrentFragment() instanceof  OffersFragment) {
                    ((OffersFragment)getCurrentFragment()).refreshPages(0);
                } else {
                    loadNewOfferList();
                }
            }
        }

    };

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume before the base pause handling runs.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void initLayout() {
        iconLoadingProgress = (ImageView) findViewById(R.id.iconProgressBar );
        // The false flag makes the callbacks non-recursive, so only fragments of this activity's
        // own manager get the loading icon, not child fragments nested inside them.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false);
        dataForm = new DataForm(getIntent());
        // Either routing key sends the launch intent down the same path onNewIntent uses; only
        // when both are absent is a default menu picked.
        if (dataForm.containsKey("arg_kind_of_view")||dataForm.containsKey("arg_kind_of_menu")){
            callIntent(getIntent());

        } else {

            // By default.
            if (!TextUtils.isEmpty(textViewShow())) {
                // Nothing is opened when textViewShow() is empty. Otherwise user types 5, 6 and 8
                // are tested first, then type 12, then the worker flags in order. For example, a
                // type 5 user with schedule true whose customer types lack the residential type
                // opens the schedule. The same user with the residential type and social true
                // opens the feed instead.
                boolean social = LoginHelper.getInstance().isSocial();
                boolean request = LoginHelper.getInstance().isRequest();
                boolean schedule = LoginHelper.getInstance().isSchedule();
                boolean passiveWorker = LoginHelper.getInstance().isPassiveWorker(); // if user is only worker
                boolean hasScheduleMenuForWorker = LoginHelper.getInstance().isHasScheduleMenuForWorker();
                boolean serviceIntake = LoginHelper.getInstance().isServiceIntake();
                if (LoginHelper.getInstance().userType() == 5
                        || LoginHelper.getInstance().userType() == 8
                        || LoginHelper.getInstance().userType() == 6) {
                    List<String> userCustomerType = LoginHelper.getInstance().getUserCustomerType();
                    String type = getString(R.string.customer_type_residential);
                    // The schedule is chosen only when schedule or request is set and the user has
                    // no residential customer type; otherwise social, then service intake, then
                    // profile are tried in that order.
                    if((schedule || request) && !userCustomerType.contains(type)) {
                        clickItemRecycleView(getString(R.string.leftmenu_schedule));
                    } else {
                        if (social) {
                            clickItemRecycleView(getString(R.string.leftmenu_feed));
                        } else if (serviceIntake) {
                            clickItemRecycleView(getString(R.string.leftmenu_need_something));
                        } else {
                            clickItemRecycleView(getString(R.string.leftmenu_profile));
                        }
                    }
                } else if (LoginHelper.getInstance().userType() == 12) {
                    if (social) {
                        clickItemRecycleView(getString(R.string.leftmenu_feed));
                    } else {
                        clickItemRecycleView(getString(R.string.leftmenu_profile));
                    }
                } else if (passiveWorker) {
                    // A passive worker always lands on the profile, even when the schedule,
                    // request or social flags are set, because this test comes before theirs.
                    clickItemRecycleView(getString(R.string.leftmenu_profile));
                } else if (hasScheduleMenuForWorker) {
                    clickItemRecycleView(getString(R.string.leftmenu_schedule));
                } else if (request) {
                    // Both the request branch and the final fallback open whatever item
                    // textViewShow() names.
                    clickItemRecycleView(textViewShow());
                }
                else if (social) {
                    clickItemRecycleView(getString(R.string.leftmenu_feed));
                } else {
                    clickItemRecycleView(textViewShow());
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes the delivered intent directly; getIntent() still returns the launch intent
        // because setIntent is not called here.
        callIntent(intent);
        Log.d("Intent", "Intent " + intent);
    }

    /**
     * arg_kind_of_view takes precedence over arg_kind_of_menu when both are present. The first key
     * opens a fragment chosen by its string value. The second key comes from the tablet side menu
     * and selects that menu item by position before opening it by name.
     */
    private void callIntent(Intent intent) {
        dataForm = new DataForm(intent);
        if (dataForm.containsKey("arg_kind_of_view")) {
            // title stays null for cases that use addChildFragment or clickItemRecycleView, so for
            // those the tablet menu selection is left unchanged at the end.
            String title = null;
            String typeMenu = dataForm.getString("arg_kind_of_view");
            if (!TextUtils.isEmpty(typeMenu)) {
                switch (typeMenu) {
                    case "menu_social_feed":
                        title = getString(R.string.leftmenu_feed);
                        // The feed receives every extra in the routed intent as its arguments.
                        startFragment(FeedFragment.newInstance(dataForm.getBundle()));
                        break;
                    case "menu_client":
                        addChildFragment(new ClientsFragment());
                        break;
                    case "menu_reminder":
                        addChildFragment(new RemindersFragment());
                        break;
                    case "MENU_LIST_LOAD":
                        addChildFragment(new ListRequestFragment());
                        break;
                    case "menu_assignment":
                        addChildFragment(new AssignmentsFragment());
                        break;
                    case "menu_invite_team":
                        addChildFragment(new InviteTeamFragment());
                        break;
                    case "menu_task_detail":
                        title = getString(R.string.leftmenu_feed);
                        // This case reads the extras of the intent being routed, so after
                        // onNewIntent it uses the new data.
                        startFragment(FeedFragment.newInstance(intent.getExtras()));
                        break;
                    case "menu_profile_worker":
                        clickItemRecycleView(getString(R.string.leftmenu_profile));
                        break;
                    case "menu_schedule":
                        title = getString(R.string.leftmenu_schedule);
                        if (getCurrentFragment() instanceof ScheduleFragment) {
                            // When a ScheduleFragment is already current, its arguments are
                            // replaced with the new bundle, and a new ScheduleFragment with the
                            // same bundle is still started afterwards.
                            getCurrentFragment().setArguments(dataForm.getBundle());
                        }
                        startFragment(ScheduleFragment.newInstance(dataForm.getBundle()));
                        break;
                    case "menu_task_complete":
                        title = getString(R.string.leftmenu_feed);
                        DashboardFragment fragment = new DashboardFragment();
                        startFragment(fragment);
                        break;
                    case "menu_services":
                        LoginHelper.getInstance().userType();
                        boolean request = LoginHelper.getInstance().isRequest();
                        // Client or faf users without the request flag open textViewShow();
                        // otherwise the services menu is opened if the user has it, else the
                        // schedule.
                        if (UiUtils.isClientOrFaf() && !request) {
                            clickItemRecycleView(textViewShow());
                        } else if(LoginHelper.getInstance().isHasServiceMenu()){
                            clickItemRecycleView(getString(R.string.leftmenu_services));
                        } else {
                            clickItemRecycleView(getString(R.string.leftmenu_schedule));
                        }
                        break;
                    case "menu_offer":
                        title = getString(R.string.leftmenu_activities_and_offers);
                        // Offer type falls back to 0 when the intent carries no offer_type_extra.
                        startFragment(OffersFragment.newInstance(dataForm.getInt("offer_type_extra", 0)));
                        break;
                    case "on_site_client_detail":
                        // Before the on-site details fragment starts, the header is reset: the app
                        // bar is shown, the header image is given the dimen height and a white
                        // background, and the title shows the name of the client being visited.
                        // The note and company image are hidden.
                        int mHeaderIconLayoutHeight = getResources()
                                .getDimensionPixelSize(R.dimen.header_icon_layout_height);
                        appBarLayout.setVisibility(View.VISIBLE);
                        imageViewHeader.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                mHeaderIconLayoutHeight));
                        imageViewHeader.setImageResource(R.drawable.bg_white);
                        title_dashboard.setVisibility(View.VISIBLE);
                        ClientLocationData data = AutoCheckingHelper.getInstance(getContext()).getClientVisiting();
                        // With no client visit in progress the title is set to an empty string
                        // rather than left at its previous text.
                        String clientName = data != null ? data.clientName : "";
                        title_dashboard.setText(clientName);
                        title_dashboard.setTextColor(
                                ContextCompat.getColor(getContext(), R.color.font_color_black)
                        );
                        title_note.setVisibility(View.GONE);
                        companyImage.setVisibility(View.GONE);
                        findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                        iconMenu.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_icon_menu));
                        startFragment(new OnSiteClientDetailsFragment());
                        break;
                    case "confirm_care_recipient_detail":
                        // Users without the service menu are sent to the schedule instead of the
                        // confirmation screen.
                        if(LoginHelper.getInstance().isHasServiceMenu()) {
                            startFragment(new ConfirmCareRecipientDetailsFragment());
                        } else {
                            clickItemRecycleView(getString(R.string.leftmenu_schedule));
                        }
                        break;
                    default:
                        break;
                }
                // Runs after whichever case matched, including unknown values that fall to
                // default.
                dataForm.removeExtra("arg_kind_of_view");

                // Set selected menu in tablet
                TabletMenuFragment tabletMenuFragment = (TabletMenuFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.tabletMenu);
                // Only cases that set a title move the tablet menu highlight.
                if (tabletMenuFragment != null && !TextUtils.isEmpty(title)) {
                    tabletMenuFragment.setMenuItemSelected(title);
                }
            }
        } else if (dataForm.containsKey("arg_kind_of_menu")) { //if from tablet side menu
            TabletMenuFragment tabletMenuFragment = (TabletMenuFragment) getSupportFragmentManager().findFragmentById(R.id.tabletMenu);

            if (tabletMenuFragment != null) {
                // Highlights the tapped item by its position before the item is opened by name on
                // the next line.
                tabletMenuFragment.setMenuItemSelected(dataForm.getInt("arg_kind_of_position_menu"));
            }

            clickItemRecycleView(dataForm.getString("arg_kind_of_menu"));
        }
    }

    /**
     * First opens the notifications list, then adds a fragment chosen by push type: 4 opens
     * messages; 1 to 3 and 5 to 11 open request detail; 30 opens the dashboard; any other type
     * adds nothing. For example, type "4" with request id "12" adds a MessagesFragment with
     * key_request_id 12. Integer.parseInt throws NumberFormatException on a missing or non-numeric
     * value, so all three extras must hold decimal strings.
     */
    private void getNotification(Bundle extras) {
        startFragment(new NotificationsFragment());

        int requestId = Integer.parseInt(extras.getString("key_push_request_id"));
        int type = Integer.parseInt(extras.getString("key_push_type"));
        int notificationId = Integer.parseInt(extras.getString("key_push_notification_id"));
        Fragment fragment = null;
        Bundle arguments = new Bundle();
        switch (type) {
            case 4:
                fragment = new MessagesFragment();
                arguments.putInt("key_request_id", requestId);
                arguments.putInt("key_notification_id", notificationId);
                fragment.setArguments(arguments);
                break;

            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                fragment = new RequestDetailFragment();
                arguments.putInt(Constants.RequestDetailFragment.KEY_DATA_REQUEST_ID, requestId);
                arguments.putInt(Constants.RequestDetailFragment.KEY_DATA_NOTIFICATION_ID, notificationId);
                fragment.setArguments(arguments);
                break;
            case 30:
                fragment = new DashboardFragment();
                arguments.putInt("key_data_request_id", requestId);
                arguments.putBoolean("key_data_is_notification_push", true);
                fragment.setArguments(arguments);
                break;
        }
        if (fragment != null) addChildFragment(fragment);
    }


    /**
     * Override to change resource Id of FrameLayout when call this method
     *
     * @param fragment  The Fragment added to `mFrameResourceId`
     */
    @Override
    public void startFragment(Fragment fragment, String className, boolean animated) {
        // changeFrameLayout runs first so that mFrameResourceId, which setFrameResourceId returns,
        // already names the target container when the base call runs.
        changeFrameLayout(fragment);
        super.startFragment(fragment, className, animated);
    }

    /**
     * Override to change resource Id of FrameLayout when call this method
     *
     * @param fragment The Fragment will be added to `mFrameResourceId`.
     */
    @Override
    public void addChildFragment(Fragment fragment) {
        // Same ordering as startFragment: the container is switched before the base class adds the
        // fragment.
        changeFrameLayout(fragment);
        super.addChildFragment(fragment);
    }

    /**
     * Override to change resource Id of FrameLayout when press back
     */
    @Override
    public void onBackPressed() {
        // Get hidden fragment.
        super.onBackPressed();
        // Runs after the base class has handled the back press, so the entry read below is the one
        // now on top.
        FragmentManager fm = getSupportFragmentManager();
        // Pending transactions are run first so the back stack reflects the pop before the top
        // entry is read; with an empty stack there is no entry to read.
        fm.executePendingTransactions();
        if (fm.getBackStackEntryCount() == 0) {
            return;
        }
        // The top entry's name is used as the fragment tag, so this lookup relies on each back
        // stack entry being named with its fragment's tag.
        String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        final Fragment backFragment = fm.findFragmentByTag(tag);
        // A fragment hidden by changeFrameLayout is shown again, and its onResume is called
        // directly.
        if (backFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(backFragment).commit();
            backFragment.onResume();
        }
        // After 200 ms the frame in use is hidden and the one the revealed fragment asks for is
        // shown. For example, a fragment whose getNewResourceId returns
        // FRAME_RESOURCE_ID_OUTSIDE_SCROLLVIEW makes that frame visible and leaves the default
        // frame hidden; any other fragment gets the default frame.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(mFrameResourceId).setVisibility(View.GONE);
                if (backFragment instanceof FenlanoView.ChangeResourceFrameLayoutContainer) {
                    mFrameResourceId = ((FenlanoView.ChangeResourceFrameLayoutContainer) backFragment).getNewResourceId();
                } else {
                    mFrameResourceId = FRAME_RESOURCE_ID_DEFAULT;
                }
                findViewById(mFrameResourceId).setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Hides the frame in use and, if a fragment sits in it, hides that fragment and runs the
     * transaction at once. The old fragment becomes the current fragment again only when its tag
     * equals the new fragment's simple class name, and it is then re-shown; otherwise the current
     * fragment is cleared to null. For example, a current fragment tagged "ScheduleFragment" stays
     * current when another ScheduleFragment is started. Finally, the frame the new fragment asks
     * for, or the default frame, is made visible.
     */
    private void changeFrameLayout(Fragment fragment) {
        findViewById(mFrameResourceId).setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(mFrameResourceId) != null) {
            Fragment f = fm.findFragmentById(mFrameResourceId);
            getSupportFragmentManager().beginTransaction().hide(f).commit();
            getSupportFragmentManager().executePendingTransactions();
            BaseFragment newCurrentFragment = null;
            if (f.getTag() != null && f.getTag().equals(fragment.getClass().getSimpleName()))
                newCurrentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(f.getTag());
            setCurrentFragment(newCurrentFragment);
            if (newCurrentFragment != null && newCurrentFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().show(newCurrentFragment).commit();
            }
        }
        if (fragment instanceof FenlanoView.ChangeResourceFrameLayoutContainer) {
            mFrameResourceId = ((FenlanoView.ChangeResourceFrameLayoutContainer) fragment).getNewResourceId();
        } else {
            mFrameResourceId = FRAME_RESOURCE_ID_DEFAULT;
        }
        findViewById(mFrameResourceId).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Removes the callbacks registered in initLayout before the activity is torn down.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks);
        super.onDestroy();
    }

    @Override
    public void onCommonDialogClick(String tag, String jsonValue) {

    }

    /**
     * Passes iconLoadingProgress to each fragment that implements LoadingProgressOnActionBar as it
     * attaches.
     */
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks
            = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
            if (f instanceof FenlanoView.LoadingProgressOnActionBar) {
                ((FenlanoView.LoadingProgressOnActionBar)f).getLoadingProgress(iconLoadingProgress);
            }
        }
    };

    /**
     * Posts the offer-list request with no extra headers and the body from
     * prepareOfferListRequest, tagged TAG_NAME_OFFER_LIST in the shared queue. On success the
     * number of offers is passed to updateLeftMenuOffer. API error codes and Volley errors go to
     * HandleErrorResponseHelper. Any exception while reading the response is printed and dropped,
     * so the marker keeps its previous state.
     */
    public void loadNewOfferList() {
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.OFFER_LIST),
                ResponseContainer.class,
                null,
                prepareOfferListRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(MainActivity.this, response);
                            } else {
                                final OfferList offerList = response.getResponse(OfferList.class);
                                updateLeftMenuOffer(offerList.offerList.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(MainActivity.this, error);
                    }
                });
        VolleyHelper.getInstance(this)
                .addToRequestQueue(request, "TAG_NAME_OFFER_LIST");
    }

    private OfferListRequest prepareOfferListRequest() {
        // Builds the body from the logged-in user's id and the constant 1.
        return new OfferListRequest(LoginHelper.userId(), 1);
    }

    public void updateLeftMenuOffer(int count) {
        TabletMenuFragment tabletMenuFragment = (TabletMenuFragment) getSupportFragmentManager().findFragmentById(R.id.tabletMenu);

        if (tabletMenuFragment != null) {
            // Any count above zero sets the marker and zero clears it; if the layout has no tablet
            // menu, nothing is done.
            tabletMenuFragment.hasNewOffer(count > 0);
        }
    }
}
