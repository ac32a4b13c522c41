/*
 * Stand-in for the native side of the Twilio Sync SDK's Options (libsync-sdk-native, which no
 * registry here serves): a Robolectric shadow that keeps the option values in Java fields.
 */
package com.twilio.sync.standin;

import com.twilio.sync.Options;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Options natives under Robolectric: the unique name and the TTL that the video call sets.
 */
@Implements(value = Options.class, isInAndroidSdk = false)
public class ShadowOptions {

    @RealObject
    private Options realOptions;

    /** Empty until set: opening then creates a map with a generated name. */
    private String sidOrUniqueName = "";
    private int ttl;

    @Implementation
    protected long nativeInit() {
        return InMemorySyncService.newHandle();
    }

    @Implementation
    protected void nativeDispose() {
        // No native peer to release.
    }

    @Implementation
    protected Options withUniqueName(String uniqueName) {
        sidOrUniqueName = uniqueName == null ? "" : uniqueName;
        return realOptions;
    }

    @Implementation
    protected Options withTtl(int ttl) {
        this.ttl = ttl;
        return realOptions;
    }

    @Implementation
    protected String getSidOrUniqueName() {
        return sidOrUniqueName;
    }

    @Implementation
    protected int getTtl() {
        return ttl;
    }
}
