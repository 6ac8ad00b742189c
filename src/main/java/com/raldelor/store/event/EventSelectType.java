/*
 * Carries a chosen category: its ID string, its name and the int code of the page that asked for
 * it. Every field has a setter, so a receiver can change it after creation. writeToParcel writes
 * the IDs, the name and then the location, and the Parcel constructor must read them in that same
 * order.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择分类
 */
public class EventSelectType implements Parcelable {

    //分类ID
    private String classifyIds;
    //分类名
    private String classifyName;
    //来源页面
    private int startLocation;

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public int getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(int startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * No check is made on the strings, so empty or null IDs and names are stored as given.
     */
    public EventSelectType(String classifyIds, String classifyName, int startLocation) {
        this.classifyIds = classifyIds;
        this.startLocation = startLocation;
        this.classifyName = classifyName;
    }

    public String getClassifyIds() {
        return classifyIds;
    }

    public void setClassifyIds(String classifyIds) {
        this.classifyIds = classifyIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null: writeString stores the null and readString returns it, so a
        // missing value survives the round trip.
        dest.writeString(this.classifyIds);
        dest.writeString(this.classifyName);
        dest.writeInt(this.startLocation);
    }

    protected EventSelectType(Parcel in) {
        this.classifyIds = in.readString();
        this.classifyName = in.readString();
        this.startLocation = in.readInt();
    }

    public static final Creator<EventSelectType> CREATOR = new Creator<EventSelectType>() {
        @Override
        public EventSelectType createFromParcel(Parcel source) {
            return new EventSelectType(source);
        }

        @Override
        public EventSelectType[] newArray(int size) {
            return new EventSelectType[size];
        }
    };
}
