/*
 * Carries a new product price as text, together with the selected item's position and the position
 * of its product category. All three are set once in the constructor and have no setters. The
 * Parcel methods write and read them in the order price, position, category position.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 改变商品价格事件
 */
public class EventProductPrice implements Parcelable {
    //价格
    private String price;
    //选择位置
    private int position;
    //商品类别位置
    private int productTypePosition;

    public String getPrice() {
        return price;
    }

    public int getPosition() {
        return position;
    }

    public int getProductTypePosition() {
        return productTypePosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeInt(this.position);
        dest.writeInt(this.productTypePosition);
    }

    /**
     * Neither position is range-checked, and the price string is stored without parsing, so a null
     * or non-numeric price is kept as it is.
     */
    public EventProductPrice(String price, int position, int productTypePosition) {
        this.price = price;
        this.position = position;
        this.productTypePosition = productTypePosition;
    }

    protected EventProductPrice(Parcel in) {
        this.price = in.readString();
        this.position = in.readInt();
        this.productTypePosition = in.readInt();
    }

    public static final Creator<EventProductPrice> CREATOR = new Creator<EventProductPrice>() {
        @Override
        public EventProductPrice createFromParcel(Parcel source) {
            return new EventProductPrice(source);
        }

        @Override
        public EventProductPrice[] newArray(int size) {
            return new EventProductPrice[size];
        }
    };
}
