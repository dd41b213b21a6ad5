package com.pelrofen.zdao.vip

import com.google.gson.annotations.SerializedName

/**
 * 一元购会员
 */
data class OneYuanVip(@SerializedName("is_show_purchase") val isShowPurchase: Int, @SerializedName("text") val text: String?)
