/*
 * Holds share content: a title, description, image, url and extra text, plus a list of channel
 * names, each mapped by Gson to the JSON key in its annotation. The constructor fills the five
 * strings. The channel list is set only by setChannel or by deserialization, and the description
 * is the only string that has a setter.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 分享的数据类
 */
public final class ZDaoShareData implements Serializable {

  @SerializedName("title")  private String mTitle;
  @SerializedName("desp")  private String mDesp;
  @SerializedName("image")  private String mImage;
  @SerializedName("url")  private String mUrl;
  @SerializedName("extra") private String mExtra;
  /**
   * Stays null after construction until setChannel is called or a "channel" key is deserialized.
   */
  @SerializedName("channel") private List<String> channel;

  public ZDaoShareData(String title, String desp, String image, String url, String extra) {
    mTitle = title;
    mDesp = desp;
    mImage = image;
    mUrl = url;
    mExtra = extra;
  }

  public List<String> getChannel() {
    return channel;
  }

  public String getDesp() {
    return mDesp;
  }

  public String getExtra() {
    return mExtra;
  }

  public String getImage() {
    return mImage;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getUrl() {
    return mUrl;
  }

  public void setChannel(List<String> channel) {
    this.channel = channel;
  }

  public void setDesp(String desp) {
    mDesp = desp;
  }

  @Override
  public String toString() {
    // The channel list is not included in this string.
    return "ZDaoShareData{" +
        "mTitle='" + mTitle + '\'' +
        ", mDesp='" + mDesp + '\'' +
        ", mImage='" + mImage + '\'' +
        ", mUrl='" + mUrl + '\'' +
        ", mExtra='" + mExtra + '\'' +
        '}';
  }
}
