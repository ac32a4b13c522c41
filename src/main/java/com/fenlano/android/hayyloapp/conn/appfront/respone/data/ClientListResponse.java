/*
 * Holds a list of client records and a flag saying whether more can be loaded. Each ClientData
 * bundles the client's and the contact's name, email and phone, a reminder count and a
 * show-contact flag, all read through getters only. The outer fields have no setters or
 * constructor, so only code that writes fields directly can fill them.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class ClientListResponse {

    private List<ClientData> clientData;

    private boolean isLoadMore;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public List<ClientData> getClientData() {
        return clientData;
    }

    public static class ClientData {

        private String clientID, clientName, clientEmail, clientPhone, contactName, contactEmail, contactPhone;

        private int numReminder;

        /**
         * Raw int flag; isShowContact() treats only the value 1 as true.
         */
        private int isShowContact;

        public boolean isShowContact() {
            return isShowContact == 1;
        }

        public String getClientID() {
            return clientID;
        }

        public String getClientName() {
            return clientName;
        }

        public String getClientEmail() {
            return clientEmail;
        }

        public String getClientPhone() {
            return clientPhone;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public int getNumReminder() {
            return numReminder;
        }

        /**
         * Does not take isShowContact, so an object built here keeps that field at 0 and
         * isShowContact() returns false.
         */
        public ClientData(String clientID, String clientName, String clientEmail, String clientPhone, String contactName, String contactEmail, String contactPhone, int numReminder) {
            this.clientID = clientID;
            this.clientName = clientName;
            this.clientEmail = clientEmail;
            this.clientPhone = clientPhone;
            this.contactName = contactName;
            this.contactEmail = contactEmail;
            this.contactPhone = contactPhone;
            this.numReminder = numReminder;
        }
    }
}
