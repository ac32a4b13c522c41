/*
 * Holds a list of skills, each with id, name, description, image, a flat rate, a min and max rate,
 * and optional SkillRange entries that pair a title with time strings. Two methods build display
 * text from these. getSkillRangeString turns the ranges into HTML-style markup with a bold title
 * and one bullet line per time entry. getSkillRateString shows either a flat or a ranged price,
 * depending on whether any range is present.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;
import java.util.Locale;

public class RequestSkillListResponse {

    private List<SkillData> skillData;

    public List<SkillData> getSkillData() {
        return skillData;
    }

    public static class SkillData {

        private String skillID;

        private String skillName;

        private String skillDescription;

        private float skillRate;

        private float skillRateMin;

        private float skillRateMax;

        private String skillImage;

        private List<SkillRange> skillRange;

        public String getSkillID() {
            return skillID;
        }

        public String getSkillName() {
            return skillName;
        }

        public String getSkillDescription() {
            return skillDescription;
        }

        public String getSkillImage() {
            return skillImage;
        }

        public float getSkillRate() {
            return skillRate;
        }

        public void setSkillID(String skillID) {
            this.skillID = skillID;
        }

        public void setSkillName(String skillName) {
            this.skillName = skillName;
        }

        public void setSkillDescription(String skillDescription) {
            this.skillDescription = skillDescription;
        }

        public void setSkillImage(String skillImage) {
            this.skillImage = skillImage;
        }

        public void setSkillRate(float skillRate) {
            this.skillRate = skillRate;
        }

        public float getSkillRateMin() {
            return skillRateMin;
        }

        public void setSkillRateMin(float skillRateMin) {
            this.skillRateMin = skillRateMin;
        }

        public float getSkillRateMax() {
            return skillRateMax;
        }

        public void setSkillRateMax(float skillRateMax) {
            this.skillRateMax = skillRateMax;
        }

        public List<SkillRange> getSkillRange() {
            return skillRange;
        }

        public void setSkillRange(List<SkillRange> skillRange) {
            this.skillRange = skillRange;
        }

        /**
         * For example, one range titled "Weekday" with times ["9-5"] gives
         * "<b>Weekday</b><br><br>", then a bullet with "9-5<br><br>". Newlines inside a title
         * become <br>. A null or empty skillRange returns an empty string. A range with a null
         * title or a null time list throws NullPointerException.
         */
        public String getSkillRangeString() {
            String skillRangeString = "";
            if (skillRange != null && skillRange.size() > 0) {
                for (SkillRange range : skillRange) {
                    skillRangeString += String.format("<b>%s</b><br><br>", range.getTitle().replace("\n", "<br>"));
                    for (String timeRange: range.getTimeList())
                        skillRangeString += String.format("\u2022 %s<br><br>", timeRange);
                }
            }
            return skillRangeString;
        }

        /**
         * With no ranges, the flat skillRate is shown, e.g. 12.5 gives "$12.50 /hr". With at least
         * one range, skillRateMin and skillRateMax are shown instead, e.g. "$10.00 - $15.00 p/hr
         * (depending on time)", and skillRate is ignored. Numbers use the default locale, so the
         * decimal separator can be a comma on some devices.
         */
        public String getSkillRateString() {
            if (skillRange == null || skillRange.size() <= 0)
                return String.format("$%s /hr", String.format(Locale.getDefault(), "%.2f", skillRate));
            return String.format("$%s - $%s p/hr (depending on time)",
                    String.format(Locale.getDefault(), "%.2f", skillRateMin),
                    String.format(Locale.getDefault(), "%.2f", skillRateMax));
        }
    }

    public static class SkillRange {

        private String title;

        private List<String> timeList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getTimeList() {
            return timeList;
        }

        public void setTimeList(List<String> timeList) {
            this.timeList = timeList;
        }
    }
}
