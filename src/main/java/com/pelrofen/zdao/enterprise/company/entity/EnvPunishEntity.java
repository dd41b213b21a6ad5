/*
 * Gson-mapped page of environmental penalty data with the same envelope shape as the court notice
 * page: access, access_count, list, total and total_limit. Each EnvPunishItem is one company entry
 * (eid, name, province, md5, url) that owns a list of Punishment records. Each Punishment holds
 * the decision's fields as received strings, including dates and status. setList and setTotal
 * allow the page to be changed after parsing; the nested types are read-only.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EnvPunishEntity implements Serializable {

    @SerializedName("access")
    private String access;

    /**
     * Primitive ints default to 0 when their keys are missing from the JSON.
     */
    @SerializedName("access_count")
    private int accessCount;

    @SerializedName("list")
    private List<EnvPunishItem> list;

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

    public List<EnvPunishItem> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    /**
     * Replaces the list reference only. total is tracked separately through setTotal.
     */
    public void setList(List<EnvPunishItem> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One penalty decision. Its JSON keys are snake_case except documentNo, whose key is camelCase
     * and must match that spelling exactly for Gson to fill it.
     */
    public class Punishment implements Serializable {

        // 处罚决定书编号
        @SerializedName("documentNo")
        private String documentNo;

        @SerializedName("document_url")
        private String documentUrl;

        @SerializedName("end_date")
        private String endDate;

        @SerializedName("illegal_type")
        private String illegalType;

        @SerializedName("implement_status")
        private String implementStatus;

        @SerializedName("now_status")
        private String nowStatus;

        @SerializedName("punishment_basis")
        private String punishmentBasis;

        @SerializedName("punishment_content")
        private String punishmentContent;

        /**
         * Dates such as punishment_date, end_date and update_date are kept as unparsed strings, so
         * any formatting or ordering is left to the caller.
         */
        @SerializedName("punishment_date")
        private String punishmentDate;

        @SerializedName("punishment_dept")
        private String punishmentDept;

        @SerializedName("punishment_measure")
        private String punishmentMeasure;

        @SerializedName("punishment_reason")
        private String punishmentReason;

        @SerializedName("punishment_result")
        private String punishmentResult;

        @SerializedName("punishment_title")
        private String punishmentTitle;

        @SerializedName("punishment_type")
        private String punishmentType;

        /**
         * The JSON key "remarks" maps to the singular field remark.
         */
        @SerializedName("remarks")
        private String remark;

        @SerializedName("update_date")
        private String updateDate;

        public String getDocumentNo() {
            return documentNo;
        }

        public String getDocumentUrl() {
            return documentUrl;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getIllegalType() {
            return illegalType;
        }

        public String getImplementStatus() {
            return implementStatus;
        }

        public String getNowStatus() {
            return nowStatus;
        }

        public String getPunishmentBasis() {
            return punishmentBasis;
        }

        public String getPunishmentContent() {
            return punishmentContent;
        }

        public String getPunishmentDate() {
            return punishmentDate;
        }

        public String getPunishmentDept() {
            return punishmentDept;
        }

        public String getPunishmentMeasure() {
            return punishmentMeasure;
        }

        public String getPunishmentReason() {
            return punishmentReason;
        }

        public String getPunishmentResult() {
            return punishmentResult;
        }

        public String getPunishmentTitle() {
            return punishmentTitle;
        }

        public String getPunishmentType() {
            return punishmentType;
        }

        public String getRemark() {
            return remark;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }

    /**
     * One company's entry in the page. It groups that company's penalty decisions under its eid.
     */
    public class EnvPunishItem implements Serializable {

        @SerializedName("eid")
        private String eid;

        @SerializedName("md5")
        private String md5;

        @SerializedName("name")
        private String name;

        @SerializedName("province")
        private String province;

        /**
         * The JSON key "punishments" fills the field punishmens, which getPunishmens returns. It
         * is null when the key is absent.
         */
        @SerializedName("punishments")
        private List<Punishment> punishmens;

        @SerializedName("url")
        private String url;

        public String getEid() {
            return eid;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public String getProvince() {
            return province;
        }

        public List<Punishment> getPunishmens() {
            return punishmens;
        }

        public String getUrl() {
            return url;
        }
    }
}
