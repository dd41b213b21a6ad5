/*
 * Models a page of lawsuit records parsed by Gson: items holds LawsuitItem entries and total holds
 * the server's count. Each LawsuitItem carries the court, case number, cause, dates, text content,
 * result and role. It also holds a list of RelatedCompaniesBean entries for other parties.
 * getContent is the one getter with behaviour: it replaces a null content with an empty string and
 * stores it, so later reads see the same empty value.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LawsuitEntity {

    /**
     * The key is list here, unlike items in the Laws classes.
     */
    @SerializedName("list")
    private List<LawsuitItem> items;

    @SerializedName("total")
    private int total;

    public List<LawsuitItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public static class LawsuitItem implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("court")
        private String court;

        @SerializedName("cause_action")
        private String causeAction;

        @SerializedName("obj_id")
        private String objId;

        @SerializedName("case_no")
        private String caseNo;

        /**
         * Null when the key is missing; it is not replaced with an empty list.
         */
        @SerializedName("related_companies")
        private List<RelatedCompaniesBean> relatedCompanies;

        @SerializedName("pub_date")
        private String pubDate;

        @SerializedName("content")
        private String content;

        @SerializedName("date")
        private String date;

        @SerializedName("eid")
        private String eid;

        @SerializedName("judgeresult")
        private String judgeresult;

        @SerializedName("type")
        private String type;

        /**
         * This item-level role is separate from the role held in each related company entry.
         */
        @SerializedName("role")
        private String role;

        @SerializedName("ename")
        private String ename;

        public String getCaseNo() {
            return caseNo;
        }

        public String getCauseAction() {
            return causeAction;
        }

        /**
         * Example: with no content key, the first call sets content to "" and returns it, and a
         * second call finds it non-null and returns the same "". Because the field itself is
         * written, a later Java serialization of the item also holds "" rather than null.
         */
        public String getContent() {
            if (content == null) {
                content = "";
            }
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

        public String getEname() {
            return ename;
        }

        public String getJudgeresult() {
            return judgeresult;
        }

        public String getObjId() {
            return objId;
        }

        public String getPubDate() {
            return pubDate;
        }

        public List<RelatedCompaniesBean> getRelatedCompanies() {
            return relatedCompanies;
        }

        public String getRole() {
            return role;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }


        /**
         * Static nested inside LawsuitItem, so entries can be built without an outer instance.
         * Each holds role, by, item, name and type as strings, mapped one-to-one from JSON keys.
         */
        public static class RelatedCompaniesBean implements Serializable {

            @SerializedName("role")
            private String role;

            @SerializedName("by")
            private String by;

            @SerializedName("item")
            private String item;

            @SerializedName("name")
            private String name;

            @SerializedName("type")
            private String type;

            public String getBy() {
                return by;
            }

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
        }
    }
}
