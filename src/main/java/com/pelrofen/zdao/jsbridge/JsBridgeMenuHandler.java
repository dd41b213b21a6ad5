/*
 * Handles showmenulist by parsing the params into ShowMenuListData for the fragment to show. It
 * keeps the callback so that sendItemResult can reply later with the chosen item's id and title.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.jsbridge.entity.ShowMenuListData;
import com.pelrofen.zdao.jsbridge.model.ShowMenuListCallbackData;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.ServerCallback;

/**
 * 展示菜单列表
 */
public class JsBridgeMenuHandler extends BaseJsHandler {
  private WebViewFragment2 webView;
  /**
   * Holds the most recent request's callback; each showmenulist call replaces it, so a selection
   * answers the latest request.
   */
  private ServerCallback callback;

  public JsBridgeMenuHandler(WebViewFragment2 webView) {
    this.webView = webView;
  }

  @Override
  public void handleOnMainThread(ServerCallback serverCallback) {
    LogUtil.info("ShowMenuListHandler", "ShowMenuListHandler ---->" + serverCallback);
    callback = serverCallback;
    ShowMenuListData showMenuListData = GsonUtil.getGson().fromJson(serverCallback.getParams(), ShowMenuListData.class);
    webView.onShowMenuListEvent(showMenuListData);
  }

  public void sendItemResult(ShowMenuListData.ListItem item) {
    // Before any showmenulist call there is nothing to answer, so the selection is dropped.
    if (callback == null) {
      return;
    }
    callback.respond(null, new ShowMenuListCallbackData(item.getId(), item.getTitle()));
  }

  @Override
  public String getMethodName() {
    return "showmenulist";
  }

}
