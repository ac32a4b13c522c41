/*
 * Runs as a started service that marks the local participant as having left a call in a Twilio
 * Sync map. Each step is an async callback that triggers the next. onStartCommand reads the token,
 * room SID and participant id into fields. When the foreground flag is set, it posts the
 * foreground notification and creates a SyncClient. A CONNECTED state opens the map named by the
 * room SID, the participant's item is read, and a JOINED status is rewritten as LEFT. Success and
 * every error path end in stopSelf, and onDestroy shuts the client down.
 */
package com.fenlano.android.hayyloapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.fragment.videoCall.modelCall.ParticipantData;
import com.fenlano.android.hayyloapp.fragment.videoCall.modelCall.ParticipantStatus;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.twilio.sync.ErrorInfo;
import com.twilio.sync.EventContext;
import com.twilio.sync.Map;
import com.twilio.sync.MapObserver;
import com.twilio.sync.Mutator;
import com.twilio.sync.Options;
import com.twilio.sync.SuccessListener;
import com.twilio.sync.SyncClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CallCloseService extends Service {

    /**
     * Extra keys shared by startCallCloseService, which writes them, and onStartCommand, which
     * reads them back.
     */
    private static final String TAG = CallCloseService.class.getSimpleName();
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String PARTICIPANT_ID = "PARTICIPANT_ID";
    private static final String ROOM_SID = "ROOM_SID";
    private static final String FOREGROUND = "FOREGROUND";

    /**
     * Filled in onStartCommand and read later by the async Sync callbacks, so they must be set
     * before processUpdateSync runs.
     */
    private String mAccessToken;
    /**
     * Assigned only when SyncClient.create succeeds; the service can stop before that, which is
     * why onDestroy checks it for null.
     */
    private SyncClient mSyncClient;
    private String mParticipantID;
    private String mRoomSID;
    /**
     * The opened room map, set just before processEndCall; that method and updateParticipantStatus
     * both depend on it being non-null.
     */
    private Map mRoomState;

    /**
     * Packs the four extras and starts the service. Passing isForeground false only stores the
     * values, since onStartCommand does no Sync work without the flag.
     */
    public static void startCallCloseService(Context context, String token, String mRoomSID,
                                             String mParticipantId, boolean isForeground) {
        Intent startIntent = new Intent(context, CallCloseService.class);
        startIntent.putExtra(ACCESS_TOKEN, token);
        startIntent.putExtra(ROOM_SID, mRoomSID);
        startIntent.putExtra(PARTICIPANT_ID, mParticipantId);
        startIntent.putExtra(FOREGROUND, isForeground);
        context.startService(startIntent);
    }

    /**
     * stopService leads to onDestroy, which shuts down any SyncClient already created.
     */
    public static void stopCallCloseService(Context context) {
        Intent startIntent = new Intent(context, CallCloseService.class);
        context.stopService(startIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogEx.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogEx.d(TAG, "onStartCommand");
        try {
            // An intent without extras makes getExtras() return null. The resulting exception is
            // caught below and stops the service.
            mAccessToken = intent.getExtras().getString(ACCESS_TOKEN, "");
            mParticipantID = intent.getExtras().getString(PARTICIPANT_ID, "");
            mRoomSID = intent.getExtras().getString(ROOM_SID, "");

            Log.d(TAG, "AccessToken received");
            Log.d(TAG, "ParticipantID " + mParticipantID);
            Log.d(TAG, "mRoomSID " + mRoomSID);
            boolean foreground = intent.getExtras().getBoolean(FOREGROUND, false);

            // The notification is posted before the Sync work starts, so the service is in the
            // foreground while the callbacks are outstanding.
            if (foreground) {
                startRunningInForeground();
                processUpdateSync();
            }
        } catch (Exception e) {
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // call arrives with a null intent, which fails in the try block and ends in stopSelf via
        // the catch.
        return START_STICKY;
    }

    private void processUpdateSync() {
        // Creation is asynchronous: the connection listener is attached in onSuccess, and the map
        // is opened only from that listener.
        SyncClient.create(getBaseContext(), mAccessToken, SyncClient.Properties.defaultProperties(), new SuccessListener<SyncClient>() {
            @Override
            public void onSuccess(SyncClient syncClient) {
                Log.d(TAG, "SyncClient.create onSuccess");

                mSyncClient = syncClient;
                mSyncClient.setConnectionStateListener(state -> {
                    Log.d(TAG, "SyncClient onConnectionStateChanged " + state);
                    // Each transition to CONNECTED calls openCallState, so a reconnect opens the
                    // map again. DENIED stops the service, and other states are only logged.
                    if (state == SyncClient.ConnectionState.CONNECTED) {
                        openCallState();
                    } else if (state == SyncClient.ConnectionState.DENIED) {
                        stopSelf();
                    }
                });

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                Log.d(TAG, "SyncClient.create onError " + errorInfo.getMessage());
                stopSelf();
            }
        });
    }


    private void openCallState() {
        // The map is looked up by the room SID as its unique name and given a TTL of 3600 seconds,
        // which is one hour.
        Options options = new Options().withUniqueName(mRoomSID).withTtl(3600);

        // The observer only forwards item updates to the base class; the work continues from the
        // success listener once the map is open.
        mSyncClient.openMap(options, new MapObserver() {
            @Override
            public void onItemUpdated(EventContext eventContext, Map.Item item, JSONObject jsonObject) {
                super.onItemUpdated(eventContext, item, jsonObject);
            }
        }, new SuccessListener<Map>() {
            @Override
            public void onSuccess(Map map) {
                Log.d(TAG, "openCallState onSuccess");
                mRoomState = map;
                processEndCall();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                Log.d(TAG, "openCallState onError" + errorInfo.getMessage());
                stopSelf();
            }
        });
    }


    /**
     * Reads the participant's item through mutateItem and acts on it in the success listener
     * rather than inside the mutator.
     */
    private void processEndCall() {
        Mutator mutator = new Mutator() {
            @Override
            public JSONObject onApplied(JSONObject data) {
                return super.onApplied(data);
            }
        };
        mRoomState.mutateItem(mParticipantID, mutator, new SuccessListener<Map.Item>() {
            @Override
            public void onSuccess(Map.Item item) {
                // The mutator is disposed as soon as the item arrives, before the result is
                // examined.
                mutator.dispose();
                // The item's JSON is mapped onto ParticipantData with Gson. A stored status of
                // JOINED leads to a write of LEFT. LEFT, any other status or a null parse stops
                // the service with no write.
                ParticipantData participant = new Gson().fromJson(item.getData().toString(), ParticipantData.class);

                if (participant != null && participant.answeringStatus == ParticipantStatus.JOINED) {
                    participant.answeringStatus = ParticipantStatus.LEFT;
                    updateParticipantStatus(participant);
                } else {
                    stopSelf();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                stopSelf();
            }
        });
    }

    /**
     * Rebuilds the participant item from six fields and replaces the map entry keyed by the
     * participant id. Both outcomes call stopSelf, so the service ends after one update.
     */
    public void updateParticipantStatus(ParticipantData participant) {
        JSONObject json = new JSONObject();
        try {
            json.put("answeringStatus", participant.answeringStatus);
            json.put("conversationId", participant.conversationId);
            json.put("deviceToken", participant.deviceToken);
            json.put("identity", participant.identity);
            json.put("sid", participant.sid);
            json.put("userId", participant.userId);
        } catch (JSONException e) {
            stopSelf();
        }

        mRoomState.setItem(mParticipantID, json, new SuccessListener<Map.Item>() {
            @Override
            public void onSuccess(Map.Item item) {
                Log.d(TAG, "update participant success " + item.getData());
                stopSelf();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                Log.d(TAG, "update participant onError " + errorInfo.getMessage());
                stopSelf();
            }
        });
    }


    @Override
    public void onDestroy() {
        LogEx.d(TAG, "onDestroy CallCloseService");
        // The client exists only if SyncClient.create succeeded, hence the null check before
        // shutdown.
        if (mSyncClient != null) {
            mSyncClient.shutdown();
        }

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogEx.d(TAG, "onTaskRemoved");
        // Starts a new request with the stored token, room SID and participant id and the
        // foreground flag forced on. The leave update then runs even if the service was first
        // started without that flag.
        startCallCloseService(this, mAccessToken, mRoomSID, mParticipantID, true);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Posts the ongoing notification that startForeground needs. On API 26 and above it first
     * registers a minimum-importance channel and attaches a tap intent back to MainActivity. Older
     * versions build a compat notification marked ongoing.
     */
    private void startRunningInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, a channel is created here before
            // use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /*
                 * Creating a Notification Channel.
                 *
                 * Notification Channel Id must be unique per package.
                 */
                String CHANNEL_ID = "Package.Service";
                NotificationChannel notificationChannel =
                        new NotificationChannel(CHANNEL_ID, "Screen service", NotificationManager.IMPORTANCE_MIN);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                // getSystemService can return null, in which case the channel is not registered.
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }

                Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                        .setChannelId(CHANNEL_ID)
                        .setContentTitle(getString(R.string.notification_foreground_processCalling_title))
                        .setSmallIcon(getSmallIconNotification())
                        .build();

                Intent NotificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity at the top of its
                // task instead of stacking a new one.
                NotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, NotificationIntent, 0);

                notification.contentIntent = pendingIntent;

                // The same id, 101, is used in every branch, so repeated starts replace a single
                // notification rather than adding more.
                startForeground(101, notification);
            } else {
                startForeground(101, updateNotification("Package.Service"));
            }
        } else {
            // Below API 26 channels do not exist, and NotificationCompat ignores the channel id.
            Notification notification = new NotificationCompat.Builder(this,
                    "Package.Service")
                    .setContentTitle(getString(R.string.notification_foreground_processCalling_title))
                    .setSmallIcon(getSmallIconNotification())
                    .setOngoing(true)
                    .build();
            startForeground(101, notification);
        }

    }


    /**
     * Builds an ongoing notification on the given channel whose tap opens MainActivity.
     */
    private Notification updateNotification(String channelId) {
        Intent NotificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, NotificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.notification_foreground_processCalling_title))
                .setSmallIcon(getSmallIconNotification())
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();
        return notification;
    }

    /**
     * Supplies the small icon for each notification this service builds.
     */
    public int getSmallIconNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_notification;
    }
}
