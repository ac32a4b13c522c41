/*
 * Holds a page of quick-request summaries plus a flag saying whether more can be loaded. The list
 * items are read-only RequestData entries.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class QuickRequestListResponse {
    private List<RequestData> requestData;
    /**
     * Read through isLoadMore(). The class has no setter for it.
     */
    private boolean isLoadMore;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public List<RequestData> getRequestData() {
        return requestData;
    }

    public QuickRequestListResponse() {
    }

    public static class RequestData {
        /**
         * requestID is an int in this summary, while the detail and add responses hold it as a
         * String.
         */
        private int requestID;
        private String requestTitle;
        private String requestType;
        private String  workerAvatar;
        private int workerStatus;


        public int getRequestID() {
            return requestID;
        }

        public String getRequestType() {
            return requestType;
        }

        public String getWorkerAvatar() {
            return workerAvatar;
        }

        public String getRequestTitle() {
            return requestTitle;
        }

        public int getWorkerStatus() {
            return workerStatus;
        }

        public RequestData() {
        }
    }
}
