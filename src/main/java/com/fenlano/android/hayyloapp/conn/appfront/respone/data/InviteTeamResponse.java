/*
 * Wraps the team reply as one list of members, each exposing its ID, name, email, phone and status
 * through getters only. There are no setters, so the data comes from the parsed reply.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

/**
 * The members of the user's team, each with contact details and invitation status.
 */
public class InviteTeamResponse {

    private List<UserData> userData;

    public List<UserData> getUserData() {
        return userData;
    }

    /**
     * One team member; userStatus is the status text shown on the row.
     */
    public static class UserData {
        /**
         * userID is kept as a string here, unlike the int IDs in Requests.
         */
        private String userID;
        private String userName;
        private String email;
        private String phoneNumber;
        private String userStatus;

        public String getUserID() {
            return userID;
        }

        public String getUserName() {
            return userName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getUserStatus() {
            return userStatus;
        }
    }
}
