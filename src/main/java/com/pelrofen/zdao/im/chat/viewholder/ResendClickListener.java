/*
 * This click handler serves the status icon bound in bindMessageStatus. It reads the failure
 * reason directly from the message content, but only when that content is a ChitchatMessageContent
 * holding an inner message; otherwise the reason stays null. Only the FAIL status shows a dialog.
 * The reason "405" gives the blocked text, a "got it" button and the account-block flag. Every
 * other reason offers to send again. Confirming the dialog runs ResendClickListenerCallback.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.rongim.MessageStatusUtil;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.msgcontent.ChitchatMessageContent;
import com.pelrofen.zdao.util.DialogUtil;

import io.rong.imlib.model.Message;

final class ResendClickListener implements View.OnClickListener {

  final Message message;
  final MessageStatusUtil.STATUS status;
  final Context context;
  final UserInfo2 userInfo;

  ResendClickListener(Message message, MessageStatusUtil.STATUS status, Context context, UserInfo2 userInfo) {
    this.message = message;
    this.status = status;
    this.context = context;
    this.userInfo = userInfo;
  }

  @Override
  public void onClick(View v) {
    String failReason = null;
    // Any other content type leaves the reason null, which leads to the send-again option.
    if (message.getContent() instanceof ChitchatMessageContent
      && ((ChitchatMessageContent) message.getContent()).getMessage() != null) {
      failReason = ((ChitchatMessageContent) message.getContent()).getMessage().getReason();
    }
    if (status == MessageStatusUtil.STATUS.FAIL) {
      // This local hides the message field, and the callback reads the field through the listener
      // instead.
      String message;
      String buttonText;
      boolean isAccountBlock = false;
      if (TextUtils.equals(failReason, "405")) {
        message = this.context.getString(R.string.benn_blacked);
        buttonText = this.context.getString(R.string.got_it);
        isAccountBlock = true;
      } else {
        message = this.context.getString(R.string.send_failure_reason);
        buttonText = this.context.getString(R.string.send_again);
      }
      DialogUtil.showActionDialog(this.context, this.context.getString(R.string.send_failure), message,
        buttonText, isAccountBlock, 3, new ResendClickListenerCallback(this));
    }
  }
}
