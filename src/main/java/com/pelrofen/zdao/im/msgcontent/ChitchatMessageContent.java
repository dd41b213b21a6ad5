/*
 * Wraps an app Message as a chat payload: encode turns it into JSON bytes, the byte[] constructor
 * parses them back with the same Gson instance, and parceling writes and reads the Message as a
 * Parcelable. Mention info lives both on the Message and on the superclass, and each path that
 * sets or restores the Message copies it across so the two agree.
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

@MessageTag(value = "CM:rt_msg", flag = 0x3)
public class ChitchatMessageContent extends MessageContent {
  public static final Creator<ChitchatMessageContent> CREATOR = new Creator<ChitchatMessageContent>() {
    @Override
    public ChitchatMessageContent createFromParcel(Parcel source) {
      return new ChitchatMessageContent(source);
    }

    @Override
    public ChitchatMessageContent[] newArray(int size) {
      return new ChitchatMessageContent[size];
    }
  };

  private Message message;

  public ChitchatMessageContent(Message message) {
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
   * Puts the converted mention info on the Message first so a later encode carries it in the JSON,
   * then stores the original on the superclass.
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

  public ChitchatMessageContent(byte[] data) {
    super(data);
    String jsonStr = new String(data, Charset.forName("UTF-8"));

    // Malformed JSON is printed and leaves message null, and the mention info is not restored.
    try {
      message = GsonUtil.getGson().fromJson(jsonStr, Message.class);
      setMentionedInfo(message);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }

  }

  /**
   * Copies the Message's mention info up, or clears it when the Message or its mention info is
   * null; calling super skips the override, which would write back into the Message.
   */
  private void setMentionedInfo(Message message) {
    if (message != null && message.getMentionedInfo() != null) {
      super.setMentionedInfo(message.getMentionedInfo().toMentionedInfo());
    } else {
      super.setMentionedInfo(null);
    }
  }

  /**
   * writeToParcel stores only the Message, so the superclass mention info is rebuilt from it here.
   */
  protected ChitchatMessageContent(Parcel in) {
    this.message = in.readParcelable(Message.class.getClassLoader());
    setMentionedInfo(message);
  }

}
