/*
 * Wraps the type of an incoming push as a string, with constants for an immediate order, a
 * cancelled order and a pickup reminder as the known values. That single string is moved through a
 * Parcel.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送事件
 */
public class EventPush implements Parcelable {

    //立即下单
    public static final String TYPE_NOW_ORDER = "now_order";
    //取消订单
    public static final String TYPE_CANCEL_ORDER = "cancel_order";
    //用户取货提醒
    public static final String TYPE_DELIVERY_WARN = "delivery_warn";

    //推送类型
    private String type;

    /**
     * Any string is accepted, including null or one outside the three constants. Comparisons
     * should therefore start from the constant, as TYPE_NOW_ORDER.equals(getType()), to avoid a
     * NullPointerException when the type is null.
     */
    public EventPush(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    protected EventPush(Parcel in) {
        this.type = in.readString();
    }

    public static final Creator<EventPush> CREATOR = new Creator<EventPush>() {
        @Override
        public EventPush createFromParcel(Parcel source) {
            return new EventPush(source);
        }

        @Override
        public EventPush[] newArray(int size) {
            return new EventPush[size];
        }
    };
}
