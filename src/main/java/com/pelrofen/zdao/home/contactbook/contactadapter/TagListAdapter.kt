/*
 * Binds each recommended contact tag to a row with an icon or a letter avatar, the tag's label and
 * a count badge drawn on the label's right side. The first three adapter positions get fixed icon
 * backgrounds. Every later position shows a text avatar built from the label's first character. In
 * every branch the count is formatted from a string resource and wrapped in a TagTextDrawable by
 * createTagDrawable before being attached as a compound drawable.
 */
package com.pelrofen.zdao.home.contactbook.contactadapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.contactbook.model.ContactBookData2
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.textdrawable.TagTextDrawable

class TagListAdapter :
    BaseQuickAdapter<ContactBookData2.RecommendTagItem, BaseViewHolder>(R.layout.item_contact_tag) {
    private val mScreenWidth = CommonUtil.getScreenWidth()
    private val mIconSize = CommonUtil.dp2px(90f)

    /**
     * Builds the count badge: a TagTextDrawable holding the given text in a fixed dark color. It
     * is sized to its own intrinsic width and height, so each badge fits its text.
     */
    private fun createTagDrawable(text: String, context: Context): Drawable {
        val tagTextDrawable = TagTextDrawable(context)
        tagTextDrawable.setText(text)
        tagTextDrawable.setTextColor(CommonUtil.getColor(R.color.color_212121))
        // setCompoundDrawables draws a drawable at its existing bounds, so without this call the
        // badge would have empty bounds and would not be visible.
        tagTextDrawable.setBounds(
            0,
            0,
            tagTextDrawable.getIntrinsicWidth(),
            tagTextDrawable.getIntrinsicHeight()
        )
        return tagTextDrawable
    }

    /**
     * The icon or avatar is chosen by the row's adapter position, not by anything in the item. A
     * null holder leaves the row untouched. A null item still binds, with a null label and a count
     * of 0.
     */
    override fun convert(baseViewHolder: BaseViewHolder?, tagItem: ContactBookData2.RecommendTagItem?) {
        val count: Int
        if (baseViewHolder != null) {
            // Views are recycled, so each branch sets the visibility of both the avatar container
            // and the icon. This keeps a holder reused from another position from showing the
            // wrong one.
            when (baseViewHolder.getAdapterPosition()) {
                // Position 0 hides the text avatar and shows the image icon with the
                // ic_address_book_attention background.
                0 -> {
                    baseViewHolder.setVisible(R.id.constraint_text_avatar, false)
                    baseViewHolder.setVisible(R.id.image_icon, true)
                    baseViewHolder.setBackgroundRes(
                        R.id.image_icon,
                        R.drawable.ic_address_book_attention
                    )
                    baseViewHolder.setText(R.id.tv_contact_tag, tagItem?.label)
                    val view = baseViewHolder.getView<View>(R.id.tv_contact_tag)
                    val textView = view as TextView
                    // A missing item or value is formatted as 0, so the badge always has a number
                    // to show.
                    val countText = CommonUtil.id2String(R.string.super_contact_tag_count, tagItem?.value ?: 0)
                    val context = textView.getContext()
                    // Only the right-hand slot is filled. Passing null for the other three clears
                    // any drawables a recycled view still had there.
                    textView.setCompoundDrawables(
                        null,
                        null,
                        createTagDrawable(
                            countText,
                            context
                        ),
                        null
                    )
                }
                // Same as position 0, but with the ic_address_book_colleague background.
                1 -> {
                    baseViewHolder.setVisible(R.id.constraint_text_avatar, false)
                    baseViewHolder.setVisible(R.id.image_icon, true)
                    baseViewHolder.setBackgroundRes(
                        R.id.image_icon,
                        R.drawable.ic_address_book_colleague
                    )
                    baseViewHolder.setText(R.id.tv_contact_tag, tagItem?.label)
                    val view = baseViewHolder.getView<View>(R.id.tv_contact_tag)
                    val textView = view as TextView
                    val countText = CommonUtil.id2String(R.string.super_contact_tag_count, tagItem?.value ?: 0)
                    val context = textView.getContext()
                    textView.setCompoundDrawables(
                        null,
                        null,
                        createTagDrawable(
                            countText,
                            context
                        ),
                        null
                    )
                }
                // Same as position 0, but with the ic_address_book_schoolmate background.
                2 -> {
                    baseViewHolder.setVisible(R.id.constraint_text_avatar, false)
                    baseViewHolder.setVisible(R.id.image_icon, true)
                    baseViewHolder.setBackgroundRes(
                        R.id.image_icon,
                        R.drawable.ic_address_book_schoolmate
                    )
                    baseViewHolder.setText(R.id.tv_contact_tag, tagItem?.label)
                    val view = baseViewHolder.getView<View>(R.id.tv_contact_tag)
                    val textView = view as TextView
                    val countText = CommonUtil.id2String(R.string.super_contact_tag_count, tagItem?.value ?: 0)
                    val context = textView.getContext()
                    textView.setCompoundDrawables(
                        null,
                        null,
                        createTagDrawable(
                            countText,
                            context
                        ),
                        null
                    )
                }
                else -> {
                    // Every position from 3 onward swaps to the text avatar. For example, an item
                    // at position 4 with label "Design" and value 12 shows "D" in the avatar and a
                    // badge formatted with 12.
                    baseViewHolder.setVisible(R.id.constraint_text_avatar, true)
                    baseViewHolder.setVisible(R.id.image_icon, false)
                    val firstChar = tagItem?.label?.firstOrNull()
                    count = tagItem?.value ?: 0
                    baseViewHolder.setText(R.id.tv_text_icon, firstChar.toString())
                    baseViewHolder.setText(R.id.tv_contact_tag, tagItem?.label)
                    val view = baseViewHolder.getView<View>(R.id.tv_contact_tag)
                    val textView = view as TextView
                    val countText = CommonUtil.id2String(R.string.super_contact_tag_count, count)
                    val context = textView.getContext()
                    textView.setCompoundDrawables(
                        null,
                        null,
                        createTagDrawable(
                            countText,
                            context
                        ),
                        null
                    )
                }
            }
        }
    }
}
