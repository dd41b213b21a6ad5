/*
 * Gson fills the public companyName field from the "name" key, and callers access it directly.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 企业名称实体类
 *
 */

public class CompanyNameEntity implements Serializable {
    @SerializedName("name")
    public String companyName;
}
