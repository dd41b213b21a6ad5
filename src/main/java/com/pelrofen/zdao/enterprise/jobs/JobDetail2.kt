/*
 * Holds one job posting as Gson reads it from JSON, with each property bound by @SerializedName to
 * its JSON key, so names like jobId and detail map to the keys "id" and "description".
 */
package com.pelrofen.zdao.enterprise.jobs

import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo

/**
 * Every property is nullable, since Gson fills fields without Kotlin's null checks and a key that
 * is absent stays null.
 */
data class JobDetail2(
    @SerializedName("id")
    val jobId: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("salary")
    val salary: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("education")
    val education: String?,
    @SerializedName("years")
    val years: String?,
    @SerializedName("age")
    val age: String?,
    @SerializedName("description")
    val detail: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("job_type")
    val jobType: String?,
    @SerializedName("number")
    val number: String?,
    @SerializedName("company_info")
    val companyInfo: CompanyInfo2?,
    @SerializedName("connection_renmai_info")
    val connectRenmaiInfo: ConnectRenmaiInfo?
)
