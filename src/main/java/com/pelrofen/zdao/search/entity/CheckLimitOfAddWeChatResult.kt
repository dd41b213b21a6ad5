/*
 * Gson model for the balance_amount and limit fields, each 0 when absent.
 */
package com.pelrofen.zdao.search.entity

import com.google.gson.annotations.SerializedName

data class CheckLimitOfAddWeChatResult(
        @SerializedName("balance_amount")
        val balance: Int = 0,
        @SerializedName("limit")
        val limit: Int = 0
)
