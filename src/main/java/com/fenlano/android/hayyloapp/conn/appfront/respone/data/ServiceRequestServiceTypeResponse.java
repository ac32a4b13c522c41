/*
 * Holds a person's fields prefixed cR (user ID, avatar, first and last name) together with a list
 * of service types, each with a type, title, instruction and ID string. Both classes expose
 * getters only, and getServiceTypeData returns the stored list itself, which may be null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class ServiceRequestServiceTypeResponse
{
    private String cRUserID;
    private String cRAvatar;
    private String cRFirstName;
    private String cRLastName;
    private List<ServiceTypeData> serviceTypeData;


    public String getCRUserID()
    {
        return cRUserID;
    }

    public String getCRAvatar()
    {
        return cRAvatar;
    }

    public String getCRFirstName()
    {
        return cRFirstName;
    }

    public String getCRLastName()
    {
        return cRLastName;
    }

    public List<ServiceTypeData> getServiceTypeData()
    {
        return serviceTypeData;
    }


    public static class ServiceTypeData
    {
        private String serviceType;
        private String title;
        private String instruction;
        private String serviceTypeID;

        public String getServiceTypeID()
        {
            return serviceTypeID;
        }

        public String getServiceType()
        {
            return serviceType;
        }

        public String getTitle()
        {
            return title;
        }

        public String getInstruction()
        {
            return instruction;
        }
    }

}
