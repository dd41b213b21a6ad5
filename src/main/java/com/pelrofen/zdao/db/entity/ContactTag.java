/*
 * Represents one tag attached to one contact of the current session's account, stored as its own
 * row in CONTACT_TAG, so a contact with three tags takes three rows. The contact is identified by
 * cpId or phone. The tag text is held in tagName but read from and written to the JSON key "tag".
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;

public class ContactTag {
    /**
     * Holds this tag row's own _id in CONTACT_TAG, not a reference to a row in CONTACT.
     */
    private Long contactId;
    /** 用户id */
    private String userId = AccountManager2.getInstance().getSessionKey();
    @SerializedName("phone")
    private String phone;

    @SerializedName("cp_id")
    private String cpId;

    @SerializedName("tag")
    private String tagName;
    private String updateTime;
    private String data1;
    private String data2;
    private String data3;
    private String data4;

    /**
     * Creates the table and indexes only if they are absent. The table comes first because the
     * index statements name it.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db) {
        String constraint = "IF NOT EXISTS ";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_TAG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: contactId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PHONE\" TEXT," + // 2: phone
                "\"CP_ID\" TEXT," + // 3: cpId
                "\"TAG_NAME\" TEXT," + // 4: tagName
                "\"UPDATE_TIME\" TEXT," + // 5: updateTime
                "\"DATA1\" TEXT," + // 6: data1
                "\"DATA2\" TEXT," + // 7: data2
                "\"DATA3\" TEXT," + // 8: data3
                "\"DATA4\" TEXT);"); // 9: data4
        // Uniqueness includes the tag name, so one contact may carry many tags but each tag only
        // once. For account U and cpId C, rows with tags A and B can coexist, while a second A row
        // is rejected. The phone index applies the same rule to contacts identified by phone.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_TAG_USER_ID_CP_ID_TAG_NAME ON CONTACT_TAG" +
                " (\"USER_ID\" ASC,\"CP_ID\" ASC,\"TAG_NAME\" ASC);");
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_TAG_USER_ID_PHONE_TAG_NAME ON CONTACT_TAG" +
                " (\"USER_ID\" ASC,\"PHONE\" ASC,\"TAG_NAME\" ASC);");
    }

    public ContactTag() {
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

    public Long getContactId() {
        return contactId;
    }

    public String getPhone() {
        return phone;
    }

    public String getTagName() {
        return tagName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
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

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Parameters follow CONTACT_TAG column order 0 to 9; the userId set by the initializer is
     * replaced by the argument.
     */
    public ContactTag(Long contactId, String userId, String phone, String cpId, String tagName, String updateTime, String data1, String data2, String data3, String data4) {
        this.contactId = contactId;
        this.userId = userId;
        this.phone = phone;
        this.cpId = cpId;
        this.tagName = tagName;
        this.updateTime = updateTime;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }
}
