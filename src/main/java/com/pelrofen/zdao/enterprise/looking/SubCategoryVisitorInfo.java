/*
 * Gson data holder for one sub-category's visitor data: the total visitor value kept as a String,
 * and the list of visitor records, filled from the subcategory_total_visitor and visitor_infos
 * keys and read through two getters.
 */
package com.pelrofen.zdao.enterprise.looking;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.CompanyService;

import java.util.List;

public class SubCategoryVisitorInfo {
    @SerializedName("subcategory_total_visitor")
    private String subCategoryTotalVisitor;

    @SerializedName("visitor_infos")
    private List<CompanyService> visitorInfos;

    public List<CompanyService> getVisitorInfos() {
        return visitorInfos;
    }

    public String getSubCategoryTotalVisitor() {
        return subCategoryTotalVisitor;
    }
}
