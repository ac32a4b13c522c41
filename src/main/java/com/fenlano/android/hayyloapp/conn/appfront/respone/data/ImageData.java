/*
 * Holds an image's URL and size, and moves it between screens by writing the three fields into a
 * Parcel and reading them back in the same order.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a post or task: its URL and pixel size. A width or height of 0 means the size is
 * unknown. Parcelable so image lists can be passed to ImageDetailActivity.
 */
public class ImageData implements Parcelable {

    private String imagePath;
    private int width;
    private int height;

    public ImageData() {
    }

    /**
     * An image known only by its URL, with an unknown size.
     */
    public ImageData(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order imagePath, width, height must match the read order in ImageData(Parcel);
        // changing one without the other mixes up the fields.
        dest.writeString(this.imagePath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ImageData(Parcel in) {
        this.imagePath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel, and
     * newArray serves typed arrays.
     */
    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
