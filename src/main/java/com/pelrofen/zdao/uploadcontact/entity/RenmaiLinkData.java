/*
 * Holds the Gson-parsed response for a person's link data on top of BaseResult's code and message.
 * The "data" object carries an index, the person's profile and a list of link groups. Each group
 * has a text, a total, a flag and a list of contact details. The "extra" block reuses the limit
 * counts from RenmaiRadioEntity.ExtraLimits. The nested types are Serializable so they can be
 * passed around in serialized form.
 */
package com.pelrofen.zdao.uploadcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RenmaiLinkData extends BaseResult {
    /**
     * The field is public and also has a getter, so it can be set directly as well as by Gson.
     */
    @SerializedName("data")
    public RenmaiLink renmaiLink;
    @SerializedName("extra")
    private RenmaiRadioEntity.ExtraLimits extra;

    public RenmaiLinkData(int code, String message) {
        super(code, message);
    }

    public RenmaiRadioEntity.ExtraLimits getExtra() {
        return extra;
    }

    public RenmaiLink getRenmaiLink() {
        return renmaiLink;
    }

    /**
     * The index value comes from the server as an int and is returned by getIndex unchanged.
     */
    public static class RenmaiLink implements Serializable {
        @SerializedName("index")
        public int index;
        @SerializedName("profile")
        private ProfileData profileData;
        @SerializedName("link_list")
        private List<LinkData> linkData;

        public int getIndex() {
            return index;
        }

        public List<LinkData> getLinkData() {
            return linkData;
        }

        public ProfileData getProfileData() {
            return profileData;
        }
    }

    /**
     * Both cp_id and cid are mapped to separate fields, as are avatar and logo. Callers pick the
     * key they need, because none of them is derived from another.
     */
    public static class ProfileData implements Serializable {
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("cp_id")
        private String cpid;
        @SerializedName("logo")
        private String logo;
        @SerializedName("name")
        private String name;
        @SerializedName("company")
        private String company;
        @SerializedName("position")
        private String position;
        @SerializedName("cid")
        private String cid;

        public String getCid() {
            return cid;
        }

        public String getCompany() {
            return company;
        }

        public String getCpid() {
            return cpid;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getLogo() {
            return logo;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * Text and details have setters, so a group can be rebuilt or edited after parsing. The total
     * and the flag stay as parsed.
     */
    public static class LinkData implements Serializable {
        @SerializedName("text")
        private String text;
        @SerializedName("total")
        private int total;
        @SerializedName("flag")
        private int flag;
        /**
         * The detail list may be null when the key is absent from the JSON, since Gson leaves
         * unset fields null.
         */
        @SerializedName("detail")
        private List<LinkDetail> linkDetails;

        public void setText(String text) {
            this.text = text;
        }

        public void setLinkDetails(List<LinkDetail> linkDetails) {
            this.linkDetails = linkDetails;
        }

        public int getFlag() {
            return flag;
        }

        public List<LinkDetail> getLinkDetails() {
            return linkDetails;
        }

        public String getText() {
            return text;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One contact entry inside a link group. Every field has a setter, so entries can be built in
     * code as well as parsed.
     */
    public static class LinkDetail implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("phone")
        private String phone;
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("utype")
        private int utype;

        public String getAvatar() {
            return avatar;
        }

        public String getCpId() {
            return cpId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getUtype() {
            return utype;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCpId(String cpId) {
            this.cpId = cpId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUtype(int utype) {
            this.utype = utype;
        }
    }
}
