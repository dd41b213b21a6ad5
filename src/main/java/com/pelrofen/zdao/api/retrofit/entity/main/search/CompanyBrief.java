/*
 * Holds one company entry that Gson fills from the JSON keys named in the annotations; every
 * field, the visitor and member counts included, stays a raw string.
 */
package com.pelrofen.zdao.api.retrofit.entity.main.search;

import com.google.gson.annotations.SerializedName;

public class CompanyBrief {
    @SerializedName("id")
    public String id;
    @SerializedName("logo")
    public String logo;
    @SerializedName("name")
    public String name;
    @SerializedName("new_visitor")
    public String newVisitor;
    @SerializedName("new_member")
    public String newMember;
}
