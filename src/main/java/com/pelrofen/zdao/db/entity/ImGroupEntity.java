/*
 * Records which groups an account's IM view has cached, one IM_GROUP row per group id with a
 * creation time and four spare text columns. USER_ID keeps different accounts' rows apart.
 * createTable builds the table, and the rest only holds values for it.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.account.AccountManager2;

import org.greenrobot.greendao.database.Database;

// 本地的IM 展示模型缓存(群聊)
public class ImGroupEntity {
    // 用 userId 关联 SESSION_KEY，存多个用户的数据

    public Long rowId;
    public String userId = AccountManager2.getInstance().getSessionKey(); // 默认为当前账号的 session key
    String groupId; // 创建群聊缓存的id
    /**
     * createTime is text, so sorting by it compares strings, where "9" comes after "10".
     */
    String createTime;
    String data1;
    String data2;
    String data3;
    String data4;

    public static void createTable(Database db) {
        // IF NOT EXISTS leaves an existing IM_GROUP untouched, so repeated calls are harmless but
        // never add new columns. No constraint ties GROUP_ID to USER_ID, so the table accepts
        // duplicate pairs.
        String sql = "CREATE TABLE IF NOT EXISTS IM_GROUP (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" TEXT," +
                                     "\"GROUP_ID\" TEXT," +
                                     "\"CREATE_TIME\" TEXT," +
                                     "\"DATA1\" TEXT," +
                                     "\"data2\" TEXT," +
                                     "\"data3\" TEXT," +
                                     "\"data4\" TEXT);";
        db.execSQL(sql);
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getData1() {
        return this.data1;
    }

    public String getData2() {
        return this.data2;
    }

    public String getData3() {
        return this.data3;
    }

    public String getData4() {
        return this.data4;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCreateTime(String createTime) {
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Copies every argument in column order and replaces the session-key default with the given
     * userId, even when that is null.
     */
    public ImGroupEntity(Long rowId, String userId, String groupId,
                         String createTime, String data1, String data2, String data3,
                         String data4) {
        this.rowId = rowId;
        this.userId = userId;
        this.groupId = groupId;
        this.createTime = createTime;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

    /**
     * Keeps userId from the session current at construction; all other fields stay null.
     */
    public ImGroupEntity() {
    }


}
