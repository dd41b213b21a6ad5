/*
 * Represents one comment on a moment. Gson fills it from JSON using the @SerializedName keys, and
 * createTable makes the CIRCLE_COMMENT table it is stored in. Every new instance takes userId from
 * the current session key, which ties stored rows to the logged-in account unless the full
 * constructor or setUserId replaces it. isAnonymous, isBeReplyAnonymous and isOwnComment decide
 * anonymity and ownership by comparing cp ids with the markers "other_anonymous" and
 * "self_anonymous" and with the current account's cp id.
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.greendao.database.Database;

public class CircleComment {
    private Long id;

    /**
     * Field initializers run before any constructor body, so both constructors call
     * AccountManager2 first. The 18-argument constructor then overwrites this value with its
     * userId argument, even when that argument is null.
     */
    private String userId = AccountManager2.getInstance().getSessionKey();
    @SerializedName("dynamic_id")
    private String dynamicId;
    @SerializedName("type")
    private String type;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("cp_id")
    private String cpId;
    @SerializedName("name")
    private String name;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("content")
    private String content;
    @SerializedName("be_reply_comment_id")
    private String beReplyCommentId;
    @SerializedName("be_reply_cp_id")
    private String beReplyCpId;
    @SerializedName("be_reply_name")
    private String beReplyName;
    @SerializedName("avatar")
    private String avatar;
    String data1;
    String data2;

    String data3;

    String data4;

    /**
     * createTable declares no column for hidden, extraInfo or avatar, so these values live only in
     * the object.
     */
    private boolean hidden;// 是否是隐藏评论
    private String extraInfo;// 额外信息

    public CircleComment(Long id, String userId, String dynamicId, String type, String commentId, String cpId, String name, long createTime, String content, String beReplyCommentId, String beReplyCpId, String beReplyName, String data1, String data2, String data3, String data4, boolean hidden, String extraInfo) {
        this.id = id;
        this.userId = userId;
        this.dynamicId = dynamicId;
        this.type = type;
        this.commentId = commentId;
        this.cpId = cpId;
        this.name = name;
        this.createTime = createTime;
        this.content = content;
        this.beReplyCommentId = beReplyCommentId;
        this.beReplyCpId = beReplyCpId;
        this.beReplyName = beReplyName;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.hidden = hidden;
        this.extraInfo = extraInfo;
    }

    /**
     * create_time is INTEGER NOT NULL to match the primitive long, which is 0 when unset. Every
     * other column is nullable TEXT, named after the JSON keys. IF NOT EXISTS leaves an existing
     * table unchanged, so columns added here never reach a table that is already there.
     */
    public static void createTable(Database db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append("IF NOT EXISTS ");
        stringBuilder.append("CIRCLE_COMMENT ");
        stringBuilder.append("(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("\"USER_ID\" TEXT,");
        stringBuilder.append("\"dynamic_id\" TEXT,");
        stringBuilder.append("\"type\" TEXT,");
        stringBuilder.append("\"comment_id\" TEXT,");
        stringBuilder.append("\"cp_id\" TEXT,");
        stringBuilder.append("\"name\" TEXT,");
        stringBuilder.append("\"create_time\" INTEGER NOT NULL ,");
        stringBuilder.append("\"content\" TEXT,");
        stringBuilder.append("\"be_reply_comment_id\" TEXT,");
        stringBuilder.append("\"be_reply_cp_id\" TEXT,");
        stringBuilder.append("\"be_reply_name\" TEXT,");
        stringBuilder.append("\"DATA1\" TEXT,");
        stringBuilder.append("\"data2\" TEXT,");
        stringBuilder.append("\"data3\" TEXT,");
        stringBuilder.append("\"data4\" TEXT);");
        db.execSQL(stringBuilder.toString());
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes the same field as setHidden; isHidden returns the result of either setter.
     */
    public void setHiddenState(boolean hiddenState) {
        this.hidden = hiddenState;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBeReplyCommentId(String beReplyCommentId) {
        this.beReplyCommentId = beReplyCommentId;
    }

    public void setBeReplyCpId(String beReplyCpId) {
        this.beReplyCpId = beReplyCpId;
    }

    public void setBeReplyName(String beReplyName) {
        this.beReplyName = beReplyName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCpId() {
        return cpId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public Long getId() {
        return id;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getName() {
        return name;
    }

    public String getBeReplyCommentId() {
        return beReplyCommentId;
    }

    public String getBeReplyCpId() {
        return beReplyCpId;
    }

    public String getBeReplyName() {
        return beReplyName;
    }

    public String getType() {
        return type;
    }

    /**
     * True when cpId equals either marker. For example, "self_anonymous" gives true, while an
     * ordinary id such as "12345" gives false.
     */
    public boolean isAnonymous() {
        return CommonUtils.isEqual("other_anonymous", this.cpId)
                || CommonUtils.isEqual("self_anonymous", this.cpId);
    }

    /**
     * Uses the same marker test as isAnonymous, but on beReplyCpId, the cp id of the comment being
     * replied to.
     */
    public boolean isBeReplyAnonymous() {
        return CommonUtils.isEqual("other_anonymous", this.beReplyCpId)
                || CommonUtils.isEqual("self_anonymous", this.beReplyCpId);
    }

    /**
     * Own when cpId equals the current account's cp id or equals "self_anonymous";
     * "other_anonymous" gives false. The account is read on every call, so the result follows
     * whoever is logged in at that moment.
     */
    public boolean isOwnComment() {
        return CommonUtils.isEqual(this.cpId, AccountManager2.getInstance().getCpId2())
                || CommonUtils.isEqual(this.cpId, "self_anonymous");
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    /**
     * Gson uses a no-argument constructor when one exists, so comments parsed from JSON also run
     * the field initializer and get the session key as userId.
     */
    public CircleComment() {

    }
}
