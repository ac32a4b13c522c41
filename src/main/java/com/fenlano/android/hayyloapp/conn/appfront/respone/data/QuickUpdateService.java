/*
 * Holds a list of services, each a read-only pair of ID and name.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class QuickUpdateService {
    private List<ServiceData> serviceData;

    /**
     * Named getServiceDataList, but it returns the serviceData field as is, without copying it.
     */
    public List<ServiceData> getServiceDataList() {
        return serviceData;
    }

    public QuickUpdateService() {
    }

    public static class ServiceData {
        private String serviceID;
        private String serviceName;

        public String getServiceID() {
            return serviceID;
        }

        public String getServiceName() {
            return serviceName;
        }

        public ServiceData() {
        }
    }
}
