package com.fenlano.android.hayyloapp.conn;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenlano.android.hayyloapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpSharedPreferenceTest {

    @Test
    public void endpointUrlIsBuiltFromTheServerDomainResource() {
        Context context = RuntimeEnvironment.getApplication();
        String domain = context.getString(R.string.server_domain_appfront_develop);

        assertEquals(domain + "/v7/worker/requests/list", HttpSharedPreference.getAppFrontAPI(context,
                HttpSharedPreference.UserType.WORKER, HttpSharedPreference.BaseAPIKind.REQUESTS_LIST));
        assertEquals(domain + "/v7/user/login", HttpSharedPreference.getAppFrontAPI(context,
                HttpSharedPreference.UserType.WORKER, HttpSharedPreference.BaseAPIKind.LOGIN));
    }
}
