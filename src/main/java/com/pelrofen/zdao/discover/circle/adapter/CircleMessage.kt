/*
 * Mutable message holder built through two factories: ofText sets kind 1 with text and no moment,
 * and ofDynamic sets kind 3 with a moment and no text. Both go through create, which assigns every
 * field in turn and then hands the comment to attachComment. Both factories pass a null comment,
 * and the numeric fields stay 0 until set.
 */
package com.pelrofen.zdao.discover.circle.adapter

import com.pelrofen.zdao.db.entity.CircleComment
import com.pelrofen.zdao.db.entity.CircleMoment

class CircleMessage {
    var sourceId = 0
    var position = 0
    var kind = 0
    var text: String? = null
    var dynamic: CircleMoment? = null
    fun attachComment(comment: CircleComment?) {}

    companion object factory {
        private fun create(
            sourceId: Int,
            position: Int,
            kind: Int,
            text: String?,
            dynamic: CircleMoment?,
            comment: CircleComment?
        ): CircleMessage {
            val message = CircleMessage()
            message.sourceId = sourceId
            message.position = position
            message.kind = kind
            message.text = text
            message.dynamic = dynamic
            message.attachComment(comment)
            return message
        }

        fun ofText(sourceId: Int, position: Int, text: String?): CircleMessage {
            return create(sourceId, position, 1, text, null, null)
        }

        fun ofDynamic(sourceId: Int, position: Int, dynamic: CircleMoment?): CircleMessage {
            return create(sourceId, position, 3, null, dynamic, null)
        }
    }
}
