/*
 * Holds the list of workers that can be offered for a quick request. Each WorkerData carries name,
 * avatar, company, skills, a list of TimeVal entries and an introduction, and is Parcelable so a
 * chosen worker can be handed on. The write method and the Parcel constructor handle the fields in
 * the same order, which is not the declaration order: workerIntroduce comes before the skill list
 * in both.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QuickRequestListWorkerResponse {
    private List<WorkerData> workerData;

    public List<WorkerData> getWorkerData() {
        return workerData;
    }

    public QuickRequestListWorkerResponse() {
    }

    public static class WorkerData implements Parcelable {
        /**
         * An int ID here, so it is parcelled with writeInt and readInt.
         */
        private int workerUserID;
        private String workerFirstName;
        private String workerLastName;
        private String workerAvatar;
        private String companyName;
        private List<String> skillList;
        private List<TimeVal> timeList;
        private String workerIntroduce;

        public int getWorkerUserID() {
            return workerUserID;
        }

        public String getWorkerFirstName() {
            return workerFirstName;
        }

        public String getWorkerLastName() {
            return workerLastName;
        }

        public String getWorkerAvatar() {
            return workerAvatar;
        }

        public String getCompanyName() {
            return companyName;
        }

        public List<String> getSkillList() {
            return skillList;
        }

        public String getWorkerIntroduce() {
            return workerIntroduce;
        }

        public void setWorkerFirstName(String workerFirstName) {
            this.workerFirstName = workerFirstName;
        }

        public WorkerData() {
        }

        public List<TimeVal> getTimeList() {
            return timeList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order: ID, four strings, introduction, skill list, time list. The Parcel constructor
            // reads exactly this sequence.
            dest.writeInt(this.workerUserID);
            dest.writeString(this.workerFirstName);
            dest.writeString(this.workerLastName);
            dest.writeString(this.workerAvatar);
            dest.writeString(this.companyName);
            dest.writeString(this.workerIntroduce);
            dest.writeStringList(this.skillList);
            // writeList writes each element through Parcel.writeValue, so every TimeVal in the
            // list must be a type that writeValue accepts. Otherwise this call throws at runtime.
            dest.writeList(this.timeList);
        }

        /**
         * Reads back in the order writeToParcel wrote.
         */
        protected WorkerData(Parcel in) {
            this.workerUserID = in.readInt();
            this.workerFirstName = in.readString();
            this.workerLastName = in.readString();
            this.workerAvatar = in.readString();
            this.companyName = in.readString();
            this.workerIntroduce = in.readString();
            this.skillList = in.createStringArrayList();
            // readList fills an existing list rather than creating one, so the list is made first.
            // Any values are appended to it.
            this.timeList = new ArrayList<>();
            // TimeVal's class loader is passed so readValue can resolve the element class while
            // rebuilding the list.
            in.readList(this.timeList, TimeVal.class.getClassLoader());

        }

        /**
         * The platform calls this CREATOR to rebuild WorkerData from a Parcel.
         */
        public static final Parcelable.Creator<WorkerData> CREATOR = new Parcelable.Creator<WorkerData>() {
            @Override
            public WorkerData createFromParcel(Parcel source) {
                return new WorkerData(source);
            }

            @Override
            public WorkerData[] newArray(int size) {
                return new WorkerData[size];
            }
        };
    }
}
