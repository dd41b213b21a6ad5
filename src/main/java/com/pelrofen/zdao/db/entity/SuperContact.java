/*
 * Holds one contact entry. It is filled by Gson from the @SerializedName keys, carries relation
 * and invite state plus auth and vip flags, and is stored in the SUPER_CONTACT table that
 * crateTable creates. mUserId defaults to the current session key, which ties each entry to the
 * logged-in account. The unique index on USER_ID and PHONE allows each phone once per account. The
 * class is Serializable with a fixed serialVersionUID, so instances can be passed as serialized
 * objects.
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;

import org.greenrobot.greendao.database.Database;

import java.io.Serializable;

public class SuperContact implements Serializable {
    /**
     * With this value fixed, Java serialization still reads earlier serialized forms after
     * compatible field changes. Changing the number makes those forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6977403631848374752L;

    private Long id;
    private String mUserId = AccountManager2.getInstance().getSessionKey();
    @SerializedName("name")
    private String name;
    @SerializedName("company_name")
    private String company;
    @SerializedName("position")
    private String position;
    @SerializedName("phone")
    private String phone;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("utype")
    private String uType;
    @SerializedName("cp_id")
    private String cpId;
    @SerializedName("relation_status")
    private String relationStatus;
    @SerializedName("invite_id")
    private String inviteId;
    @SerializedName("invite_status")
    private String inviteStatus;
    /**
     * When the JSON lacks auth_flag or vip_flag, these ints stay 0.
     */
    @SerializedName("auth_flag")
    private int authFlag;
    @SerializedName("vip_flag")
    private int vipFlag;
    /**
     * data1 to data4 have no JSON key mapping and are stored in the lowercase data1 to data4
     * columns.
     */
    private String data1;
    private String data2;
    private String data3;
    private String data4;

    public int getAuthFlag() {
        return this.authFlag;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getCompany() {
        return this.company;
    }

    public String getCpId() {
        return this.cpId;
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

    public Long getId() {
        return this.id;
    }

    public String getInviteId() {
        return this.inviteId;
    }

    public String getInviteStatus() {
        return this.inviteStatus;
    }

    public String getMUserId() {
        return this.mUserId;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPosition() {
        return this.position;
    }

    public String getRelationStatus() {
        return this.relationStatus;
    }

    public String getUType() {
        return this.uType;
    }

    public int getVipFlag() {
        return this.vipFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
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

    public void setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
    }

    public void setUType(String uType) {
        this.uType = uType;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Every TEXT column is NOT NULL DEFAULT ''. The default applies only when an insert omits the
     * column; explicitly inserting null still fails the constraint. VIP_FLAG and AUTH_FLAG have no
     * default, so every insert must give them values. The relation status column is spelled
     * RELATION_STATAS here, and queries against this table must use that spelling.
     */
    public static void crateTable(Database db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
        stringBuilder.append("SUPER_CONTACT");
        stringBuilder.append(" (");
        stringBuilder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,");
        stringBuilder.append("\"USER_ID\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"NAME\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"COMPANY\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"POSITION\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"PHONE\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"AVATAR\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"U_TYPE\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"CP_ID\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"RELATION_STATAS\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"INVITE_ID\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"INVITE_STATUS\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"VIP_FLAG\" INTEGER NOT NULL,");
        stringBuilder.append("\"AUTH_FLAG\" INTEGER NOT NULL,");
        stringBuilder.append("\"data1\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"data2\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"data3\" TEXT NOT NULL DEFAULT '',");
        stringBuilder.append("\"data4\" TEXT NOT NULL DEFAULT '');");
        db.execSQL(stringBuilder.toString());

        // The index is built after the table. For example, a second row with user "a" and phone
        // "p1" conflicts with the first, while user "b" with phone "p1" is accepted.
        StringBuilder indexBuilder = new StringBuilder();
        indexBuilder.append("CREATE UNIQUE INDEX IF NOT EXISTS ");
        indexBuilder.append("IDX_SUPER_CONTACT_USER_ID_PHONE");
        indexBuilder.append(" ON ");
        indexBuilder.append("SUPER_CONTACT");
        indexBuilder.append(" (");
        indexBuilder.append("\"USER_ID\"" + " ASC,");
        indexBuilder.append("\"PHONE\"" + " ASC);");
        db.execSQL(indexBuilder.toString());
    }

    /**
     * Gson uses this constructor when it is present, so parsed contacts get the session key as
     * mUserId.
     */
    public SuperContact() {
    }

    /**
     * The mUserId initializer has already run by the time this body replaces it with the argument.
     */
    public SuperContact(Long id, String mUserId, String name,
            String company, String position,
            String phone, String avatar, String uType,
            String cpId, String relationStatus,
            String inviteId, String inviteStatus, int authFlag,
            int vipFlag, String data1, String data2,
            String data3, String data4) {
        this.id = id;
        this.mUserId = mUserId;
        this.name = name;
        this.company = company;
        this.position = position;
        this.phone = phone;
        this.avatar = avatar;
        this.uType = uType;
        this.cpId = cpId;
        this.relationStatus = relationStatus;
        this.inviteId = inviteId;
        this.inviteStatus = inviteStatus;
        this.authFlag = authFlag;
        this.vipFlag = vipFlag;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
    }
}
