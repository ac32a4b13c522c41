/*
 * Holds one badge for the rating box. url and title are fixed at construction, while isSelected
 * starts false and is the only field that can change.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

/**
 * One badge offered in the rating box: its drawable, its title and whether the user picked it.
 */
public class RatingData {

    /**
     * A drawable resource id, not a web address.
     */
    private int url;
    private String title;
    private boolean isSelected;

    public RatingData(int url, String title) {
        this.url = url;
        this.title = title;
    }

    public int getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
