/*
 * This confirm callback for the ResendClickListener dialog passes the listener's message and user
 * info to MessageDeliveryManager.forwardReceivedMessage. It has no event-bus path.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.util.LinkOpener;

class ResendClickListenerCallback implements LinkOpener.Callback2 {
  final ResendClickListener outer;

  ResendClickListenerCallback(ResendClickListener outer) {
    this.outer = outer;
  }

  @Override
  public void onComplete() {
    MessageDeliveryManager.getInstance().forwardReceivedMessage(outer.message, outer.userInfo);
  }
}
