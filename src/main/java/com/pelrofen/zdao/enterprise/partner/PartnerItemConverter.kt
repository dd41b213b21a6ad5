/*
 * Turns fetched partner entities into list rows tagged as person or company; a null list yields an
 * empty one, and no text rows are produced.
 */
package com.pelrofen.zdao.enterprise.partner

object PartnerItemConverter {

    @JvmStatic
    fun convert(entities: List<PartnerEntityList.PartnerEntity>?): List<PartnerItem> {
        val result = mutableListOf<PartnerItem>()
        entities?.forEach { entity: PartnerEntityList.PartnerEntity? ->
            val itemType = if (entity?.pId.isNullOrBlank())
                PartnerItem.TYPE_COMPANY
            else
                PartnerItem.TYPE_PERSON
            result.add(PartnerItem(itemType, entity))
        }
        return result
    }

}
