/*
 * Plain name and phone holder with a mutable isSaved flag, false by default.
 */
package com.pelrofen.zdao.search.entity

data class WebDetailResultItemEntity(
        val name: String? = null,
        var isSaved: Boolean = false,
        val phoneNumber: String? = null
)
