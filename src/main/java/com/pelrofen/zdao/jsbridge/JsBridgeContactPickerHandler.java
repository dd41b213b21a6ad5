/*
 * Handles the page's becomevip call by passing the VIP main page URL from ApiClient.UrlConfig to
 * CommonUtils.openWebPage, using the fragment's context. The params are parsed into the nested
 * BecomeVipResponse shape, and no reply goes back through the callback.
 */
package com.pelrofen.zdao.jsbridge;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewFragment2;

import java.io.Serializable;

import app.jsbridge.ServerCallback;

/**
 * 打开 Vip 购买页
 */
public class JsBridgeContactPickerHandler extends BaseJsHandler {
  private WebViewFragment2 webView;

  public JsBridgeContactPickerHandler(WebViewFragment2 webView) {
    this.webView = webView;
  }

  @Override
  void handleOnMainThread(ServerCallback serverCallback) {
    BecomeVipResponse vipData = GsonUtil.getGson().fromJson(serverCallback.getParams(), BecomeVipResponse.class);
    if (vipData != null && vipData.getData() != null) {
      int page = vipData.getData().page;
    }
    // Needs a non-null webView, since its context is read here without a check.
    CommonUtils.openWebPage(webView.getContext(), ApiClient.UrlConfig.getVipMainDefaultUrl());
  }

  @Override
  public String getMethodName() {
    return "becomevip";
  }

  /**
   * Gson shape of the params: an object whose data field holds page and id.
   */
  static class BecomeVipResponse implements Serializable {
    @SerializedName("data")
    private BecomeVipData data;

    public BecomeVipData getData() {
      return data;
    }
  }

  static class BecomeVipData implements Serializable {
    @SerializedName("page")
    private int page;
    @SerializedName("id")
    private String vipId;
  }


}
