/*
 * Gson-mapped response for the delivery record list. It holds one page of records under "list" and
 * the overall record count under "total", which DeliveryRecordActivity uses to decide when paging
 * stops. Each DeliveryRecordItem carries one record's company logo and name, title, creation time,
 * job id and a numeric status that selects the row's label and colour.
 */
package com.pelrofen.zdao.enterprise.jobs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryRecordEntity implements Serializable{
    @SerializedName("list")
    private DeliveryRecordItem[] list;

    @SerializedName("total")
    private int total;
    /**
     * May be null when the response has no list; the activity checks for null and for length
     * before use.
     */
    public DeliveryRecordItem[] getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
    /**
     * Non-static inner class. Its getters feed the row binding, and jobId is passed to the job
     * detail screen on tap.
     */
    public class DeliveryRecordItem implements Serializable {
        @SerializedName("company_logo_url")
        private String company_logo_url;
        @SerializedName("company_name")
        private String company_name;
        @SerializedName("create_time")
        private String create_time;
        @SerializedName("job_id")
        private String jobId;
        @SerializedName("qxb_id")
        private String qxb_id;
        /**
         * Compared against the codes 2 to 7 in the row binding; any other value falls back to the
         * first status text.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("title")
        private String title;

        public String getCompany_logo_url() {
            return company_logo_url;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getJobId() {
            return jobId;
        }

        public String getQxb_id() {
            return qxb_id;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
