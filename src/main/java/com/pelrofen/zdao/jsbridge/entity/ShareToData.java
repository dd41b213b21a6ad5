/*
 * Describes one share target and its content: the type string names the destination, and
 * content_type says whether an image or a link is shared. The TYPE_ and CONTENT_TYPE_ constants
 * are the values those fields are compared against by the is... checks. It can be built by Gson
 * through the empty constructor, or by code through the five- or six-argument ones.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;

public class ShareToData implements Serializable {

    /**
     * TYPE_WEIBO is private, so outside code tests for it only through isWB.
     */
    private static String TYPE_WEIBO = "weibo";//微博
    public static String TYPE_QQ = "qq";//qq
    public static String TYPE_WEIXIN = "weixin";//微信好友
    public static String TYPE_WXCIRCLE = "wxcircle";//微信朋友圈
    public static String TYPE_ALBUM = "album";//相册
    public static String TYPE_ZD_CIRCLE = "zdcircle";

    public static String CONTENT_TYPE_IMAGE = "image";
    public static String CONTENT_TYPE_LINK = "link";
    @SerializedName("type")
    private String mType;// qq,weixin,微信朋友圈 wxcircle,微博 weibo
    @SerializedName("title")
    private String mTitle;
    @SerializedName("desp")
    private String mDesp;
    @SerializedName("image")
    private String mImage;// 预览图的URL

    @SerializedName("url")
    private String mUrl;
    @SerializedName("content_type")
    private String contentType;

    public ShareToData() {

    }

    /**
     * Leaves contentType null; use the six-argument form or setContentType when the content type
     * matters.
     */
    public ShareToData(String type, String title, String desp, String image, String url) {
        mType = type;
        mTitle = title;
        mDesp = desp;
        mImage = image;
        mUrl = url;
    }

    public ShareToData(String type, String title, String desp, String image, String url, String contentType) {
        mType = type;
        mTitle = title;
        mDesp = desp;
        mImage = image;
        mUrl = url;
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDesp() {
        return mDesp;
    }

    public String getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * These three go through CommonUtils.isEqual, while isQQ, isWB, isWX and isWXcircle call
     * equals on mType directly and so need it to be set.
     */
    public boolean isAlbum() {
        return CommonUtils.isEqual(mType, TYPE_ALBUM);
    }

    public boolean isImageShare() {
        return CommonUtils.isEqual(contentType, CONTENT_TYPE_IMAGE);
    }

    public boolean isLinkShare() {
        return CommonUtils.isEqual(contentType, CONTENT_TYPE_LINK);
    }

    /**
     * The comparison is case-sensitive: "QQ" does not match "qq".
     */
    public boolean isQQ() {
        return mType.equals(TYPE_QQ);
    }

    public boolean isWB() {
        return mType.equals(TYPE_WEIBO);
    }

    public boolean isWX() {
        return mType.equals(TYPE_WEIXIN);
    }

    public boolean isWXcircle() {
        return mType.equals(TYPE_WXCIRCLE);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDesp(String desp) {
        mDesp = desp;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
