/*
 * Gson model for one group of browse history: a time label and the timeline entries under it.
 */
package com.pelrofen.zdao.me.history

import com.google.gson.annotations.SerializedName

data class BrowseHistoryData(
    @SerializedName("time_text")
    val browseTime: String?,
    @SerializedName("time_line_element_list")
    val timeLineList: List<TimeLineList>?
)
