/*
 * Gson model for a page of browse history groups, plus the last_time value from the response.
 */
package com.pelrofen.zdao.me.history

import com.google.gson.annotations.SerializedName

data class BrowseHistoryEntity(
    @SerializedName("list")
    val browseHistoryList: List<BrowseHistoryData>?,
    @SerializedName("last_time")
    val lastTime: String?
)
