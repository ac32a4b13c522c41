/*
 * Runs the app from its launch screen as a single Robolectric test. main switches off
 * preinstrumented jars, runs this class through JUnitCore, prints each failure's trace and exits
 * with 0 on success or 1 otherwise. The test starts the host, opens the app and prints the screen.
 * Only when the app.user property is set and not empty does it log in, then print the screen after
 * login and again after two more seconds.
 */
package com.fenlano.android.hayyloapp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the stand-in server, launches the app from SplashActivity under Robolectric (the
 * app's host here) and prints each screen it reaches. With a user's email and password it goes on
 * through the login screens to the main screen. Run through the README's start command:
 * {@code -Dapp.user=worker@spinal.test -Dapp.password=worker123}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Set before JUnitCore runs the class, because the Robolectric runner reads this property
        // when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = AppHost.start();
        try {
            host.startApp();
            System.out.println("START  " + host.describe());
            String user = System.getProperty("app.user");
            if (user != null && !user.isEmpty()) {
                host.login(user, System.getProperty("app.password", ""));
                System.out.println("LOGIN  " + host.describe());
                host.idle(2000);
                System.out.println("SCREEN " + host.describe());
            }
        } finally {
            // In finally, so the host stops even when startApp, login or idle throws.
            host.stop();
        }
    }
}
