/*
 * Wraps one row's payload for the multi-type circle list. The payload is held as Any, and each
 * getter returns it only when it is of the requested class, or null otherwise, so reading the
 * wrong accessor gives null instead of a cast failure. The type passed in at construction is
 * reported as the row's item type.
 */
package com.pelrofen.zdao.discover.circle.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelrofen.zdao.db.entity.CircleComment
import com.pelrofen.zdao.db.entity.CircleMoment
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData

class CircleItem(
    data: Any?,
    private val type: Int,
) :
    MultiItemEntity {

    private var selected = false
    private val data: Any?

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getSelected(): Boolean {
        return selected
    }

    fun getCommentEntity(): CircleComment? {
        return if (data is CircleComment) data as CircleComment else null
    }

    fun getHeader(): GetDynamicData.CommentDynamicInfo? {
        return if (data is GetDynamicData.CommentDynamicInfo) data as GetDynamicData.CommentDynamicInfo else null
    }

    /**
     * Moments and comments both yield their dynamicId, so a search by key can match either kind of
     * row.
     */
    fun getKey(): String? {
        return if (data is CircleMoment) (data as CircleMoment).dynamicId else if (data is CircleComment) (data as CircleComment).dynamicId else null
    }

    fun getDynamicEntity(): CircleMoment? {
        return if (data is CircleMoment) data as CircleMoment else null
    }

    override fun getItemType(): Int {
        return type
    }

    init {
        this.data = data
    }
}
