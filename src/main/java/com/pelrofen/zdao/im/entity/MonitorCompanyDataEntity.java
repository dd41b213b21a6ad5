/*
 * Serializable model for a company list response: a total count plus a list of entries, each
 * holding a company id, a name and a logo URL.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonitorCompanyDataEntity implements Serializable {

    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<MonitorCompanyEntity> list;

    /**
     * Declared as a non-static inner class, so each instance holds a reference to an enclosing
     * MonitorCompanyDataEntity.
     */
    public class MonitorCompanyEntity implements Serializable {
        @SerializedName("company_id")
        public String companyId;
        @SerializedName("company_name")
        public String companyName;
        @SerializedName("logo_url")
        public String logo;
    }
}
