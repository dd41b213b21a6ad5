/*
 * Describes one published business item parsed from JSON: publisher and company data, content,
 * pictures, videos, tags, view and collection counters, and flags. Several fields accept a second
 * key name, so the class parses responses that use either key. The item's kind is carried by two
 * codes, msgType and btype: getMsgTypeForShare folds them into one value, and isInValid rejects
 * items whose codes fall outside the known sets. The view and collection counters, their flags and
 * the video list are the only fields with setters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BusinessInfo implements Serializable {

    /**
     * Gson fills this from either "id" or "uuid" when reading, and writes only "id" when
     * serializing. The publisher id and publish time fields below work the same way.
     */
    @SerializedName(alternate = { "uuid" }, value = "id")
    private String id;
    @SerializedName("logo")
    private String logo;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName(alternate = { "publish_id" }, value = "publisher_id")
    private String publisherId;
    @SerializedName("content")
    private String content;
    @SerializedName("position")
    private String position;
    @SerializedName("commission")
    private String commission;
    @SerializedName("pic_list")
    private List<String> picList;
    @SerializedName("status")
    private int status;
    @SerializedName(alternate = { "release_time" }, value = "publish_time")
    private String pulishTime;

    @SerializedName("expire_time")
    private String expireTime;
    @SerializedName("msg_type")
    private int msgType;
    @SerializedName("view_count")
    private int viewCount;

    @SerializedName("view_flag")
    private int viewFlag;
    @SerializedName("collect_count")
    private int collectCount;

    @SerializedName("last_time")
    private long lastTime;
    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo connectRenmaiInfo;

    @SerializedName("collection_flag")
    private int collectionFlag;

    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("auth_flag")
    private int authFlag;
    @SerializedName("vip_flag")
    private int vipFlag;
    @SerializedName("publisher_name")
    private String publisherName;


    @SerializedName("title")
    private String title;

    @SerializedName("content_type")
    private int contentType;

    @SerializedName("target_company_info")
    private CompanyBriefData businessIntroduction;

    @SerializedName("btype")
    private int btype;

    @SerializedName("video_list")
    private List<BusinessVideoData> videoList;

    public int getBtype() {
        return btype;
    }


    public CompanyBriefData getBusinessIntroduction() {
        return businessIntroduction;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Delegates to the static overload, passing this item's own msgType and btype.
     */
    public int getMsgTypeForShare() {
        return getMsgTypeForShare(msgType, btype);
    }

    public String getTitle() {
        return title;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public List<String> getPicList() {
        return picList;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Checks msgType only. An item whose msgType is 0 is therefore neither company- nor
     * user-published even when btype is set; getMsgTypeForShare covers that case.
     */
    public boolean isCompanyPublish() {
        return msgType == 2;
    }

    public boolean isUserPublish() {
        return msgType == 1;
    }

    public String getId() {
        return id;
    }

    public String getPublisherId() {
        return publisherId;
    }

    /**
     * A non-zero msgType is returned as is. Otherwise btype decides: 1, 2 or 3 map to 1, and every
     * other btype, including 0, maps to 2. For example, msgType 0 with btype 2 gives 1, msgType 0
     * with btype 5 gives 2, and msgType 3 with any btype gives 3.
     */
    public static int getMsgTypeForShare(int msgType, int btype) {
        if (msgType != 0) {
            return msgType;
        }
        if (btype == 1
                || btype == 2
                || btype == 3) {
            return 1;
        }
        return 2;
    }

    /**
     * True when neither code is recognised: an item counts as valid if msgType is 1 or 2, or if
     * btype is 1 to 6. For example, msgType 0 with btype 7 is invalid, while msgType 0 with btype
     * 4 is valid.
     */
    public boolean isInValid() {
        return !(msgType == 1 || msgType == 2
                || btype == 1 || btype == 2
                || btype == 3
                || btype == 4 || btype == 5
                || btype == 6);
    }


    public String getContent() {
        return content;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getPosition() {
        return position;
    }

    public String getPulishTime() {
        return pulishTime;
    }


    public String getCommission() {
        return commission;
    }

    public int getStatus() {
        return status;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getViewFlag() {
        return viewFlag;
    }

    public int getCollectionFlag() {
        return collectionFlag;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public ConnectRenmaiInfo getConnectRenmaiInfo() {
        return connectRenmaiInfo;
    }

    public List<BusinessVideoData> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<BusinessVideoData> videoList) {
        this.videoList = videoList;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setViewFlag(int viewFlag) {
        this.viewFlag = viewFlag;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCollectionFlag(int collectionFlag) {
        this.collectionFlag = collectionFlag;
    }
}
