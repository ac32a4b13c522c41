/*
 * Carries schedule messages together with a load-more flag and a shift details string. Each
 * message keeps all its fields as strings, including isRead and messageID, and messages sort by
 * their parsed post date.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenlano.android.hayyloapp.util.DateUtils;

import java.util.Date;
import java.util.List;

public class MessageScheduleResponse {
    /**
     * These three outer fields carry no Gson annotations, unlike the fields of MessageDatum.
     */
    public boolean isLoadMore;
    public String shiftDetails;
    public List<MessageDatum> messageData;

    public static class MessageDatum implements Comparable<MessageDatum> {
        @SerializedName("senderAvatar")
        @Expose
        public String senderAvatar;
        @SerializedName("senderName")
        @Expose
        public String senderName;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("postDate")
        @Expose
        public String postDate;
        @SerializedName("isRead")
        @Expose
        public String isRead;

        @SerializedName("messageID")
        @Expose
        public String messageID;

        /**
         * Orders messages by postDate parsed as "yyyy-MM-dd HH:mm:ss". "HH" is the 0-23 hour of
         * the day, so times at 12 and after sort correctly; for example 13:00
         * and 01:00 read differently.
         */
        @Override
        public int compareTo(MessageDatum o) {
            Date thisDate = DateUtils.dateFromString(postDate, "yyyy-MM-dd HH:mm:ss");
            Date otherDate = DateUtils.dateFromString(o.postDate, "yyyy-MM-dd HH:mm:ss");
            // Negative when this message was posted earlier, so an ascending sort puts the oldest
            // first. Two messages with the same postDate compare as 0 even when their messageIDs
            // differ.
            return thisDate.compareTo(otherDate);
        }

    }
}
