/*
 * Wraps one row of the partner list: an entity row carries a PartnerEntity, a text row carries a
 * string set after construction, and the type bits tell them apart.
 */
package com.pelrofen.zdao.enterprise.partner

import com.chad.library.adapter.base.entity.MultiItemEntity

class PartnerItem(private val itemType: Int, private val entity: PartnerEntityList.PartnerEntity?) : MultiItemEntity {

    private var text: String? = null

    /**
     * The multi-type adapter reads this value to choose the layout, and getType returns the same
     * value for bit tests.
     */
    override fun getItemType(): Int {
        return itemType
    }

    fun getType(): Int {
        return itemType
    }

    fun getEntity(): PartnerEntityList.PartnerEntity? {
        return entity
    }

    fun setText(text: String) {
        this.text = text
    }

    fun getText(): String? {
        return text
    }

    companion object {
        const val TYPE_COMPANY = 1
        const val TYPE_PERSON = 2
        const val TEXT = 16

        // Low bits mark entity rows, high bits mark text rows
        const val TYPE_ENTITY = 0x0f
        /**
         * For example, 1 and 2 give a nonzero result with TYPE_ENTITY, while 16 (0x10) gives zero
         * there and nonzero with TEXT_MASK.
         */
        const val TEXT_MASK = 0xf0
    }
}
