/*
 * Holds one candidate contact to add as a friend. Gson fills phone, user type and name from server
 * JSON through @SerializedName, and the object also holds firstLetter, sorted and six spare text
 * fields. createTable makes the TO_ADD_FRIEND table, where each row is tagged with USER_ID so
 * accounts stay apart. The full constructor rebuilds an object from such a row in column order.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.account.AccountManager2;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.database.Database;

public class ToAddFriendEntity {

    private Long rowId;
    /**
     * Runs on every construction, including the full constructor, which then replaces it with its
     * argument.
     */
    private String userId = AccountManager2.getInstance().getSessionKey(); // 默认为当前账号的 session key
    @SerializedName("phone")
    private String phone;
    /**
     * A primitive int, so a missing utype key leaves 0, which fits the U_TYPE INTEGER NOT NULL
     * column.
     */
    @SerializedName("utype")
    private int utype;
    @SerializedName("name")
    private String name;

    private String firstLetter;
    private String sorted;

    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private String data6;

    public static void createTable(Database db) {
        StringBuilder builder = new StringBuilder();

        // The builder joins the prefix and the column list into one statement, the same text a
        // single literal would give. IF NOT EXISTS makes a repeated call a no-op and leaves
        // existing columns unchanged.
        builder.append("CREATE TABLE ").append("IF NOT EXISTS ");
        builder.append("\"TO_ADD_FRIEND\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                               "\"USER_ID\" TEXT," +
                               "\"PHONE\" TEXT," +
                               "\"U_TYPE\" INTEGER NOT NULL ," +
                               "\"NAME\" TEXT," +
                               "\"FIRST_LETTER\" TEXT," +
                               "\"SORTED\" TEXT," +
                               "\"DATA1\" TEXT," +
                               "\"DATA2\" TEXT," +
                               "\"DATA3\" TEXT," +
                               "\"DATA4\" TEXT," +
                               "\"DATA5\" TEXT," +
                               "\"DATA6\" TEXT);");
        db.execSQL(builder.toString());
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

    public String getData5() {
        return this.data5;
    }

    public String getData6() {
        return this.data6;
    }

    public String getFirstLetter() {
        return this.firstLetter;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getSorted() {
        return this.sorted;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getUtype() {
        return this.utype;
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

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSorted(String sorted) {
        this.sorted = sorted;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    /**
     * Parameters follow the column order of TO_ADD_FRIEND. Every value, null included, replaces
     * the field default.
     */
    public ToAddFriendEntity(Long rowId, String userId, String phone, int utype,
                             String name, String firstLetter, String sorted, String data1,
                             String data2, String data3, String data4, String data5,
                             String data6) {
        this.rowId = rowId;
        this.userId = userId;
        this.phone = phone;
        this.utype = utype;
        this.name = name;
        this.firstLetter = firstLetter;
        this.sorted = sorted;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
    }

    /**
     * Leaves userId at the current session key and every other field null or 0.
     */
    public ToAddFriendEntity() {
    }

}
