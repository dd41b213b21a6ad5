/*
 * Handles setCompany by storing the callback and starting SearchCompanyActivity from the fragment.
 * A caller later passes the chosen company to sendResult, which replies with a CompanyResultData
 * that converts itself to a JSONObject through Gson. handleOnMainThread must run before sendResult
 * can reply.
 */
package com.pelrofen.zdao.jsbridge;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.search.SearchCompanyActivity;
import com.pelrofen.zdao.webview.WebViewFragment2;

import java.io.Serializable;

import app.jsbridge.JsSerializable;
import app.jsbridge.ServerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCompanyHandler extends BaseJsHandler {
  private WebViewFragment2 webView;
  /**
   * Callback of the latest setCompany call; each call replaces it, and sendResult is a no-op
   * before the first one.
   */
  private ServerCallback callback;

  public SetCompanyHandler(WebViewFragment2 webView) {
    this.webView = webView;
  }

  @Override
  void handleOnMainThread(ServerCallback serverCallback) {
    callback = serverCallback;
    // The request code 1008 identifies this launch when the search screen's result comes back to
    // the fragment.
    SearchCompanyActivity.startForResult(webView, 1008);
  }

  public void sendResult(CompanyResultData result) {
    if (callback != null) {
      // A null result is still sent, as the reply's value.
      callback.respond(null, result);
    }
  }

  @Override
  public String getMethodName() {
    return "setCompany";
  }

  /**
   * Gson-mapped from the keys id, name, logo, oper_name, reg_capi and start_date, and
   * JsSerializable so the bridge can send it as a reply value.
   */
  public static class CompanyResultData implements JsSerializable, Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("logo")
    private String logo;
    @SerializedName("oper_name")
    private String operName;
    @SerializedName("reg_capi")
    private String regCapi;
    @SerializedName("start_date")
    private String startDate;

    public String getId() {
      return id;
    }

    public String getLogo() {
      return logo;
    }

    public String getName() {
      return name;
    }

    public String getOperName() {
      return operName;
    }

    public String getRegCapi() {
      return regCapi;
    }

    public String getStartDate() {
      return startDate;
    }

    @Override
    public Object objectToJson() {
      try {
        return new JSONObject(GsonUtil.getGson().toJson(this));
      } catch (JSONException e) {
        e.printStackTrace();
        return null;
      }
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setLogo(String logo) {
      this.logo = logo;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setOperName(String operName) {
      this.operName = operName;
    }

    public void setRegCapi(String regCapi) {
      this.regCapi = regCapi;
    }

    public void setStartDate(String startDate) {
      this.startDate = startDate;
    }

    /**
     * Log text labelled ResultData, listing all six fields in the order they are declared.
     */
    @Override
    public String toString() {
      return "ResultData{" +
          "id='" + id + '\'' +
          ", name='" + name + '\'' +
          ", logo='" + logo + '\'' +
          ", operName='" + operName + '\'' +
          ", regCapi='" + regCapi + '\'' +
          ", startDate='" + startDate + '\'' +
          '}';
    }
  }
}
