/*
 * Carries an app Message as an information notification: encode serializes it to JSON with the
 * shared Gson instance, the byte[] constructor parses it back, and parceling passes the Message as
 * a Parcelable. Unlike the chat content types, it does not mirror mention info into the
 * superclass.
 */
package com.pelrofen.zdao.im.msgcontent;

import android.os.Parcel;

import com.google.gson.JsonSyntaxException;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.entity.Message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "CM:info_ntf_msg", flag = 0x1)
public class InfoNotificationMessageContent extends MessageContent {
  private final String TAG = "InfoNotificationMessageContent";
  public static final Creator<InfoNotificationMessageContent> CREATOR = new Creator<InfoNotificationMessageContent>() {
    @Override
    public InfoNotificationMessageContent createFromParcel(Parcel source) {
      return new InfoNotificationMessageContent(source);
    }

    @Override
    public InfoNotificationMessageContent[] newArray(int size) {
      return new InfoNotificationMessageContent[size];
    }
  };

  private Message message;

  public InfoNotificationMessageContent(Message message) {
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

  public InfoNotificationMessageContent(byte[] data) {
    super(data);
    String jsonStr = new String(data, Charset.forName("UTF-8"));

    // Malformed JSON is printed and leaves message null, so getMessage may then return null.
    try {
      message = GsonUtil.getGson().fromJson(jsonStr, Message.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads only the Message, matching writeToParcel, which writes nothing else.
   */
  protected InfoNotificationMessageContent(Parcel in) {
    this.message = in.readParcelable(Message.class.getClassLoader());
  }
}
