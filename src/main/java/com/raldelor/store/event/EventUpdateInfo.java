/*
 * Reports a changed merchant detail, where type chooses which one: TYPE_IMAGE_URI (1000) for the
 * store image URI or TYPE_CONTACT_NUMBER (2000) for the phone number. The constructor takes only
 * the URI and the type, so the phone number can be set only afterwards through its setter. The
 * Parcel methods write and read the URI, the phone and the type in the same order.
 */
package com.raldelor.store.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更新数据
 */
public class EventUpdateInfo implements Parcelable {
    //更新商家头像
    public static final int TYPE_IMAGE_URI = 1000;
    //联系电话
    public static final int TYPE_CONTACT_NUMBER = 2000;
    //图片的URI
    private String storeImgUri;
    //电话
    private String contactNumber;
    //类型
    private int type;

    public int getType() {
        return type;
    }

    /**
     * contactNumber stays null until setContactNumber is called, and that null is carried through
     * the Parcel as null.
     */
    public EventUpdateInfo(String storeImgUri, int type) {
        this.storeImgUri = storeImgUri;
        this.type = type;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getStoreImgUri() {
        return storeImgUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeImgUri);
        dest.writeString(this.contactNumber);
        dest.writeInt(this.type);
    }

    protected EventUpdateInfo(Parcel in) {
        this.storeImgUri = in.readString();
        this.contactNumber = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<EventUpdateInfo> CREATOR = new Creator<EventUpdateInfo>() {
        @Override
        public EventUpdateInfo createFromParcel(Parcel source) {
            return new EventUpdateInfo(source);
        }

        @Override
        public EventUpdateInfo[] newArray(int size) {
            return new EventUpdateInfo[size];
        }
    };
}
