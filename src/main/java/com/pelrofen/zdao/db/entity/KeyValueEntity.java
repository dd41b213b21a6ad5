/*
 * Stores loose key and value strings per account in KEY_VALUE, with each row tagged by USER_ID and
 * given four spare text columns. createTable builds the table, and the getters and setters pass
 * values through. The two constructors differ in where userId comes from: the no-arg one takes the
 * current session, the other takes the caller's argument.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.account.AccountManager2;

import org.greenrobot.greendao.database.Database;

// 存储零散数据
public class KeyValueEntity {
    private Long rowId;
    private String userId = AccountManager2.getInstance().getSessionKey(); // 默认为当前账号的 session key
    private String key; // 存储key
    private String value; // 存储value
    String data1;
    String data2;
    String data3;
    String data4;

    public static void createTable(Database db) {
        // No UNIQUE constraint covers USER_ID and KEY, so the table itself allows several rows for
        // one key. IF NOT EXISTS makes a second call a no-op.
        String sql = "CREATE TABLE IF NOT EXISTS KEY_VALUE (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"USER_ID\" TEXT," +
                                                            "\"KEY\" TEXT," +
                                                            "\"VALUE\" TEXT," +
                                                            "\"DATA1\" TEXT," +
                                                            "\"data2\" TEXT," +
                                                            "\"data3\" TEXT," +
                                                            "\"data4\" TEXT);";
        db.execSQL(sql);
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

    public Long getRowId() {
        return this.rowId;
    }

    public String getKey() {
        return this.key;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getValue() {
        return this.value;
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

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Takes values in column order. userId is whatever is passed, so a null argument clears the
     * session-key default.
     */
    public KeyValueEntity(Long rowId, String userId, String key, String value,
                          String data1, String data2, String data3, String data4) {
        this.rowId = rowId;
        this.userId = userId;
        this.key = key;
        this.value = value;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }

    /**
     * The field initializer has already set userId from the current session; key and value start
     * null.
     */
    public KeyValueEntity() {
    }
}
