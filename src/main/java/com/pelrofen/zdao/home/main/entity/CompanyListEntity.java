/*
 * Gson model for a company list: offset and total arrive as strings, the address-book status as an
 * int, and list elements stay untyped.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompanyListEntity {
    @SerializedName("offset")
    private String offset;
    @SerializedName("total")
    private String total;
    @SerializedName("addressbook_status")
    private int addressbookStatus;
    @SerializedName("company_list")
    private List<Object> companyList;
}
