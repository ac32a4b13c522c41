/*
 * Gives the app true/false checks on one enum value fixed at class load; with the BUILD_TYPE
 * "debug" in BuildConfig, isDevelop is true and the others are false.
 */
package com.fenlano.android.hayyloapp;

/**
 * Maps BuildConfig.BUILD_TYPE to a build mode once, when the class is loaded.
 */
public class BuildMode {

    private enum DebugMode {
        BUILD_RELEASE, BUILD_DEVELOP, BUILD_STAGE, BUILD_PRE_PRODUCT;
    }

    private final static DebugMode BUILD = getBuildType();

    private static DebugMode getBuildType() {
        // Matching is case-insensitive; any type other than release or staging, debug included,
        // counts as develop.
        switch (BuildConfig.BUILD_TYPE.toLowerCase()) {
            case "release":
                return DebugMode.BUILD_RELEASE;
            case "staging":
                return DebugMode.BUILD_STAGE;
            default:
                return DebugMode.BUILD_DEVELOP;
        }
    }

    /**
     * Exactly one of isRelease, isDevelop and isStage is true, as getBuildType returns only those
     * three values.
     */
    public static boolean isRelease() {
        return BUILD == DebugMode.BUILD_RELEASE;
    }

    public static boolean isDevelop() {
        return BUILD == DebugMode.BUILD_DEVELOP;
    }

    public static boolean isStage() {
        return BUILD == DebugMode.BUILD_STAGE;
    }

    /**
     * Always false, because getBuildType never returns BUILD_PRE_PRODUCT.
     */
    public static boolean isPreProduct() {
        return BUILD == DebugMode.BUILD_PRE_PRODUCT;
    }

}
