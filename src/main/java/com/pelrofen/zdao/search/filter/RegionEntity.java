/*
 * Gson model for one region. A top-level entry holds its cities under the "city" key as nested
 * RegionEntity objects, and each city can carry its parent's code in parentName.
 */
package com.pelrofen.zdao.search.filter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegionEntity implements DoubleSectionFilterPopup.FilterItem2<RegionEntity> {
    @SerializedName("city")
    private List<RegionEntity> children;
    @SerializedName("name")
    private String name;
    @SerializedName("area_code")
    private String areaCode;
    @SerializedName("code")
    private String code;
    private String parentName;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<RegionEntity> getChildren() {
        return children;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * Null or empty values are ignored, so any earlier parent is kept.
     */
    public void setParentName(String parentName) {
        if (TextUtils.isEmpty(parentName)) {
            return;
        }

        this.parentName = parentName;
    }
}
