/*
 * Holds one red-packet record response as Gson maps it from JSON: a header with a count, a total
 * amount, the viewer's profile and a list of entries. Each class implements Serializable, so a
 * parsed object and its nested objects can be passed whole through Java serialization, as long as
 * the list implementation is serializable too. Values are set by Gson reflection or by the
 * setters, and nothing here checks or derives them.
 */
package com.pelrofen.zdao.im.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RedPacketRecordEntity implements Serializable {

    /**
     * When a key is missing from the JSON, Gson leaves primitive fields such as this at 0, so a
     * real 0 and an absent value look the same.
     */
    @SerializedName("size")
    private int size;
    /**
     * Kept as text exactly as received, so no parsing, rounding or currency handling takes place
     * in this class.
     */
    @SerializedName("total_amount")
    private String totalAmount;
    @SerializedName("person_info")
    private PersonInfo personInfo;
    /**
     * Stays null if the JSON has no "list" key. Callers should check for null before iterating.
     */
    @SerializedName("list")
    private List<RecordItem> list;


    /**
     * Has only getters and no constructor, so in this code its fields are filled by Gson's
     * reflective deserialization and are read-only afterwards.
     */
    public static class PersonInfo implements Serializable {
        @SerializedName("cp_id")
        private String cpId;

        @SerializedName("company")
        private String company;
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("position")
        private String position;
        @SerializedName("name")
        private String name;

        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("vip_flag")
        private int vipFlag;


        public String getCompany() {
            return company;
        }


        public String getCompanyId() {
            return companyId;
        }


        public String getPosition() {
            return position;
        }


        public String getName() {
            return name;
        }


        public String getCpId() {
            return cpId;
        }


        public int getAuthFlag() {
            return authFlag;
        }


        public String getAvatar() {
            return avatar;
        }


        public int getVipFlag() {
            return vipFlag;
        }

        @Override
		public String toString() {
			// Concatenation prints null fields as the word null. Field order differs from
			// declaration, with cpId placed after name.
			return "PersonInfo{" +
					"company='" + company + '\'' +
					", companyId='" + companyId + '\'' +
					", position='" + position + '\'' +
					", name='" + name + '\'' +
					", cpId='" + cpId + '\'' +
					", authFlag=" + authFlag +
					", avatar='" + avatar + '\'' +
					", vipFlag=" + vipFlag +
					'}';
		}
    }

    /**
     * Repeats every profile field of PersonInfo and adds per-entry data, so each entry carries its
     * own copy of the person details. Unlike PersonInfo, it has setters, so callers can change an
     * entry after parsing.
     */
    public static class RecordItem implements Serializable {
        @SerializedName("cp_id")
        private String cpId;

        @SerializedName("company")
        private String company;
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("position")
        private String position;
        @SerializedName("name")
        private String name;

        @SerializedName("auth_flag")
        private int authFlag;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("vip_flag")
        private int vipFlag;


        @SerializedName("amount")
        private String amount;
        @SerializedName("time")
        private String time;
        /**
         * Stored alongside the time string but never reconciled with it, so the two can disagree
         * if the server sends mismatched values.
         */
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("size")
        private int size;
        /**
         * Independent of size and of the outer size; no code here relates the counts to each other
         * or to the list length.
         */
        @SerializedName("total_size")
        private int totalSize;
        /**
         * Stored as a raw int with no constants or checks, so any value the server sends is kept
         * unchanged.
         */
        @SerializedName("type")
        private int type;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCpId() {
            return cpId;
        }

        public void setCpId(String cpId) {
            this.cpId = cpId;
        }

        public int getAuthFlag() {
            return authFlag;
        }

        public void setAuthFlag(int authFlag) {
            this.authFlag = authFlag;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getVipFlag() {
            return vipFlag;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }


        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

}
