/*
 * Holds a list of people entries, each with a user id, name, phone and int status. The list has
 * only a getter, so it is null unless it is set from outside this class.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class ItemPeopleResponse {
    private List<PeopleData> peopleData;

    public List<PeopleData> getPeopleData() {
        return peopleData;
    }

    /**
     * Non-static inner class whose four fields are final, so an entry cannot change after it is
     * built.
     */
    public class PeopleData {
        public final int userID;
        public final String peopleName;
        public final String peoplePhone;
        public final int status;

        public PeopleData(int userID, String peopleName, String peoplePhone, int status) {
            this.userID = userID;
            this.peopleName = peopleName;
            this.peoplePhone = peoplePhone;
            this.status = status;
        }
    }
}
