/*
 * Gson model for a company's branch list: a total, plus the branch records under list. Each record
 * exposes its eid, logo, name, start date and status.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyBranchEntity implements Serializable {
    @SerializedName("list")
    private List<CompanyBranch> list;
    /**
     * Taken from the response as is, not computed from the size of list.
     */
    @SerializedName("total")
    private int total;

    public List<CompanyBranch> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Inner and Serializable; only the listed getters are exposed, and the other fields are
     * filled by Gson but never read here.
     */
    public class CompanyBranch implements Serializable {
        @SerializedName("belong_org")
        private String belongOrg;
        @SerializedName("eid")
        private String eid;
        @SerializedName("name")
        private String name;
        @SerializedName("oper_name")
        private String operName;
        @SerializedName("seq_no")
        private String seqNo;
        @SerializedName("source")
        private String source;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("status")
        private String status;
        /**
         * sub_eid sits beside eid, but only eid has a getter.
         */
        @SerializedName("sub_eid")
        private String subEid;
        @SerializedName("reg_no")
        private String regNo;
        @SerializedName("logo")
        private String logo;

        public String getEid() {
            return eid;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }
    }
}
