/*
 * This runs after a failed-message dialog is confirmed. With sendEvent true, it posts a
 * MessageEvent that carries the listener's message on the default EventBus. Otherwise it passes
 * the message and user info to MessageDeliveryManager.forwardReceivedMessage.
 */
package com.pelrofen.zdao.im.chat.viewholder;

import com.pelrofen.zdao.eventbus.MessageEvent;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.util.LinkOpener;

import org.greenrobot.eventbus.EventBus;

class FailedMessageClickListenerCallback implements LinkOpener.Callback2 {
  final FailedMessageClickListener outer;
  final boolean sendEvent;

  FailedMessageClickListenerCallback(FailedMessageClickListener outer, boolean sendEvent) {
    this.outer = outer;
    this.sendEvent = sendEvent;
  }

  @Override
  public void onComplete() {
    if (sendEvent) {
      EventBus.getDefault().post(new MessageEvent(this.outer.message));
      // Returning here keeps the event path from also forwarding the message.
      return;
    }
    MessageDeliveryManager.getInstance().forwardReceivedMessage(outer.message, outer.userInfo);
  }
}
