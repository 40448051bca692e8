/*
 * Holds a dartboard's name and IP address, and implements Parcelable so that Android can pass it
 * between components. This is how the dartboard list travels in the fragment arguments.
 */
package com.welnenix.hidartsapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Dartboard implements Parcelable {

    private String name = "";
    private String ipAddress = "";

    public Dartboard() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    /**
     * Reads must follow the order used by writeToParcel, name then IP address; swapping either
     * side swaps the two fields.
     */
    protected Dartboard(Parcel parcel) {
        this.name = parcel.readString();
        this.ipAddress = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.ipAddress);
    }

    /**
     * Android's Parcelable machinery looks up this static field by name to rebuild objects, so it
     * must stay public static final and keep the name CREATOR.
     */
    public static final Creator<Dartboard> CREATOR = new Creator<Dartboard>() {
        @Override
        public Dartboard createFromParcel(Parcel in) {
            return readDartboard(in);
        }

        @Override
        public Dartboard[] newArray(int size) {
            return newDartboardArray(size);
        }

        public Dartboard readDartboard(Parcel in) {
            return new Dartboard(in);
        }

        public Dartboard[] newDartboardArray(int size) {
            return new Dartboard[size];
        }
    };
}
