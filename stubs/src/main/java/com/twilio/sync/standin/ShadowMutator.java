/*
 * Stand-in for the native peer of the Twilio Sync SDK's Mutator (libsync-sdk-native, which no
 * registry here serves): a Robolectric shadow. The mutator needs no peer here; ShadowMap calls its
 * onApplied directly.
 */
package com.twilio.sync.standin;

import com.twilio.sync.Mutator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Mutator natives under Robolectric.
 */
@Implements(value = Mutator.class, isInAndroidSdk = false)
public class ShadowMutator {

    @Implementation
    protected long nativeInit() {
        return InMemorySyncService.newHandle();
    }

    @Implementation
    protected void nativeDispose() {
        // No native peer to release.
    }
}
