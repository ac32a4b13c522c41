/*
 * Maps the distance matrix reply into nested lists. The travel time from origin i to destination j
 * is read as getRows().get(i).getElements().get(j).getDuration().getValue(). Callers should check
 * that status is "OK" before walking the rows.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

/**
 * Reply of the distance matrix service: status "OK" when it could answer, and one row per origin
 * holding one element per destination, each with the travel duration in seconds.
 */
public class DistanceResponse {

    private String status;
    private List<Rows> rows;

    public String getStatus() {
        return status;
    }

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * The results for one origin.
     */
    public static class Rows {
        private List<Elements> elements;

        public List<Elements> getElements() {
            return elements;
        }
    }

    /**
     * The route from one origin to one destination.
     */
    public static class Elements {
        private Duration duration;

        public Duration getDuration() {
            return duration;
        }
    }

    /**
     * Travel time; value is in seconds.
     */
    public static class Duration {
        /**
         * For example, 900 means fifteen minutes.
         */
        private int value;

        public int getValue() {
            return value;
        }
    }
}
