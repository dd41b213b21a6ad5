/*
 * Maps navigation JSON onto mutable properties: an image URL with its width and height, a title, a
 * description, a list of function strings and a target url. Width and height default to 0.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class NavigationData(
    @SerializedName("img_url")
    var imgUrl: String? = null,

    @SerializedName("img_width")
    var imgWidth: Int = 0,

    @SerializedName("img_height")
    var imgHeight: Int = 0,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("function_list")
    var functionList: ArrayList<String>? = null,

    @SerializedName("url")
    var url: String? = null
)
