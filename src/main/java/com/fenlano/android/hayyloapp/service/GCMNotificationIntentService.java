/*
 * Turns push-message intents into system notifications for a logged-in user, handling one intent
 * at a time on the IntentService worker thread. onHandleIntent reads the message extras, reports
 * any "message" to Mixpanel, and routes by messageType. The routes are: the reminder type,
 * service-request types, worker types, and otherwise a fallback that needs "mp_message". Each
 * builder picks a target activity and extras, wraps them in a PendingIntent and posts a
 * notification; the worker path and both showNotification overloads also broadcast a reload of the
 * notification list. The Bundle is kept in a field so the worker path can read further keys, and
 * the wake lock is released after routing.
 */
package com.fenlano.android.hayyloapp.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.MainActivity;
import com.fenlano.android.hayyloapp.activity.OffersDetailActivity;
import com.fenlano.android.hayyloapp.activity.QuickRequestDetailActivity;
import com.fenlano.android.hayyloapp.activity.WorkerMessegesActivity;
import com.fenlano.android.hayyloapp.activity.reminders.ReminderDetailActivity;
import com.fenlano.android.hayyloapp.activity.service_request.RequestDetailActivity;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;

@Deprecated
public class GCMNotificationIntentService extends IntentService {

    public static final String TAG = "GCMNotificationIntentService";

    /**
     * Shared notification id for the fallback, service-request and five-argument paths, so each
     * new notification on those paths replaces the previous one; the worker and reminder paths use
     * the customer id instead.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    /**
     * Bundle of the intent being handled; showRequestDetailWorker reads offerID, socialFeedID and
     * taskID from it, so it must be set before that method runs.
     */
    private Bundle extras;
    /**
     * Compared as a string with the messageType extra, before any numeric parsing.
     */
    public static final String REMINDER_TYPE = "31";
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a login, the intent is dropped before anything is shown.
        if (!LoginHelper.getInstance().isLogin()) {
            LogEx.e(TAG, "Can not push notification when user not login yet.");
            return;
        }

        extras = intent.getExtras();
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            Context context = getApplicationContext();
            Object mpMessage = extras.get("message");
            Object customerID = extras.get("id");
            Object serviceRequestID = extras.get("requestID");
            // messageType and shiftID are read as strings, while the ids are read as plain Objects
            // that later paths cast or turn into strings.
            String messageType = extras.getString("messageType");
            Object serviceRequestServerID = extras.get("serviceRequestID");
            String shiftID = extras.getString("shiftID");
            String workerUserID = extras.getString("workerUserID", "");

            // Every message with a "message" extra is tracked, whichever branch then handles it.
            if (mpMessage != null) {
                FenlanoApplication.getsInstance().getMixpanel().mixPanelTrackNotification((String) mpMessage);
            }

            // Routing order matters: the reminder check comes first and needs no parsing, but
            // after it a non-null messageType must be a decimal integer because each list check
            // parses it. Service-request and worker types also need a non-empty message, otherwise
            // they drop to the mp_message fallback.
            if (!TextUtils.isEmpty(messageType) && messageType.equals(REMINDER_TYPE)) {
                // The requestID extra becomes the reminder id, and the id extra becomes the
                // customer id string, which showNotificationReminder parses as an int.
                showNotificationReminder(context, extras.getString("message"), String.valueOf(serviceRequestID), customerID + "");


            } else if (messageType != null && containsRating(Integer.parseInt(messageType), Constants.ServiceRequest.LIST_ID) && !TextUtils.isEmpty((String) mpMessage)) {
                /** Service request */
                showNotificationServiceRequest(context, extras.getString("message"), Integer.parseInt(messageType), String.valueOf(serviceRequestServerID));

            } else if (messageType != null && containsRating(Integer.parseInt(messageType), Constants.LIST_ID_WORKER) && !TextUtils.isEmpty((String) mpMessage)) {
                // customerID is parsed to an int here and then used as both the PendingIntent
                // request code and the notification id.
                showRequestDetailWorker(context, Integer.parseInt(messageType), (String) serviceRequestID, shiftID, (String) mpMessage, Integer.parseInt((String) customerID), workerUserID);

            } else {
                // The fallback needs "mp_message" and parses "id" as an int when it is present. A
                // missing "id" uses request code 0, as the other showNotification overload does.
                if (extras.containsKey("mp_message"))
                    /** Mixpanel notification */
                    showNotification(context, extras.getString("mp_message"), customerID != null ? Integer.parseInt((String) customerID) : 0);

            }
            LogEx.i(TAG, "Received: " + extras.toString());
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Return true in case contains, or false.
     */
    public boolean containsRating(int typeMessage, int[] arrayRating) {
        // Linear search, so an empty array gives false. Example: typeMessage 47 against {41, 47}
        // sets isResult at the second element and stops.
        boolean isResult = false;
        for (int i = 0; i < arrayRating.length; i++) {
            if (arrayRating[i] == typeMessage) {
                isResult = true;
                break;
            }
        }
        return isResult;
    }

    /**
     * Shows a notification whose target screen depends on the push type.
     */
    private void showRequestDetailWorker(Context context, int type, String serviceRequestID,
                                         String shiftID, String message, int customerID, String workerUserID) {
        LogEx.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays null only for type 65, which returns before the intent is used; every other type,
        // including unknown ones through default, assigns an intent.
        Intent notiPending = null;
        switch (type) {
            // Type 26 builds an intent with no target component and no extras.
            case 26:
                notiPending = new Intent();
                break;
            case 4:
                notiPending = new Intent(this, WorkerMessegesActivity.class);
                notiPending.putExtra("key_request_id", serviceRequestID);
                break;
            // These types open the schedule on the shift detail view; the shift id and shift type
            // 1 are added only when shiftID is non-empty.
            case 51:
            case 52:
            case 58:
            case 60:

                notiPending = new Intent(this, MainActivity.class);
                notiPending.putExtra("key_request_id", serviceRequestID);
                notiPending.putExtra("key_view_id", "view_shift_detail");
                notiPending.putExtra("arg_kind_of_view", "menu_schedule");
                if (!TextUtils.isEmpty(shiftID)) {
                    notiPending.putExtra("key_shift_id", shiftID);
                    notiPending.putExtra("key_shift_type", 1);
                }
                break;
            case 41:
            case 53:
            case 62:
            case 63:
                notiPending = new Intent(this, MainActivity.class);
                notiPending.putExtra("arg_kind_of_view", "menu_schedule");
                break;
            case 47:
                notiPending = new Intent(this, MainActivity.class);
                notiPending.putExtra("arg_kind_of_view", "menu_assignment");
                break;
            // For clients this opens quick request detail without the worker user id. For others,
            // control falls into case 43, whose identical test fails again, and then into default.
            // Example: type 46 for a non-client ends on MainActivity with view_request_detail.
            case 44:
            case 46:
            case 59:
            case 61:
                if (UiUtils.isClientOrFaf()) {
                    notiPending = new Intent(this, QuickRequestDetailActivity.class);
                    notiPending.putExtra("request_id", serviceRequestID);
                    break;
                }
                // not a client: falls through to the request detail screen
            case 43:
                // Case 43 differs from the cases above it only by also passing workerUserID.
                if (UiUtils.isClientOrFaf()) {
                    notiPending = new Intent(this, QuickRequestDetailActivity.class);
                    notiPending.putExtra("request_id", serviceRequestID);
                    notiPending.putExtra("key_worker_user_id", workerUserID);
                    break;
                }
                // not a client: falls through to the request detail screen
            default:
                // default catches only types that no case names; its position above cases 68 to 70
                // has no effect on matching, and its break keeps control from running into them.
                notiPending = new Intent(this, MainActivity.class);
                notiPending.putExtra("key_request_id", serviceRequestID);
                notiPending.putExtra("key_view_id", "view_request_detail");
                notiPending.putExtra("arg_kind_of_view", "menu_assignment");
                break;
            case 68:
            case 69:
            case 70:
                // A missing or empty offerID extra leaves the offer id at 0; a non-numeric one
                // makes parseInt throw.
                int offerID = 0;
                if (!TextUtils.isEmpty(extras.getString("offerID"))) {
                    offerID = Integer.parseInt(extras.getString("offerID"));
                }
                notiPending = new Intent(this, OffersDetailActivity.class);
                notiPending.putExtra("offer_id_key", offerID);
                notiPending.putExtra("offer_title_key", "");
                notiPending.putExtra("arg_kind_of_view", "offer_detail_screen");
                // Only type 68 also broadcasts an offer menu refresh.
                if (type == 68) {
                    updateOfferMenu(context);
                }
                break;
            case 30:
            case 67:
                notiPending = new Intent(this, MainActivity.class);
                /** Put extra menu social feed */
                notiPending.putExtra("arg_kind_of_view", "menu_social_feed");
                // Same empty-to-zero rule as offerID; type 67 opens the post detail, and type 30
                // opens the feed with a push flag and the id as the request id.
                int socialFeedID = 0;
                if (!TextUtils.isEmpty(extras.getString("socialFeedID"))) {
                    socialFeedID = Integer.parseInt(extras.getString("socialFeedID"));
                }
                if (type == 67) {
                    notiPending.putExtra("post_detail_newfeed_social_id", socialFeedID);
                } else {
                    notiPending.putExtra("key_data_is_notification_push", true);
                    notiPending.putExtra("key_data_request_id", socialFeedID);
                }
                break;
            case 64:
                // taskID must be present and numeric, since no default is applied before parseInt
                // here.
                String taskFrom = extras.getString("taskID");
                int taskId = Integer.parseInt(taskFrom);
                notiPending = new Intent(this, MainActivity.class);
                /** Put extra menu task detail */
                notiPending.putExtra("arg_kind_of_view", "menu_task_detail");
                notiPending.putExtra("key_task_id", taskId);
                break;
            case 66:
                notiPending = new Intent(this, MainActivity.class);
                /** Put extra menu task complete */
                notiPending.putExtra("arg_kind_of_view", "menu_task_complete");
                break;
            // Type 65 posts nothing and sends no list reload.
            case 65:
                return;
        }

        // NEW_TASK with CLEAR_TASK starts the target in a fresh task, clearing the app's existing
        // task.
        notiPending.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // PendingIntents match on the intent without its extras plus the request code. With
        // FLAG_UPDATE_CURRENT, a second push for the same customer and target screen reuses the
        // earlier PendingIntent with the new extras. The notify call below uses the same customer
        // id, so it replaces that id's previous notification.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), customerID, notiPending, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(customerID, mBuilder.build());
        updateNotificationList(context);
        LogEx.d(TAG, "Notification sent successfully.");
    }

    /**
     * Fallback builder that opens MainActivity, reusing an existing instance through SINGLE_TOP
     * with CLEAR_TOP; the customer id serves only as the request code, while the notification id
     * is always NOTIFICATION_ID.
     */
    private void showNotification(Context context, String message, int customerID) {
        LogEx.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notiPending = null;

        notiPending = new Intent(this, MainActivity.class);
        notiPending.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), customerID, notiPending, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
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
     * The request code is the message type, so pushes of the same type share one PendingIntent
     * whose extras are replaced; it also shares NOTIFICATION_ID with the fallback and does not
     * reload the notification list.
     */
    private void showNotificationServiceRequest(Context context, String message, int type, String serviceRequestServerID) {
        LogEx.d(TAG, "Preparing to send notification Service Request...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notiPending = null;
        notiPending = new Intent(this, RequestDetailActivity.class);
        notiPending.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notiPending.putExtra("key_push_notification_id", type);
        notiPending.putExtra("arg_serice_request_id", serviceRequestServerID);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), type, notiPending, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        LogEx.d(TAG, "Notification Service Request sent successfully.");
    }

    /**
     * customerID must parse as an int; it serves as both request code and notification id, so
     * reminders for one customer replace each other. The notification list is not reloaded here.
     */
    private void showNotificationReminder(Context context, String message, String serviceRequestServerID, String customerID) {
        LogEx.d(TAG, "Preparing to send notification Service Request...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notiPending = null;
        notiPending = new Intent(this, ReminderDetailActivity.class);
        notiPending.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notiPending.putExtra("arg_reminder_id", serviceRequestServerID);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(customerID), notiPending, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getSmallIconNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(Integer.parseInt(customerID), mBuilder.build());
        LogEx.d(TAG, "Notification Service Request sent successfully.");
    }

    /**
     * Request code 0 together with NOTIFICATION_ID makes every call replace the previous
     * notification and reuse one PendingIntent.
     */
    private void showNotification(Context context, String message, String notinfySound, String respID, String customerID) {
        LogEx.d(TAG, "Preparing to send notification...: " + message);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notiPending = null;
        notiPending = new Intent(this, MainActivity.class);
        notiPending.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notiPending, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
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
     * Small icon resource for notifications.
     */
    public int getSmallIconNotification() {

        // Lollipop and later get the dedicated notification drawable; older versions fall back to
        // the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.drawable.ic_notification;

        /** Return icon default */
        return R.mipmap.ic_launcher;
    }

    /**
     * Update notification list screen
     */
    private void updateNotificationList(Context context) {
        // Broadcast only from the worker path and the two showNotification overloads, not from the
        // service-request or reminder paths.
        Intent updateUI = new Intent(
                Constants.BaseFragmentActivity.REQUIRE_RELOAD_NOTIFICATION_LIST);
        context.sendBroadcast(updateUI);
    }

    /**
     * Update offer menu screen
     */
    private void updateOfferMenu(Context context) {
        // Sent only for offer type 68.
        Intent updateUI = new Intent("update_offer_menu_action");
        context.sendBroadcast(updateUI);
    }
}
