/*
 * Holds one page of request entries, a tab label and an isLoadMore flag, and moves them between
 * Android components as Parcelables. The outer writeToParcel stores the flag as a byte, then the
 * tab string, then the list, and each entry goes through RequestData.writeToParcel. The protected
 * constructors read everything back in the same order and are reached through each class's
 * CREATOR.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WKRequestList implements Parcelable {

    private boolean  isLoadMore;/** 是否有下一页数据 */
    private String tabType;
    private List<RequestData> requestData;

    public List<RequestData> getRequestData() {
        return requestData;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public String getTabType() {
        return tabType;
    }

    /**
     * The no-argument constructor leaves requestData null, so getRequestData returns null for such
     * an instance.
     */
    public WKRequestList() {}

    protected WKRequestList(Parcel in) {
        // Any nonzero byte means true; writeToParcel writes 1 for true and 0 for false.
        this.isLoadMore = in.readByte() != 0;
        this.tabType = in.readString();
        // The list is created before readList adds the parcelled entries into it, so requestData
        // is never null after unparcelling.
        this.requestData = new ArrayList<>();
        // Passing RequestData's class loader lets readList locate RequestData's CREATOR for each
        // element, because writeList records each Parcelable element's class name.
        in.readList(requestData,RequestData.class.getClassLoader());
    }

    public static final Creator<WKRequestList> CREATOR = new Creator<WKRequestList>() {
        @Override
        public WKRequestList createFromParcel(Parcel in) {
            return new WKRequestList(in);
        }

        @Override
        public WKRequestList[] newArray(int size) {
            return new WKRequestList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte)(isLoadMore?1:0));
        parcel.writeString(tabType);
        // writeList writes each element with writeValue, so each RequestData is stored as its
        // class name followed by its own writeToParcel output.
        parcel.writeList(requestData);
    }

    public static class RequestData implements Parcelable{

        private String clientAvatar;
        private String requestTitle;
        private String requestInfor;
        private String requestID;
        private String detailType;
        private String shiftID;
        private String requestType;

        public String getClientAvatar() {
            return clientAvatar;
        }

        public String getRequestTitle() {
            return requestTitle;
        }

        public String getRequestInfor() {
            return requestInfor;
        }

        public String getRequestID() {
            return requestID;
        }

        public String getDetailType() {
            return detailType;
        }

        public String getShiftID() {
            return shiftID;
        }

        public String getRequestType() {
            return requestType;
        }

        public RequestData() {}

        /**
         * The field order here, starting with requestID and requestType, differs from the
         * declaration order, but it must match writeToParcel exactly.
         */
        protected RequestData(Parcel in) {
            requestID = in.readString();
            requestType = in.readString();
            clientAvatar = in.readString();
            requestTitle = in.readString();
            requestInfor = in.readString();
            detailType = in.readString();
            shiftID = in.readString();
        }

        public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
            @Override
            public RequestData createFromParcel(Parcel in) {
                return new RequestData(in);
            }

            @Override
            public RequestData[] newArray(int size) {
                return new RequestData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(requestID);
            parcel.writeString(requestType);
            parcel.writeString(clientAvatar);
            parcel.writeString(requestTitle);
            parcel.writeString(requestInfor);
            parcel.writeString(detailType);
            parcel.writeString(shiftID);
        }
    }
}
