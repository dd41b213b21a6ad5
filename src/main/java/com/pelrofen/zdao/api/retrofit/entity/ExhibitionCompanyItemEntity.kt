/*
 * Maps one company entry from JSON onto Kotlin properties through Gson, renaming snake_case keys
 * such as "reg_capi" and "logo_url" and nesting a ConnectionRenMaiInfo object. Every parameter has
 * a default, so a key missing from the JSON leaves null or 0.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

/**
 * viewCount, registerMoney and startYear arrive as String, so callers must parse them before doing
 * arithmetic; remarkStatus is the only Int here that can be null.
 */
data class ExhibitionCompanyItemEntity(
    @SerializedName("start_date")
    var startDate: String? = null,
    @SerializedName("auth_status")
    var authStatus: Int = 0,
    @SerializedName("id")
    var companyId: String? = null,
    @SerializedName("business")
    var businessTag: List<String>? = null,
    @SerializedName("reg_capi")
    var registerMoney: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("logo_url")
    var avatarUrl: String? = null,
    @SerializedName("is_collect")
    var isCollect: Int = 0,
    @SerializedName("view_count")
    var viewCount: String? = null,
    @SerializedName("connection_renmai_info")
    var renmaiInfo: ConnectionRenMaiInfo? = null,
    @SerializedName("start_year")
    var startYear: String? = null,
    @SerializedName("remark_status")
    var remarkStatus: Int? = null,
    @SerializedName("remark_count")
    var remarkCount: Int = 0
) {
    /**
     * list is typed List<Any>, so Gson fills it with its generic maps and lists rather than typed
     * objects.
     */
    data class ConnectionRenMaiInfo(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("total")
        val total: Int = 0,
        @SerializedName("connection_note")
        val connectionNote: String? = null,
        @SerializedName("list")
        val list: List<Any>? = null
    )
}
