/*
 * Gson-mapped visitor record that exposes its private JSON fields through the PersonInfo
 * interface. The integer flags count as true only when equal to 1. getCpId and getTags turn a
 * missing value into an empty string or an empty list, so callers never receive null from them.
 * The other getters pass null through.
 */
package com.pelrofen.zdao.persondetails.entity

import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.persondetails.viewholder.PersonInfo

class VisitedPersonData : PersonInfo {

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("position")
    private var position: String? = null

    @SerializedName("company_name")
    private var companyName: String? = null

    @SerializedName("cp_id")
    private var cpId: String? = null

    @SerializedName("avatar")
    private var avatar: String? = null

    /**
     * Compared with 1 in isVip; 0 when the key is absent.
     */
    @SerializedName("vip_flag")
    private var vipFlag: Int = 0

    @SerializedName("last_active_text")
    private var lastActiveText: String? = null

    @SerializedName("auth_flag")
    private var authFlag = 0

    @SerializedName("tags")
    private var tags: List<String>? = null

    @SerializedName("last_active")
    private var lastActive: String? = null

    /**
     * Returns "" when cp_id is absent, so the result is never null.
     */
    fun getCpId(): String {
        return cpId ?: ""
    }

    override fun getAvatar(): String? {
        return avatar
    }

    /**
     * Returns the display text from last_active_text, not the raw last_active value.
     */
    override fun getActive(): String? {
        return lastActiveText
    }

    override fun isAuth(): Boolean {
        return authFlag == 1
    }

    override fun getCompanyName(): String? {
        return companyName
    }

    override fun getJobName(): String? {
        return position
    }

    override fun getName(): String? {
        return name
    }

    override fun isVip(): Boolean {
        return vipFlag == 1
    }

    /**
     * A missing tags key yields an empty list instead of null.
     */
    override fun getTags(): List<String> {
        return tags ?: emptyList()
    }
}
