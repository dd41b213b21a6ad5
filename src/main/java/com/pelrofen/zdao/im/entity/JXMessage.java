/*
 * Message payload with a title, content, link, remote URL and message id. Gson fills it from JSON,
 * and Android passes it between components as a Parcelable. Code can attach a local URL at runtime
 * through setLocalurl. Because that field is transient and is also not written to the Parcel, it
 * is lost whenever the object is parceled or rebuilt from JSON.
 */
package com.pelrofen.zdao.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JXMessage implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("url")
    private String url;
    @SerializedName("remoteurl")
    private String remoteurl;

    /**
     * The Java field msgid maps to the JSON key msg_id.
     */
    @SerializedName("msg_id")
    private String msgid;

    /**
     * transient keeps Gson from reading or writing this field. writeToParcel also omits it, so a
     * copy made via CREATOR has it null.
     */
    private transient String localurl;

    /**
     * No-arg constructor lets code build an instance and fill it through the setters.
     */
    public JXMessage() {
    }

    /**
     * Read order must match writeToParcel: title, content, url, remoteurl, msgid.
     */
    public JXMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        remoteurl = in.readString();
        msgid = in.readString();
    }

    public String getContent() {
        return content;
    }

    public String getLocalurl() {
        return localurl;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getRemoteurl() {
        return remoteurl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLocalurl(String localurl) {
        this.localurl = localurl;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setRemoteurl(String remoteurl) {
        this.remoteurl = remoteurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(remoteurl);
        dest.writeString(msgid);
    }

    public static final Creator<JXMessage> CREATOR
            = new Creator<JXMessage>() {

        @Override
        public JXMessage createFromParcel(Parcel in) {
            return new JXMessage(in);
        }

        @Override
        public JXMessage[] newArray(int size) {
            return new JXMessage[size];
        }
    };
}
