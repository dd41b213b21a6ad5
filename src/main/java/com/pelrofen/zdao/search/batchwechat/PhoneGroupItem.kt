package com.pelrofen.zdao.search.batchwechat

/**
 * One group of exported phone numbers in the address book: its group title, the name shown for
 * it and how many numbers it holds.
 */
data class PhoneGroupItem(
    val groupId: String,
    val key: String,
    val count: Int
)
