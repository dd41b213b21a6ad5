/*
 * Holds an honours block: a total count and a list of entries, each with a name, picture URLs and
 * two long time values.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyHonoraryInfo implements Serializable {

    /**
     * Only name and picUrls have getters. create_time, gettime and honor_id are parsed but cannot
     * be read through this class.
     */
    public class CompanyHonoraryEntity implements Serializable {
        @SerializedName("create_time")
        private long createTime;
        @SerializedName("pic_urls")
        private String[] picUrls;
        @SerializedName("gettime")
        private long getTime;
        @SerializedName("name")
        private String name;
        @SerializedName("honor_id")
        private String honorId;

        public String getName() {
            return name;
        }

        public String[] getPicUrls() {
            return picUrls;
        }
    }


    /**
     * Read from its own key, not counted from the list, so it can differ from the list size.
     */
    @SerializedName("total")
    private int total;
    @SerializedName("list")
    private List<CompanyHonoraryEntity> honoraryEntities;


    public List<CompanyHonoraryEntity> getHonoraryEntities() {
        return honoraryEntities;
    }

    public int getTotal() {
        return total;
    }


}
