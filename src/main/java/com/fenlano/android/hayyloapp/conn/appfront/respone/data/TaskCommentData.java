/*
 * Holds a task comment total and a list of comments. Inside this class, CommentData refers to the
 * nested class with four string fields, not to the package's top-level CommentData that the
 * Parcelable classes use.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class TaskCommentData {
    /**
     * A separate value from the list, so it need not equal commentData's size.
     */
    private int totalComments;
    private List<CommentData> commentData;

    public int getTotalComments() {
        return totalComments;
    }

    public List<CommentData> getCommentData() {
        return commentData;
    }

    /**
     * Because it shares the simple name, it hides the package-level CommentData within this file.
     * Code outside must write TaskCommentData.CommentData to use it.
     */
    public static class CommentData {
        private String commentUserName;
        private String commentAvatar;
        private String commentDate;
        private String commentContent;

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentAvatar() {
            return commentAvatar;
        }

        public String getCommentDate() {
            return commentDate;
        }

        public String getCommentContent() {
            return commentContent;
        }
    }
}
