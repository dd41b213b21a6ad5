/*
 * Gson target for a group sync reply: a last-time stamp and a group list.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

class ContactGroupSyncEntity {
    @SerializedName("last_time")
    val lastTime = 0L

    @SerializedName("group_list")
    val groupList = mutableListOf<ExhibitionGroupEntity>()
}
