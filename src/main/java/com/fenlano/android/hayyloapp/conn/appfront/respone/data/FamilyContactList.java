/*
 * Gson-mapped list of family contacts, each carrying a user id, name and phone under the JSON keys
 * named in the annotations.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyContactList{

    /**
     * Stays null unless the JSON supplies a "contact" array, so callers must check for null.
     */
    @SerializedName("contact")
    @Expose
    public List<Contact> contact = null;

    public class Contact{

        @SerializedName("fafUserID")
        @Expose
        public String fafUserID;

        @SerializedName("fafName")
        @Expose
        public String fafName;

        @SerializedName("fafPhone")
        @Expose
        public String fafPhone;



    }
}
