/*
 * Gson model wrapping a list of MonitorDetailEntity.MonitorDetail items, a monitor type string,
 * and an idx kept as a raw JsonElement so any JSON shape parses.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;

import java.util.List;

public class MonitorListEntity {
    @SerializedName("list")
    private List<MonitorDetailEntity.MonitorDetail> monitorList;
    @SerializedName("company_monitor_type")
    private String companyMonitorType;
    @SerializedName("idx")
    private com.google.gson.JsonElement idx;
}
