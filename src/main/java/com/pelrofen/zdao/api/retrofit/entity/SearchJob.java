/*
 * Models a job search response that Gson fills from JSON by the @SerializedName keys, and plugs
 * into PagedListData through getTotal and getItems. The top level holds paging counts, export
 * details, a related-contact block and a recommendation block alongside the list of JobInfo rows.
 * Each JobInfo field has both a getter and a setter, so a row can be built or edited in code as
 * well as read from JSON. After parsing, the outer class changes only through setItems.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 搜工作
 */
public class SearchJob extends PagedListData implements Serializable {
    @SerializedName("export_id")
    private String exportId;
    @SerializedName("access_count")
    private int accessCount;
    @SerializedName("export_time")
    private int exportTime;
    @SerializedName("total_limit")
    private int totalLimit;
    /**
     * Kept as the raw JSON string and returned unparsed by the overridden getTotal, while num and
     * ret_limit below arrive as ints.
     */
    @SerializedName("total")
    private String mTotal;
    @SerializedName("num")
    private int mNum;
    /**
     * The ret_limit key is stored here and exposed through getLimitNum.
     */
    @SerializedName("ret_limit")
    private int limitNum;
    @SerializedName("contact_job")
    private RelationContact contactJob;
    /**
     * Backs getItems, the PagedListData list; setItems replaces the list object itself, so later
     * getItems calls return the caller's list.
     */
    @SerializedName("items")
    private List<JobInfo> mItems;
    @SerializedName("recmd")
    private RecmdData recmdData;

    public int getAccessCount() {
        return accessCount;
    }

    public RelationContact getContactJob() {
        return contactJob;
    }

    public String getExportId() {
        return exportId;
    }

    public int getExportTime() {
        return exportTime;
    }

    @Override
    public List<JobInfo> getItems() {
        return mItems;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public int getNum() {
        return mNum;
    }

    public RecmdData getRecmdData() {
        return recmdData;
    }

    @Override
    public String getTotal() {
        return mTotal;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public void setItems(List<JobInfo> items) {
        mItems = items;
    }

    /**
     * One job row. A missing int reads as 0 and a missing string or list as null, so a 0 here
     * cannot be told apart from an absent key.
     */
    public static class JobInfo implements Serializable {
        @SerializedName("degree")
        private String degree;
        @SerializedName("city")
        private String city;
        @SerializedName("submit_status")
        private int submitStatus;
        @SerializedName("connection_person_count")
        private int connectionPersonCount;
        @SerializedName("company_logo")
        private String companyLogo;
        @SerializedName("finance_round_curr")
        private String financeRoundCurr;
        /**
         * Bound to the JSON key id_monitor; getIsMonitor and setIsMonitor read and write this
         * field.
         */
        @SerializedName("id_monitor")
        private int isMonitor;
        @SerializedName("company_name")
        private String companyName;
        /**
         * Pay values stay as the strings sent, so their format and range are whatever the JSON
         * held.
         */
        @SerializedName("money")
        private String money;
        @SerializedName("salary")
        private String salary;
        @SerializedName("job_id")
        private String jobId;
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("is_deliver")
        private int isDeliver;
        @SerializedName("contact_list_count")
        private int contactListCount;
        @SerializedName("title")
        private String title;
        @SerializedName("work_years")
        private String workYears;
        /**
         * Declared as a list of Object, so Gson fills each element with its generic types: a JSON
         * object becomes a map, an array a list, a number a Double, and text and booleans become
         * String and Boolean.
         */
        @SerializedName("open_contacts_info")
        private List<Object> openContactInfos;
        /**
         * The count comes from its own key and is not derived from openContactInfos, so the two
         * can disagree.
         */
        @SerializedName("open_contacts_count")
        private int openContactsCount;
        @SerializedName("contact_logos")
        private List<String> contactLogos;
        @SerializedName("connection_note")
        private String connectionNote;
        /**
         * Nested ConnectRenmaiInfo object, null when the key is missing.
         */
        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo renmaiInfo;

        public String getDegree() {
            return degree;
        }

        public String getCity() {
            return city;
        }

        public int getSubmitStatus() {
            return submitStatus;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public String getFinanceRoundCurr() {
            return financeRoundCurr;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyId() {
            return companyId;
        }

        public int getIsDeliver() {
            return isDeliver;
        }

        public int getContactListCount() {
            return contactListCount;
        }

        public String getTitle() {
            return title;
        }

        public String getWorkYears() {
            return workYears;
        }

        public List<String> getContactLogos() {
            return contactLogos;
        }

        public int getConnectionPersonCount() {
            return connectionPersonCount;
        }

        public String getConnectionNote() {
            return connectionNote;
        }

        public ConnectRenmaiInfo getRenmaiInfo() {
            return renmaiInfo;
        }

        public String getMoney() {
            return money;
        }

        public String getSalary() {
            return salary;
        }

        public int getIsMonitor() {
            return isMonitor;
        }

        public List<Object> getOpenContactInfos() {
            return openContactInfos;
        }

        public int getOpenContactsCount() {
            return openContactsCount;
        }

        public String getJobId() {
            return jobId;
        }

        /**
         * Setters assign the field directly with no checks, so null or empty values are kept as
         * given.
         */
        public void setCity(String city) {
            this.city = city;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public void setSubmitStatus(int submitStatus) {
            this.submitStatus = submitStatus;
        }

        public void setCompanyLogo(String companyLogo) {
            this.companyLogo = companyLogo;
        }

        public void setFinanceRoundCurr(String financeRoundCurr) {
            this.financeRoundCurr = financeRoundCurr;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setIsDeliver(int isDeliver) {
            this.isDeliver = isDeliver;
        }

        public void setContactListCount(int contactListCount) {
            this.contactListCount = contactListCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWorkYears(String workYears) {
            this.workYears = workYears;
        }

        public void setContactLogos(List<String> contactLogos) {
            this.contactLogos = contactLogos;
        }

        public void setConnectionPersonCount(int connectionPersonCount) {
            this.connectionPersonCount = connectionPersonCount;
        }

        public void setConnectionNote(String connectionNote) {
            this.connectionNote = connectionNote;
        }

        public void setRenmaiInfo(ConnectRenmaiInfo renmaiInfo) {
            this.renmaiInfo = renmaiInfo;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public void setIsMonitor(int isMonitor) {
            this.isMonitor = isMonitor;
        }

        /**
         * Stores the given list reference as it is, so later changes the caller makes to that list
         * show through getOpenContactInfos.
         */
        public void setOpenContactInfos(List<Object> openContactInfos) {
            this.openContactInfos = openContactInfos;
        }

        public void setOpenContactsCount(int openContactsCount) {
            this.openContactsCount = openContactsCount;
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }
    }
}
