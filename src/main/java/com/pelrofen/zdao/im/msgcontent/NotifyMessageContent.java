/*
 * Holds an app Message as a notification payload. encode turns it into JSON bytes, the byte[]
 * constructor turns them back, and Parcels carry it as a Parcelable. getNotify2Group exposes the
 * group-notification part of the content. GroupCountedMessageContent extends this class and reuses
 * all of it.
 */
package com.pelrofen.zdao.im.msgcontent;

import android.os.Parcel;

import com.google.gson.JsonSyntaxException;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.entity.Message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "CM:notify_msg", flag = 0x1)
public class NotifyMessageContent extends MessageContent {
  private final String TAG = "NotifyMessageContent";

  public static final Creator<NotifyMessageContent> CREATOR = new Creator<NotifyMessageContent>() {
    @Override
    public NotifyMessageContent createFromParcel(Parcel source) {
      return new NotifyMessageContent(source);
    }

    @Override
    public NotifyMessageContent[] newArray(int size) {
      return new NotifyMessageContent[size];
    }
  };
  private Message message;

  public NotifyMessageContent(Message message) {
    this.message = message;
  }

  @Override
  public byte[] encode() {
    return GsonUtil.getGson().toJson(message).getBytes();
  }

  public Message getMessage() {
    return message;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.message, flags);
  }

  public NotifyMessageContent(byte[] data) {
    super(data);
    String jsonStr = new String(data, Charset.forName("UTF-8"));

    // A JSON syntax error is printed and leaves message null, and construction still succeeds.
    try {
      message = GsonUtil.getGson().fromJson(jsonStr, Message.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads only the Message, matching writeToParcel.
   */
  protected NotifyMessageContent(Parcel in) {
    this.message = in.readParcelable(Message.class.getClassLoader());
  }

  /**
   * Returns null when the Message has no content; otherwise returns the content's notify2group
   * value, which may itself be null.
   */
  public Message.Notify2Group getNotify2Group() {
    if (message.getContent() != null) {
      return message.getContent().getNotify2group();
    }
    return null;
  }
}
