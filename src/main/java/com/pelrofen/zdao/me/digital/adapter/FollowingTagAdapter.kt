/*
 * Binds each followed tag to a row. The tag name goes into the text view, and the count, formatted
 * through a string resource, is drawn as a text drawable at the right end of that same view. Taps
 * on the delete area are registered as child clicks, so the adapter's child-click listener
 * receives them.
 */
package com.pelrofen.zdao.me.digital.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.me.digital.entities.FollowTagListEntity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.textdrawable.TagTextDrawable

class FollowingTagAdapter :
    BaseQuickAdapter<FollowTagListEntity.Tags, BaseViewHolder>(R.layout.item_following_tags) {
    override fun convert(helper: BaseViewHolder?, item: FollowTagListEntity.Tags?) {
        helper?.run {
            setText(R.id.tv_following_tag, item?.tagName)
            addOnClickListener(R.id.constraint_delete_tag)
            val followingTag = getView<TextView>(R.id.tv_following_tag)
            // The drawable goes in the right-hand slot, and a null item still shows a count, which
            // falls back to 0.
            followingTag.setCompoundDrawables(
                null,
                null,
                buildTagDrawable(
                    CommonUtil.id2String(R.string.super_contact_tag_count, item?.tagCount ?: 0),
                    followingTag.context
                ),
                null
            )
        }
    }

    private fun buildTagDrawable(count: String, context: Context): Drawable {
        val superTagDrawable = TagTextDrawable(context)
        superTagDrawable.setText(count)
        superTagDrawable.setTextColor(CommonUtil.getColor(R.color.color_212121))
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set here
        // to its intrinsic size.
        superTagDrawable.setBounds(
            0, 0,
            superTagDrawable.intrinsicWidth, superTagDrawable.intrinsicHeight
        )
        return superTagDrawable
    }
}
