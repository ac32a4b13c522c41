/*
 * Holds the details of one shift: IDs, timing, the service, cost strings with their descriptions,
 * a worker profile, and the status and schedule type as strings. Named int constants cover status
 * codes 1 to 8 and schedule types 1 and 2, while the matching fields are stored as strings.
 * canChangeService is the only method with logic, and it turns the isChangeCancel string into a
 * yes or no.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.text.TextUtils;

import java.util.List;

public class ShiftDetailResponse
{
    public static final int NEW = 1;
    public static final int INPROCESS = 2;
    public static final int PENDING = 3;
    public static final int APPROVE_TIME = 4;
    public static final int CANCEL = 5;
    public static final int COMPLETE = 6;
    public static final int PENDING_CANCEL = 7;
    public static final int PENDING_CHANGE = 8;

    /**
     * Schedule type codes. getScheduleType returns a string, so comparing it with these means
     * parsing first, for example "2" to 2.
     */
    public static final int INTERNAL = 1;
    public static final int EXTERNAL = 2;
    private String messageContent;
    private String requestID;
    private String shiftID;
    private String shiftTime;
    private float duration;
    private String service;
    private String requestDescription;
    private WorkerProfile workerProfile;
    private String shiftStartDate;
    private String shiftStatus;
    /**
     * Costs are kept as strings and no arithmetic is done here; totalCost is whatever value was
     * supplied, not a sum of the other three.
     */
    private String serviceCost;
    private String travelCost;
    private String expensesCost;
    private String totalCost;
    private String serviceCostDescription;
    private String travelCostDescription;
    private String expensesDescription;
    private String scheduleType;
    private String startTime;
    private String isChangeCancel;

    public String getMessageContent()
    {
        return messageContent;
    }

    public String getServiceCost()
    {
        return serviceCost;
    }

    public String getServiceCostDescription()
    {
        return serviceCostDescription;
    }

    public String getTravelCost()
    {
        return travelCost;
    }

    public String getTravelCostDescription()
    {
        return travelCostDescription;
    }

    public String getExpensesCost()
    {
        return expensesCost;
    }

    public String getExpensesDescription()
    {
        return expensesDescription;
    }

    public String getTotalCost()
    {
        return totalCost;
    }

    public String getRequestID()
    {
        return requestID;
    }

    public String getShiftID()
    {
        return shiftID;
    }

    public String getRequestDescription()
    {
        return requestDescription;
    }

    public String getService()
    {
        return service;
    }

    public String getShiftStatus()
    {
        return shiftStatus;
    }

    public String getShiftStartDate()
    {
        return shiftStartDate;
    }

    public String getShiftTime()
    {
        return shiftTime;
    }

    public WorkerProfile getWorkerProfile()
    {
        return workerProfile;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public float getDuration()
    {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * True only when isChangeCancel is non-empty and parses to exactly 1. Null or "" give false,
     * "0" gives false and "1" gives true, while a non-numeric value such as "yes" or " 1" makes
     * Integer.parseInt throw NumberFormatException.
     */
    public boolean canChangeService() {
        return !TextUtils.isEmpty(isChangeCancel) && Integer.parseInt(isChangeCancel) == 1;
    }

    /**
     * The assigned worker's profile. policeCheck and idCheck are ints with no boolean helpers, and
     * getSkillList returns the stored list, which may be null.
     */
    public static class WorkerProfile
    {
        private String workerName;
        private String workerAvatar;
        private int rating;
        private int policeCheck;
        private int idCheck;
        private String introduce;
        private List<String> skillList;
        private float totalHour;
        private int totalShift;

        public String getWorkerName()
        {
            return workerName;
        }

        public String getWorkerAvatar()
        {
            return workerAvatar;
        }

        public int getRating()
        {
            return rating;
        }

        public int getPoliceCheck()
        {
            return policeCheck;
        }

        public int getIdCheck()
        {
            return idCheck;
        }

        public String getIntroduce()
        {
            return introduce;
        }

        public List<String> getSkillList()
        {
            return skillList;
        }


        public float getTotalHour() {
            return totalHour;
        }

        public int getTotalShift() {
            return totalShift;
        }
    }

}
