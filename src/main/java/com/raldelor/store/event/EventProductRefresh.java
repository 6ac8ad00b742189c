/*
 * Signals a product refresh and names the starting page with one of the START_ codes, 1001 to
 * 1008, which separate store and sales scans, additions, full reloads and category reloads. An
 * optional category name is supplied through the second constructor. Both fields go into a Parcel
 * as an int and then a string, and they come back in that order.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品刷新通知
 */
public class EventProductRefresh implements Parcelable {
    //开启后，从商店的扫码进入
    public static final int START_STORE_SCAN = 1001;
    //开启后,额外扫码添加
    public static final int START_STORE_ADD = 1002;
    //开启后，从销售扫码进入
    public static final int START_SALES_SCAN = 1003;
    //添加成功后的刷新
    public static final int START_SALES_ADD = 1004;
    //全商店的内容刷新
    public static final int START_STORE_LOOK = 1005;
    //全销售的内容刷新
    public static final int START_SALES_LOOK = 1006;
    //库存的分类刷新
    public static final int START_STORE_TYPE = 1007;
    //销售的分类刷新
    public static final int START_SALES_TYPE = 1008;

    //来源页面
    private int startLocation;
    /**
     * This is null when the object is built with the one-argument constructor, and writeString and
     * readString carry that null through the Parcel.
     */
    private String typeName;

    public int getStartLocation() {
        return startLocation;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The code is stored without being checked against the START_ constants, so any int passes.
     */
    public EventProductRefresh(int startLocation) {
        this.startLocation = startLocation;
    }

    public EventProductRefresh(int startLocation, String typeName) {
        this.startLocation = startLocation;
        this.typeName = typeName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.startLocation);
        dest.writeString(this.typeName);
    }

    protected EventProductRefresh(Parcel in) {
        this.startLocation = in.readInt();
        this.typeName = in.readString();
    }

    public static final Creator<EventProductRefresh> CREATOR = new Creator<EventProductRefresh>() {
        @Override
        public EventProductRefresh createFromParcel(Parcel source) {
            return new EventProductRefresh(source);
        }

        @Override
        public EventProductRefresh[] newArray(int size) {
            return new EventProductRefresh[size];
        }
    };
}
