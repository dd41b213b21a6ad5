/*
 * Wraps an app Message for live messages under its own tag, with the same JSON and Parcel round
 * trips as the chat content. Mention info is mirrored between the Message and the superclass
 * whenever either side is set or restored from bytes or a Parcel.
 */
package com.pelrofen.zdao.im.msgcontent;

import android.os.Parcel;

import com.google.gson.JsonSyntaxException;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.entity.Message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "CM:live_msg")
public class LiveMessageContent extends MessageContent {
  public static final Creator<LiveMessageContent> CREATOR = new Creator<LiveMessageContent>() {
    @Override
    public LiveMessageContent createFromParcel(Parcel source) {
      return new LiveMessageContent(source);
    }

    @Override
    public LiveMessageContent[] newArray(int size) {
      return new LiveMessageContent[size];
    }
  };

  private Message message;

  public LiveMessageContent(Message message) {
    this.message = message;
  }

  @Override
  public byte[] encode() {
    return GsonUtil.getGson().toJson(message).getBytes();
  }

  public Message getMessage() {
    return message;
  }

  /**
   * Stores the converted mention info on the Message first so it travels in the JSON, then on the
   * superclass.
   */
  @Override
  public void setMentionedInfo(MentionedInfo mentionedInfo) {
    message.setMentionedInfo(Message.CustomMentionedInfo.toCustomMentionedInfo(mentionedInfo));
    super.setMentionedInfo(mentionedInfo);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.message, flags);
  }

  public LiveMessageContent(byte[] data) {
    super(data);
    String jsonStr = new String(data, Charset.forName("UTF-8"));

    // A JSON syntax error is printed and leaves message null without restoring mention info.
    try {
      message = GsonUtil.getGson().fromJson(jsonStr, Message.class);
      setMentionedInfo(message);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }

  }

  /**
   * Either copies the Message's mention info up or clears the superclass value. Calling super
   * avoids the override, which would write back into the Message.
   */
  private void setMentionedInfo(Message message) {
    if (message != null && message.getMentionedInfo() != null) {
      super.setMentionedInfo(message.getMentionedInfo().toMentionedInfo());
    } else {
      super.setMentionedInfo(null);
    }
  }

  /**
   * Restoring mention info here makes a parcelled copy match one decoded from bytes.
   */
  protected LiveMessageContent(Parcel in) {
    this.message = in.readParcelable(Message.class.getClassLoader());
    setMentionedInfo(message);
  }

}
