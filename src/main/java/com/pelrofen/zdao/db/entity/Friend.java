/*
 * Represents a friend of the current session's account, mapped from JSON through Gson and stored
 * as a row of the FRIEND table, which is unique per account and cpId. Besides the JSON-named
 * profile fields, it keeps firstLetter, sorted and six spare text columns. The full constructor
 * takes values in table column order for rows read back from the table.
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;

import java.util.ArrayList;

public class Friend {
    /** 本地数据库内部使用的ID */
    private Long rowId;

    @SerializedName("phone")
    private String phone;

    /**
     * Gson builds a Friend through the no-argument constructor, so this session-key default is set
     * first and then replaced if the JSON has user_id. When that key is absent, the friend stays
     * tagged with the current session.
     */
    @SerializedName("user_id")
    private String userId = AccountManager2.getInstance().getSessionKey();

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("name")
    private String name;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("position")
    private String position;

    /**
     * An ArrayList in memory but a single TEXT column LABELS in the table. The list has to be
     * encoded to text before storing and decoded after loading, and the constructor receives it
     * already as a list.
     */
    @SerializedName("label_list")
    private ArrayList<String> labels;

    private String cpId;

    private String sorted;
    private String firstLetter;

    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private String data6;

    /**
     * Creates FRIEND and one unique index if they are absent. Unlike CONTACT there is no phone
     * index, so two friends of one account may share a phone but not a cpId. Rows with a null cpId
     * never collide, under SQLite's unique-index rule.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db) {
        String constraint = "IF NOT EXISTS ";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"CP_ID\" TEXT," + // 1: cpId
                "\"PHONE\" TEXT," + // 2: phone
                "\"NAME\" TEXT," + // 3: name
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"POSITION\" TEXT," + // 5: position
                "\"COMPANY_NAME\" TEXT," + // 6: companyName
                "\"LABELS\" TEXT," + // 7: labels
                "\"FIRST_LETTER\" TEXT," + // 8: firstLetter
                "\"SORTED\" TEXT," + // 9: sorted
                "\"USER_ID\" TEXT," + // 10: userId
                "\"DATA1\" TEXT," + // 11: data1
                "\"DATA2\" TEXT," + // 12: data2
                "\"DATA3\" TEXT," + // 13: data3
                "\"DATA4\" TEXT," + // 14: data4
                "\"DATA5\" TEXT," + // 15: data5
                "\"DATA6\" TEXT);"); // 16: data6
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FRIEND_USER_ID_CP_ID ON \"FRIEND\"" +
                " (\"USER_ID\" ASC,\"CP_ID\" ASC);");
    }

    /** default construct */
    public Friend() {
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

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSorted(String sorted) {
        this.sorted = sorted;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCpId() {
        return cpId;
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

    public String getData5() {
        return data5;
    }

    public String getData6() {
        return data6;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public Long getRowId() {
        return rowId;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getSorted() {
        return sorted;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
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

    /**
     * Parameters follow FRIEND column order 0 to 16, not the field declaration order: cpId comes
     * second and userId eleventh. The session-key default of userId is overwritten by the
     * argument.
     */
    public Friend(Long rowId, String cpId, String phone, String name, String avatar, String position, String companyName, ArrayList<String> labels, String firstLetter, String sorted, String userId, String data1, String data2, String data3, String data4, String data5, String data6) {
        this.rowId = rowId;
        this.cpId = cpId;
        this.phone = phone;
        this.name = name;
        this.avatar = avatar;
        this.position = position;
        this.companyName = companyName;
        this.labels = labels;
        this.firstLetter = firstLetter;
        this.sorted = sorted;
        this.userId = userId;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
    }
}
