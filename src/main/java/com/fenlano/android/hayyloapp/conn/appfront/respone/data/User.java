/*
 * Holds a user's identity, names, company details and many feature switches, and carries them
 * between Android components as a Parcelable. Most switches are stored as raw ints or floats, and
 * getters turn them into booleans by comparing with a fixed value. writeToParcel and the Parcel
 * constructor walk every instance field in one identical order, which is the whole layout of the
 * parcel. The static CREATOR connects that constructor to Android's unparcelling.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class User implements Parcelable {

    private static final String TAG = "UserInfo";

    /**
     * These constants are static but not final, so any code may reassign them; as statics they are
     * never written to the parcel.
     */
    public static int WORKER_TYPE_PAID = 1; // 有偿工人
    public static int WORKER_TYPE_FREE = 2; // 志愿者

    private String accessUserToken;
    private int userID;
    private String displayName;
    private int workerID;
    private String avatar;
    private int workerType;
    private int clientUserID;
    private String clientName;
    private int hasServiceMenu;
    private int hasPaymentGateway;
    private int hasAvailabilityMenu;
    private int hasShiftMessaging;
    private int hasScheduleMenu;
    private int hasAppAssignmentsMenu;
    private int hasSettingMenuForWorker;
    private List<String>customerType;
    private int userType;// *nullable ：0表示worker;1表示客户;
    private int isCheckIn;
    private int isSocialOnly;   //客户账号是否可以登录到APP工人版
    private String  companyLogo;

    private String companyName; //有客户的账号登录到APP工人版时,显示为该工人客户的名称或公司名称.
    private String firstName;

    private int isAddPaymentDetail;// 1：添加支付详细信息。adding payment details,0：NULL
    private int isShowPaymentInfo; // 1：显示付款信息 showing the payment info

    private float subscriptionAmount; // 客户的订阅费用
    /**
     * This flag and the other float flags below go through writeFloat and readFloat; their getters
     * test for exactly 1, so 1.0 gives true while 0.5 or 2 gives false.
     */
    private float isServiceIntake; //是否展示服务摄取，0表示你必须关掉摄取，1表示展示摄取
    private float isAddUserInfo; //是否用户必须填写缺失信息
    private float isSocial; //1= need, means needs to enter Social information, 0 = does not need
    private float isReminder; //Means do we display a time remainder in their schedule 1=yes, 0=no.
    private int isRequest; //Whether we need to allow the user to request a service or not 1=need, 0=not.
    private int isSchedule; //Whther we display the schedule or not, 1 display, 0 dont.
    private float isFirstLogin; //First time the user logs in, 1 sset it to a password, 0 just let them in
    private float isExtSchedule;
    private String companyPhoneNumber;
    private int isPrimaryFaf;
    private String clientFirstName ;
    private int isPassiveWorker;
    private int isChangeNotification;
    private int isPayment;

    private int companyID;

    public int getIsCheckIn() {
        return isCheckIn;
    }

    public void setIsCheckIn(int isCheckIn) {
        this.isCheckIn = isCheckIn;
    }

    public int getIsSocialOnly() {
        return isSocialOnly;
    }

    public void setIsSocialOnly(int isSocialOnly) {
        this.isSocialOnly = isSocialOnly;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }


    public String getFirstName() {
        return firstName;
    }

    public int getCompanyID() {
        return companyID;
    }

    public boolean isPayment() {
        return isPayment==9;
    }

    /**
     * Like the other int flags read through an is or has getter, only the value 1 counts as true;
     * 0, 2 or -1 all give false.
     */
    public boolean isChangeNotification() {
        return isChangeNotification==1;
    }

    public boolean isPassiveWorker() {
        return isPassiveWorker==1;
    }


    public String getClientLastName() {
        return clientLastName;
    }

    private String clientLastName;
    private String clientBirthday;
    private String clientAddress;

    private int isOfferFeature;

    public String getClientBirthday() {
        return clientBirthday;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public boolean isOfferFeature() {
        return isOfferFeature==1;
    }

    public boolean isPrimaryFaf() {
        return isPrimaryFaf==1;
    }

    public String getCompanyPhoneNumber() {
        return companyPhoneNumber;
    }

    public boolean isSchedule() {
        return isSchedule==1;
    }

    public boolean isAddUserInfo() {
        return isAddUserInfo==1;
    }


    public boolean isAddPaymentDetail() {
        return isAddPaymentDetail==1;
    }


    public boolean isShowPaymentInfo() {
        return isShowPaymentInfo==1;
    }

    public boolean isRequest() {
        return isRequest==1;
    }

    public boolean isFirstLogin() {
        return isFirstLogin==1;
    }

    public boolean isExtSchedule() {
        return isExtSchedule==1;
    }


    public float getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public boolean isServiceIntake() {
        return isServiceIntake==1;
    }

    public boolean isSocial() {
        return isSocial==1;
    }

    public boolean isReminder() {
        return isReminder==1;
    }

    public String getClientFirstName() {
        return clientFirstName;
    }


    public User() {}

    public String getAccessUserToken() {
        return accessUserToken;
    }

    public void setAccessUserToken(String accessUserToken) {
        this.accessUserToken = accessUserToken;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getWorkerID() {
        return workerID;
    }

    public void setWorkerID(int workerID) {
        this.workerID = workerID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getWorkerType() {
        return workerType;
    }

    public void setWorkerType(int workerType) {
        this.workerType = workerType;
    }

    public int getClientUserID() {
        return clientUserID;
    }

    public void setClientUserID(int clientUserID) {
        this.clientUserID = clientUserID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Stored as an int but exposed as a boolean that is true only for 1; the setter takes the raw
     * int, so setHasServiceMenu(2) makes this getter return false.
     */
    public boolean getHasServiceMenu() {
        return hasServiceMenu==1;
    }

    public void setHasServiceMenu(int hasServiceMenu) {
        this.hasServiceMenu = hasServiceMenu;
    }

    public boolean getHasPaymentGateway() {
        return hasPaymentGateway==1;
    }

    public void setHasPaymentGateway(int hasPaymentGateway) {
        this.hasPaymentGateway = hasPaymentGateway;
    }

    /**
     * hasAvailabilityMenu, hasShiftMessaging, hasAppAssignmentsMenu and hasSettingMenuForWorker
     * have no setter, so within this class they get values only from the Parcel constructor.
     */
    public boolean getHasAvailabilityMenu() {
        return hasAvailabilityMenu==1;
    }

    public boolean getHasShiftMessaging() {
        return hasShiftMessaging==1;
    }

    public boolean getHasAppAssignmentsMenu() {
        return hasAppAssignmentsMenu ==1;
    }
    /**
     * hasSettingMenuForWorker is written to and read from the parcel right after hasScheduleMenu.
     */
    public boolean getHasSettingMenuForWorker() {
        return hasSettingMenuForWorker==1;
    }
    public boolean getHasScheduleMenu() {
        return hasScheduleMenu==1;
    }

    public void setHasScheduleMenu(int hasScheduleMenu) {
        this.hasScheduleMenu = hasScheduleMenu;
    }


    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this User and in
     * anything later written to a parcel.
     */
    public List<String> getCustomerType() {
        return customerType;
    }

    public void setCustomerType(List<String> customerType) {
        this.customerType = customerType;
    }

    /**
     * Kept and returned as a raw int, with no mapping to a boolean.
     */
    private int visitChangeBehaviourInApp;

    public int getVisitChangeBehaviourInApp() {
        return visitChangeBehaviourInApp;
    }

    public void setVisitChangeBehaviourInApp(int visitChangeBehaviourInApp) {
        this.visitChangeBehaviourInApp = visitChangeBehaviourInApp;
    }

    /**
     * Unlike the int flags these are real booleans; writeToParcel stores them as 1 or 0 ints and
     * the constructor turns any nonzero int back into true.
     */
    private boolean hidePaymentDetailsMenu;
    private boolean hideFinancialsMenu;

    public boolean isHidePaymentDetailsMenu() {
        return hidePaymentDetailsMenu;
    }

    public void setHidePaymentDetailsMenu(boolean hidePaymentDetailsMenu) {
        this.hidePaymentDetailsMenu = hidePaymentDetailsMenu;
    }

    public boolean isHideFinancialsMenu() {
        return hideFinancialsMenu;
    }

    public void setHideFinancialsMenu(boolean hideFinancialsMenu) {
        this.hideFinancialsMenu = hideFinancialsMenu;
    }
    /**
     * Has no setter and is assigned only by the Parcel constructor; the getter maps 1 to true and
     * every other value to false.
     */
    private int hideTasksInApp;
    public boolean getHideTasksInApp() {
        return hideTasksInApp==1;
    }


    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Only nine fields appear here; the flags, client details and the remaining company data are
     * left out of the text.
     */
    @Override
    public String toString() {
        return "User{" +
                "accessUserToken='" + accessUserToken + '\'' +
                ", userID=" + userID +
                ", displayName='" + displayName + '\'' +
                ", workerID=" + workerID +
                ", avatar='" + avatar + '\'' +
                ", workerType=" + workerType +
                ", userType=" + userType +
                ", firstName=" + firstName +
                ", companyName=" + companyName +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor or other object that would need the
     * CONTENTS_FILE_DESCRIPTOR bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.accessUserToken);
        parcel.writeInt(userID);

        parcel.writeString(this.displayName);
        parcel.writeInt(workerID);

        parcel.writeString(this.avatar);
        parcel.writeInt(workerType);

        parcel.writeInt(clientUserID);
        parcel.writeString(this.clientName);

        parcel.writeInt(this.userType);

        parcel.writeInt(isCheckIn);
        parcel.writeInt(isSocialOnly);
        parcel.writeString(companyName);
        parcel.writeString(companyLogo);



        parcel.writeString(this.firstName);

        parcel.writeInt(isAddPaymentDetail);

        parcel.writeInt(isShowPaymentInfo);

        // subscriptionAmount and the float flags that follow go through writeFloat; writing one of
        // them with writeInt while the constructor still calls readFloat would make the reader
        // decode an int's bits as a float.
        parcel.writeFloat(subscriptionAmount);

        parcel.writeFloat(isServiceIntake);

        parcel.writeFloat(isAddUserInfo);
        parcel.writeFloat(isSocial);
        parcel.writeFloat(isReminder);

        parcel.writeInt(isRequest);

        parcel.writeInt(isSchedule);

        parcel.writeFloat(isFirstLogin);

        parcel.writeFloat(isExtSchedule);
        parcel.writeString(companyPhoneNumber);
        parcel.writeInt(isPrimaryFaf);
        parcel.writeString(clientFirstName);

        parcel.writeInt(isPassiveWorker);
        parcel.writeInt(isChangeNotification);
        parcel.writeInt(isPayment);
        parcel.writeInt(companyID);

        parcel.writeString(clientLastName);
        parcel.writeString(clientBirthday);
        parcel.writeString(clientAddress);

        parcel.writeInt(isOfferFeature);
        parcel.writeInt(hasServiceMenu);
        parcel.writeInt(hasPaymentGateway);
        parcel.writeInt(hasAvailabilityMenu);
        parcel.writeInt(hasShiftMessaging);
        parcel.writeInt(hasAppAssignmentsMenu);
        parcel.writeInt(hasScheduleMenu);
        parcel.writeInt(hasSettingMenuForWorker);
        // writeStringList stores a null list as a length of -1, which createStringArrayList turns
        // back into null; a non-null list comes back as a new ArrayList holding the same strings.
        parcel.writeStringList(customerType);
        parcel.writeInt(visitChangeBehaviourInApp);
        // The booleans become ints here, true as 1 and false as 0, to match the readInt calls in
        // the constructor.
        parcel.writeInt(hidePaymentDetailsMenu? 1:0);
        parcel.writeInt(hideFinancialsMenu? 1:0);
        parcel.writeInt(hideTasksInApp);

    }

    /**
     * Rebuilds a User by reading the fields in exactly the order writeToParcel wrote them; it is
     * protected and reached through CREATOR.
     */
    protected User(Parcel in) {
        this.accessUserToken = in.readString();

        userID = in.readInt();

        displayName = in.readString();
        workerID = in.readInt();

        avatar = in.readString();
        workerType = in.readInt();

        clientUserID = in.readInt();
        clientName = in.readString();

        userType=in.readInt();
        isCheckIn=in.readInt();
        isSocialOnly=in.readInt();
        companyName=in.readString();
        companyLogo=in.readString();


        firstName=in.readString();

        isAddPaymentDetail=in.readInt();

        isShowPaymentInfo=in.readInt();
        subscriptionAmount=in.readFloat();
        // This readFloat pairs with the writeFloat for isServiceIntake; the five float reads from
        // subscriptionAmount to isReminder must stay together in this order.
        isServiceIntake=in.readFloat();
        isAddUserInfo=in.readFloat();
        isSocial=in.readFloat();
        isReminder=in.readFloat();

        isRequest=in.readInt();

        isSchedule=in.readInt();

        isFirstLogin=in.readFloat();

        isExtSchedule=in.readFloat();

        companyPhoneNumber=in.readString();
        isPrimaryFaf=in.readInt();
        clientFirstName=in.readString();
        isPassiveWorker=in.readInt();
        isChangeNotification=in.readInt();
        isPayment=in.readInt();

        companyID=in.readInt();

        clientLastName=in.readString();
        clientBirthday=in.readString();
        clientAddress=in.readString();



        isOfferFeature=in.readInt();
        hasServiceMenu = in.readInt();
        hasPaymentGateway=in.readInt();
        hasAvailabilityMenu=in.readInt();
        hasShiftMessaging=in.readInt();;
        hasAppAssignmentsMenu=in.readInt();;

        hasScheduleMenu=in.readInt();;
        hasSettingMenuForWorker=in.readInt();

        customerType=in.createStringArrayList();
        visitChangeBehaviourInApp=in.readInt();
        // Any nonzero int gives true, so a written 1 comes back as true and 0 as false.
        hidePaymentDetailsMenu=in.readInt()==0? false:true;
        hideFinancialsMenu=in.readInt()==0? false:true;
        hideTasksInApp=in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild a User from a Parcel;
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

}
