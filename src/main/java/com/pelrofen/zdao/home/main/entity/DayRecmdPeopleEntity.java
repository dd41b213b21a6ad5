/*
 * Holds a daily recommended-people block as Gson parses it: a title, a subtitle and a list of
 * people. Each person has an avatar, company, position, activity time and text, recommendation
 * type, tag list, and auth and VIP flags. The public fields and their getters expose the same
 * values. Each person also has a local selection flag that serialization skips.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 每日推荐人员Entity<br/>
 */
public class DayRecmdPeopleEntity implements Serializable {
    /**
     * The JSON key is "list", but the field and its getter are named data.
     */
    @SerializedName("list")
    public List<DayRecmdPeople> data;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("title")
    public String title;

    public List<DayRecmdPeopleEntity.DayRecmdPeople> getData() {
        return data;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public static class DayRecmdPeople implements Serializable {
        @SerializedName("auth_flag")
        public int authFlag;

        @SerializedName("avatar")
        public String avatar;

        /**
         * The JSON key "cname" fills cName, and its getter is named getcName.
         */
        @SerializedName("cname")
        public String cName;

        @SerializedName("cp_id")
        public String cpId;

        @SerializedName("hot_user")
        public int hotUser;

        /**
         * lastActive is a raw long from the server and lastActiveText is a separate ready-made
         * string. Nothing here derives one from the other.
         */
        @SerializedName("last_active")
        public long lastActive;

        @SerializedName("last_active_text")
        public String lastActiveText;

        @SerializedName("name")
        public String name;

        /**
         * The JSON key "position" fills the field postion, so the annotation string must stay as
         * it is if the field is renamed.
         */
        @SerializedName("position")
        public String postion;

        @SerializedName("recmd_type")
        public String recmdType;

        @SerializedName("recmd_tag_list")
        public String[] tagList;

        @SerializedName("utype")
        public String utype;

        @SerializedName("vip_flag")
        public int vipFlag;

        public int getAuthFlag() {
            return authFlag;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCpId() {
            return cpId;
        }

        public int getHotUser() {
            return hotUser;
        }

        public long getLastActive() {
            return lastActive;
        }

        public String getLastActiveText() {
            return lastActiveText;
        }

        public String getName() {
            return name;
        }

        public String getPostion() {
            return postion;
        }

        public String getRecmdType() {
            return recmdType;
        }

        public String[] getTagList() {
            return tagList;
        }

        public String getUtype() {
            return utype;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public String getcName() {
            return cName;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Being transient keeps the selection state out of Gson and Java serialization, so each
         * parsed person starts unchecked.
         */
        private transient boolean isChecked;
    }
}
