/*
 * Models one message with content, time, title, a read flag and two ids, and makes it Parcelable
 * so it can pass between Android components. writeToParcel and the Parcel constructor handle the
 * six strings in one fixed order, and CREATOR rebuilds instances from that stream. hasRead is the
 * only field with a setter.
 */
package com.raldelor.store.body;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBody implements Parcelable {

    private String content;
    private String createTime;
    private String hasRead;
    private String messageId;
    private String title;
    private String noticeId;

    public String getNoticeId() {
        return noticeId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHasRead() {
        // A null or empty read flag reads as "N". The raw value, possibly null, is what gets
        // parcelled.
        if (hasRead == null || hasRead.isEmpty()) {
            return "N";
        }
        return hasRead;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public MessageBody() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Otherwise
        // values land in the wrong fields, because parcelled strings carry no names.
        dest.writeString(this.content);
        dest.writeString(this.createTime);
        dest.writeString(this.hasRead);
        dest.writeString(this.messageId);
        dest.writeString(this.title);
        dest.writeString(this.noticeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MessageBody(Parcel in) {
        this.content = in.readString();
        this.createTime = in.readString();
        this.hasRead = in.readString();
        this.messageId = in.readString();
        this.title = in.readString();
        this.noticeId = in.readString();
    }

    public static final Parcelable.Creator<MessageBody> CREATOR = new Parcelable.Creator<MessageBody>() {
        @Override
        public MessageBody createFromParcel(Parcel source) {
            return new MessageBody(source);
        }

        @Override
        public MessageBody[] newArray(int size) {
            return new MessageBody[size];
        }
    };
}
