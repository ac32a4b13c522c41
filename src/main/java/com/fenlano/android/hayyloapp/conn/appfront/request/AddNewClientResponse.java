/*
 * Reply model for adding a client, carrying client and contact details, an optional message and
 * two integer flags. It has no setters, so its fields are only filled by code that writes them
 * directly.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class AddNewClientResponse {

    private String clientName;
    private String clientID;
    private String clientEmail;
    private String clientPhone;
    private String contactName;
    private String contactEmail;
    private String contactPhone;
    /**
     * Both flags are ints read through the boolean getters; only exactly 1 counts as true, so 0,
     * any other number or an absent field left at 0 gives false.
     */
    private int isAddContact;
    private int isShowMessage;
    private String messageContent;

    public boolean isShowMessage() {
        return isShowMessage == 1;
    }

    public boolean isAddContact() {
        return isAddContact == 1;
    }

    /**
     * @return the messageContent
     */
    public String getMessageContent() {
        return messageContent;
    }

    /**
     * @return the clientName
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * @return the clientID
     */
    public String getClientID() {
        return clientID;
    }

    /**
     * @return the clientEmail
     */
    public String getClientEmail() {
        return clientEmail;
    }

    /**
     * @return the clientPhone
     */
    public String getClientPhone() {
        return clientPhone;
    }

    /**
     * @return the contactName
     */
    public String getContactName() {
        return contactName;
    }

    /**
     * @return the contactEmail
     */
    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * @return the contactPhone
     */
    public String getContactPhone() {
        return contactPhone;
    }
}
