/*
 * Holds one page of SocialData items with its page number and a load-more flag.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class SocialFeeds {
    public List<SocialData> socialData;
    public int pageNum;
    public boolean isLoadMore;
}
