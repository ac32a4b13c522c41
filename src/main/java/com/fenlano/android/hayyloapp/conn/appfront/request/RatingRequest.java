/*
 * Gathers the rater's user ID, a worker's user ID, a social feed ID, a rate and a badge list, all
 * as text set one by one. The nested Badge wraps an int type and treats two badges as equal when
 * their types match. badgeList is a String, so badges reach this object as text, not as Badge
 * objects.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class RatingRequest {

    private String userID;
    private String workerUserID;
    private String socialFeedID;
    private String rate;
    private String badgeList;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setWorkerUserID(final String workerUserID) {
        this.workerUserID = workerUserID;
    }

    public void setSocialFeedID(final String socialFeedID) {
        this.socialFeedID = socialFeedID;
    }

    public void setRate(final String rate) {
        this.rate = rate;
    }

    public void setBadgeList(final String badgeList) {
        this.badgeList = badgeList;
    }

    public static class Badge {
        private int badgeType;

        public Badge(final int badgeType) {
            this.badgeType = badgeType;
        }

        public int getBadgeType() {
            return badgeType;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(final Object o) {
            // instanceof is already false for null, so the null test only makes that case
            // explicit; an instance of a Badge subclass also passes.
            if (o == null || !(o instanceof Badge)) {
                return false;
            }

            final Badge badge = (Badge) o;

            return this.badgeType == badge.badgeType;
        }
    }
}
