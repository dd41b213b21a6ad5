/*
 * One phone entry with a mutable selection flag and no serialization annotations.
 */
package com.pelrofen.zdao.home.contactbook.model

data class ExportedPhoneEntity(
    val companyName: String? = null,
    val phoneNumber: String? = null,
    val contactId: Int? = null,
    var isSelected: Boolean = false
)
