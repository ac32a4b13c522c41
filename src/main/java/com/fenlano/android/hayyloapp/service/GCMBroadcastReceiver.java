package com.fenlano.android.hayyloapp.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 *  Legacy receiver that forwards incoming messages to the message handling service.
 */
@Deprecated
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // From Android O on, background services cannot be started from here, so the work goes
        // through enqueueWork. Older versions use a wakeful service start, which holds a wake lock
        // until that service releases it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GCMIntentService.class.getName());

            GCMIntentService.enqueueWork(context, (intent.setComponent(comp)));
        } else {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GCMNotificationIntentService.class.getName());

            startWakefulService(context, (intent.setComponent(comp)));
        }
        // Set on both paths, so the sender sees the broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
