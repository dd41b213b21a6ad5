/*
 * Holds one group's details for the signed-in account. It is filled either by Gson from a server
 * payload, where each @SerializedName gives the JSON key, or from a GROUP_INFO row through the
 * all-fields constructor. createTable builds that table with one column per stored value plus
 * spare text columns, and USER_ID lets several accounts share it. Getters and setters pass values
 * through unchanged. Only isForbidden and getDisplayName derive anything: one turns the forbidden
 * number into a boolean, the other replaces an empty title with a default name string.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupTypedValue;
import com.pelrofen.zdao.util.CommonUtils;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.database.Database;

import java.util.List;

// 群信息表
public class GroupInfoEntity {
    // 这个表存储的是各 session_key 对应的群，用 userId 区分用户
    private Long rowId;
    /**
     * The initializer runs on every construction. The no-arg constructor, which Gson also uses
     * when one exists, tags the object with whichever session is current at that moment. The full
     * constructor then overwrites it with its argument, even when that argument is null.
     */
    private String userId = AccountManager2.getInstance().getSessionKey(); // 默认为当前账号的 session key
    @SerializedName("group_id")
    String groupId; // 创建群聊的id
    @SerializedName("group_avatar")
    String groupAvatar;
    // 群名称
    @SerializedName("title")
    String name;
    @SerializedName("owner_accid")
    String createId; // 群主
    /**
     * Kept as the raw server number; isForbidden reads it as a boolean.
     */
    @SerializedName("forbidden")
    int forbidden;
    @SerializedName("invite")
    int invite;
    @SerializedName("hidden")
    int hidden;
    @SerializedName("announcement")
    String announcement; // 群公告
    @SerializedName("tags")
    List<GroupTypedValue> tags;
    @SerializedName("volume")
    int volume;
    /**
     * lng and lat are primitive doubles, so a missing JSON key leaves 0.0 rather than null, which
     * suits the REAL NOT NULL columns in createTable.
     */
    @SerializedName("lng")
    double lng;
    @SerializedName("lat")
    double lat;
    @SerializedName("addr")
    String address;
    /**
     * The server's "fee" key goes to the String fee field, not here. This float only moves through
     * setLegacyFee, getLegacyFee and the full constructor.
     */
    @Deprecated
    float legacyFee;
    @SerializedName("invite_content")
    String inviteContent;
    String members;

    @SerializedName("modify_time")
    String modifyTime;
    /**
     * The time values here are kept as the server's strings; nothing in this class parses them.
     */
    @SerializedName("expire_time")
    String expireTime;
    @SerializedName("curr_time")
    String serverCurrentTime;
    @SerializedName("is_apply_owner")
    String isApplyOwner;
    @SerializedName("gtype")
    String groupType;
    String data1;
    @SerializedName("is_add_need_agree")
    String isAddNeedAgree;
    @SerializedName("fee")
    String fee; // 进群费用
    /*
     * The three below come from the server only; GROUP_INFO has no columns for them, so a group
     * read back from the database has them unset until it is fetched again.
     */
    @SerializedName("announcement_time")
    String announcementTime; // 群公告时间 (milliseconds, as text)
    @SerializedName("forbid_join")
    String forbidJoin; // "1": an ownerless group takes no new members
    @SerializedName("disabled")
    int disabled; // 1: the group is disabled

    public static void createTable(Database db) {
        // IF NOT EXISTS makes a second call a no-op, which also means an existing GROUP_INFO keeps
        // its old columns, and a new field is stored only once the table gains a column for it.
        // The NOT NULL columns hold numbers, which the primitive int, double and float fields can
        // always supply. Object-typed values go to plain TEXT columns. The tags List has to be
        // turned into text before it fits TAGS, which GroupTagsConverter does by joining each
        // tag's JSON with "&&&".
        String sql = "CREATE TABLE IF NOT EXISTS GROUP_INFO (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" TEXT," +
                                                              "\"GROUP_ID\" TEXT," +
                                                              "\"AVATAR\" TEXT," +
                                                              "\"NAME\" TEXT," +
                                                              "\"CREATE_ID\" TEXT," +
                                                              "\"FORBIDDEN\" INTEGER NOT NULL ," +
                                                              "\"INVITE\" INTEGER NOT NULL ," +
                                                              "\"HIDDEN\" INTEGER NOT NULL ," +
                                                              "\"ANNOUNCEMENT\" TEXT," +
                                                              "\"TAGS\" TEXT," +
                                                              "\"VOLUME\" INTEGER NOT NULL ," +
                                                              "\"LNG\" REAL NOT NULL ," +
                                                              "\"LAG\" REAL NOT NULL ," +
                                                              "\"ADDRESS\" TEXT," +
                                                              "\"FEE\" REAL NOT NULL ," +
                                                              "\"INVITE_CONTENT\" TEXT," +
                                                              "\"MEMBERS\" TEXT," +
                                                              "\"MODIFY_TIME\" TEXT,\"EXPIRE_TIME\" TEXT,\"SERVER_CURRENT_TIME\" TEXT,\"IS_APPLY_OWNER\" TEXT,\"DATA1\" TEXT,\"data2\" TEXT,\"data3\" TEXT,\"data4\" TEXT);";

        db.execSQL(sql);
    }

    public String getName() {
        return name;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * True only when forbidden is exactly 1: 1 gives true, while 0 or 2 give false. getForbidden
     * still returns the raw number.
     */
    public boolean isForbidden() {
        return this.forbidden == 1;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setLegacyFee(float legacyFee) {
        this.legacyFee = legacyFee;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setForbidden(int forbidden) {
        this.forbidden = forbidden;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public void setInviteContent(String inviteContent) {
        this.inviteContent = inviteContent;
    }

    public void setAddNeedAgree(String addNeedAgree) {
        this.isAddNeedAgree = addNeedAgree;
    }

    public void setIsApplyOwner(String isApplyOwner) {
        this.isApplyOwner = isApplyOwner;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public void setTags(List<GroupTypedValue> tags) {
        this.tags = tags;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getAddress() {
        return this.address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnouncement() {
        return this.announcement;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getGroupAvatar() {
        return this.groupAvatar;
    }

    public float getLegacyFee() {
        return legacyFee;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public String getFee() {
        return this.fee;
    }

    public int getForbidden() {
        return this.forbidden;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public int getHidden() {
        return this.hidden;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public int getInvite() {
        return this.invite;
    }

    public String getInviteContent() {
        return this.inviteContent;
    }

    public String getAddNeedAgree() {
        return this.isAddNeedAgree;
    }

    public String getIsApplyOwner() {
        return this.isApplyOwner;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getMembers() {
        return this.members;
    }

    public String getModifyTime() {
        return this.modifyTime;
    }

    public String getCreateId() {
        return this.createId;
    }

    public String getServerCurrentTime() {
        return this.serverCurrentTime;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this object.
     */
    public List<GroupTypedValue> getTags() {
        return this.tags;
    }

    public String getData1() {
        return this.data1;
    }

    public String getAnnouncementTime() {
        return announcementTime;
    }

    public String getForbidJoin() {
        return forbidJoin;
    }

    public int getDisabled() {
        return disabled;
    }

    /**
     * Returns the stored title unless CommonUtils.isEmpty judges it empty. In that case it reads
     * R.string.group_default_name through CommonUtils.getString, so a nameless group still shows
     * text. getName keeps returning the raw value, empty or null.
     */
    public String getDisplayName() {
        if (CommonUtils.isEmpty(name)) {
            return CommonUtils.getString(R.string.group_default_name);
        }
        return name;
    }

    /**
     * Leaves every field at its initializer: userId comes from the current session, other
     * references are null and numbers are 0, including announcementTime, forbidJoin and disabled.
     */
    public GroupInfoEntity() {
    }

    /**
     * Copies each argument into the same-named field. announcementTime, forbidJoin and disabled
     * are not parameters, so they stay null or 0 here. The list carries both the float legacyFee
     * and the String fee, so each must be passed in its own slot.
     */
    public GroupInfoEntity(Long rowId, String userId, String groupId, String groupAvatar, String name, String createId,
                           int forbidden, int invite, int hidden, String announcement, List<GroupTypedValue> tags,
                           int volume, double lng, double lat, String address, float legacyFee, String inviteContent, String members, String modifyTime,
                           String expireTime, String serverCurrentTime, String isApplyOwner, String groupType, String data1, String isAddNeedAgree, String fee) {
        this.rowId = rowId;
        this.userId = userId;
        this.groupId = groupId;
        this.groupAvatar = groupAvatar;
        this.name = name;
        this.createId = createId;
        this.forbidden = forbidden;
        this.invite = invite;
        this.hidden = hidden;
        this.announcement = announcement;
        this.tags = tags;
        this.volume = volume;
        this.lng = lng;
        this.lat = lat;
        this.address = address;
        this.legacyFee = legacyFee;
        this.inviteContent = inviteContent;
        this.members = members;
        this.modifyTime = modifyTime;
        this.expireTime = expireTime;
        this.serverCurrentTime = serverCurrentTime;
        this.isApplyOwner = isApplyOwner;
        this.groupType = groupType;
        this.data1 = data1;
        this.isAddNeedAgree = isAddNeedAgree;
        this.fee = fee;
    }
}
