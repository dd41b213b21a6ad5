/*
 * Holds one friend record from the friend-sync response, mapped by Gson from snake_case JSON
 * names.
 */
package com.pelrofen.zdao.home.contactbook.model

/**
 * Every field is nullable with a null default. saveFriends copies only the fields that are
 * non-null.
 */
data class UpdateData(
    @com.google.gson.annotations.SerializedName("phone")
    val phone: String? = null,
    @com.google.gson.annotations.SerializedName("cpid")
    val cpId: String? = null,
    @com.google.gson.annotations.SerializedName("name")
    val name: String? = null,
    @com.google.gson.annotations.SerializedName("avatar")
    val avatar: String? = null,
    @com.google.gson.annotations.SerializedName("position")
    val position: String? = null,
    @com.google.gson.annotations.SerializedName("company_name")
    val companyName: String? = null,
    @com.google.gson.annotations.SerializedName("label_list")
    val labelList: List<String>? = null
)
