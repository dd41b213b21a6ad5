/*
 * Represents one contact of the current session's account in two forms: as a Gson-mapped record
 * and as a row of the local CONTACT table. createTable builds that table and two unique indexes.
 * The 19-argument constructor fills exactly those columns in table order, so the company, flag,
 * tag and renmai fields exist only in memory and JSON. toUserData copies the profile part into a
 * UserData, and getSectionLetter gives the letter a contact is grouped under. Every new instance
 * is tagged with the session key that is current when it is built.
 */
package com.pelrofen.zdao.db.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

public class Contact {
    /** 本地数据库内部使用的ID */
    private Long contactId;
    /** 用户id */
    private String userId = AccountManager2.getInstance().getSessionKey();
    /**
     * The default 0 stays when the JSON lacks auth_flag or vip_flag. Neither flag has a CONTACT
     * column, so both are 0 again for a contact rebuilt from a row through the full constructor.
     */
    @SerializedName("auth_flag")
    private int authFlag = 0;
    @SerializedName("vip_flag")
    private int vipFlag = 0;
    /** 名子卡用户key */
    @SerializedName("cp_id")
    private String cpId;
    /** 手机号 */
    @SerializedName("phone")
    private String phone;
    /** 平台u_type*/
    @SerializedName("utype")
    private int uType;
    /** 名子 */
    @SerializedName("name")
    private String name;
    /** 头像 */
    @SerializedName("avatar")
    private String avatar;
    private String search;
    /** 首字母 */
    private String firstLetter;
    private String sorted;
    /** 同步状态 */
    private int needRefresh;
    /** 创建时间 */
    private String createTime;
    /** 更新时间 */
    private String updateTime;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_total")
    private String companyTotal;
    @SerializedName("position")
    private String position;
    @SerializedName("department")
    private String department;
    @SerializedName("cid")
    private String companyId;
    /**
     * Like the company, tag, cipher-phone and renmai fields around it, last_active has no column
     * in CONTACT. It travels only through JSON and into toUserData.
     */
    @SerializedName("last_active")
    private long lastActive;
    @SerializedName("last_active_text")
    private String lastActiveText;
    @SerializedName("cipher_phone")
    private String cipherPhone;
    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo renmaiInfo;
    /**
     * Six spare text columns DATA1 to DATA6, stored and read back exactly as given; this class
     * attaches no meaning to their contents.
     */
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private String data6;

    /**
     * Set and read only through its accessors, and it has no column, so its value does not survive
     * storing a contact and reading it back.
     */
    private long timestamp;

    /**
     * Creates the table first and then the indexes that refer to it. Because each statement uses
     * IF NOT EXISTS, it runs without error on a database that already has them. It never alters an
     * existing table, so a column added to this statement does not appear in an older database.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db) {
        String constraint = "IF NOT EXISTS ";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: contactId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CP_ID\" TEXT," + // 2: cpId
                "\"PHONE\" TEXT," + // 3: phone
                "\"U_TYPE\" INTEGER NOT NULL ," + // 4: uType
                "\"NAME\" TEXT," + // 5: name
                "\"AVATAR\" TEXT," + // 6: avatar
                "\"SEARCH\" TEXT," + // 7: search
                "\"FIRST_LETTER\" TEXT," + // 8: firstLetter
                "\"SORTED\" TEXT," + // 9: sorted
                "\"NEED_REFRESH\" INTEGER NOT NULL ," + // 10: needRefresh
                "\"CREATE_TIME\" TEXT," + // 11: createTime
                "\"UPDATE_TIME\" TEXT," + // 12: updateTime
                "\"DATA1\" TEXT," + // 13: data1
                "\"DATA2\" TEXT," + // 14: data2
                "\"DATA3\" TEXT," + // 15: data3
                "\"DATA4\" TEXT," + // 16: data4
                "\"DATA5\" TEXT," + // 17: data5
                "\"DATA6\" TEXT);"); // 18: data6
        // These two unique indexes allow at most one row per account and cpId, and one per account
        // and phone. Inserting a second row with the same user U and cpId C fails with a
        // constraint error. SQLite treats NULLs as distinct in a unique index, so rows whose cpId
        // or phone is null do not collide with each other.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_USER_ID_CP_ID ON CONTACT" +
                " (\"USER_ID\" ASC,\"CP_ID\" ASC);");
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_USER_ID_PHONE ON CONTACT" +
                " (\"USER_ID\" ASC,\"PHONE\" ASC);");
    }

    /**
     * Used when Gson or callers fill a contact field by field; the initializers still supply
     * userId and the zero flags.
     */
    public Contact() {
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Builds a fresh UserData from the profile fields. phone, cipherPhone, companyTotal, uType,
     * userId and the table bookkeeping fields such as search, sorted and needRefresh are not
     * passed on.
     */
    public UserData toUserData() {
        UserData userData = new UserData();
        userData.setCname(companyName);
        userData.setDep(department);
        userData.setCid(companyId);
        userData.setCp_id(cpId);
        userData.setName(name);
        userData.setHead_icon(avatar);
        userData.setPost(position);
        userData.setAuth_flag(authFlag);
        userData.setVipFlag(vipFlag);
        userData.setTags(tags);
        userData.setLastActiveText(lastActiveText);
        userData.setLastActivie(lastActive);
        userData.setRenmaiInfo(renmaiInfo);
        return userData;
    }

    public String getUserId() {
        return userId;
    }

    public int getUType() {
        return uType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCipherPhone(String cipherPhone) {
        this.cipherPhone = cipherPhone;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyTotal(String companyTotal) {
        this.companyTotal = companyTotal;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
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

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNeedRefresh(int needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRenmaiInfo(ConnectRenmaiInfo renmaiInfo) {
        this.renmaiInfo = renmaiInfo;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setSorted(String sorted) {
        this.sorted = sorted;
    }

    public String getCipherPhone() {
        return cipherPhone;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyTotal() {
        return companyTotal;
    }

    public void setUType(int uType) {
        this.uType = uType;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCreateTime() {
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

    public String getData5() {
        return data5;
    }

    public String getData6() {
        return data6;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Any value other than "~" is returned as stored, so "B" gives "B". The stored firstLetter is
     * not rewritten, so getFirstLetter still returns "~" for those contacts.
     */
    public String getSectionLetter() {
        // 首字母为 "~" 时归入 "#" 分组
        if (CommonUtils.isEqual(firstLetter, "~")) {
            return "#";
        }
        return firstLetter;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Lists the stored columns plus company name, position, company id, tags and renmaiInfo.
     * authFlag, vipFlag, department, companyTotal, lastActive, lastActiveText, cipherPhone and
     * timestamp are left out.
     */
    @Override
    public String toString() {
        return "Contact{" +
                "id=" + contactId +
                ", userId='" + userId + '\'' +
                ", cpId='" + cpId + '\'' +
                ", phone='" + phone + '\'' +
                ", utype=" + uType +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", search='" + search + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", sorted='" + sorted + '\'' +
                ", needRefresh=" + needRefresh +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", companyName='" + companyName + '\'' +
                ", position='" + position + '\'' +
                ", companyId='" + companyId + '\'' +
                ", tags=" + tags +
                ", renmaiInfo=" + renmaiInfo +
                ", data1='" + data1 + '\'' +
                ", data2='" + data2 + '\'' +
                ", data3='" + data3 + '\'' +
                ", data4='" + data4 + '\'' +
                ", data5='" + data5 + '\'' +
                ", data6='" + data6 + '\'' +
                '}';
    }

    public int getNeedRefresh() {
        return needRefresh;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public ConnectRenmaiInfo getRenmaiInfo() {
        return renmaiInfo;
    }

    public String getSearch() {
        return search;
    }

    public String getSorted() {
        return sorted;
    }

    /**
     * Parameters follow CONTACT column order 0 to 18, so a row read by column index can be passed
     * straight in. Fields with no column keep their defaults: authFlag, vipFlag, lastActive and
     * timestamp stay 0, and the company, tag, renmai and cipher fields stay null. userId is first
     * set by its initializer and then replaced by the argument.
     */
    public Contact(Long contactId, String userId, String cpId, String phone, int uType, String name, String avatar,
                   String search, String firstLetter, String sorted, int needRefresh, String createTime, String updateTime,
                   String data1, String data2, String data3, String data4, String data5, String data6) {
        this.contactId = contactId;
        this.userId = userId;
        this.cpId = cpId;
        this.phone = phone;
        this.uType = uType;
        this.name = name;
        this.avatar = avatar;
        this.search = search;
        this.firstLetter = firstLetter;
        this.sorted = sorted;
        this.needRefresh = needRefresh;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.data6 = data6;
    }
}
