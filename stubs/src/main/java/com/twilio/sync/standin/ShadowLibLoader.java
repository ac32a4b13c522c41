/*
 * Stand-in for the loading of the Twilio Sync SDK's native library (libsync-sdk-native, which no
 * registry here serves and which has no build for this machine): a Robolectric shadow of
 * com.twilio.sync.internal.LibLoader that loads nothing, because the shadows in this package
 * implement the SDK's native methods.
 */
package com.twilio.sync.standin;

import android.content.Context;

import com.twilio.sync.internal.LibLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LibLoader under Robolectric: there is no native library to load.
 */
@Implements(value = LibLoader.class, isInAndroidSdk = false)
public class ShadowLibLoader {

    @Implementation
    protected static void loadNativeLibraries(Context context) {
        // Nothing to load: the natives are stood in for by the shadows of this package.
    }
}
