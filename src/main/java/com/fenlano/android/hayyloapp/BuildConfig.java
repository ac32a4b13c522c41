package com.fenlano.android.hayyloapp;

/**
 * Build constants that the Android build would generate; this Maven build is a develop build.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final boolean IS_PRODUCT = false;

    private BuildConfig() {
    }
}
