/*
 * Holds a service request's detail and turns its status code into display text. The three int
 * fields are flags that the is-methods treat as true only when they equal 1. Comments are kept as
 * a list of ServiceRequestCommentData.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.content.Context;

import com.fenlano.android.hayyloapp.R;

import java.util.List;

public class RequestDetailData {

    /**
     * These are the accepted values of serviceRequestStatus. getServiceRequestStatus matches them
     * by string content.
     */
    private static final String OPEN = "1";
    private static final String IN_PROGRESS = "2";
    private static final String DONE = "3";
    private static final String CANCEL = "4";

    private String serviceRequestTitle;

    private String assignedUserId;

    private String assignedUserName;

    private String assignedUserAvatar;

    private String createdDate;

    private String scheduledDate;

    private String serviceType;

    private String serviceRequestStatus;

    private int isShowBtnCancel;

    private int isShowBtnDone;

    private int isComment;

    private List<ServiceRequestCommentData> commentData;

    public String getServiceRequestTitle() {
        return serviceRequestTitle;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public String getAssignedUserName() {
        return assignedUserName;
    }

    public String getAssignedUserAvatar() {
        return assignedUserAvatar;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isShowBtnCancel() {
        return isShowBtnCancel == 1 ? true : false;
    }

    public boolean isShowBtnDone() {
        return isShowBtnDone == 1 ? true : false;
    }

    public boolean isComment() {
        return isComment == 1 ? true : false;
    }

    public List<ServiceRequestCommentData> getCommentData() {
        return commentData;
    }

    /**
     * Maps the status in two steps. First the code becomes an index from 0 to 3 ("1"→0 through
     * "4"→3, anything else →-1); then the index selects a string resource. For example, "3" gives
     * index 2 and so MyRequestData_Done. An unknown code reaches index -1 and throws
     * RuntimeException. A null serviceRequestStatus throws NullPointerException from the String
     * switch, so a code from "1" to "4" is required.
     */
    public String getServiceRequestStatus(Context context) {
        int status;
        switch (serviceRequestStatus) {
            case OPEN:
                status = 0;
                break;
            case IN_PROGRESS:
                status = 1;
                break;
            case DONE:
                status = 2;
                break;
            case CANCEL:
                status = 3;
                break;
            default:
                status = -1;
        }
        switch (status) {
            case 0:
                return context.getString(R.string.MyRequestData_Open);
            case 1:
                return context.getString(R.string.MyRequestData_In_Progress);
            case 2:
                return context.getString(R.string.MyRequestData_Done);
            case 3:
                return context.getString(R.string.MyRequestData_Cancel);
            default:
                throw new RuntimeException("impossible");
        }
    }
}
