// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// messages are kept and delivered in process, no IM server is reached.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private Uri mediaUrl;
    private Uri localPath;

    public FileMessage(byte[] data) {
        super(data);
        JSONObject json = JsonContent.read(data);
        name = json.optString("name", null);
        size = json.optLong("size");
        mediaUrl = JsonContent.optUri(json, "fileUrl");
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected FileMessage(Parcel in) {
        name = in.readString();
        size = in.readLong();
        mediaUrl = in.readParcelable(Uri.class.getClassLoader());
        localPath = in.readParcelable(Uri.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    @Override
    public byte[] encode() {
        return JsonContent.encode("name", getName(), "size", getSize(), "fileUrl", getMediaUrl());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeParcelable(mediaUrl, flags);
        dest.writeParcelable(localPath, flags);
    }
}
