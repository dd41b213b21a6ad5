/*
 * Binds visitor items into rows of the item_company_visitor layout. It fills the same fields as
 * the card list and adds the visit time, an activity badge and a visit-count line. visitorType,
 * fixed at construction, picks the count line: for person visitors a built-in Chinese format with
 * one orange character, and for any other type the item's countText run through highlight and
 * parsed as HTML. labelLayout and countHtml are overwritten on every convert, and labelLayout must
 * be set before bindTags reads it.
 */
package com.pelrofen.zdao.relationship.visitor

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtil.dp2px
import com.pelrofen.zdao.util.CommonUtil.getColor
import com.pelrofen.zdao.util.CommonUtil.highlight
import com.pelrofen.zdao.util.CommonUtil.id2String
import com.pelrofen.zdao.util.CommonUtil.isEmpty
import com.pelrofen.zdao.util.CommonUtil.isEqual
import com.pelrofen.zdao.view.FlowLayoutPlus
import com.pelrofen.zdao.view.RoundRectImageView

class AllVisitorAdapter(val visitorType: Int) : BaseQuickAdapter<VisitorEntity.VisitorItem, BaseViewHolder>(R.layout.item_company_visitor) {

    /**
     * Points at the current row's flow layout between its assignment in convert and bindTags.
     */
    private var labelLayout: FlowLayoutPlus? = null

    /**
     * Rebuilt on every bind from the item's countText; it is displayed only for non-person
     * adapters.
     */
    private var countHtml: String? = null

    /**
     * Makes a chip with 8dp by 5dp padding, 11sp grey text, at most two ellipsized lines and 5dp
     * right and bottom margins.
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
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.bottomMargin = dp2px(5f)
        lp.rightMargin = dp2px(5f)
        textView.layoutParams = lp
        return textView
    }

    /**
     * A null list hides the layout, and an empty list shows it with no chips. Old chips are
     * cleared first because rows are recycled, and empty tag strings are skipped.
     */
    private fun bindTags(item: VisitorEntity.VisitorItem) {
        val tags = item.tags
        if (tags == null) {
            labelLayout?.visibility = View.GONE
            return
        }
        labelLayout?.removeAllViews()
        labelLayout?.visibility = View.VISIBLE
        labelLayout?.setLineNum(2)
        for (tag in tags) {
            if (TextUtils.isEmpty(tag)) {
                continue
            }
            val textView = createTagView(mContext, tag)
            labelLayout?.addView(textView)
        }
    }

    /**
     * A null item returns without touching the recycled row.
     */
    override fun convert(holder: BaseViewHolder?, item: VisitorEntity.VisitorItem?) {
        if (item == null) {
            return
        }
        val cardName = if (isEmpty(item.name)) id2String(R.string.zhaodao_name) else item.name
        holder?.setText(R.id.item_name, cardName)

        val position = item.position
        val company = item.companyName
        val time = item.timeStr
        val cpId = item.cpId

        // The separator shows only when position and company are both non-empty.
        if (!isEmpty(position) && !isEmpty(company)) {
            holder?.setVisible(R.id.view_line, true)
        } else {
            holder?.setVisible(R.id.view_line, false)
        }

        holder?.setText(R.id.tv_position, position)
        holder?.setText(R.id.tv_company, company)
        holder?.setText(R.id.tv_time, time)

        val avatarView: RoundRectImageView? = holder?.getView(R.id.iv_avatar)
        val vipView: ImageView? = holder?.getView(R.id.icon_vip)
        val authView: ImageView? = holder?.getView(R.id.icon_auth)
        // authFlag 1 selects the certified icon; any other value selects the uncertified one.
        if (item.authFlag == 1) {
            authView?.setImageResource(R.drawable.ic_list_renzheng)
        } else {
            authView?.setImageResource(R.drawable.ic_weirenzheng_list)
        }
        vipView?.visibility = if (item.vipFlag == 1) View.VISIBLE else View.GONE
        // Without an avatar URL the first character of the name is shown instead
        if (isEmpty(item.avatar) && !isEmpty(item.name)) {
            avatarView?.setTextAvatar(item.name.substring(0, 1), item.name)
        } else {
            // This branch is also taken when avatar and name are both empty, so ImageLoader gets
            // the empty avatar value with the default drawable and size 46.
            ImageLoader.loadImageResized(avatarView?.context, item.avatar, R.drawable.img_default_avatar_50, avatarView, 46)
        }

        // An empty activity text hides the badge. Text equal to the online_status string gets
        // green text on a filled background, and any other text gets blue text on an outlined one.
        val active = item.lastActiveText
        if (!isEmpty(active)) {
            holder?.setText(R.id.tv_active, active)
            holder?.setVisible(R.id.tv_active, true)
            val isOnline = isEqual(id2String(R.string.online_status), active)
            if (isOnline) {
                holder?.setTextColor(R.id.tv_active, getColor(R.color.color_27bba5))
                holder?.setBackgroundRes(R.id.tv_active, R.drawable.bg_rectangle_27bba5_2dp)
            } else {
                holder?.setTextColor(R.id.tv_active, getColor(R.color.color_4d87ee))
                holder?.setBackgroundRes(R.id.tv_active, R.drawable.bg_rect_stroke_4d87ee_2dp)
            }
        } else {
            holder?.setVisible(R.id.tv_active, false)
        }

        // This must come before bindTags, which reads the field rather than taking the view as a
        // parameter.
        labelLayout = holder?.getView(R.id.fl_label)
        bindTags(item)

        // With count 3 the text is "第3次访问你的名片"; the span on range [1, 2) colors only the character
        // at index 1, which is the first digit of the count.
        val countText = "第%d次访问你的名片".format(item.count)
        val span = SpannableString(countText)
        val countColor = getColor(R.color.color_ff7700)
        span.setSpan(ForegroundColorSpan(countColor), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // highlight wraps countText with the orange color, and its result is later parsed by
        // Html.fromHtml.
        countHtml = highlight(item.countText, getColor(R.color.color_ff7700))
        holder?.setText(
            R.id.tv_description,
            if (visitorType != VisitorType.PERSON.value) {
                Html.fromHtml(countHtml)
            } else span
        )
    }
}
