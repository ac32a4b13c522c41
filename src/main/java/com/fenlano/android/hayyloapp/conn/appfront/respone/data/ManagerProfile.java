/*
 * Read-only holder of a manager's profile reply. The getters return the parsed values, and
 * groupList is handed out directly, so changes to it change this object.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

/**
 * Profile of a manager or admin: avatar, number of connections, when the account became active,
 * and the groups the manager looks after.
 */
public class ManagerProfile {

    private String avatar;
    private int connections;
    private String sinceActive;
    private List<GroupInfo> groupList;

    public String getAvatar() {
        return avatar;
    }

    public int getConnections() {
        return connections;
    }

    public String getSinceActive() {
        return sinceActive;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }
}
