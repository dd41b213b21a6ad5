/*
 * Pairs each contact category's int code, used for tabs and trace keys, with the server string
 * matched by toContactType.
 */
package com.pelrofen.zdao.enterprise.company.entity

enum class CompanyContactType(val type: Int, val serverType: String) {

    PHONE(0, "phone"),

    WECHAT(1, "wechat"),

    QQ(2, "QQ"),

    EMAIL(3, "email"),

    OTHERS(4, "others"),

    INTERNET_PHONE(5, "internet_phone"),

    RELTD_PHONE(6, "reltd_phone")
}
