/*
 * Adapts a JSON-backed app Message to the library's file-message type, so media handling reads and
 * writes URLs on the Message instead of the superclass fields. encode and the byte[] constructor
 * round-trip the Message through Gson. The Parcel path writes superclass state and then the
 * Message, and the Parcel constructor reads them back in that order. The getters and setMediaUrl
 * branch on the Message's type code to pick the audio path, file URL, video sight URL, location
 * image or image URL.
 */
package com.pelrofen.zdao.im.msgcontent;

import android.net.Uri;
import android.os.Parcel;

import com.google.gson.JsonSyntaxException;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.entity.Message;
import com.pelrofen.zdao.util.LogUtil;

import io.rong.imlib.MessageTag;
import io.rong.message.FileMessage;

import java.nio.charset.Charset;

@MessageTag(value = "CM:rt_msg", flag = 0x3)
public class CustomFileMessage extends FileMessage {
  public static final Creator<CustomFileMessage> CREATOR = new Creator<CustomFileMessage>() {
    @Override
    public CustomFileMessage createFromParcel(Parcel source) {
      return new CustomFileMessage(source);
    }

    @Override
    public CustomFileMessage[] newArray(int size) {
      return new CustomFileMessage[size];
    }
  };

  private Message message;

  public CustomFileMessage(Message message) {
    // The superclass is built from an empty payload, since the accessors below read from the
    // Message.
    super(new byte[0]);
    this.message = message;
  }

  @Override
  public byte[] encode() {
    return GsonUtil.getGson().toJson(message).getBytes();
  }

  @Override
  public Uri getMediaUrl() {
    if (message == null || message.getContent() == null) {
      return null;
    }
    // Returns null when the type is none of the five below or when the chosen field is null.
    Message.MessageContent messageContent = message.getContent();
    // message types: 4 audio, 10 file, 5 video, 18 location, 2 image
    if (message.getMsgType() == 4) {
      if (messageContent.getAudio() != null && messageContent.getAudio().getPath() != null) {
        return Uri.parse(messageContent.getAudio().getPath());
      }
    } else if (message.getMsgType() == 10) {
      if (messageContent.getFileUrl() != null) {
        return Uri.parse(messageContent.getFileUrl());
      }
    } else if (message.getMsgType() == 5) {
      if (messageContent.getVideo() != null && messageContent.getVideo().getSightUrl() != null) {
        return Uri.parse(messageContent.getVideo().getSightUrl());
      }
    } else if (message.getMsgType() == 18) {
      if (messageContent.getLocation() != null && messageContent.getLocation().getImg() != null) {
        return Uri.parse(messageContent.getLocation().getImg());
      }
    } else if (message.getMsgType() == 2) {
      if (messageContent.getImgUrl() != null) {
        return Uri.parse(messageContent.getImgUrl());
      }
    }
    return null;
  }

  @Override
  public Uri getLocalPath() {
    if (message == null || message.getContent() == null) {
      return null;
    }

    if (message.getContent().getLocalUrl() != null) {
      String localUrl = message.getContent().getLocalUrl();
      if (localUrl.startsWith("content://")) {
        return Uri.parse(localUrl);
      }
      return Uri.parse("file://" + localUrl);
    }

    return null;
  }

  @Override
  public long getSize() {
    // Falls back to the superclass size only when there is no Message or content.
    if (message == null || message.getContent() == null) {
      return super.getSize();
    }
    return message.getContent().getFileSize();
  }

  @Override
  public String getName() {
    // With no Message or content the name is an empty string instead of null.
    if (message == null || message.getContent() == null) {
      return "";
    }
    return message.getContent().getFileName();
  }

  /**
   * Writes the URI into the same field getMediaUrl reads for each type, creating an audio or video
   * holder first if absent so the value has a place to go. In the location branch a null uri is
   * logged and nothing is written.
   */
  @Override
  public void setMediaUrl(Uri uri) {
    if (message == null || message.getContent() == null) {
      return;
    }
    if (message.getMsgType() == 4) {
      if (message.getContent().getAudio() == null) {
        message.getContent().setAudio(new Message.Audio());
      }
      message.getContent().getAudio().setPath(uri.toString());
    } else if (message.getMsgType() == 10) {
      message.getContent().setFileUrl(uri.toString());
    } else if (message.getMsgType() == 5) {
      if (message.getContent().getVideo() == null) {
        message.getContent().setVideo(new Message.Video());
      }
      message.getContent().getVideo().setSightUrl(uri.toString());
    } else if (message.getMsgType() == 18) {
      if (uri != null) {
        message.getContent().getLocation().setImg(uri.toString());
      } else {
        LogUtil.error("CustomFileMessage", "mMediaUrl is null");
      }
    } else if (message.getMsgType() == 2) {
      message.getContent().setImgUrl(uri.toString());
    }
  }

  public Message getMessage() {
    return message;
  }

  /**
   * The Parcel constructor calls super(in) before reading the Message, so this
   * superclass-then-Message order must match it.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(this.message, flags);
  }

  public CustomFileMessage(byte[] data) {
    super(data);
    String jsonStr = new String(data, Charset.forName("UTF-8"));

    // On malformed JSON the error is printed and message stays null, so the accessors return their
    // empty values.
    try {
      message = GsonUtil.getGson().fromJson(jsonStr, Message.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }

  }

  public CustomFileMessage(Parcel in) {
    super(in);
    this.message = in.readParcelable(Message.class.getClassLoader());
  }

}
