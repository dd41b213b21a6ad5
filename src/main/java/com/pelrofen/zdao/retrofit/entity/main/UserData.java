/*
 * Gson-mapped, serializable record of one person, holding identity, company, job, avatar and a set
 * of integer flags and texts under their JSON keys. Values arrive through deserialization or the
 * setters; several fields (require, highlights, white flag, recommend type, dim-friend text,
 * relation status) have getters only, so nothing in this class writes them. A few accessors derive
 * values: isAuthed and isVip test their flags for exactly 1, and getJobAndDepartment joins
 * department and post into one display string or returns null.
 */
package com.pelrofen.zdao.retrofit.entity.main;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.retrofit.entity.HighLight;

import java.io.Serializable;

public class UserData implements Serializable {

    @SerializedName("cid")
    private String cid;

    @SerializedName("utype")
    private int utype;

    @SerializedName("name")
    private String name;

    @SerializedName("cp_id")
    private String cp_id;

    @SerializedName("cname")
    private String cname;

    @SerializedName("head_icon")
    private String head_icon;

    @SerializedName("dep")
    private String dep;

    @SerializedName("post")
    private String post;

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @SerializedName("auth_flag")
    private int auth_flag;

    @SerializedName("business")
    private String business;

    /**
     * Kept as the raw int so getVipFlag can return it unchanged, while isVip narrows it to a
     * yes/no test.
     */
    @SerializedName("vip_flag")
    private int mVipFlag;

    @SerializedName("highlight")
    private HighLight[] mHightlights;

    @SerializedName("cc_white_flag")
    private String mCCWhiteFlag;

    @SerializedName("recmd_type")
    private String mRecmdType;

    @SerializedName("dim_friend")
    private int mDim_Friend;

    @SerializedName("require")
    private String mRequire;

    @SerializedName("influence")
    private int influence;

    @SerializedName("dim_friend_text")
    private String mDimFriendText;

    @SerializedName("relation_status")
    private int mRelationStatus;

    @SerializedName("mobile")
    private String mobile;

    /**
     * The JSON key ends in "2"; the flag only binds while the annotation keeps that exact name,
     * whatever the field is called.
     */
    @SerializedName("is_current_user2")
    private int isCurrentUser;

    @SerializedName("last_active_text")
    private String lastActiveText;

    /**
     * Held as a long and separate from lastActiveText; this class never derives one from the
     * other.
     */
    @SerializedName("last_active")
    private long lastActivie;

    public long getLastActivie() {
        return lastActivie;
    }

    public void setLastActivie(long lastActivie) {
        this.lastActivie = lastActivie;
    }

    public String getLastActiveText() {
        return lastActiveText;
    }

    public void setLastActiveText(String lastActiveText) {
        this.lastActiveText = lastActiveText;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getInfluence() {
        return influence;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }

    public String getRequire() {
        return mRequire;
    }

    public int getDimFriend() {
        return mDim_Friend;
    }

    public void setDim_Friend(int dim_Friend) {
        mDim_Friend = dim_Friend;
    }

    public String getDimFriendText() {
        return mDimFriendText;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * Only the value 1 counts as authenticated; 0, 2 or a missing key (default 0) all give false,
     * while getAuth_flag still exposes the raw value.
     */
    public boolean isAuthed() {
        return auth_flag == 1;
    }

    public void setAuth_flag(int auth_flag) {
        this.auth_flag = auth_flag;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public int getVipFlag() {
        return mVipFlag;
    }

    public void setVipFlag(int vipFlag) {
        mVipFlag = vipFlag;
    }

    /**
     * Same rule as isAuthed: a server value of 2 reads as not VIP here even though getVipFlag
     * returns 2.
     */
    public boolean isVip() {
        return mVipFlag == 1;
    }

    public HighLight[] getHightlights() {
        return mHightlights;
    }

    public String getCCWhiteFlag() {
        return mCCWhiteFlag;
    }

    public String getRecmdType() {
        return mRecmdType;
    }

    public int getAuth_flag() {
        return auth_flag;
    }

    public int getRelationStatus() {
        return mRelationStatus;
    }

    /**
     * 1 当前用户，0 不是当前用户
     */
    public int isCurrentUser() {
        return isCurrentUser;
    }

    /**
     * Treats null and "" alike through TextUtils.isEmpty. For example, post "Engineer" with no dep
     * gives "Engineer", dep "R&D" with no post gives "R&D", and both set gives "R&D-Engineer";
     * with both empty the result is null, so callers must handle null.
     */
    public String getJobAndDepartment() {
        if (TextUtils.isEmpty(post) && TextUtils.isEmpty(dep)) {
            return null;
        }
        if (!TextUtils.isEmpty(post) && TextUtils.isEmpty(dep)) {
            return post;
        }
        if (!TextUtils.isEmpty(dep) && TextUtils.isEmpty(post)) {
            return dep;
        }
        // Reached only when both are non-empty; department comes first, then a '-' char, then
        // post.
        return dep + '-' + post;

    }
}
