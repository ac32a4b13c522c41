package com.fenlano.android.hayyloapp.conn.appfront.request;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EditClientRequest {
    public static final String DETAIL = "1";
    public static final String EDIT = "2";

    /**
     * SOURCE retention means the constraint is lint-only and not enforced at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DETAIL, EDIT})
    public @interface Type {
    }


    private String userID;
    private String clientID;
    private String clientName;
    private String clientEmail;
    private String clientPhone;
    private String isAddContact;
    private String contactName;
    private String contactEmailOrPhone;

    private String actionType;

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @param clientID the clientID to set
     */
    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    /**
     * @param clientName the clientName to set
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * @param clientEmail the clientEmail to set
     */
    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    /**
     * @param clientPhone the clientPhone to set
     */
    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    /**
     * @param isAddContact the isAddContact to set
     */
    public void setIsAddContact(boolean isAddContact) {
        // Stored as "1"/"0" so it serializes as a string param.
        this.isAddContact = isAddContact ? "1" : "0";
    }

    /**
     * Throws NullPointerException if setIsAddContact was never called, since the field starts as
     * null.
     */
    public boolean isAddContact() {
        return isAddContact.equals("1");
    }

    /**
     * @param contactName the contactName to set
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * @param contactEmailOrPhone the contactEmailOrPhone to set
     */
    public void setContactEmailOrPhone(String contactEmailOrPhone) {
        this.contactEmailOrPhone = contactEmailOrPhone;
    }

    /**
     * @param actionType the actionType to set
     */
    public void setActionType(@Type String actionType) {
        this.actionType = actionType;
    }
}
