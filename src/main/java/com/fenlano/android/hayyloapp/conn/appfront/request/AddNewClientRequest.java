package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Fields are serialized by name into request params, so renaming one changes the key sent to the
 * server.
 */
public class AddNewClientRequest {
    private String userID;
    private String clientName;
    private String clientEmailOrPhone;
    private String isAddContact;
    private String contactName;
    private String contactEmailOrPhone;

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @param clientName the clientName to set
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * @param clientEmailOrPhone the clientEmailOrPhone to set
     */
    public void setClientEmailOrPhone(String clientEmailOrPhone) {
        this.clientEmailOrPhone = clientEmailOrPhone;
    }

    /**
     * @param isAddContact the isAddContact to set
     */
    public void setIsAddContact(String isAddContact) {
        this.isAddContact = isAddContact;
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

}
