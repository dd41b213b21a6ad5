/*
 * Adapter for a company's visitor list: for each row it shows the visitor's name, position,
 * company, avatar, verification and VIP badges, activity label, a highlighted count description
 * and a time, plus a date tag when the row starts a new day. convert() first works out the row's
 * date tag, formatted time and description into the fields dateText, timeText and description,
 * then calls bindItem(), which reads those fields. So the fields only hold the current row's
 * values during that one call. Each bind also asks UserApiClient for the visitor's relation, and
 * RelationCallback writes the result back onto the item.
 */
package com.pelrofen.zdao.relationship.visitor

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.TimeUtil
import com.pelrofen.zdao.view.FlowLayoutPlus
import com.pelrofen.zdao.view.RoundRectImageView

class VisitorCompanyAdapter :
    BaseQuickAdapter<VisitorEntity.VisitorItem, BaseViewHolder>(R.layout.item_company_visitor) {
    /**
     * Day-level pattern, used both for the date tag text and for comparing neighbouring rows in
     * isNewDate.
     */
    private val dateFormat: String = "yyyy年MM月dd日"
    private val timeFormat: String = "HH:mm"
    /**
     * Per-row values shared between convert() and bindItem(). They are overwritten on every bind,
     * and dateText is empty unless the row begins a new day.
     */
    private var dateText: String = ""
    private var timeText: String = ""
    private var description: String? = null

    override fun convert(holder: BaseViewHolder?, item: VisitorEntity.VisitorItem?) {
        // Decided before the null check; with a null item isNewDate still compares against the
        // previous row, but the result goes unused because bindItem returns early.
        val isNewDate = isNewDate(holder, item)
        if (item != null) {
            dateText = if (isNewDate) {
                TimeUtil.formatWithPattern(item.time, dateFormat)
            } else {
                ""
            }
            timeText = TimeUtil.formatWithPattern(item.time, timeFormat)
            // Marks up countText as HTML in the highlight colour; bindItem turns it back into
            // styled text with Html.fromHtml.
            description = CommonUtil.toColoredHtml(item.countText, CommonUtil.getColor(R.color.color_ff7700))
        }
        bindItem(holder, item)
    }

    private fun bindItem(holder: BaseViewHolder?, item: VisitorEntity.VisitorItem?) {
        if (item == null) {
            return
        }
        // This local TextView shadows the description field, which is why the HTML string is read
        // later as this.description.
        val description: TextView? = holder?.getView(R.id.tv_description)
        val flLabel: FlowLayoutPlus? = holder?.getView(R.id.fl_label)
        var name = item.name
        if (CommonUtil.isEmpty(name)) {
            name = CommonUtil.getString(R.string.zhaodao_name)
        }
        holder?.setText(R.id.item_name, name)
        val postText = item.position
        val companyName = item.companyName
        val timeText = item.timeStr
        val user = item.cpId
        // A request is made on every bind, including rebinds of the same row. The callback only
        // updates item.relation and does not refresh the row.
        UserApiClient.getInstance().loadRelation(user, 0, RelationCallback(item))
        // 一个为空则隐藏竖线
        if (CommonUtil.isEmpty(postText) || CommonUtil.isEmpty(companyName)) {
            holder?.setVisible(R.id.view_line, false)
        } else {
            holder?.setVisible(R.id.view_line, true)
        }
        // 职位
        holder?.setText(R.id.tv_position, postText)
        // 企业名称
        holder?.setText(R.id.tv_company, companyName)
        // Shows timeStr for now; the last line of bindItem replaces it with the HH:mm text
        // computed in convert().
        holder?.setText(R.id.tv_time, timeText)
        // 头像
        val ivAvatar: RoundRectImageView? = holder?.getView(R.id.iv_avatar)

        val ivVip: ImageView? = holder?.getView(R.id.icon_vip)
        val ivAuth: ImageView? = holder?.getView(R.id.icon_auth)
        if (item.authFlag == 1) {
            ivAuth?.setImageResource(R.drawable.ic_list_renzheng)
        } else {
            ivAuth?.setImageResource(R.drawable.ic_weirenzheng_list)
        }
        ivVip?.visibility = if (item.vipFlag == 1) View.VISIBLE else View.GONE
        // A text avatar built from the first character of the name is used only when there is no
        // avatar URL and the name is non-empty. Every other case goes to the image loader with the
        // default avatar drawable and size 46.
        if (CommonUtil.isEmpty(item.avatar) && !CommonUtil.isEmpty(item.name)) {
            ivAvatar?.setTextAvatar(item.name.substring(0, 1), item.name)
        } else {
            ImageLoader.loadImageResized(
                ivAvatar?.context,
                item.avatar,
                R.drawable.img_default_avatar_50,
                ivAvatar,
                46
            )
        }

        val lastActiveText = item.lastActiveText
        if (!CommonUtil.isEmpty(lastActiveText)) {
            holder?.setText(R.id.tv_active, lastActiveText)
            holder?.setVisible(R.id.tv_active, true)
            // An exact match with the online-status string gets the 27bba5 colour and background;
            // any other non-empty label gets the 4d87ee stroke style.
            if (CommonUtil.isEqual(CommonUtil.getString(R.string.online_status), lastActiveText)) {
                holder?.setTextColor(R.id.tv_active, CommonUtil.getColor(R.color.color_27bba5))
                holder?.setBackgroundRes(R.id.tv_active, R.drawable.bg_rectangle_27bba5_2dp)
            } else {
                holder?.setTextColor(R.id.tv_active, CommonUtil.getColor(R.color.color_4d87ee))
                holder?.setBackgroundRes(R.id.tv_active, R.drawable.bg_rect_stroke_4d87ee_2dp)
            }
        } else {
            holder?.setVisible(R.id.tv_active, false)
        }
        description?.text = Html.fromHtml(this.description)
        holder?.setVisible(R.id.tv_description, true)
        // 时间tag
        if (!CommonUtil.isEmpty(dateText)) {
            holder?.setVisible(R.id.tv_tag, true)
            holder?.setText(R.id.tv_tag, this.dateText)
        } else {
            holder?.setVisible(R.id.tv_tag, false)
        }
        holder?.setBackgroundColor(R.id.tv_tag, CommonUtil.getColor(R.color.color_ffffff))
        holder?.setText(R.id.tv_time, this.timeText)
    }

    /**
     * 是不是新的日期，如果是新日期，则需要展示 时间tag
     */
    private fun isNewDate(holder: BaseViewHolder?, item: VisitorEntity.VisitorItem?): Boolean {
        // A null holder counts as position 0, so it always gets a tag. For example, rows at 09:10
        // and 18:30 on the same day format to the same day text, so the second row gets no tag.
        val position = holder?.adapterPosition ?: 0
        if (position == 0) {
            return true
        }
        val last = getItem(position - 1)
        val currentDateText: String? = item?.let {
            TimeUtil.formatWithPattern(it.time, dateFormat)
        }
        // If there is no previous item, lastDateText is null and differs from a non-null current
        // text, so the tag is shown.
        val lastDateText: String? = last?.let {
            TimeUtil.formatWithPattern(it.time, dateFormat)
        }
        return currentDateText != lastDateText
    }

    private class RelationCallback(val item: VisitorEntity.VisitorItem) :
        DefaultCallback<PersonDataPartOne.Relation>() {

        /**
         * Runs asynchronously after bindItem has returned. It changes only the captured item
         * object, and leaves relation untouched when data is null.
         */
        override fun onSuccess(baseEntity: BaseEntity<PersonDataPartOne.Relation>) {
            super.onSuccess(baseEntity)
            baseEntity.data?.let {
                item.relation = it.followStatus
            }
        }
    }
}
