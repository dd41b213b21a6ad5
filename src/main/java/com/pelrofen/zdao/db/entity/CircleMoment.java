/*
 * Holds one circle moment (a post). Gson fills it from JSON using the @SerializedName keys, and
 * createTable makes the CIRCLE_MOMENT table. cpId and profile fill each other on demand: getCpId
 * copies the id from profile when cpId is empty, and getProfile builds a CircleUser from cached
 * user info found by cpId when profile is null. Both getters write into the fields, so the first
 * call changes the object. isAnonymous reads anonymousStatus, and isOwnMoment compares the
 * poster's cp id with the current account's.
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.discover.circle.entity.Address;
import com.pelrofen.zdao.discover.circle.entity.CircleTagEntity;
import com.pelrofen.zdao.discover.circle.entity.CircleUser;
import com.pelrofen.zdao.discover.circle.entity.ForwardInfo;
import com.pelrofen.zdao.discover.circle.entity.MomentStats;
import com.pelrofen.zdao.discover.circle.entity.ShareDynamicInfo;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;

/**
 * 类描述:动态
 */
public class CircleMoment {
    /**
     * Many fields are public, so callers can read and write them directly, bypassing the lazy
     * filling done in getCpId and getProfile.
     */
    public Long id;
    /**
     * This initializer runs before either constructor body. The no-argument constructor keeps the
     * session key, while the 19-argument constructor replaces it with its own argument.
     */
    public String userId = AccountManager2.getInstance().getSessionKey();
    @SerializedName("dynamic_id")
    public String dynamicId;
    @SerializedName("text")
    public String text;
    @SerializedName("type")
    public String type;
    /**
     * createTable gives this list a single TEXT column, PIC_LIST.
     */
    @SerializedName("pic")
    public ArrayList<String> pics;
    @SerializedName("position")
    public Address position;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("anonymous_status")
    public int anonymousStatus;

    /**
     * Held as a String in the object, while createTable declares reward_points as REAL NOT NULL.
     */
    @SerializedName("reward_points")
    public String rewardPoints;
    @SerializedName("common_friend_flag")
    public int commonFriendFlag;
    /**
     * 为空时由 getCpId() 从 profile 中补全
     */
    @SerializedName("cp_id")
    public String cpId;
    /**
     * profile is not set by the full constructor and has no table column; getProfile can rebuild
     * it from cpId.
     */
    @SerializedName("profile")
    public CircleUser profile;
    @SerializedName("share_dynamic")
    ShareDynamicInfo shareDynamic;
    @SerializedName("comment_overview")
    MomentStats commentOverview;
    @SerializedName("like_comment_id")
    String likeCommentId;
    @SerializedName("forward_info")
    ForwardInfo forwardInfo;

    CircleTagEntity location;
    @SerializedName("url_route")
    String urlRoute;

    /**
     * Gson calls this constructor when it is present, so parsed moments keep the session key set
     * by the userId initializer.
     */
    public CircleMoment() {
    }

    public CircleMoment(Long id, String userId, String dynamicId, String text, String type, ArrayList<String> pics, Address position, long createTime, String updateTime, int anonymousStatus, String rewardPoints, int commonFriendFlag, String cpId, ShareDynamicInfo shareDynamic, MomentStats commentOverview, String likeCommentId, ForwardInfo forwardInfo, CircleTagEntity location, String urlRoute) {
        this.id = id;
        this.userId = userId;
        this.dynamicId = dynamicId;
        this.text = text;
        this.type = type;
        this.pics = pics;
        this.position = position;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.anonymousStatus = anonymousStatus;
        this.rewardPoints = rewardPoints;
        this.commonFriendFlag = commonFriendFlag;
        this.cpId = cpId;
        this.shareDynamic = shareDynamic;
        this.commentOverview = commentOverview;
        this.likeCommentId = likeCommentId;
        this.forwardInfo = forwardInfo;
        this.location = location;
        this.urlRoute = urlRoute;
    }

    /**
     * Inserts must supply values for the four NOT NULL columns: create_time, anonymous_status,
     * reward_points and common_friend_flag. IF NOT EXISTS leaves an older table as it is, so new
     * columns added here will not appear in it.
     */
    public static void createTable(Database db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append("CIRCLE_MOMENT ");
        stringBuilder.append("(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("\"USER_ID\" TEXT,");
        stringBuilder.append("\"dynamic_id\" TEXT,");
        stringBuilder.append("\"text\" TEXT,");
        stringBuilder.append("\"type\" TEXT,");
        stringBuilder.append("\"PIC_LIST\" TEXT,");
        stringBuilder.append("\"address\" TEXT,");
        stringBuilder.append("\"create_time\" INTEGER NOT NULL ,");
        stringBuilder.append("\"update_time\" TEXT,");
        stringBuilder.append("\"anonymous_status\" INTEGER NOT NULL ,");
        stringBuilder.append("\"reward_points\" REAL NOT NULL ,");
        stringBuilder.append("\"common_friend_flag\" INTEGER NOT NULL ,");
        stringBuilder.append("\"cp_id\" TEXT,");
        stringBuilder.append("\"share_dynamic\" TEXT,");
        stringBuilder.append("\"comment_overview\" TEXT,");
        stringBuilder.append("\"DATA1\" TEXT,");
        stringBuilder.append("\"DATA2\" TEXT,");
        stringBuilder.append("\"DATA3\" TEXT,");
        stringBuilder.append("\"DATA4\" TEXT);");
        db.execSQL(stringBuilder.toString());
    }

    public Address getPosition() {
        return position;
    }

    public void setPosition(Address position) {
        this.position = position;
    }

    public int getAnonymousStatus() {
        return anonymousStatus;
    }

    public MomentStats getCommentOverview() {
        return commentOverview;
    }

    public int getCommonFriendFlag() {
        return commonFriendFlag;
    }

    public void setCommonFriendFlag(int commonFriendFlag) {
        this.commonFriendFlag = commonFriendFlag;
    }

    /**
     * When cpId is empty by CommonUtils.isEmpty and profile is set, copies the profile's cp id
     * into the field and returns it. For example, cpId "" with a profile id of "u1" stores "u1",
     * and later calls return it without consulting profile. With no profile, cpId is returned
     * unchanged.
     */
    public String getCpId() {
        if (CommonUtils.isEmpty(cpId) && this.profile != null) {
            cpId = profile.getCpId();
        }
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public CircleTagEntity getLocation() {
        return location;
    }

    public void setLocation(CircleTagEntity location) {
        this.location = location;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public ForwardInfo getForwardInfo() {
        return forwardInfo;
    }

    public void setForwardInfo(ForwardInfo forwardInfo) {
        this.forwardInfo = forwardInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLikeCommentId() {
        return likeCommentId;
    }

    public void setLikeCommentId(String likeCommentId) {
        this.likeCommentId = likeCommentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    /**
     * Builds a profile only when profile is null and the field cpId is non-null; it reads the
     * field directly, not getCpId. If findByCpId returns null, profile stays null and the lookup
     * is repeated on the next call.
     */
    public CircleUser getProfile() {
        if (profile == null && cpId != null) {
            UserInfo2 userInfo = BaseUserInfoManager.getInstance().findByCpId(cpId);
            if (userInfo != null) {
                profile = new CircleUser();
                profile.setName(userInfo.getName());
                // A flag value of exactly 1 maps to true and any other value maps to false; the
                // vip flag on the next line works the same way.
                profile.setAuthenticated(userInfo.getAuthFlag() == 1);
                profile.setVip(userInfo.getVipFlag() == 1);
                profile.setAvatar(userInfo.getAvatar());
                profile.setPosition(userInfo.getPosition());
                profile.setCompanyName(userInfo.getCompanyName());
            }
        }
        return profile;
    }

    public String getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(String rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public ShareDynamicInfo getShareDynamic() {
        return shareDynamic;
    }

    public void setShareDynamic(ShareDynamicInfo shareDynamic) {
        this.shareDynamic = shareDynamic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrlRoute() {
        return urlRoute;
    }

    public void setUrlRoute(String urlRoute) {
        this.urlRoute = urlRoute;
    }

    /**
     * Only a status of 1 counts as anonymous; 0, 2 or any other value gives false.
     */
    public boolean isAnonymous() {
        return anonymousStatus == 1;
    }

    /**
     * Reads the fields directly, so neither getCpId nor getProfile fills anything in here.
     */
    public boolean isOwnMoment() {
        // The local variable shadows the field. The profile's cp id is preferred, and the field's
        // value is used only when profile is null.
        String cpId = this.profile != null ? profile.getCpId() : this.cpId;
        // Own when the id equals the current account's cp id or equals "self_anonymous".
        return CommonUtils.isEqual(cpId, AccountManager2.getInstance().getCpId2())
                || CommonUtils.isEqual(cpId, "self_anonymous");
    }

    public void setAnonymousStatus(int anonymousStatus) {
        this.anonymousStatus = anonymousStatus;
    }

    public void setCommentOverview(MomentStats commentOverview) {
        this.commentOverview = commentOverview;
    }

}
