/*
 * Reuses the chat content's JSON encoding, mention-info mirroring and Parcel layout under a
 * separate message tag. Its own CREATOR makes unparcelling build this subclass rather than the
 * parent.
 */
package com.pelrofen.zdao.im.msgcontent;

import android.os.Parcel;

import com.pelrofen.zdao.im.entity.Message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "CM:delay_msg", flag = 0x3)
public class PrivateMessageContent extends ChitchatMessageContent {
  public static final Creator<PrivateMessageContent> CREATOR = new Creator<PrivateMessageContent>() {
    @Override
    public PrivateMessageContent createFromParcel(Parcel source) {
      return new PrivateMessageContent(source);
    }

    @Override
    public PrivateMessageContent[] newArray(int size) {
      return new PrivateMessageContent[size];
    }
  };

  public PrivateMessageContent(Message message) {
    super(message);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Adds nothing to the parent's layout, so the Parcel constructor's super(in) reads it back
   * unchanged.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public PrivateMessageContent(byte[] data) {
    super(data);
  }

  protected PrivateMessageContent(Parcel in) {
    super(in);
  }
}
