/*
 * Holds one saved track, with its name, start and end times, distance and rename flag, as a
 * LitePal model that can also be passed between components in a Parcel. writeToParcel and the
 * Parcel constructor handle the same six fields in the same order, and CREATOR gives the platform
 * access to that constructor.
 */
package com.elnorex.phonelocation.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class TrackLite extends LitePalSupport implements Parcelable {

    private int id;
    private String name;
    private long startTime;
    private long endTime;
    private double distance;
    private boolean isRename;

    public double getDistance() {
        return distance;

    }

    public boolean isRename() {
        return isRename;
    }

    public void setRename(boolean rename) {
        isRename = rename;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }


    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeDouble(this.distance);
        // The boolean travels as a single byte, 1 or 0; the reading constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.isRename ? (byte) 1 : (byte) 0);
    }

    public TrackLite() {
    }

    /**
     * Reads must follow the write order exactly, so adding or reordering a field means changing
     * both methods together.
     */
    protected TrackLite(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.distance = in.readDouble();
        this.isRename = in.readByte() != 0;
    }

    /**
     * Parcelable requires this: it rebuilds a TrackLite from a Parcel and creates typed arrays.
     */
    public static final Parcelable.Creator<TrackLite> CREATOR = new Parcelable.Creator<TrackLite>() {
        @Override
        public TrackLite createFromParcel(Parcel source) {
            return new TrackLite(source);
        }

        @Override
        public TrackLite[] newArray(int size) {
            return new TrackLite[size];
        }
    };
}
