/*
 * Links one group id to a member's cpId and accId as a GROUP_MEMBER row. createTable builds the
 * table, and the rest only stores and returns values. Unlike the other tables here, it has no
 * USER_ID column, so rows are not split by account.
 */
package com.pelrofen.zdao.db.entity;

import org.greenrobot.greendao.database.Database;

// 群成员信息表
public class GroupMemberEntity {
    public Long rowId;
    public String groupId; // 群id
    public String cpId;
    public String accId;

    public static void createTable(Database db) {
        // Without IF NOT EXISTS, this statement fails if GROUP_MEMBER already exists, so it may
        // run only once per database.
        String sql = "CREATE TABLE GROUP_MEMBER (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"GROUP_ID\" TEXT," +
                                                "\"CP_ID\" TEXT," +
                                                "\"ACC_ID\" TEXT);";
        db.execSQL(sql);
    }

    public String getAccId() {
        return this.accId;
    }

    public String getCpId() {
        return this.cpId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public GroupMemberEntity(Long rowId, String groupId, String cpId, String accId) {
        this.rowId = rowId;
        this.groupId = groupId;
        this.cpId = cpId;
        this.accId = accId;
    }

    public GroupMemberEntity() {
    }
}
