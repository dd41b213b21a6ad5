/*
 * Binds card entities into rows of the item_card_list layout through BaseQuickAdapter's convert
 * callback. Each bind fills the name, position and company, the auth and vip icons, the avatar and
 * the phone number, then rebuilds the tag chips. The labelLayout field is shared state: convert
 * points it at the current row's flow layout just before bindTags reads it, so the two steps must
 * stay in that order.
 */
package com.pelrofen.zdao.home.main.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.entity.CardEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtil.dp2px
import com.pelrofen.zdao.util.CommonUtil.getColor
import com.pelrofen.zdao.util.CommonUtil.id2String
import com.pelrofen.zdao.util.CommonUtil.isEmpty
import com.pelrofen.zdao.view.FlowLayoutPlus
import com.pelrofen.zdao.view.RoundRectImageView

/**
 * @description 名片列表适配器
 */
class CardListAdapter : BaseQuickAdapter<CardEntity, BaseViewHolder>(R.layout.item_card_list) {

    /**
     * Flow layout of the row being bound; it is reassigned on every convert, so it refers to the
     * current row only from that assignment through bindTags.
     */
    private var labelLayout: FlowLayoutPlus? = null

    /**
     * Builds one tag chip with 8dp by 5dp padding, 11sp grey text and at most two lines ending in
     * an ellipsis; the 5dp right and bottom margins space the chips inside the flow layout.
     */
    private fun createTagView(context: Context, tag: String): TextView {
        val textView = TextView(context)
        textView.setPadding(dp2px(8f), dp2px(5f), dp2px(8f), dp2px(5f))
        textView.text = tag
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        textView.setTextColor(getColor(R.color.color_666666))
        textView.gravity = Gravity.CENTER
        textView.maxLines = 2
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = dp2px(5f)
        lp.rightMargin = dp2px(5f)
        textView.layoutParams = lp
        return textView
    }

    /**
     * A null tag list hides the layout, while an empty list leaves it visible with no chips.
     */
    private fun bindTags(item: CardEntity) {
        val tags = item.tags
        if (tags == null) {
            labelLayout?.visibility = View.GONE
            return
        }
        // Rows are recycled, so old chips must be removed first, or the tags of an earlier item
        // would pile up in this row.
        labelLayout?.removeAllViews()
        labelLayout?.visibility = View.VISIBLE
        labelLayout?.setLineNum(2)
        for (tag in tags) {
            // Empty tag strings are skipped, so ["a", "", "b"] gives two chips.
            if (TextUtils.isEmpty(tag)) {
                continue
            }
            val textView = createTagView(mContext, tag)
            labelLayout?.addView(textView)
        }
    }

    /**
     * A null item returns at once and leaves the row showing whatever it was last bound with.
     */
    override fun convert(holder: BaseViewHolder?, item: CardEntity?) {
        if (item == null) {
            return
        }

        // An empty name falls back to the zhaodao_name string resource.
        val cardName = if (isEmpty(item.name)) id2String(R.string.zhaodao_name) else item.name
        holder?.setText(R.id.item_name, cardName)

        val position = item.position
        val company = item.companyName
        val cpId = item.cpId

        // The separator line appears only when both position and company are non-empty; with only
        // one of them there is nothing to separate.
        if (!isEmpty(position) && !isEmpty(company)) {
            holder?.setVisible(R.id.view_line, true)
        } else {
            holder?.setVisible(R.id.view_line, false)
        }

        holder?.setText(R.id.tv_position, position)
        holder?.setText(R.id.tv_company, company)

        val avatarView: RoundRectImageView? = holder?.getView(R.id.iv_avatar)
        val vipView: ImageView? = holder?.getView(R.id.icon_vip)
        val authView: ImageView? = holder?.getView(R.id.icon_auth)
        // Only authFlag 1 gets the certified icon; 0 or any other value gets the uncertified one.
        if (item.authFlag == 1) {
            authView?.setImageResource(R.drawable.ic_list_renzheng)
        } else {
            authView?.setImageResource(R.drawable.ic_weirenzheng_list)
        }
        vipView?.visibility = if (item.vipFlag == 1) View.VISIBLE else View.GONE
        // Without an avatar URL the first character of the name is shown instead
        if (isEmpty(item.avatar) && !isEmpty(item.name)) {
            avatarView?.setTextAvatar(item.name?.substring(0, 1), item.name)
        } else {
            // This branch also runs when both avatar and name are empty, so ImageLoader receives
            // the empty avatar value together with the default drawable and the size 46.
            ImageLoader.loadImageResized(avatarView?.context, item.avatar,
                R.drawable.img_default_avatar_50, avatarView, 46)
        }

        holder?.setText(R.id.tv_tel, item.tel)

        // This must be assigned before bindTags, which reads the field rather than taking the view
        // as a parameter.
        labelLayout = holder?.getView(R.id.fl_label)
        bindTags(item)
    }
}
