/*
 * Holds one page of worker messages and a flag that tells whether more can be loaded. Both outer
 * fields are private and have getters only. Each MessageData has a getter and a setter for each of
 * its six strings, and sorts by its post date, parsed with the same pattern that
 * MessageScheduleResponse uses.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import com.fenlano.android.hayyloapp.util.DateUtils;

import java.util.Date;
import java.util.List;

public class MessageWorkerResponse {
    private boolean isLoadMore;
    private List<MessageData> messageData;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public List<MessageData> getMessageData() {
        return messageData;
    }

    public static class MessageData implements Comparable<MessageData> {

        /**
         * Ids are kept as strings here, whereas MessageContent holds the message and sender ids as
         * ints.
         */
        private String messageID;
        private String senderUserId;
        private String senderAvatar;
        private String message;
        private String postDate;
        private String serverDateTime;

        public String getMessageID() {
            return messageID;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public String getSenderAvatar() {
            return senderAvatar;
        }

        public String getMessage() {
            return message;
        }

        public String getPostDate() {
            return postDate;
        }

        public String getServerDateTime() {
            return serverDateTime;
        }

        public void setMessageID(String messageID) {
            this.messageID = messageID;
        }

        public void setSenderUserId(String senderUserId) {
            this.senderUserId = senderUserId;
        }

        public void setSenderAvatar(String senderAvatar) {
            this.senderAvatar = senderAvatar;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPostDate(String postDate) {
            this.postDate = postDate;
        }

        public void setServerDateTime(String serverDateTime) {
            this.serverDateTime = serverDateTime;
        }

        /**
         * Orders by postDate parsed as "yyyy-MM-dd HH:mm:ss", the server's 24-hour stamp, the same
         * pattern MessageScheduleResponse uses.
         */
        @Override
        public int compareTo(MessageData o) {
            // The other message's date is read through getPostDate(), while this one uses the
            // field directly; both give the same string.
            Date thisDate = DateUtils.dateFromString(this.postDate, "yyyy-MM-dd HH:mm:ss");
            Date otherDate = DateUtils.dateFromString(o.getPostDate(), "yyyy-MM-dd HH:mm:ss");
            // Returns the Date order, so a message posted at 09:00 compares below one posted at
            // 14:30 on the same day, and Collections.sort places it first. Equal stamps return 0,
            // and because that sort is stable, tied messages keep their input order.
            return thisDate.compareTo(otherDate);
        }
    }
}
