/*
 * Describes an action on the product editing screen: the source menu, whether a page opens or
 * closes, and whether to save. Two more flags, for choosing the category last and for deletion,
 * are set after construction. The object can be written to and read from a Parcel, where the
 * string and the four booleans must be written and read in the same order, or a flag lands in the
 * wrong field.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 编辑商品时的操作
 */
public class EventEditProduct implements Parcelable {
    //来源页面 添加商品
    private String menu;
    //打开还是关闭页面 true-开启 false-关闭
    private boolean isOpen;
    //是否保存
    private boolean isSave;
    //是否最后选择类别
    private boolean isSelectType;
    //删除
    private boolean isDelete;

    /**
     * isSelectType and isDelete start false and change only through their setters.
     */
    public EventEditProduct(String menu, boolean isOpen, boolean isSave) {
        this.menu = menu;
        this.isOpen = isOpen;
        this.isSave = isSave;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setSelectType(boolean selectType) {
        isSelectType = selectType;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getMenu() {
        return menu;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isSave() {
        return isSave;
    }

    public boolean isSelectType() {
        return isSelectType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.menu);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and reading treats any
        // nonzero byte as true.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSave ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelectType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
    }

    protected EventEditProduct(Parcel in) {
        this.menu = in.readString();
        this.isOpen = in.readByte() != 0;
        this.isSave = in.readByte() != 0;
        this.isSelectType = in.readByte() != 0;
        this.isDelete = in.readByte() != 0;
    }

    public static final Creator<EventEditProduct> CREATOR = new Creator<EventEditProduct>() {
        @Override
        public EventEditProduct createFromParcel(Parcel source) {
            return new EventEditProduct(source);
        }

        @Override
        public EventEditProduct[] newArray(int size) {
            return new EventEditProduct[size];
        }
    };
}
