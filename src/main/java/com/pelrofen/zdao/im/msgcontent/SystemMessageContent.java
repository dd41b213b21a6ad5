/*
 * Holds a free-form JSON object instead of an app Message. encode writes its string form, the
 * byte[] constructor parses the bytes, and parceling stores the JSON text as a string that the
 * Parcel constructor parses again. Any parse failure, including valid JSON that is not an object,
 * is printed and leaves sysMessage null.
 */
package com.pelrofen.zdao.im.msgcontent;

import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

@MessageTag(value = "CM:sys_msg", flag = 0x3)
public class SystemMessageContent extends MessageContent {
  public static final Creator<SystemMessageContent> CREATOR = new Creator<SystemMessageContent>() {
    @Override
    public SystemMessageContent createFromParcel(Parcel source) {
      return new SystemMessageContent(source);
    }

    @Override
    public SystemMessageContent[] newArray(int size) {
      return new SystemMessageContent[size];
    }
  };

  private JsonObject sysMessage;

  public SystemMessageContent(JsonObject sysMessage) {
    this.sysMessage = sysMessage;
  }

  @Override
  public byte[] encode() {
    // A null object encodes to null bytes, not an empty payload.
    return sysMessage == null ? null : sysMessage.toString().getBytes();
  }

  public JsonObject getSysMessage() {
    return sysMessage;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sysMessage == null ? null : sysMessage.toString());
  }

  public SystemMessageContent(byte[] data) {
    super(data);
    String jsonStr = new String(data, Charset.forName("UTF-8"));

    // The broad catch also covers getAsJsonObject failing on an array or primitive.
    try {
      sysMessage = new JsonParser().parse(jsonStr).getAsJsonObject();
    } catch (Exception e) {
      e.printStackTrace();

    }

  }

  /**
   * Reads the string writeToParcel wrote, which is null when no object was held; any parse
   * exception is caught and leaves sysMessage null.
   */
  protected SystemMessageContent(Parcel in) {
    String jsonStr = in.readString();

    try {
      sysMessage = new JsonParser().parse(jsonStr).getAsJsonObject();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
