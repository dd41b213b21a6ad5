/*
 * Gson model of the visitor response: page-level counters and flags, the visitor list, tips and
 * contact logos. VisitorItem holds one visitor row as VisitorAdapter binds it, and Action holds
 * one entry of a visitor's actions list. Fields absent from the JSON keep Java defaults, so lists
 * and strings can be null and numbers 0. Serializable lets the whole tree be Java-serialized.
 */
package com.pelrofen.zdao.relationship.visitor;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;

import java.io.Serializable;
import java.util.List;

public class VisitorEntity implements Serializable {
    @SerializedName("user_type")
    private int userType;
    @SerializedName("auth_flag")
    private int authFlag;
    @SerializedName("show_tips")
    private int showTips;
    /**
     * pv, today_uv and today_pv feed VisitorFragment's total view, today visitor and today view
     * counters.
     */
    @SerializedName("today_uv")
    private int todayUv;
    @SerializedName("today_pv")
    private int todayPv;
    @SerializedName("pv")
    private int pv;
    /**
     * Null when the response has no items key.
     */
    @SerializedName("items")
    private List<VisitorItem> itemList;
    @SerializedName("tips")
    private String tips;
    @SerializedName("contact_logos")
    private List<String> contactLogos;

    public int getUserType() {
        return userType;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public int getShowTips() {
        return showTips;
    }

    public int getTodayUv() {
        return todayUv;
    }

    public int getTodayPv() {
        return todayPv;
    }

    public int getPv() {
        return pv;
    }

    public List<VisitorItem> getItemList() {
        return itemList;
    }

    public String getTips() {
        return tips;
    }

    public List<String> getContactLogos() {
        return contactLogos;
    }

    /**
     * Apart from Gson, only the setters for relation, connection info, time and both tag fields
     * change it.
     */
    public static class VisitorItem implements Serializable {
        @SerializedName("business")
        private String business;
        @SerializedName("name")
        private String name;
        @SerializedName("timestr")
        private String timeStr;
        @SerializedName("position")
        private String position;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("avatar")
        private String avatar;
        /**
         * Filled from the response, then overwritten by VisitorAdapter with the follow status it
         * loads for cp_id.
         */
        @SerializedName("relation")
        private String relation;
        @SerializedName("count_text")
        private String countText;
        /**
         * Only 1 selects the first auth icon in VisitorAdapter; any other value, 0 included,
         * selects the other icon.
         */
        @SerializedName("auth_flag")
        private int authFlag;
        /**
         * Only 1 makes the VIP icon visible.
         */
        @SerializedName("vip_flag")
        private int vipFlag;
        /**
         * Key for VisitorAdapter's relation request.
         */
        @SerializedName("cp_id")
        private String cpId;
        /**
         * Raw value next to its text form; the adapter displays only last_active_text.
         */
        @SerializedName("last_active")
        private long lastActive;
        @SerializedName("last_active_text")
        private String lastActiveText;
        /**
         * Shown as the row description only when business is empty.
         */
        @SerializedName("actions_str")
        private String actionsStr;
        @SerializedName("actions")
        private List<Action> actions;
        /**
         * The JSON key user_tags fills this list, which bindTags draws as chips. The key tags
         * further down fills the single string tag, so the names cross over.
         */
        @SerializedName("user_tags")
        private List<String> tags;
        /**
         * Non-transient, so Java serialization of an item also serializes this object and needs
         * its type to be Serializable.
         */
        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo mRenmaiInfo;
        @SerializedName("time")
        private long time;
        @SerializedName("tags")
        private String tag;
        /** How many times this visitor has viewed the card. */
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public String getBusiness() {
            return business;
        }

        public String getName() {
            return name;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public String getPosition() {
            return position;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRelation() {
            return relation;
        }

        public String getCountText() {
            return countText;
        }

        public void setRelation(String relation){
            this.relation = relation;
        }

        public int getAuthFlag() {
            return authFlag;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public String getCpId() {
            return cpId;
        }

        public long getLastActive() {
            return lastActive;
        }

        public String getLastActiveText() {
            return lastActiveText;
        }

        public String getActionsStr() {
            return actionsStr;
        }

        public ConnectRenmaiInfo getRenmaiInfo() {
            return mRenmaiInfo;
        }

        public void setRenmaiInfo(ConnectRenmaiInfo renmaiInfo) {
            this.mRenmaiInfo = renmaiInfo;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    /**
     * It has only getters, so Gson alone sets its fields.
     */
    public static class Action implements Serializable {
        @SerializedName("type")
        private String type;
        @SerializedName("product_name")
        private String productName;
        @SerializedName("num")
        private int num;

        public String getType() {
            return type;
        }

        public String getProductName() {
            return productName;
        }

        public int getNum() {
            return num;
        }
    }
}
