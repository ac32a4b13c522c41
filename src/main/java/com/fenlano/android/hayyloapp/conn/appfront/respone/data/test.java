/*
 * Plain public-field holder for a response code, a result message and a ResultData that groups
 * three nested records, M790, M914 and M943. The three record classes declare the same eight
 * fields, an int timeNoShow and seven strings, but they are separate types, so a value of one
 * cannot be assigned to a field of another.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class test {

    public int responseCode ;
    public String resultMessage;
    public ResultData resultData;


    public static class ResultData{

        public M790 m790;
        public M914 m914;
        public M943 m943;

    }
    public static class M790{

        public int timeNoShow;

        public String clientAvatar;
        /**
         * lat and lon are kept as strings, not as numbers.
         */
        public String lon;
        public String clientName;
        public String clientAddress;
        public String lat;
        public String clientID;
        public String serverDateTime;
    }

    public static class M914{

        public int timeNoShow;

        public String clientAvatar;
        public String lon;
        public String clientName;
        public String clientAddress;
        public String lat;
        public String clientID;
        public String serverDateTime;
    }

    public static class M943{

        public int timeNoShow;

        public String clientAvatar;
        public String lon;
        public String clientName;
        public String clientAddress;
        public String lat;
        public String clientID;
        public String serverDateTime;
    }

}
