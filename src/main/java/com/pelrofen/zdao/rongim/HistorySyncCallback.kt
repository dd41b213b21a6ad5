/*
 * Releases a waiting thread once a remote history fetch finishes, whether it succeeds or fails;
 * the returned messages are not used.
 */
package com.pelrofen.zdao.rongim

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import java.util.concurrent.CountDownLatch

class HistorySyncCallback(private val latch: CountDownLatch) :
  RongIMClient.ResultCallback<List<Message>>() {

  override fun onSuccess(messages: List<Message>?) {
    latch.countDown()
  }

  override fun onError(errorCode: RongIMClient.ErrorCode?) {
    latch.countDown()
  }
}
