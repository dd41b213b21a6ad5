/*
 * Describes one tool entry with display name, key, target url and image url. Gson maps the keys
 * name, key, url and img_url onto the tool-prefixed properties.
 */
package com.pelrofen.zdao.home.main.entity

import com.google.gson.annotations.SerializedName

data class UsefulTool(
        @SerializedName("name")
        val toolName: String? = null,
        @SerializedName("key")
        val toolKey: String? = null,
        @SerializedName("url")
        val toolUrl: String? = null,
        @SerializedName("img_url")
        val toolImgUrl: String? = null
) {
    /**
     * Any of the four may be null and then prints as null.
     */
    override fun toString(): String {
        return "UsefulTool(toolName=$toolName, toolKey=$toolKey, toolUrl=$toolUrl, toolImgUrl=$toolImgUrl)"
    }


}
