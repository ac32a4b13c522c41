/*
 * Holds a list of menu entries and five int constants. MenuData keeps six menu fields and can
 * cross an Android Parcel: writeToParcel writes the fields in one fixed order and the protected
 * Parcel constructor reads them back in that same order. The outer class has only a getter, so its
 * list stays null unless filled from outside.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NeedSomethingData {
    /**
     * Distinct codes 0 to 4; any code that compares against them depends on these exact values, so
     * renumbering changes its meaning.
     */
    public static final int MASTER = 0;
    public static final int FORM = 1;
    public static final int QUICK_REQUEST = 2;
    public static final int ADD_SCHEDULE = 3;
    public static final int SCHEDULE = 4;

    private List<NeedSomethingData.MenuData> menuData;

    public List<NeedSomethingData.MenuData> getMenuData() {
        return menuData;
    }

    public static class MenuData implements Parcelable {

        private String menuID;
        /**
         * Kept as an int and written to the Parcel as an int; isSubMenu() is true only when it is
         * exactly 1.
         */
        private int isSubMenu;
        private String menuTitle;
        private String menuInstruction;
        private String menuIcon;
        private String menuOption;

        public String getMenuID() {
            return menuID;
        }

        public boolean isSubMenu() {
            return isSubMenu == 1;
        }

        public String getMenuTitle() {
            return menuTitle;
        }

        public String getMenuInstruction() {
            return menuInstruction;
        }

        public String getMenuIcon() {
            return menuIcon;
        }

        public String getMenuOption() {
            return menuOption;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order: id, sub-menu flag, title, instruction, icon, option; the Parcel
            // constructor must keep this sequence.
            dest.writeString(menuID);
            dest.writeInt(isSubMenu);
            dest.writeString(menuTitle);
            dest.writeString(menuInstruction);
            dest.writeString(menuIcon);
            dest.writeString(menuOption);
        }

        /**
         * Leaves every string null and isSubMenu 0, so isSubMenu() returns false for such an
         * instance.
         */
        public MenuData() {
        }

        /**
         * Mirrors writeToParcel field for field; reading the int at a different position would
         * misread the following strings.
         */
        protected MenuData(Parcel in) {
            menuID = in.readString();
            isSubMenu = in.readInt();
            menuTitle = in.readString();
            menuInstruction = in.readString();
            menuIcon = in.readString();
            menuOption = in.readString();
        }

        /**
         * Android finds this creator by field name; newArray only allocates the typed array.
         */
        public static final Creator<MenuData> CREATOR = new Creator<MenuData>() {
            @Override
            public MenuData createFromParcel(Parcel in) {
                return new MenuData(in);
            }

            @Override
            public MenuData[] newArray(int size) {
                return new MenuData[size];
            }
        };
    }

}
