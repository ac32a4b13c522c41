/*
 * Holds a user's profile and app settings: token, names, email, avatar, company details, worker
 * data, many int feature flags, address fields and a history list. Most values are public fields
 * with plain getters. A few private ints are exposed only as booleans that compare the raw value
 * to a fixed number. The class is not Parcelable and has one setter, for the company phone number,
 * so its other values come from direct field access.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class ClientUserInfo {
    public String accessUserToken, displayName, email, firstName, avatar, userType, companyName, companyLogo, workerType;
    /**
     * workerID and isCheckIn are raw ints that their getters return unchanged, without converting
     * them to booleans.
     */
    public int workerID, isCheckIn;

    private int isPayment, isChangeNotification;

    /**
     * True only for a raw value of exactly 9; 0, 1 or any other value gives false.
     */
    public boolean isPayment() {
        return isPayment == 9;
    }

    /**
     * True only when the raw value is 1.
     */
    public boolean isChangeNotification() {
        return isChangeNotification == 1;
    }

    /**
     * These flags are raw ints that their getters return unchanged, so the code reading them
     * decides which values count as on.
     */
    public int isServiceIntake, isSocialOnly, isSocial, isReminder, isRequest;
    public int isAddUserInfo, isAddPaymentDetail, isShowPaymentInfo;
    /**
     * subscriptionAmount is a String here and must be parsed before any arithmetic.
     */
    public String subscriptionAmount, arrivalNote, introduce, environmentNote, clientAddress, suburb, homePhoneNumber;
    public List<HistoryList> historyList;
    public int age;

    private String companyPhoneNumber;

    private int isAutoCreateAction;

    private int hasAppAssignmentsMenu;

    public ClientUserInfo() {
    }


    public String getAccessUserToken() {
        return accessUserToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getIsCheckIn() {
        return isCheckIn;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserType() {
        return userType;
    }

    public int getWorkerID() {
        return workerID;
    }

    public String getWorkerType() {
        return workerType;
    }

    public int getIsServiceIntake() {
        return isServiceIntake;
    }

    public int getIsSocialOnly() {
        return isSocialOnly;
    }

    public int getIsSocial() {
        return isSocial;
    }

    public int getIsReminder() {
        return isReminder;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public int getIsAddUserInfo() {
        return isAddUserInfo;
    }

    public int getIsAddPaymentDetail() {
        return isAddPaymentDetail;
    }

    public int getIsShowPaymentInfo() {
        return isShowPaymentInfo;
    }

    public String getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public String getArrivalNote() {
        return arrivalNote;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getEnvironmentNote() {
        return environmentNote;
    }

    public List<HistoryList> getHistoryList() {
        return historyList;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getHomePhoneNumber() {
        return homePhoneNumber;
    }

    public int getAge() {
        return age;
    }


    public String getCompanyPhoneNumber() {
        return companyPhoneNumber;
    }

    public void setCompanyPhoneNumber(String companyPhoneNumber) {
        this.companyPhoneNumber = companyPhoneNumber;
    }

    public boolean isCallChangeNotification() {
        return isAutoCreateAction == 1;
    }

    /**
     * True only when the raw value is 1; any other value, including a field left at its default 0,
     * gives false.
     */
    public boolean getHasAppAssignmentsMenu() {
        return hasAppAssignmentsMenu == 1;
    }
}
