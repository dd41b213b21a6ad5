/*
 * Binds one comment notice per row: the author's avatar and name, the comment text or an icon, a
 * thumbnail or the text of the commented moment, and the update time. Rows are recycled, so
 * visibility, colors and listeners are set again on each bind. A CommentItemClickListener built
 * for the row's item handles taps on the whole row. Taps on the avatar and name open the author's
 * profile through openPersonDetail.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.discover.circle.time.TimeFormatter
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.socket.channel.entity.circle.CommentResultList
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

class CommentInfoAdapter(layoutResId: Int) : BaseQuickAdapter<CommentResultList.CommentDetail?, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: CommentResultList.CommentDetail?) {
        if (item == null) {
            return
        }
        if (item.userInfo != null) {
            val imgUserAvatar = helper.getView<RoundRectImageView>(R.id.comment_user_avatar)
            if (item.isAnonymous) {
                // Anonymous comments load no URL, only the hidden-portrait drawable.
                ImageLoader.loadAvatarSmall(
                    helper.itemView.context,
                    null,
                    R.drawable.ic_im_head_portrait_hide,
                    imgUserAvatar
                )
                helper.getView<View>(R.id.comment_user_name).setOnClickListener(null)
                imgUserAvatar.setOnClickListener(null)
                // Passing null to setOnClickListener does not make a view non-clickable again, so
                // clickable is cleared explicitly on both views.
                helper.getView<View>(R.id.comment_user_name).isClickable = false
                imgUserAvatar.isClickable = false
            } else {
                CommonUtils.showAvatar(
                    helper.itemView.context,
                    imgUserAvatar,
                    item.avatar,
                    item.name
                )
                // Listeners are set only in the non-anonymous branch; the anonymous branch clears
                // listeners a recycled view kept from an earlier item, so a tap goes to the row.
                helper.getView<View>(R.id.comment_user_name)
                    .setOnClickListener { v -> openPersonDetail(v.context, item.cpId) }
                imgUserAvatar.setOnClickListener { v -> openPersonDetail(v.context, item.cpId) }
            }
            // The name is set for anonymous authors too, and shows "--" when it is empty.
            helper.setText(R.id.comment_user_name, if (TextUtils.isEmpty(item.name)) "--" else item.name)
        }
        // A comment whose status is false is shown as deleted: grey text showing its content, or a
        // fixed deleted-comment notice when the content is empty.
        if (!item.isStatus) {
            helper.setVisible(R.id.comment_text_content, true)
            helper.setVisible(R.id.comment_icon, false)
            helper.setTextColor(R.id.comment_text_content, CommonUtils.getColor(R.color.color_999999))
            if (!TextUtils.isEmpty(item.content)) {
                helper.setText(R.id.comment_text_content, item.content)
            } else {
                helper.setText(R.id.comment_text_content, "这条评论已删除")
            }
        } else if (item.type == 0) {
            // When status is true, type 0 shows the icon in place of the text.
            helper.setVisible(R.id.comment_text_content, false)
            helper.setVisible(R.id.comment_icon, true)
        } else if (item.type == 1) {
            // Type 1 uses dark text, and a single space replaces empty content.
            helper.setVisible(R.id.comment_text_content, true)
            helper.setVisible(R.id.comment_icon, false)
            helper.setTextColor(R.id.comment_text_content, CommonUtils.getColor(R.color.color_212121))
            helper.setText(R.id.comment_text_content, if (!TextUtils.isEmpty(item.getContent())) item.getContent() else " ")
        }
        val dynamicInfo = item.dynamicInfo
        dynamicInfo?.let {
            val imgDynimc = helper.getView<ImageView>(R.id.dynamic_pic)
            // With pictures, only the first one is loaded and the moment text is hidden. With
            // none, the image is gone and the text, or a space, is shown.
            if (!CommonUtils.isEmptyArray(dynamicInfo.pictures)) {
                imgDynimc.visibility = View.VISIBLE
                helper.setVisible(R.id.dynamic_content, false)
                ImageLoader.loadImageOriginal(
                    helper.itemView.context,
                    dynamicInfo.pictures[0],
                    R.color.color_F0F0F0,
                    imgDynimc
                )
            } else {
                imgDynimc.visibility = View.GONE
                helper.setVisible(R.id.dynamic_content, true)
                helper.setText(R.id.dynamic_content,
                    if (!TextUtils.isEmpty(it.text)) it.text else " ")
            }
        }
        helper.setText(R.id.comment_time,
            TimeFormatter.formatTime(item.updateTime))
        // A new listener holding this item is made on each bind, so a recycled row opens its
        // current item.
        helper.itemView.setOnClickListener(CommentItemClickListener(item))
    }

    /**
     * An empty cpId is ignored; otherwise the profile opens with 0 as its third argument.
     */
    private fun openPersonDetail(context: Context, cpId: String) {
        if (!TextUtils.isEmpty(cpId)) {
            PersonDetailActivity.start(context, cpId, 0)
        }
    }
}
