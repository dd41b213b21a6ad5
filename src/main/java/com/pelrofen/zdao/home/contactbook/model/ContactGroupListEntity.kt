/*
 * Gson target for a group list reply with a total and group items.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

class ContactGroupListEntity {
    /**
     * Private and has no getter here, so only items can be read from outside.
     */
    @SerializedName("total")
    private var total = 0

    @SerializedName("items")
    val items: MutableList<ExhibitionGroupEntity> = ArrayList()
}
