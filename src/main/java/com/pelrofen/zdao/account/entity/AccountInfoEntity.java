/*
 * Holds one saved account for Gson: the login identity (uid, account name, login type, password,
 * token) and cached server responses for profile, account info, member status, full user data and
 * privileges. Every field is read from JSON under its long name or a one-letter alternate, but
 * written only under the long name. The five-argument constructor fills only the login identity;
 * the other data is attached later through setters. A second set of accessors with different names
 * reads and writes the same fields, so a change made through one set is seen by the other.
 */
package com.pelrofen.zdao.account.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.PrivilegeInfoEntity;
import com.pelrofen.zdao.api.retrofit.entity.QueryMemberStatusData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;

public class AccountInfoEntity {

    /**
     * When parsing, Gson also accepts the key "a" for this field, but when writing it emits only
     * "uid"; each field below pairs a long name with a single-letter alternate in the same way.
     */
    @SerializedName(value = "uid", alternate = "a")
    private String uid;

    @SerializedName(value = "accountName", alternate = "b")
    private String accountName;

    @SerializedName(value = "type", alternate = "c")
    private int type;

    @SerializedName(value = "pwd", alternate = "d")
    private String pwd;

    @SerializedName(value = "token", alternate = "e")
    private String token;

    @SerializedName(value = "profileInfo", alternate = "f")
    private ProfileData profileInfo;

    @SerializedName(value = "accountInfo", alternate = "g")
    private QueryAccountInfoData accountInfo;

    @SerializedName(value = "memberStatus", alternate = "h")
    private QueryMemberStatusData memberStatus;

    @SerializedName(value = "allUserData", alternate = "i")
    private UserAllDataEntity allUserData;

    @SerializedName(value = "privilegeInfoEntity", alternate = "j")
    private PrivilegeInfoEntity privilegeInfo;

    /** The mobile number bound to the account, taken from the account info (account type 1). */
    @SerializedName(value = "phoneAccount", alternate = "k")
    private String phoneAccount;

    /**
     * Profile, account info, member status, user data, privileges and phone stay null until their
     * setters run.
     */
    public AccountInfoEntity(String uid, String accountName, int type, String pwd, String token) {
        this.uid = uid;
        this.accountName = accountName;
        this.type = type;
        this.pwd = pwd;
        this.token = token;
    }

    /**
     * Gson can build the object through this constructor and then fill the fields by reflection;
     * keys missing from the JSON leave the type at 0 and the object fields at null.
     */
    public AccountInfoEntity() {
    }

    public QueryAccountInfoData getAccountInfo() {
        return accountInfo;
    }

    /** The login type the account was saved with (1 for a password login by mobile). */
    public int getType() {
        return type;
    }

    public String getAccountName() {
        return accountName;
    }

    public UserAllDataEntity getAllUserData() {
        return allUserData;
    }

    public QueryMemberStatusData getMemberStatus() {
        return memberStatus;
    }

    public PrivilegeInfoEntity getPrivilegeInfo() {
        return privilegeInfo;
    }

    public ProfileData getProfileInfo() {
        return profileInfo;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        // A token that was never set or was read as JSON null comes back as "", so callers get a
        // string without checking for null.
        if (token == null) {
            return "";
        }
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAccountInfo(QueryAccountInfoData accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAllUserData(UserAllDataEntity allUserData) {
        this.allUserData = allUserData;
    }

    public void setMemberStatus(QueryMemberStatusData memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setPrivilegeInfo(PrivilegeInfoEntity privilegeInfo) {
        this.privilegeInfo = privilegeInfo;
    }

    public void setProfileInfo(ProfileData profileInfo) {
        this.profileInfo = profileInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    // The account manager reads the same fields under these names.

    public String getUserId() {
        // Returns the same uid as getUid, and setUserId writes the same field as setUid.
        return uid;
    }

    public void setUserId(String uid) {
        this.uid = uid;
    }

    public String getPassword() {
        return pwd;
    }

    /**
     * This is the only setter for pwd; getPwd and getPassword both read the value it stores.
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public ProfileData getProfile() {
        return profileInfo;
    }

    public void setProfile(ProfileData profileInfo) {
        this.profileInfo = profileInfo;
    }

    public UserAllDataEntity getUserAllData() {
        return allUserData;
    }

    public void setUserAllData(UserAllDataEntity allUserData) {
        this.allUserData = allUserData;
    }

    /**
     * Only setPhoneAccount assigns phoneAccount (neither constructor does), so this returns null
     * until that setter runs or the field is parsed from JSON.
     */
    public String getPhone() {
        return phoneAccount;
    }

    public void setPhoneAccount(String phoneAccount) {
        this.phoneAccount = phoneAccount;
    }
}
