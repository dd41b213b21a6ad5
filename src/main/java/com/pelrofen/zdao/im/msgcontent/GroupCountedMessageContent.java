/*
 * Reuses the notify-message JSON and Parcel handling unchanged, but registers under its own
 * message tag; each constructor hands straight to NotifyMessageContent.
 */
package com.pelrofen.zdao.im.msgcontent;

import android.os.Parcel;

import com.pelrofen.zdao.im.entity.Message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "CM:group_msg", flag = 0x3)
public class GroupCountedMessageContent extends NotifyMessageContent {
  public GroupCountedMessageContent(Message message) {
    super(message);
  }

  public GroupCountedMessageContent(byte[] data) {
    super(data);
  }

  protected GroupCountedMessageContent(Parcel in) {
    super(in);
  }
}
