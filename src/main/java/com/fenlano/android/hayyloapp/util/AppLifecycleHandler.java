/*
 * Turns per-activity start and stop callbacks into app-wide foreground and background events by
 * counting started activities. mInForeground makes sure each change is reported once. onTrimMemory
 * with TRIM_MEMORY_UI_HIDDEN can report background before the count reaches zero, and the next
 * activity start then reports foreground again.
 */
package com.fenlano.android.hayyloapp.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells the delegate when the app as a whole comes to the foreground (its first activity starts)
 * and goes to the background (its last started activity stops, or the system reports the UI
 * hidden). A configuration change such as rotation is not reported. Registered by the
 * application both as activity lifecycle callbacks and as component callbacks.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface LifecycleDelegate {
        void onAppBackgrounded();

        void onAppForegrounded();
    }

    private final LifecycleDelegate mDelegate;
    /**
     * Activities between onStart and onStop. This never goes below zero.
     */
    private int mStartedActivities = 0;
    /**
     * Stops the same state from being reported twice, because onActivityStopped and onTrimMemory
     * can both report background.
     */
    private boolean mInForeground = false;

    public AppLifecycleHandler(LifecycleDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        // Only the first start after a background event reports foreground. Later starts just
        // raise the count.
        if (!mInForeground) {
            mInForeground = true;
            mDelegate.onAppForegrounded();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The clamp keeps the count at zero if a stop arrives with no counted start.
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
        // During a rotation the stopping activity is recreated at once, so the brief zero count is
        // not reported as background.
        if (mStartedActivities == 0 && mInForeground && !activity.isChangingConfigurations()) {
            mInForeground = false;
            mDelegate.onAppBackgrounded();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && mInForeground) {
            mInForeground = false;
            mDelegate.onAppBackgrounded();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
