/*
 * Span that opens the moment detail for its moment, with a null comment id and the given position.
 * A null moment makes the tap do nothing.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.content.Context
import android.view.View
import com.pelrofen.zdao.db.entity.CircleMoment
import com.pelrofen.zdao.discover.circle.MomentDetailActivity

/**
 * 点击后打开动态详情
 */
class DynamicClickSpan(private val context: Context, private val dynamic: CircleMoment?, private val position: Int) : NoUnderlineClickableSpan() {
    override fun onClick(widget: View) {
        if (dynamic != null) {
            MomentDetailActivity.launchWithPosition(context, dynamic.dynamicId, null, position)
        }
    }
}
