/*
 * Carries which position on a page to select as a single int, such as SELECT_PRODUCT (1000), and
 * writes that one int to a Parcel or reads it back.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择那一个页面上位置
 */
public class EventMainSelect implements Parcelable {
    //商品
    public static final int SELECT_PRODUCT = 1000;

    //页面位置
    private int select;

    /**
     * No range check is made, so any int is accepted, not only SELECT_PRODUCT.
     */
    public EventMainSelect(int select) {
        this.select = select;
    }

    public int getSelect() {
        return select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.select);
    }

    protected EventMainSelect(Parcel in) {
        this.select = in.readInt();
    }

    public static final Creator<EventMainSelect> CREATOR = new Creator<EventMainSelect>() {
        @Override
        public EventMainSelect createFromParcel(Parcel source) {
            return new EventMainSelect(source);
        }

        @Override
        public EventMainSelect[] newArray(int size) {
            return new EventMainSelect[size];
        }
    };
}
