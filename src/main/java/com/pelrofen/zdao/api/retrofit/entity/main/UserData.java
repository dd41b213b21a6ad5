/*
 * Gson-mapped profile of one person, with mostly private fields exposed through getters and
 * setters. Several fields accept alternate JSON keys, and a few integer flags become booleans by
 * comparing them with 1. Java serialization is customised so that the Gson JsonObject in
 * clusterInfo travels as JSON text appended after the default fields. writeObject and readObject
 * must therefore write and read that one extra object at the same position. getJobAndDepartment
 * joins dep and post into a single display string.
 */
package com.pelrofen.zdao.api.retrofit.entity.main;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.retrofit.entity.HighLight;
import com.pelrofen.zdao.api.retrofit.entity.OpenContactInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {

    @SerializedName("head_icons")
    public List<String> headIcons;
    public int active_tag;
    @SerializedName("type")
    public String type;
    /**
     * Holds a raw Gson tree because the cluster shape varies. Java serialization of UserData
     * writes it as its JSON text and parses it back on read.
     */
    @SerializedName("cluster_info")
    public JsonObject clusterInfo;
    @SerializedName("cluster_type")
    public String clusterType;

    /**
     * Sits among the field declarations but only writes post, which getPost reads back.
     */
    public void setPost(String post) {
        this.post = post;
    }

    /**
     * Returns the raw int read from is_current_user2 rather than a boolean, and it is 0 when the
     * key is missing.
     */
    public int isCurrentUser() {
        return isCurrentUser;
    }

    /**
     * Deserialization accepts either cid or company_id, while serialization back to JSON writes
     * cid. If both keys appear in one object, Gson keeps the value it reads last.
     */
    @SerializedName(value = "cid", alternate = "company_id")
    private String cid;
    @SerializedName(value = "dep", alternate = "department")
    private String dep;
    @SerializedName(value = "post", alternate = "position")
    private String post;

    /**
     * Filled from any of cname, company_name or company, the last of these read winning when
     * several are present.
     */
    @SerializedName(value = "cname", alternate = {"company_name", "company"})
    private String cname;
    @SerializedName(value = "business", alternate = "cp_business")
    private String business;

    @SerializedName(value = "require")
    private String mRequire;

    /**
     * Also filled from avatar, and this is a single string, unlike the headIcons list above.
     */
    @SerializedName(value = "head_icon", alternate = "avatar")
    private String head_icon;
    @SerializedName("name")
    private String name;
    @SerializedName("connection_person_count")
    private int connectionPersonCount;
    @SerializedName("connection_note")
    private String connectionNote;
    /**
     * Also filled from recmd_title, which must then be a JSON array of strings for Gson to map it.
     */
    @SerializedName(value = "tags", alternate = "recmd_title")
    private List<String> tags;
    @SerializedName("relations")
    private List<String> relations;
    @SerializedName("utype")
    private int utype;
    /**
     * Kept as a string, unlike the integer flags around it.
     */
    @SerializedName("is_friend")
    private String isFriend;

    @SerializedName("relation_status")
    private int mRelationStatus;

    @SerializedName("cp_id")
    private String cp_id;
    @SerializedName("weibo_id")
    private String weiboId;

    @SerializedName("influence")
    private int influence;

    @SerializedName("familiar_tag")
    private String familiarTag;
    @SerializedName("familiar_code")
    private String familiarCode;
    @SerializedName("status")
    private int status;
    @SerializedName("is_contact")
    private int isContact;
    /**
     * Backing field for isCurrentUser(), which returns it unconverted.
     */
    @SerializedName("is_current_user2")
    private int isCurrentUser;
    /**
     * Read through getIsFollow and isFollowed and written through setIsFollow. Only the value 1
     * counts as followed.
     */
    @SerializedName("follow_status")
    private int followStatus;
    /**
     * Kept as a long, with no conversion here, and its paired display text is held separately in
     * lastActiveText.
     */
    @SerializedName("last_active")
    private long lastActivie;
    @SerializedName("last_active_text")
    private String lastActiveText;
    @SerializedName("join_time")
    private long joinTime;

    @SerializedName("open_contacts_count")
    private int openContactCount;
    @SerializedName("open_contacts_info")
    private List<OpenContactInfo> openContactInfo;
    @SerializedName("view_count")
    private int viewCount;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("recmd_type")
    private String mRecmdType;

    /**
     * Array of HighLight objects returned as-is by getHightlights.
     */
    @SerializedName("highlight")
    private HighLight[] mHightlights;

    @SerializedName("remark_count")
    private int remarkCount;

    /**
     * Both isAuthed and isAuth test this for exactly 1, so 0, 2 or a missing key read as not
     * authed.
     */
    @SerializedName("auth_flag")
    private int auth_flag;

    // 好友关系按钮
    @SerializedName("friend_btn_status")
    private String friendBtnStatus;

    @SerializedName("remark_status")
    private int remarkStatus;

    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo renmaiInfo;

    /**
     * Integer mapped from dim_friend, exposed through getDimFriend and setDim_Friend, and paired
     * with the text in mDimFriendText.
     */
    @SerializedName("dim_friend")
    private int mDim_Friend;

    @SerializedName("cc_white_flag")
    private String mCCWhiteFlag;

    @SerializedName("dim_friend_text")
    private String mDimFriendText;

    /**
     * 标签文案
     */
    @SerializedName("recmd_type_ui")
    private String mRecmdTypeUI;

    private int flag;

    /**
     * Two accessor pairs, getmVipFlag/setmVipFlag and getVipFlag/setVipFlag, both touch this one
     * field, and isVip reads it too.
     */
    @SerializedName("vip_flag")
    private int mVipFlag;

    public String getmRecmdTypeUI() {
        return mRecmdTypeUI;
    }

    /**
     * Returns the same field as getVipFlag.
     */
    public int getmVipFlag() {
        return mVipFlag;
    }

    public void setmVipFlag(int mVipFlag) {
        this.mVipFlag = mVipFlag;
    }

    public String getCCWhiteFlag() {
        return mCCWhiteFlag;
    }

    public String getDimFriendText() {
        return mDimFriendText;
    }

    public int getDimFriend() {
        return mDim_Friend;
    }

    public void setDim_Friend(int dimFriend) {
        mDim_Friend = dimFriend;
    }

    public String getFriendBtnStatus() {
        return this.friendBtnStatus;
    }

    public int getRemarkStatus() {
        return remarkStatus;
    }

    public void setRemarkStatus(int remarkStatus) {
        this.remarkStatus = remarkStatus;
    }

    public int getAuth_flag() {
        return auth_flag;
    }

    public void setAuth_flag(int auth_flag) {
        this.auth_flag = auth_flag;
    }

    public int getRemarkCount() {
        return remarkCount;
    }

    public void setRemarkCount(int remarkCount) {
        this.remarkCount = remarkCount;
    }

    public String getRecmdType() {
        return mRecmdType;
    }

    public HighLight[] getHightlights() {
        return mHightlights;
    }

    public int getRelationStatus() {
        return mRelationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        mRelationStatus = relationStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCname() {
        return cname;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getRequire() {
        return mRequire;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getConnectionPersonCount() {
        return connectionPersonCount;
    }

    public void setConnectionPersonCount(int connectionPersonCount) {
        this.connectionPersonCount = connectionPersonCount;
    }

    public String getConnectionNote() {
        return connectionNote;
    }

    public void setConnectionNote(String connectionNote) {
        this.connectionNote = connectionNote;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getRelations() {
        return relations;
    }

    public void setRelations(List<String> relations) {
        this.relations = relations;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public int getInfluence() {
        return influence;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }

    public String getFamiliarTag() {
        return familiarTag;
    }

    public int getFlag() {
        return flag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public int getIsContact() {
        return isContact;
    }

    public void setIsContact(int isContact) {
        this.isContact = isContact;
    }

    public int getIsFollow() {
        return followStatus;
    }

    public void setIsFollow(int isFollow) {
        followStatus = isFollow;
    }

    /**
     * True only when followStatus is exactly 1, so a missing key, which leaves 0, reads as not
     * followed.
     */
    public boolean isFollowed() {
        return followStatus == 1;
    }

    public void setExtraFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Uses "-" as the separator, so dep "Sales" with post "Manager" gives "Sales-Manager".
     */
    public String getJobAndDepartment() {
        return getJobAndDepartment("-");
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the four branches cover every empty/non-empty
     * mix of dep and post. When both are present, dep always comes first, followed by the
     * separator and then post.
     */
    public String getJobAndDepartment(String job_department_separator) {
        // Both empty gives null rather than "", so callers must handle a null result.
        if (TextUtils.isEmpty(dep) && TextUtils.isEmpty(post)) {
            return null;
        } else if ((!TextUtils.isEmpty(post)) && TextUtils.isEmpty(dep)) {
            return post;
        } else if ((!TextUtils.isEmpty(dep)) && TextUtils.isEmpty(post)) {
            return dep;
        } else {
            // Reached only when both parts are non-empty, for example dep "R&D" with separator " /
            // " and post "Lead", which gives "R&D / Lead".
            StringBuilder sb = new StringBuilder();
            sb.append(dep)
                    .append(job_department_separator)
                    .append(post);
            return sb.toString();
        }
    }

    public long getLastActivie() {
        return lastActivie;
    }

    public void setLastActivie(long lastActivie) {
        this.lastActivie = lastActivie;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getLastActiveText() {
        return lastActiveText;
    }

    public void setLastActiveText(String lastActiveText) {
        this.lastActiveText = lastActiveText;
    }

    public List<OpenContactInfo> getOpenContactInfo() {
        return openContactInfo;
    }

    public int getOpenContactCount() {
        return openContactCount;
    }

    public boolean isAuthed() {
        return this.auth_flag == 1;
    }

    /**
     * Same test as isAuthed: exactly 1 means authed.
     */
    public boolean isAuth() {
        return this.auth_flag == 1;
    }

    public int getVipFlag() {
        return mVipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.mVipFlag = vipFlag;
    }

    /**
     * True only when the flag is exactly 1.
     */
    public boolean isVip() {
        return this.mVipFlag == 1;
    }

    /**
     * True for utype 1 or 4 only, so 0, 2, 3 or any other value give false.
     */
    public boolean isSpecialUtype() {
        return utype == 1 || utype == 4;
    }

    public ConnectRenmaiInfo getRenmaiInfo() {
        return renmaiInfo;
    }

    public void setRenmaiInfo(ConnectRenmaiInfo mRenmaiInfo) {
        this.renmaiInfo = mRenmaiInfo;
    }

    /**
     * Writes the default fields with clusterInfo held back, then appends the cluster data as one
     * extra String object (or null) after them.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonObject info = clusterInfo;
        // Gson's JsonObject does not implement Serializable, so leaving it set would make
        // defaultWriteObject throw NotSerializableException.
        clusterInfo = null;
        // The finally block puts the field back even if the write throws, so the in-memory object
        // is left unchanged either way.
        try {
            out.defaultWriteObject();
        } finally {
            clusterInfo = info;
        }
        // A null reference is written when there is no cluster info, so a reader built from this
        // writer always finds exactly one object here.
        out.writeObject(info == null ? null : info.toString());
    }

    /**
     * Must mirror writeObject: the default fields first, then the single trailing String.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String info;
        // An OptionalDataException means no object follows the default fields, for example when
        // primitive data or the end of this object's custom data comes next. That case is read as
        // having no cluster info.
        try {
            info = (String) in.readObject();
        } catch (OptionalDataException e) {
            info = null;
        }
        // The text is parsed back into a tree. Text written by writeObject always comes from a
        // JsonObject, so getAsJsonObject succeeds, and a string such as "{\"k\":1}" yields an
        // object with k equal to 1.
        clusterInfo = info == null ? null : new JsonParser().parse(info).getAsJsonObject();
    }
}
