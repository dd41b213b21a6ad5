/*
 * Gson model of the recommendation response: a nullable list of RecommendFriendItem entries.
 */
package com.pelrofen.zdao.home.main.adapter

import com.google.gson.annotations.SerializedName

data class RecommendFriend(
    @SerializedName("list") val list: List<RecommendFriendItem>?
)
