/*
 * Holds a request count and a list of SocialData items; neither field has a setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class SocialFeedFilter {
    private int countRequest;
    public List<SocialData> socialData;

    public int getCountRequest() {
        return countRequest;
    }

    public List<SocialData> getSocialData() {
        return socialData;
    }
}
