/*
 * Starts every content provider the manifest declares before the app's own onCreate runs. It does
 * this by acquiring and closing a client for each provider authority, so the providers already
 * exist when start-up code reaches for them.
 */
package com.fenlano.android.hayyloapp;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The app's Application as Android starts it. On a device the content providers that the manifest
 * declares (Firebase's start-up provider) are created before Application.onCreate; Robolectric, the
 * host here, creates them only on first use. This starts them first, then runs the app's own onCreate.
 */
public class HostApplication extends FenlanoApplication {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                // Acquiring a client makes the resolver create the provider, and closing it at
                // once leaves no client open.
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so there is no way forward without it and
            // start-up fails rather than running without providers.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
