/*
 * Stand-in for the native peer of the Twilio Sync SDK's MapObserver (libsync-sdk-native, which no
 * registry here serves): a Robolectric shadow. The observer needs no peer here; the in-memory
 * service calls its Java callbacks directly.
 */
package com.twilio.sync.standin;

import com.twilio.sync.MapObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MapObserver natives under Robolectric.
 */
@Implements(value = MapObserver.class, isInAndroidSdk = false)
public class ShadowMapObserver {

    @Implementation
    protected long nativeInit() {
        return InMemorySyncService.newHandle();
    }

    @Implementation
    protected void nativeDispose() {
        // No native peer to release.
    }
}
