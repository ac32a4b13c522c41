/*
 * Loads the SDK's native library through ReLinker, from a given context or from the Application
 * fetched reflectively when the class initializes. A volatile flag with double-checked locking
 * allows at most one successful load, even under concurrent calls.
 */
package com.twilio.sync.internal;

import android.app.Application;
import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public final class LibLoader {
    private static final Application app;
    private static volatile boolean libraryIsLoaded;

    static {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // Calls the hidden ActivityThread.currentApplication() reflectively. Any failure
            // aborts class initialization with an AssertionError.
            app = (Application) activityThread.getDeclaredMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
        } catch (Throwable exception) {
            throw new AssertionError(exception);
        }
    }

    public static void loadNativeLibraries(Context context) {
        String syncSdkLibraryName = "sync-sdk-native";
        if (!libraryIsLoaded) {
            synchronized (LibLoader.class) {
                if (!libraryIsLoaded) {
                    ReLinker.loadLibrary(context.getApplicationContext(), syncSdkLibraryName);
                    libraryIsLoaded = true;
                }
            }
        }
    }

    public static void loadNativeLibraries() {
        loadNativeLibraries(app);
    }
}
