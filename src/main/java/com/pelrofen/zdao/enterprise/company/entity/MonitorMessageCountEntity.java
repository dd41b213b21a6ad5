package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Unread counts for company and work monitoring. A key missing from the JSON leaves its holder
 * null.
 */
public class MonitorMessageCountEntity implements Serializable {
    @SerializedName("company_monitor")
    private UnreadCountMsg companyMonitorCountMsg;
    @SerializedName("work_monitor")
    private UnreadCountMsg workMonitorCountMsg;

    /**
     * Has getters only, so values are fixed once parsed. A missing unread_count reads as 0.
     */
    public class UnreadCountMsg {
        @SerializedName("time")
        private long time;
        @SerializedName("unread_count")
        private int unreadCount;

        public UnreadCountMsg() {
        }

        public long getTime() {
            return this.time;
        }

        public int getUnreadCount() {
            return this.unreadCount;
        }
    }

    public UnreadCountMsg getCompanyMonitorCountMsg() {
        return this.companyMonitorCountMsg;
    }

    public UnreadCountMsg getWorkMonitorCountMsg() {
        return this.workMonitorCountMsg;
    }

    public void setCompanyMonitorCountMsg(UnreadCountMsg companyMonitorCountMsg) {
        this.companyMonitorCountMsg = companyMonitorCountMsg;
    }

    public void setWorkMonitorCountMsg(UnreadCountMsg workMonitorCountMsg) {
        this.workMonitorCountMsg = workMonitorCountMsg;
    }
}
