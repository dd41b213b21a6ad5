/*
 * When clicked, this listener looks up the app-level message behind the Rong message through
 * RongIMManager and reads its failure reason. It shows a send-failure action dialog only when the
 * stored status is FAIL. A reason of "405" switches the dialog to the blocked text, a "got it"
 * button and the account-block flag. Any other reason, including none, offers to send again.
 * Confirming the dialog runs FailedMessageClickListenerCallback with sendEvent false, so it
 * forwards the message with the stored user info.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.rongim.MessageStatusUtil;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.util.DialogUtil;

import io.rong.imlib.model.Message;

final class FailedMessageClickListener implements View.OnClickListener {

  final Message message;
  final MessageStatusUtil.STATUS status;
  final Context context;
  final UserInfo2 userInfo;

  FailedMessageClickListener(Message message, MessageStatusUtil.STATUS status, Context context, UserInfo2 userInfo) {
    this.message = message;
    this.status = status;
    this.context = context;
    this.userInfo = userInfo;
  }

  @Override
  public void onClick(View v) {
    com.pelrofen.zdao.im.entity.Message imMessage = RongIMManager.getIMMessage(message);
    // The reason stays null when getIMMessage finds nothing, and TextUtils.equals(null, "405") is
    // false, so the resend branch is chosen.
    String failReason = null;
    if (imMessage != null) {
      failReason = imMessage.getReason();
    }
    if (status == MessageStatusUtil.STATUS.FAIL) {
      // This local hides the message field. Inside this block, "message" is the dialog text, and
      // the callback reads the field through the listener it is given.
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
        buttonText, isAccountBlock, 3, new FailedMessageClickListenerCallback(this, false));
    }
  }
}
