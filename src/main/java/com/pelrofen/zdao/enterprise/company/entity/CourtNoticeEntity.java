/*
 * Gson-mapped page of court notices for a company. It holds the access and count fields, a total
 * and total limit, and the list of CourtNotice items. Each notice carries its parties as
 * RelatedCompany entries, and isAccused decides a party's role by comparing it with a localized
 * string resource. setList and setTotal let callers replace the list and total after parsing.
 * CourtNotice also has setters for every field, so a notice can be filled in by hand as well as by
 * Gson.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class CourtNoticeEntity implements Serializable {

    @SerializedName("access")
    private String access;

    /**
     * Primitive counts such as accessCount, total and totalLimit default to 0 when their JSON key
     * is absent.
     */
    @SerializedName("access_count")
    private int accessCount;

    @SerializedName("list")
    private List<CourtNotice> list;

    @SerializedName("total")
    private int total;

    @SerializedName("total_limit")
    private int totalLimit;

    public String getAccess() {
        return access;
    }

    public int getAccessCount() {
        return accessCount;
    }

    public List<CourtNotice> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    /**
     * Replaces the list reference as given. total is kept separately and is not recomputed here,
     * so callers updating one should update the other with setTotal.
     */
    public void setList(List<CourtNotice> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Non-static inner class, so every instance is tied to an enclosing CourtNoticeEntity. Every
     * field is a plain String except relatedCompanies.
     */
    public class CourtNotice implements Serializable {

        @SerializedName("court")
        private String court;

        @SerializedName("eid")
        private String eid;

        @SerializedName("date")
        private String date;

        /**
         * The JSON key "obj_id" maps to objid.
         */
        @SerializedName("obj_id")
        private String objid;

        @SerializedName("url")
        private String url;

        @SerializedName("type")
        private String type;

        @SerializedName("people")
        private String people;

        @SerializedName("related_companies")
        private List<RelatedCompany> relatedCompanies;

        @SerializedName("content")
        private String content;

        public String getPeople() {
            return people;
        }

        public void setPeople(String people) {
            this.people = people;
        }

        public void setCourt(String court) {
            this.court = court;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setObjid(String objid) {
            this.objid = objid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRelatedCompanies(List<RelatedCompany> relatedCompanies) {
            this.relatedCompanies = relatedCompanies;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getCourt() {
            return court;
        }

        public String getDate() {
            return date;
        }

        public String getEid() {
            return eid;
        }

        public String getObjid() {
            return objid;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public List<RelatedCompany> getRelatedCompanies() {
            return relatedCompanies;
        }

        @Override
        public String toString() {
            // relatedCompanies is appended through the list's own toString, which prints each
            // entry via RelatedCompany.toString, or "null" for a missing list.
            return "CourtNotice{" +
                    "content='" + content + '\'' +
                    ", court='" + court + '\'' +
                    ", date='" + date + '\'' +
                    ", eid='" + eid + '\'' +
                    ", objid='" + objid + '\'' +
                    ", people='" + people + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", relatedCompanies=" + relatedCompanies +
                    '}';
        }
    }

    /**
     * One party named in a court notice: its type, item, name and role as strings from the JSON.
     */
    public class RelatedCompany implements Serializable {

        @SerializedName("type")
        private String type;

        @SerializedName("item")
        private String item;

        @SerializedName("name")
        private String name;

        @SerializedName("role")
        private String role;

        public String getItem() {
            return item;
        }

        public String getName() {
            return name;
        }

        public String getRole() {
            return role;
        }

        public String getType() {
            return type;
        }

        /**
         * Compares role with the text of R.string.accused fetched through CommonUtils.getString.
         * The match therefore follows the app's resource text. TextUtils.equals accepts null on
         * either side, so a null role does not throw.
         */
        public boolean isAccused() {
            return TextUtils.equals(CommonUtils.getString(R.string.accused), role);
        }

        @Override
        public String toString() {
            return "RelatedCompany{" +
                    "type='" + type + '\'' +
                    ", item='" + item + '\'' +
                    ", name='" + name + '\'' +
                    ", role='" + role + '\'' +
                    '}';
        }
    }
}
