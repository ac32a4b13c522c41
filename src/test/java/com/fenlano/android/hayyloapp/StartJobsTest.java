package com.fenlano.android.hayyloapp;

import static org.junit.Assert.assertTrue;

import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartRoutesFromSplashToLogin() {
        host.launch(SplashActivity.class);
        assertTrue(host.idleUntil(() -> host.isOn(LoginActivity.class)));
        System.out.println(host.current() + " " + host.texts());
    }
}
