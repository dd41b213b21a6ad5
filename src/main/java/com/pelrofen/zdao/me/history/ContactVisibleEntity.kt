/*
 * Gson model for a visibility setting: the "private" value and its optional flags per
 * relationship.
 */
package com.pelrofen.zdao.me.history

import com.google.gson.annotations.SerializedName

data class ContactVisibleEntity(
    @SerializedName("private")
    var visibility: Int,
    @SerializedName("specify_arr")
    var specifyValue: VisibleSpecify?
)
