/*
 * Holds a list of SocialTeam entries, each a type code, a name and a people count.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class SocialTeamList {
    public List<SocialTeam> teamList;

    /**
     * An inner, non-static class, so creating one needs an enclosing SocialTeamList instance.
     */
    public class SocialTeam {
        public int postToType;
        public String name;
        public int numPeople;
    }
}
