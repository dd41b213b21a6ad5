/*
 * User profile record used as a Gson target for server JSON, alongside a static migration helper
 * that adds columns to the BASE_USER_INFO table. Annotated fields take their JSON keys from
 * @SerializedName, the others are matched by their field names, and the transient selected flag is
 * skipped by Gson. State is changed mostly through one setter per field; the long constructor sets
 * the stored fields in one call. isVcUser classifies the user by comparing userType against two
 * UType values.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.UType;

import org.greenrobot.greendao.database.Database;

public class UserInfo2 {
    private Long _id = null; //user id
    /**
     * The explicit null initializers match the default; when Gson builds the object through the
     * no-argument constructor and a key is absent, the field stays null.
     */
    @SerializedName("accid")
    private String accid = null;
    /**
     * setCpId writes this field even though its parameter is named cc_id.
     */
    @SerializedName("cp_id")
    private String cpId = null;
    @SerializedName("name")
    private String name = null; //user name
    /**
     * Stored as a String; any conversion to a yes or no value is left to callers.
     */
    @SerializedName("is_friend")
    private String isFriend;
    @SerializedName("vip_flag")
    private int vipFlag;
    @SerializedName("auth_flag")
    private int authFlag;

    @SerializedName("business")
    private String business;

    @SerializedName("avatar")
    private String avatar = null; //user avatar
    @SerializedName("position")
    private String position;
    @SerializedName("company_name")
    private String companyName = null; //user company
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("department")
    private String department = null; //user department
    /**
     * Plain int code that isVcUser compares against UType values.
     */
    @SerializedName("utype")
    private int userType; //user type
    /**
     * Nested Gson object; it stays null when the JSON has no tags key.
     */
    @SerializedName("tags")
    private TagObject tags;

    /**
     * Not annotated and not a constructor parameter, so it stays false unless setLoggedIn is
     * called or Gson finds a key named loggedIn.
     */
    private boolean loggedIn;

    /** Checked in a member list being edited; not stored. */
    private transient boolean selected;

    private String industry;
    private int sex;
    private String townProvince;
    private String townCity;
    private String search;

    private String preAccid;
    private String preCpid;

    private String data1;  //保留字段1
    private String data2;  //保留字段2

    public UserInfo2() {
    }

    /**
     * Argument order differs from the field declaration order: userType comes second, and vip maps
     * to vipFlag. Callers must therefore match positions exactly. loggedIn and selected are not
     * parameters and stay false.
     */
    public UserInfo2(Long _id, int userType, String avatar, String name, String company_name,
                     String company_id, String position, int vip, int auth_flag, String department, String accid, String cpId,
                     String business, String industry, int sex, String townProvince, String townCity, String search,
                     String preAccid, String preCpid,
                     TagObject tags, String isFriend,
                     String data1, String data2) {
        this._id = _id;
        this.userType = userType;
        this.avatar = avatar;
        this.name = name;
        this.companyName = company_name;
        this.companyId = company_id;
        this.position = position;
        this.vipFlag = vip;
        this.authFlag = auth_flag;
        this.department = department;
        this.accid = accid;
        this.cpId = cpId;
        this.business = business;

        this.industry = industry;
        this.sex = sex;
        this.townProvince = townProvince;
        this.townCity = townCity;
        this.search = search;

        this.preAccid = preAccid;
        this.preCpid = preCpid;

        this.tags = tags;
        this.isFriend = isFriend;
        this.data1 = data1;
        this.data2 = data2;
    }

    /**
     * Runs twelve ALTER TABLE statements on BASE_USER_INFO one after another. SQLite rejects
     * adding a column that already exists, so this may run only against a table that lacks all of
     * these columns. If one statement throws, the statements after it are not run.
     */
    public static void addNewColumns(Database db) {
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD COMPANY_ID TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD INDUSTRY TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD SEX TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD TOWN_PROVINCE TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD TOWN_CITY TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD SEARCH TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD PRE_ACCID TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD PRE_CPID TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD DATA1 TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD DATA2 TEXT");

        db.execSQL("ALTER TABLE BASE_USER_INFO ADD DATA3 TEXT");
        db.execSQL("ALTER TABLE BASE_USER_INFO ADD DATA4 TEXT");
    }

    public void setAuthFlag(int auth_flag) {
        this.authFlag = auth_flag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setCompanyId(String company_id) {
        this.companyId = company_id;
    }

    public void setCompanyName(String company_name) {
        this.companyName = company_name;
    }

    public void setCpId(String cc_id) {
        this.cpId = cc_id;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Writes the _id field that getUserId reads back.
     */
    public void setUserId(Long _id) {
        this._id = _id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPreAccid(String preAccid) {
        this.preAccid = preAccid;
    }

    public void setPreCpid(String preCpid) {
        this.preCpid = preCpid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Because the field is transient, Gson neither writes nor reads it, and it starts false on
     * every new instance, including instances Gson creates.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTags(TagObject tags) {
        this.tags = tags;
    }

    public void setTownCity(String townCity) {
        this.townCity = townCity;
    }

    public void setTownProvince(String townProvince) {
        this.townProvince = townProvince;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVipFlag(int vip) {
        this.vipFlag = vip;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBusiness() {
        return business;
    }

    public String getCompanyId() {
        return companyId;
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

    public String getDepartment() {
        return department;
    }

    public Long getUserId() {
        return _id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getPreAccid() {
        return preAccid;
    }

    public String getPreCpid() {
        return preCpid;
    }

    public String getAccid() {
        return accid;
    }

    public String getSearch() {
        return search;
    }

    public int getSex() {
        return sex;
    }

    public TagObject getTags() {
        return tags;
    }

    public String getTownCity() {
        return townCity;
    }

    public String getTownProvince() {
        return townProvince;
    }

    public int getUserType() {
        return userType;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Compares userType against two UType values; a record whose utype key was absent keeps 0 and
     * matches only if one of those values is 0.
     */
    public boolean isVcUser() {
        return userType == UType.CCUSER.getValue() || userType == UType.THIRDPARTVENTURECAPITAL.getValue();
    }
}
