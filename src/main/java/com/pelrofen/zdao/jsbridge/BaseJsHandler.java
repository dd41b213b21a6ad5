package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.webview.WhiteHostListManager;

import app.jsbridge.ServerCallback;
import app.jsbridge.ServerHandler;

/**
 * 基础的JS Handler实现,控制所有的JS Handler只能在白名单内执行
 */
public abstract class BaseJsHandler implements ServerHandler {

  @Override
  public final void handle(final ServerCallback callback) {
    if (callback == null) {
      return;
    }
    // Every handleOnMainThread call runs on the main thread, so handlers may touch views. The work
    // happens after handle() returns.
    MainThreadExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        final String url = callback.getPageUrl();

        // Pages outside the white list are dropped with no response, unless needCheckWhiteHost
        // returns false.
        if (!WhiteHostListManager.isInWhiteList(url) && CommonUtils.needCheckWhiteHost()) {
          LogUtil.error("BaseServerHandler", "Not in white host list >>> " + url);
          return;
        }
        handleOnMainThread(callback);
      }
    });
  }

  /**
   * Called on the main thread with a non-null callback, after the host check.
   */
  abstract void handleOnMainThread(ServerCallback serverCallback);
}
