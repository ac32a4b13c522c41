/*
 * Holds a list of requests with a load-more flag, a request count, a tab type and a total of
 * active requests, and moves it between Android components as a Parcel. writeToParcel writes the
 * count, the active total, the tab type, the list and then the flag as a byte. The private Parcel
 * constructor reads them back in that same order through CREATOR. The fields are public and also
 * have accessors, so either route changes the same state.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RequestsList implements Parcelable {

    public boolean isLoadMore;
    public int countRequest;
    public int tabType;
    /**
     * Starts as an empty list, so a new instance has a list to add to. setRequestData or direct
     * assignment can replace it, including with null.
     */
    public List<Requests> requestData = new ArrayList<>();
    public int totalActiveRequest;

    public RequestsList() {
    }

    private RequestsList(Parcel in) {
        countRequest = in.readInt();
        totalActiveRequest = in.readInt();
        tabType = in.readInt();
        requestData = new ArrayList<>();
        // readList appends into the list it is given, which is why a fresh ArrayList is created
        // just above. The Requests class loader lets the elements written by writeList be rebuilt.
        in.readList(requestData, Requests.class.getClassLoader());
        // The flag travels as one byte, written as 1 for true and 0 for false. Any nonzero byte
        // reads back as true.
        isLoadMore = in.readByte() != 0;
    }


    public static final Creator<RequestsList> CREATOR = new Creator<RequestsList>() {
        @Override
        public RequestsList createFromParcel(Parcel in) {
            return new RequestsList(in);
        }

        @Override
        public RequestsList[] newArray(int size) {
            return new RequestsList[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(countRequest);
        dest.writeInt(totalActiveRequest);
        dest.writeInt(tabType);
        dest.writeList(requestData);
        dest.writeByte((byte) (isLoadMore ? 1 : 0));
    }

    public int getCountRequest() {
        return countRequest;
    }

    public void setCountRequest(int countRequest) {
        this.countRequest = countRequest;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public List<Requests> getRequestData() {
        return requestData;
    }

    public void setRequestData(List<Requests> requestData) {
        this.requestData = requestData;
    }

    public int getTotalActiveRequest() {
        return totalActiveRequest;
    }

    public void setTotalActiveRequest(int totalActiveRequest) {
        this.totalActiveRequest = totalActiveRequest;
    }


    @Override
    public String toString() {
        return "RequestsList{" +
                "countRequest=" + countRequest +
                ", totalActiveRequest=" + totalActiveRequest +
                ", tabType=" + tabType +
                ", requestData=" + requestData +
                '}';
    }

    private static final String TAG = "RequestsList";
}
