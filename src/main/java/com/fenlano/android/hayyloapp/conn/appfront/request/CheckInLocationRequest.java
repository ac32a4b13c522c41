package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * checkInType takes TYPE_CHECK ("1") or TYPE_CHECK_IN ("2"); lat and lon are strings.
 */
public class CheckInLocationRequest extends AbstractRequest {
    public static final String TYPE_CHECK = "1";
    public static final String TYPE_CHECK_IN = "2";

    private String clientID;
    private String checkInType;
    private String lat;
    private String lon;

    /**
     * @param lon the lon to set
     */
    public void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * @param lat the lat to set
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * @param checkInType the checkInType to set
     */
    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    /**
     * @param clientID the clientID to set
     */
    public void setClientID(String clientID) {
        this.clientID = clientID;
    }
}
