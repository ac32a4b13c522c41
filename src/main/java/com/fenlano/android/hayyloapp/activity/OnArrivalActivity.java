/*
 * Hosts arrival-related screens, chosen by the arg_kind_of_view extra or by a geofence
 * notification carried in the intent. initLayout first handles any notification: it cancels it and
 * opens an arrival confirmation for the entered client when check-in is allowed. It then starts
 * the fragment named by the view kind, and onNewIntent reruns the same setup with the newer
 * intent. While the screen is resumed, a receiver listens for geofence-exit broadcasts and uses
 * the size of AutoCheckingHelper's current-location map to show one confirmation, show a
 * multi-select list or close the screen. A successful check-in from a confirmation fragment
 * refreshes the social feed post and filter lists.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.BaseFragmentActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.MultySelectFragment;
import com.fenlano.android.hayyloapp.fragment.OnArrivalConfirmFragment;
import com.fenlano.android.hayyloapp.fragment.RequestMakerFragment;
import com.fenlano.android.hayyloapp.fragment.SocialFeedFilterFragment;
import com.fenlano.android.hayyloapp.fragment.TimesheetMileageFragment;
import com.fenlano.android.hayyloapp.fragment.offers.OffersActivitiesFragment;
import com.fenlano.android.hayyloapp.service.FenlanoIntentService;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.SocialFeedLiveListHelper;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.SocialFeedLiveListListenner;

import java.util.Map;

public class OnArrivalActivity extends AbsSubActivity {
    private static final String TAG = OnArrivalActivity.class.getSimpleName();

    /**
     * Registered only between onResume and onPause, so exit broadcasts sent while the screen is
     * not resumed are not handled here.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragment baseFragment = null;
            String action = intent.getAction();
            if ("com.fenlano.android.hayyloapp.GEOFENCE_EXIT_LOCATION".equals(action)) {
                // With exactly one current location, iterator().next() takes that single entry as
                // the client to confirm.
                if (getCurrentLocationMap() == 1) {
                    ClientLocationData clientLocationData = AutoCheckingHelper.getInstance(OnArrivalActivity.this)
                            .getCurrentLocationMap().values().iterator().next();
                    int dataWorkerType = getIntent().getIntExtra("data_worker_type", 0);
                    baseFragment = OnArrivalConfirmFragment
                            .newInstances(dataWorkerType,
                                    clientLocationData)
                            .setmAutoCheckinListener(new BaseFragmentActivity.AutoCheckinListener() {
                                @Override
                                public void onSuccessCheckin() {
                                    doRefreshSocialFeedData();
                                }
                            });
                } else if (getCurrentLocationMap() > 1) {
                    // Two or more current locations let the user choose among them.
                    baseFragment = MultySelectFragment.newInstance();
                } else {
                    // With no current locations there is nothing to confirm, so the screen closes.
                    finish();
                }

                if (baseFragment != null) {
                    startFragment(baseFragment, null, false, false);
                }
            }
        }
    };

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        // A caller may pass an ActivityAnimation in arg_kind_of_animation. Without it, no
        // transition is used.
        DataForm mData = new DataForm(getIntent());
        if (mData.containsKey("arg_kind_of_animation")) {
            return (BaseActivity.ActivityAnimation) mData.getSerializableExtra("arg_kind_of_animation");
        }
        return BaseActivity.ActivityAnimation.NONE;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first makes initLayout and enterGeofences read the new
        // extras rather than the ones from launch.
        setIntent(intent);
        initLayout();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // The notification is handled before the view kind, so one intent can start two fragments.
        enterGeofences(getIntent());
        DataForm mData = new DataForm(getIntent());
        if (mData.containsKey("arg_kind_of_view")) {
            String kind = mData.getString("arg_kind_of_view");
            BaseFragment f = null;
            switch (kind) {
                case "make_request":
                    f = new RequestMakerFragment();
                    break;
                case "offers_activities":
                    f = new OffersActivitiesFragment();
                    break;
                case "family_update":
                    f = new SocialFeedFilterFragment();
                    break;
                case "visit_message":
                    f = new TimesheetMileageFragment();
                    break;
                case "on_arrival_client":
                    ClientLocationData clientLocationData =
                            getIntent().getParcelableExtra("client_data_extra");
                    int dataWorkerType = getIntent().getIntExtra("data_worker_type", 0);
                    // Without client data, nothing is started and the rest of initLayout is
                    // skipped.
                    if (clientLocationData == null) {
                        LogEx.e(TAG, "data empty");
                        return;
                    }
                    f = OnArrivalConfirmFragment.newInstances(dataWorkerType, clientLocationData)
                            .setmAutoCheckinListener(new BaseFragmentActivity.AutoCheckinListener() {
                                @Override
                                public void onSuccessCheckin() {
                                    doRefreshSocialFeedData();
                                }
                            });
                    break;
                case "multy_select_cr":
                    f = MultySelectFragment.newInstance();
                    break;
                default:
                    break;
            }

            if (f != null) {
                startFragment(f, null, false, false);
            }
        }
    }

    /**
     * Both listener pairs have empty callbacks, so neither success nor failure of the refresh is
     * reported.
     */
    private void doRefreshSocialFeedData() {
        SocialFeedLiveListHelper.getInstance(this).updatePostList(
                new SocialFeedLiveListListenner() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });

        SocialFeedLiveListHelper.getInstance(this).updateFillterList(
                new SocialFeedLiveListListenner() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenlano.android.hayyloapp.GEOFENCE_EXIT_LOCATION");
        registerReceiver(mMessageReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onCommonDialogClick(String action, String data) {

    }

    /**
     * Returns a count, not a map: the number of current locations held by AutoCheckingHelper.
     */
    public int getCurrentLocationMap() {
        return AutoCheckingHelper.getInstance(OnArrivalActivity.this).getCurrentLocationMap().size();
    }

    private void enterGeofences(Intent intent) {
        LogEx.d(TAG, "onEnterGeofence: Activity");
        Bundle bundle = intent.getExtras();
        // Intents without notification_id skip geofence handling entirely.
        if (bundle == null || !bundle.containsKey("notification_id"))
            return;
        if (FenlanoIntentService.notificationmanager != null) {
            LogEx.d("BroadcastReceiver", "Cancel id: " + bundle.getInt("notification_id", -1));
            // The -1 fallback is never reached here, because the containsKey check above already
            // ensures the key exists.
            FenlanoIntentService.notificationmanager.cancel(bundle.getInt("notification_id", -1));
        }

        // The notification ID is also the key into the entered-client map, as a string, so
        // notification 42 looks up entry "42".
        String id = String.valueOf(bundle.getInt("notification_id"));
        Map<String, ClientLocationData> enteredMap = AutoCheckingHelper.getInstance(this).loadEnteredClientMap();

        LogEx.d("BroadcastReceiver", "id " + id);

        // A client already in the entered map gets a confirmation only if doValidateCheckin allows
        // a new check-in. A client not yet entered gets one whenever addEnteredLocation returns
        // data.
        if (enteredMap != null
                && enteredMap.get(id) != null) {

            ClientLocationData locationData = enteredMap.get(id);
            LogEx.d("BroadcastReceiver", "getValidateCheckInLocationAPI");
            boolean canCheckIn = doValidateCheckin(id, locationData);
            if (canCheckIn) {
                // The worker type here is fixed at 1, unlike the intent-driven paths, which read
                // data_worker_type.
                OnArrivalConfirmFragment onArrivalConfirmFragment =
                        OnArrivalConfirmFragment.newInstances(1, locationData);
                startFragment(onArrivalConfirmFragment, locationData.clientID, false, false);
            }
        } else {
            // Records the entry, adds it to the current locations and saves the map before showing
            // the confirmation, so the exit receiver counts this client.
            ClientLocationData locationData = AutoCheckingHelper.getInstance(this).addEnteredLocation(id);
            if (locationData != null) {
                AutoCheckingHelper.getInstance(this).addCurrentLocation(locationData);
            }
            AutoCheckingHelper.getInstance(this).saveEnteredClientMap();
            if (locationData != null) {
                OnArrivalConfirmFragment onArrivalConfirmFragment =
                        OnArrivalConfirmFragment.newInstances(1, locationData);
                startFragment(onArrivalConfirmFragment, locationData.clientID, false, false);
            }
        }
    }

    /**
     * Prefers the locally stored check-in data. Only when that is missing or empty does it compare
     * the server record with the client's serverDateTime, and with neither recorded, check-in is
     * allowed.
     */
    private boolean doValidateCheckin(String id, ClientLocationData clientLocationData) {
        LocationDataHelper locationDataHelper = LocationDataHelper.getInstance();
        LocationLocal local = locationDataHelper.getLocationLocal(id);
        LocationLocal server = locationDataHelper.getLocationServer(id);
        if (local != null && !TextUtils.isEmpty(local.getDataLocal())) {
            return Utility.isAcceptNewCheckin(local.getDataLocal(), 1);
        } else if (server != null && !TextUtils.isEmpty(server.getDataLocal())) {
            return Utility.isAcceptNewCheckin(clientLocationData.serverDateTime, server.getDataLocal(), 1);
        }
        return true;
    }
}
