/*
 * Maps a server string to its contact type by exact, case-sensitive match. Null or unknown strings
 * such as "qq" give OTHERS.
 */
package com.pelrofen.zdao.enterprise.company.entity

fun toContactType(serverType: String?): CompanyContactType {
    CompanyContactType.values().forEach {
        if (it.serverType == serverType) {
            return it
        }
    }
    return CompanyContactType.OTHERS
}
