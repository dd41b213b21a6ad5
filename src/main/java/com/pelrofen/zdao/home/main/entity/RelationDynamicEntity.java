/*
 * Gson model for a list of relation dynamics, each describing a person with an id, name, avatar, a
 * company name and count, position, text, phone, tags and a list of attached company entries.
 * Unlike most models in this package, the nested types have setters as well as getters, so callers
 * can build or edit entries after parsing. The outer class and both nested types implement
 * Serializable, so the whole graph can go through Java serialization provided the list
 * implementations stored in it are serializable too.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelationDynamicEntity implements Serializable {

    public static class RelationDynamic implements Serializable {
        
        /**
         * Stays 0 when the JSON omits the key, which is indistinguishable from an explicit 0.
         */
        @SerializedName("data_type")
        private int dataType;
        @SerializedName("cp_id")
        private String cpid;
        @SerializedName("name")
        private String name;
        /**
         * The only field of this class without a setter, so its value comes from parsing alone.
         */
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("utype")
        private int utype;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("company_total")
        private int companyTotal;
        @SerializedName("position")
        private String position;
        @SerializedName("text")
        private String text;
        @SerializedName("phone")
        private String phone;
        @SerializedName("tags")
        private List<String> tags;
        /**
         * Each entry is an AttachInfo; setAttachInfos stores the given list reference rather than
         * a copy, so later changes to that list show through.
         */
        @SerializedName("attach")
        private List<AttachInfo> attachInfos;

        public void setAttachInfos(List<AttachInfo> attachInfos) {
            this.attachInfos = attachInfos;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setCompanyTotal(int companyTotal) {
            this.companyTotal = companyTotal;
        }

        public void setCpid(String cpid) {
            this.cpid = cpid;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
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

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUtype(int utype) {
            this.utype = utype;
        }

        public List<AttachInfo> getAttachInfos() {
            return attachInfos;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getCompanyTotal() {
            return companyTotal;
        }

        public String getCpid() {
            return cpid;
        }

        public int getDataType() {
            return dataType;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPosition() {
            return position;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getText() {
            return text;
        }

        public int getUtype() {
            return utype;
        }
    }

    /**
     * One attached company entry: a company id, a name, an int read from self_company, and text.
     */
    public static class AttachInfo implements Serializable {
        @SerializedName("cid")
        private String cid;
        @SerializedName("company_name")
        private String companyName;
        /**
         * Gson matches the annotation key, so renaming the field keeps parsing intact, while
         * changing the key string breaks it.
         */
        @SerializedName("self_company")
        private int selCompany;
        @SerializedName("text")
        private String text;

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setSelCompany(int selCompany) {
            this.selCompany = selCompany;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCid() {
            return cid;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getSelCompany() {
            return selCompany;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Null when the response has no list key; callers must check before iterating.
     */
    @SerializedName("list")
    private List<RelationDynamic> list;

    public List<RelationDynamic> getList() {
        return list;
    }
}
