/*
 * Turns incoming push messages into status-bar notifications or in-app broadcasts. Work arrives
 * through enqueueWork and reaches onHandleIntent on the job's background thread. onHandleIntent
 * drops the message if nobody is logged in, stores the payload in the extras field and chooses
 * exactly one handler from messageType and the keys present. The handlers share the extras field
 * and the notification manager field. Each one builds a tap target Intent, makes sure its
 * notification channel exists on Android O and later, wraps the Intent in a PendingIntent and
 * posts the notification. Most handlers then broadcast so that open screens reload their
 * notification list.
 */
package com.fenlano.android.hayyloapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.OffersDetailActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestDetailActivity;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.activity.WorkerMessegesActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ReminderDetailActivity;
import com.fenlano.android.hayyloapp.activity.service_request.RequestDetailActivity;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;

/**
 * JobIntentService runs queued work one intent at a time on a background thread, so the shared
 * extras and manager fields are written and read by only one message at a time.
 */
public class GCMIntentService extends JobIntentService {

    public static final String TAG = "GCMIntentService";
    /**
     * Used as the fallback id when an mp_message push has no "id" key. The service-request and
     * shift-detail handlers always post under this id, so each new one of those replaces the one
     * already shown.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Compared against messageType as a string, so the payload must send the exact digits with no
     * padding.
     */
    public static final String REMINDER_TYPE = "31";

    /**
     * JobIntentService needs the same job id on every enqueue for this class. Changing it while
     * old work is still queued can split the work across two jobs.
     */
    static final int SERVICE_JOB_ID = 50;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Set at the start of each onHandleIntent call and read by the show methods for keys they are
     * not passed directly, such as socialFeedID, taskID, offerID and the caller's names. Those
     * methods must therefore run only after it is set.
     */
    private Bundle extras;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Called by JobIntentService on its worker thread. Posting notifications from here keeps
        // the work off the main thread.
        onHandleIntent(intent);
    }

    /**
     * Static entry point for whatever receives the push. It hands the intent to the job scheduler
     * under SERVICE_JOB_ID.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GCMIntentService.class, SERVICE_JOB_ID, work);
    }

    /**
     * The branches are tested in order and only the first match runs. For example, messageType
     * "31" with an "mp_message" key takes the reminder branch and never the mp_message one. Once
     * the "75" and reminder checks fail, messageType is passed to Integer.parseInt, so a
     * non-numeric value there throws.
     */
    private void onHandleIntent(Intent intent) {
        /* If user have not logged in yet */
        if(!LoginHelper.getInstance().isLogin()) {
            LogEx.e(TAG, "Can not push notification when user not login yet.");
            return;
        }
        // Stored in the field rather than a local because the calling and worker handlers read
        // extra keys from it.
        extras = intent.getExtras();
        if (!extras.isEmpty()) {

            Context context = getApplicationContext();

            // These values are read as Object and later cast to String where an int or String is
            // needed, so the payload must carry them as strings.
            Object message = extras.get("message");
            Object notificationId = extras.get("id");
            Object requestID = extras.get("requestID");
            String messageType = extras.getString("messageType");
            Object serviceRequestID = extras.get("serviceRequestID");
            String shiftID = extras.getString("shiftID");
            String workerUserID = extras.getString("workerUserID", "");

            // Analytics tracking happens before routing and whether or not any handler matches.
            if (message != null) {
                FenlanoApplication.getsInstance().getMixpanel().mixPanelTrackNotification((String) message);
            }

            // Type 75 goes to the calling path, which either broadcasts in-app or posts a call
            // notification.
            if(!TextUtils.isEmpty(messageType) && messageType.equals(String.valueOf(75))) {
                showCallingNotification(context);

            } else if (!TextUtils.isEmpty(messageType) && messageType.equals(REMINDER_TYPE)) {
                // requestID and notificationId are turned into strings here. The reminder handler
                // parses the id back to an int for its notification id.
                showNotificationReminder(context, extras.getString("message"), String.valueOf(requestID), "" + notificationId);

            } else if(messageType != null && containsRating(Integer.parseInt(messageType),
                    Constants.ServiceRequest.LIST_ID) && !TextUtils.isEmpty((String) message)) {
                showNotificationServiceRequest(context, extras.getString("message"),
                        Integer.parseInt(messageType), String.valueOf(serviceRequestID));

            } else if (messageType != null && containsRating(Integer.parseInt(messageType), Constants.LIST_ID_WORKER) && !TextUtils.isEmpty((String) message)) {
                showRequestDetailWorker(context, Integer.parseInt(messageType), (String)requestID, shiftID,
                        (String) message, Integer.parseInt((String) notificationId), workerUserID);
            } else if (extras.containsKey("mp_message")) {
                showNotification(context, extras.getString("mp_message"),
                        notificationId != null ? Integer.parseInt((String) notificationId) : NOTIFICATION_ID);
            } else if (messageType != null && Integer.parseInt(messageType) == 73) {
                showNotificationShiftDetail(context, shiftID, (String) message, Integer.parseInt((String) notificationId));
            }

            // Logs the whole payload after handling, including for messages that matched no
            // branch.
            LogEx.i(TAG, "Received: " + extras.toString());
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Linear scan that returns true on the first equal element. An empty array gives false and
     * duplicates are harmless. Example: (44, {41, 44, 59}) returns true on the second element.
     */
    public boolean containsRating(int requestType, int[] requestTypes){
        for (int type: requestTypes){
            if(type == requestType){
                return true;
            }
        }
        return false;
    }

    private void showCallingNotification(Context context) {

        // When the app is in the foreground, the ringing UI is driven in-process through a local
        // broadcast that carries every push extra. Otherwise a status-bar notification opens
        // VideoCallActivity with the same extras.
        if (Utils.isAppRunningForeGround(context, getPackageName())) {
            /* Send message to current view */
            Intent intentSend = new Intent("broadcast_show_ringing");
            intentSend.putExtras(extras);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentSend);
        } else {
            /* Notify in statusbar */
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, VideoCallActivity.class);
            intent.putExtras(extras);

            // NEW_TASK is needed because the activity is started from a service context.
            // CLEAR_TASK makes the call screen the only activity in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            String CHANNEL_ID = "Channel Call ID";
            // Channels exist only on Android O and later. Creating one with an id that already
            // exists does not change its importance, so changing the importance here has no effect
            // on devices that already have the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_NAME = "Channel Call";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // With firstName "A" and lastName "B" the text is "A B is calling  you.". Missing
            // names fall back to empty strings, which leaves extra leading spaces.
            String messageBody = String.format("%s %s is calling  you.", extras.getString("firstName", ""), extras.getString("lastName", ""));

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(getSmallIconNotification())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(messageBody);

            // The cast keeps only the low 32 bits of the millisecond clock, so the value may be
            // negative. It serves as both request code and notification id, so each call gets its
            // own PendingIntent and its own notification unless two arrive within the same
            // millisecond.
            int requestID = (int) System.currentTimeMillis();
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(requestID, mBuilder.build());

            updateNotificationList(context);
        }
    }

    /**
     * Maps a worker-side push type to the screen the notification opens. Type 65 and the type-77
     * case for non-client users return without posting anything. Otherwise requestPushId is both
     * the notification id and the request code, so pushes with different ids stack and a repeated
     * id replaces the earlier one.
     */
    private void showRequestDetailWorker(Context context, int requestType, String requestIdValue, String shiftId,
                                         String message, int requestPushId, String workerUserId) {
        LogEx.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        switch (requestType){
            case 30:
            case 67: {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("arg_kind_of_view", "menu_social_feed");
                // A missing or empty socialFeedID becomes 0. A non-numeric value throws from
                // parseInt.
                String socialFeedIdString = extras.getString("socialFeedID");
                int socialFeedId = 0;
                if(!TextUtils.isEmpty(socialFeedIdString)) {
                    socialFeedId = Integer.parseInt(extras.getString("socialFeedID"));
                }
                // Type 67 opens a specific post by id. Type 30 passes the same id as a request id
                // together with a flag saying it came from a push.
                if(requestType == 67) {
                    intent.putExtra("post_detail_newfeed_social_id", socialFeedId);
                } else {
                    intent.putExtra("key_data_is_notification_push", true);
                    intent.putExtra("key_data_request_id", socialFeedId);
                }
                break;
            }
            case 77: {
                // Only client or faf users get a notification for type 77. Role 6 opens the
                // care-recipient menu titled with the client's name, and any other role opens the
                // profile menu.
                if(UiUtils.isClientOrFaf()) {
                    /* If this case: client support */
                    int roleId = LoginHelper.getInstance().userType();
                    intent = new Intent(this, MainActivity.class);
                    if(roleId == 6) {
                        intent.putExtra("arg_kind_of_position_menu", 0);
                        intent.putExtra("arg_kind_of_menu", getString(R.string.leftmenu_care_recipient, LoginHelper.clientName()));
                    } else {
                        intent.putExtra("arg_kind_of_position_menu", 0);
                        intent.putExtra("arg_kind_of_menu", getString(R.string.leftmenu_profile));
                    }

                } else {
                    // A null intent is caught after the switch and ends the method with no
                    // notification.
                    intent = null;
                }
                break;
            }
            case 4: {
                intent = new Intent(this, WorkerMessegesActivity.class);
                intent.putExtra("key_request_id", requestIdValue);
                break;
            }
            case 26: {
                intent = new Intent();
                break;
            }
            case 44:
            case 46:
            case 59:
            case 61: {
                // Client-side users see the quick-request screen. Everyone else lands in the
                // assignment menu on the request detail view.
                if(UiUtils.isClientOrFaf()) {
                    /* If this case: client support */
                    intent = new Intent(this, QuickRequestDetailActivity.class);
                    intent.putExtra("request_id", requestIdValue);
                } else {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("key_request_id", requestIdValue);
                    intent.putExtra("key_view_id", "view_request_detail");
                    intent.putExtra("arg_kind_of_view", "menu_assignment");
                }
                break;
            }
            //Shift schedule
            case 41:
            case 53:
            case 62: {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("arg_kind_of_view", "menu_schedule");
                break;
            }
            case 47:
            case 51: {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("arg_kind_of_view", "menu_assignment");
                break;
            }
            case 52:
            case 58:
            case 60: {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("key_request_id", requestIdValue);
                intent.putExtra("key_view_id", "view_shift_detail");
                intent.putExtra("arg_kind_of_view", "menu_schedule");
                // The shift id and shift type 1 are added only when shiftID is non-empty.
                // Otherwise the screen gets only the request id.
                if(!TextUtils.isEmpty(shiftId)) {
                    intent.putExtra("key_shift_id", shiftId);
                    intent.putExtra("key_shift_type", 1);
                }
                break;
            }
            // The position of default inside a switch does not affect matching, so the cases after
            // it (43, 63, 64, 66, 68 to 70, 65) are still matched exactly. Only types with no case
            // label take this branch.
            default: {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("key_request_id", requestIdValue);
                intent.putExtra("key_view_id", "view_request_detail");
                intent.putExtra("arg_kind_of_view", "menu_assignment");
                break;
            }
            case 43: {
                // Same as the 44/46/59/61 group, except that the client path also passes the
                // worker's user id.
                if(UiUtils.isClientOrFaf()) {
                    /* If this case: client support */
                    intent = new Intent(this, QuickRequestDetailActivity.class);
                    intent.putExtra("request_id", requestIdValue);
                    intent.putExtra("key_worker_user_id", workerUserId);
                } else {
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("key_request_id", requestIdValue);
                    intent.putExtra("key_view_id", "view_request_detail");
                    intent.putExtra("arg_kind_of_view", "menu_assignment");
                }
                break;
            }
            case 63: {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("arg_kind_of_view", "menu_schedule");
                break;
            }
            case 64: {
                // taskID is required for type 64. parseInt throws if it is missing or not numeric.
                String taskId = extras.getString("taskID");
                int taskID = Integer.parseInt(taskId);
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("arg_kind_of_view", "menu_task_detail");
                intent.putExtra("key_task_id", taskID);
                break;
            }
            case 66: {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("arg_kind_of_view", "menu_task_complete");
                break;
            }
            case 68:
            case 69:
            case 70: {
                // A missing or empty offerID becomes 0. The offer title is passed empty, so the
                // detail screen receives only the id.
                String offerIdValue = extras.getString("offerID");
                int offerId = 0;
                if (!TextUtils.isEmpty(offerIdValue)) {
                    offerId = Integer.parseInt(extras.getString("offerID"));
                }
                intent = new Intent(this, OffersDetailActivity.class);
                intent.putExtra("offer_id_key", offerId);
                intent.putExtra("offer_title_key", "");
                intent.putExtra("arg_kind_of_view", "offer_detail_screen");
                //Update offer count
                if(requestType == 68) {
                    updateOfferMenu(context);
                }
                break;
            }
            case 65: {
                // Type 65 posts no notification and sends no reload broadcast.
                return;
            }
        }

        if (intent == null) {
            return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // This channel id comes from resources, while the generic, service-request, shift and
        // reminder handlers all share "channel-01" and the call path uses its own id.
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        // With FLAG_UPDATE_CURRENT, a PendingIntent that matches an existing one (same request
        // code and an equal intent) has its extras replaced. Distinct push ids therefore keep each
        // notification's target data separate.
        mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), requestPushId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        mNotificationManager.notify(requestPushId, mBuilder.build());

        updateNotificationList(context);

        LogEx.d(TAG, "Notification sent successfully.");
    }

    /**
     * Handles mp_message pushes. CLEAR_TOP together with SINGLE_TOP reuses an existing
     * MainActivity at the top of the stack instead of stacking a new one.
     */
    private void showNotification(Context context, String message, int notificationId) {
        LogEx.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String CHANNEL_ID = "channel-01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        // notificationId only distinguishes the PendingIntent. The notification itself is posted
        // under id 1, so each new one replaces the last, including a service-request or shift
        // notification showing under the same id.
        mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        mNotificationManager.notify(1, mBuilder.build());

        updateNotificationList(context);
        LogEx.d(TAG, "Notification sent successfully.");
    }

    /**
     * Opens the service request detail screen with the push type and request id. Because it posts
     * under NOTIFICATION_ID, a new service-request notification replaces whichever id-1
     * notification is showing.
     */
    private void showNotificationServiceRequest(Context context, String message, int requestPushId, String serviceRequestID) {
        LogEx.d(TAG, "Preparing to send notification Service Request...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, RequestDetailActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_push_notification_id", requestPushId);
        intent.putExtra("arg_serice_request_id", serviceRequestID);

        String CHANNEL_ID = "channel-01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestPushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        LogEx.d(TAG, "Notification Service Request sent successfully.");
    }

    /**
     * The request_id parameter receives the push's shiftID, which is put under key_shift_id.
     * key_message tells the schedule screen to open the shift's message view.
     */
    private void showNotificationShiftDetail(Context context, String request_id, String message, int requestPushId) {
        LogEx.d(TAG, "Preparing to send notification Service Request...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("arg_kind_of_view", "menu_schedule");
        intent.putExtra("key_view_id", "view_shift_detail_message");
        intent.putExtra("key_shift_id", request_id);
        intent.putExtra("key_message", true);

        String CHANNEL_ID = "channel-01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestPushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        LogEx.d(TAG, "Notification Service Request sent successfully.");
    }

    /**
     * The reminder id is passed as a string to ReminderDetailActivity. notification_id must parse
     * as an int, because it is both the request code and the notification id, so different
     * reminders stack.
     */
    private void showNotificationReminder(Context context, String message, String reminderID, String notification_id) {
        LogEx.d(TAG, "Preparing to send notification Service Request...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, ReminderDetailActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("arg_reminder_id", reminderID);

        String CHANNEL_ID = "channel-01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(notification_id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(Integer.parseInt(notification_id), mBuilder.build());
        LogEx.d(TAG, "Notification Service Request sent successfully.");
    }

    /**
     * Reads only message from its parameters. Request code 0 means every call shares one
     * PendingIntent whose extras are refreshed, and the notification is posted under
     * NOTIFICATION_ID.
     */
    private void showNotification(Context context, String message, String eventTitle, String eventLocation, String from) {
        LogEx.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getSmallIconNotification())
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message);


        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        updateNotificationList(context);

        LogEx.d(TAG, "Notification sent successfully.");
    }



    /**
     * Returns ic_notification on every API level, because the version check has an empty body.
     */
    public int getSmallIconNotification(){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.drawable.ic_notification;
    }

    /**
     * Sends a system-wide broadcast with the reload action, unlike the local broadcast in the call
     * path, so any registered receiver can refresh its notification list.
     */
    private void updateNotificationList(Context context) {
        Intent intent = new Intent(Constants.BaseFragmentActivity.REQUIRE_RELOAD_NOTIFICATION_LIST);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcast so that screens showing the offer menu can refresh. Only type 68 pushes trigger
     * it.
     */
    private void updateOfferMenu(Context context) {
        Intent intent = new Intent("update_offer_menu_action");
        context.sendBroadcast(intent);
    }
}
