/*
 * Gson target for sync change info: a finish flag and lists of updated and deleted entries.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class DataInfo(
    @SerializedName("syn_finish")
    val synFinish: Int? = null,
    @SerializedName("update")
    val updateList: List<UpdateData>? = null,
    @SerializedName("delete")
    val deleteList: List<DeleteData>? = null
)
