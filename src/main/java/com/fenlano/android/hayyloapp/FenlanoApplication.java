/*
 * Sets up process-wide services when the app starts and keeps a few values that other components
 * share. MultiDex is installed in attachBaseContext. onCreate then registers a lifecycle handler,
 * publishes this object through static accessors, installs a default cookie manager, configures
 * the image loader and creates the Mixpanel tracker. The handler reports foreground and background
 * changes back through the delegate callbacks, which update the static isAppForegrounded flag. The
 * class also holds mutable slots (current activity, dashboard filter, cached device id) that
 * callers read and write.
 */
package com.fenlano.android.hayyloapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.fenlano.android.hayyloapp.conn.appfront.respone.data.SocialFitter;
import com.fenlano.android.hayyloapp.track_view.Mixpanel;
import com.fenlano.android.hayyloapp.util.AppLifecycleHandler;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Implements LifecycleDelegate so the AppLifecycleHandler registered in onCreate can call
 * onAppBackgrounded and onAppForegrounded.
 */
public class FenlanoApplication extends Application implements AppLifecycleHandler.LifecycleDelegate {

    private Activity mActivity = null;
    private SocialFitter mSelectedDashboardFilter;

    private static final String TAG = FenlanoApplication.class.getSimpleName();

    /**
     * Written only by the two delegate callbacks; stays false until the first foreground callback
     * arrives.
     */
    public static boolean isAppForegrounded = false;

    public static final String BASE_CHARCODE = "UTF-8";

    private CookieManager cookieManager;

    private static Context sContext;

    /**
     * Throws IllegalStateException if called before onCreate assigns sContext.
     */
    public static final Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Context has not been created yet.");
        }
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // by the time onCreate executes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler gets this object as its delegate; onAppForegrounded uses mixpanel, which is
        // only assigned at the end of this method.
        registerLifecycleHandler(new AppLifecycleHandler(this));

        sContext = this;
        sInstance = this;

        DexterPermission.initialize(this);

        cookieManager = new CookieManager();
        // Making it the default CookieHandler lets HttpURLConnection requests in this process
        // store and resend cookies through the manager that getCookieManager returns.
        CookieHandler.setDefault(cookieManager);

        // RGB_565 decodes at 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image
        // takes 20,000 bytes rather than 40,000.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5).defaultDisplayImageOptions(options).build();
        // The singleton must be initialised once before any image is displayed through
        // ImageLoader.
        ImageLoader.getInstance().init(config);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        mixpanel = new Mixpanel(this);
        // getContext already works here because sContext was assigned earlier in this method.
        mixpanel.getPeople().set("Location Services", Utils.hasLocationServices(FenlanoApplication.getContext()) ? "On" : "Off");
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    private static FenlanoApplication sInstance = null;

    /**
     * Returns null until onCreate has run.
     */
    public static FenlanoApplication getsInstance() {
        return sInstance;
    }


    @Override
    public void onAppBackgrounded() {
        LogEx.d(TAG, "onAppBackgrounded");
        isAppForegrounded = false;
    }

    @Override
    public void onAppForegrounded() {
        LogEx.d(TAG, "onAppForegrounded");
        isAppForegrounded = true;

        mixpanel.trackMixpanel("App Resume");
    }

    private void registerLifecycleHandler(AppLifecycleHandler handler) {
        registerActivityLifecycleCallbacks(handler);
        // Registering with both methods means the handler receives activity lifecycle events and
        // component callbacks.
        registerComponentCallbacks(handler);
    }


    // ############# App Mixpanel
    private Mixpanel mixpanel;

    public Mixpanel getMixpanel() {
        return mixpanel;
    }

    private String mDeviceUUID;

    // ################## DeviceUUID
    public String getDeviceUUID() {
        // The id is looked up once and then cached; if the chosen source yields null or empty, the
        // lookup is repeated on the next call.
        if (TextUtils.isEmpty(mDeviceUUID)) {
            // fall back to the Android ID when the serial number is not available
            mDeviceUUID = !Build.UNKNOWN.equals(Build.SERIAL) ? Build.SERIAL : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mDeviceUUID;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        // The application keeps the last stored reference until a caller replaces it.
        this.mActivity = mActivity;
    }

    public SocialFitter getSelectedDashboardFilter() {
        return mSelectedDashboardFilter;
    }

    public void setSelectedDashboardFilter(SocialFitter mSelectedDashboardFilter) {
        this.mSelectedDashboardFilter = mSelectedDashboardFilter;
    }
}
