/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so an instance round-trips as an empty object.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SkillList implements Parcelable {

    /**
     * Reads nothing, to match the empty writeToParcel; a field added later must be written and
     * read on both sides in the same order.
     */
    protected SkillList(Parcel in) {
    }

    public static final Creator<SkillList> CREATOR = new Creator<SkillList>() {
        @Override
        public SkillList createFromParcel(Parcel in) {
            return new SkillList(in);
        }

        @Override
        public SkillList[] newArray(int size) {
            return new SkillList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
