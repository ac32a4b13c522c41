/*
 * Read-only record of one post target with a type code, name, avatar and ID, exposed through
 * getters only.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class SocialPostToTypeList {
    private int postToType;
    private String name;
    private String avatar;
    private int postToID;

    public int getPostToType() {
        return postToType;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPostToID() {
        return postToID;
    }
}
