/*
 * Holds one recommended group for an account. It is built by Gson from a server item (group_id,
 * title, msg) or from a RecommendGroup row through the full constructor. createTable creates that
 * table, which stores msg as TEXT, so a NamePair has to be written and read as a string, as
 * RecommendMsgConverter does with Gson.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.im.group.entity.GetRecommendGroupListData;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.database.Database;

// 推荐群表
public class RecommendGroupEntity {
    // 这个表存储的是各 session_key 对应的推荐群，用 userId 区分用户
    public Long rowId;
    public String userId = AccountManager2.getInstance().getSessionKey(); // 默认为当前账号的 session key
    @SerializedName("group_id")
    String groupId; // 创建群聊的id
    @SerializedName("title")
    String groupName;
    @SerializedName("msg")
    GetRecommendGroupListData.NamePair msg;
    /**
     * A fresh object starts with status 0 and updateTime set to System.currentTimeMillis() at
     * construction. Objects made through the no-arg constructor therefore carry their creation
     * time until setUpdateTime or the full constructor replaces it.
     */
    int status = 0;
    long updateTime = System.currentTimeMillis();

    public static void createTable(Database db) {
        // STATUS and UPDATE_TIME are NOT NULL, which the primitive int and long fields always
        // satisfy. IF NOT EXISTS means repeated calls change nothing.
        String sql = "CREATE TABLE IF NOT EXISTS RecommendGroup (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" TEXT," +
                                                               "\"GROUP_ID\" TEXT," +
                                                               "\"GROUP_NAME\" TEXT," +
                                                               "\"MSG\" TEXT," +
                                                               "\"STATUS\" INTEGER NOT NULL ," +
                                                               "\"UPDATE_TIME\" INTEGER NOT NULL );";

        db.execSQL(sql);

    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public GetRecommendGroupListData.NamePair getMsg() {
        return this.msg;
    }

    public int getStatus() {
        return this.status;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setMsg(GetRecommendGroupListData.NamePair msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Overwrites all three defaults, userId, status and updateTime, with its arguments.
     */
    public RecommendGroupEntity(Long rowId, String userId, String groupId,
                                String groupName, GetRecommendGroupListData.NamePair msg, int status, long updateTime) {
        this.rowId = rowId;
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.msg = msg;
        this.status = status;
        this.updateTime = updateTime;
    }

    /**
     * Keeps the defaults: session userId, status 0 and the current time.
     */
    public RecommendGroupEntity() {
    }
}
