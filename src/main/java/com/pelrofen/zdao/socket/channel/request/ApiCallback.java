/*
 * Callback contract for socket API requests: a start notice, then success with the result or
 * failure with a code and message.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public interface ApiCallback<T extends BaseResult> {

  void onStart();

  void onSuccess(T result);

  void onFailure(T result, int ret, String msg);
}
