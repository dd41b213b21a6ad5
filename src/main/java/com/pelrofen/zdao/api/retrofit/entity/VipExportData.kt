/*
 * Gson model of yearly export counts and VIP flags; every Int defaults to 0, so a field missing
 * from the JSON reads as 0.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class VipExportData(
  @SerializedName("this_year_exported")
  val thisYearExported: Int = 0,

  @SerializedName("this_year_left")
  val thisYearLeft: Int = 0,

  @SerializedName("business_vip")
  val business_vip: Int = 0, // 是否是商务版

  @SerializedName("is_limit")
  val isLimit: Int = 0, // 是否超过年度导出限制

  @SerializedName("vip_flag")
  val vipFlag: Int = 0
)
