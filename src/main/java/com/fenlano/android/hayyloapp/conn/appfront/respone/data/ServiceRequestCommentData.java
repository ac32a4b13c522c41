/*
 * Holds one comment on a service request: the author's avatar and name, the comment text and its
 * date, all as strings exposed through getters only.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class ServiceRequestCommentData
{
    private String avatar;
    private String username;
    private String commentContent;
    private String commentDate;

    public String getAvatar()
    {
        return avatar;
    }

    public String getUsername()
    {
        return username;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentDate() {
        return commentDate;
    }
}
