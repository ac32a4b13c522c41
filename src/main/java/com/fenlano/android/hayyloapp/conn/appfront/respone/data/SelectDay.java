/*
 * Pairs a day label with a checked flag. The label stays fixed after construction, while
 * setChecked can change the flag any number of times.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class SelectDay {
    private String day;
    private boolean checked;

    public SelectDay(String day, boolean checked) {
        this.checked = checked;
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setChecked(boolean mChecked) {
        this.checked = mChecked;
    }
    public boolean isChecked() {
        return checked;
    }
}
