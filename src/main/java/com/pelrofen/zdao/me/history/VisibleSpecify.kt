/*
 * Gson model of four Int flags, one for each relationship named by the JSON keys. Each flag stays
 * 0 when its key is missing.
 */
package com.pelrofen.zdao.me.history

import com.google.gson.annotations.SerializedName

data class VisibleSpecify(
    @SerializedName("verify")
    var verify: Int,
    @SerializedName("follow")
    var follow: Int,
    @SerializedName("follow_me")
    var followMe: Int,
    @SerializedName("mutual_follow")
    var mutualFollow: Int
)
