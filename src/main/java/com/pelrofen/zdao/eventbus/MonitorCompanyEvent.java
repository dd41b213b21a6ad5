/*
 * Public, mutable fields: isMonitor true marks an addition to the monitor list and false a
 * removal.
 */
package com.pelrofen.zdao.eventbus;

/**
 * A company was added to or removed from the monitor list.
 */
public class MonitorCompanyEvent {
    public String companyId;
    public boolean isMonitor;

    public MonitorCompanyEvent(String companyId, boolean isMonitor) {
        this.companyId = companyId;
        this.isMonitor = isMonitor;
    }
}
