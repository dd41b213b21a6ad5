/*
 * Binds partner rows in a horizontal list for one company, choosing the row variant by the item's
 * sType, where 0 and 1 each have their own branch and any other value leaves the row as it was.
 * Each bind fills the avatar, a badge for the first row, a stake text and a related-count text,
 * colouring the numeric part of each text through highlightKeyword. A fresh ItemClickListener is
 * attached per bind; it opens BossDetailActivity when pid is set, CompanyDetailActivity when eid
 * is set, and otherwise SearchActivity, then logs the tap with the adapter's companyId.
 */
package com.pelrofen.zdao.enterprise.company.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.boss.BossDetailActivity
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.enterprise.company.adapter.CompanyStubAdapter
import com.pelrofen.zdao.enterprise.company.entity.CompanyPartnerEntity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.search.SearchActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

class CompanyExecutiveInnerAdapter(val companyId: String?) :
    BaseQuickAdapter<CompanyPartnerEntity.PartnerItem, BaseViewHolder>(R.layout.item_company_detail_parter) {

    /**
     * Colours only the first occurrence of highlight inside content, from indexOf(highlight) up to
     * that index plus highlight's length. For example, content "Stake 30%" with highlight "30%"
     * colours characters 6 to 9. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start
     * take the colour, while text added at its end does not.
     */
    private fun highlightKeyword(content: String, highlight: String): CharSequence {
        val spannableString = SpannableString(content)
        spannableString.setSpan(
            ForegroundColorSpan(CommonUtils.id2Color(R.color.color_FF7700)),
            content.indexOf(highlight),
            content.indexOf(highlight) + highlight.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override fun convert(helper: BaseViewHolder?, item: CompanyPartnerEntity.PartnerItem?) {
        // Both arguments are nullable in this signature; a null holder or item leaves the recycled
        // view untouched and attaches no listener.
        if (item != null && helper != null) {
            // Used only as the start index for the one-character text avatar.
            val invisiblePosition = 0
            val avatar: RoundRectImageView = helper.getView(R.id.item_avatar)
            helper.setText(R.id.item_name, item.name)
            val itemView = helper.itemView
            // Any type other than 0 or 1 returns early and skips every later step, including
            // setting the click listener.
            when (item.getsType()) {
                0 -> {
                    // An empty photo string counts as missing here, unlike branch 1, which checks
                    // only for null.
                    if (!TextUtils.isEmpty(item.photo)) {
                        ImageLoader.loadImageOriginal(
                            itemView.context, item.photo,
                            R.drawable.img_default_avatar_46, avatar
                        )
                    } else {
                        // The text avatar shows the name's first character; when name is null,
                        // subName is null too.
                        val subName = item.name?.substring(invisiblePosition, 1)
                        avatar.setTextAvatar(subName, item.name)
                    }
                    helper.setVisible(R.id.item_stock_percent, true)
                    // The stake text is formatted from stockPercent, and then that same substring
                    // is coloured; when stockPercent is null, the highlight falls back to "-".
                    helper.setText(
                        R.id.item_stock_percent, highlightKeyword(
                            CommonUtils.id2String(
                                R.string.company_stock_percent,
                                item.stockPercent
                            ), item.stockPercent ?: "-"
                        )
                    )
                    // Only the row at layout position 0 shows the badge, with white text on the
                    // drawable background; every other row hides it.
                    if (helper.layoutPosition == 0) {
                        helper.setVisible(R.id.tv_big_parter, true)
                        helper.setText(
                            R.id.tv_big_parter,
                            R.string.company_partner_list_big_shareholder
                        )
                        helper.setTextColor(R.id.tv_big_parter, CommonUtils.id2Color(R.color.color_white))
                        helper.setBackgroundRes(
                            R.id.tv_big_parter,
                            R.drawable.bg_rectangle_ff4d52_3dp
                        )
                    } else {
                        // The non-leading colours are reapplied so a recycled holder that last
                        // showed the first row drops its white text and drawable background; the
                        // label stays hidden in both sub-branches.
                        if (!item.type.isNullOrEmpty()) {
                            helper.setVisible(R.id.tv_big_parter, false)
                            helper.setText(R.id.tv_big_parter, item.type?.get(0) ?: "-")
                            helper.setTextColor(
                                R.id.tv_big_parter,
                                CommonUtils.id2Color(R.color.color_666666)
                            )
                            helper.setBackgroundColor(
                                R.id.tv_big_parter,
                                CommonUtils.id2Color(R.color.color_transparent)
                            )
                        } else {
                            helper.setVisible(R.id.tv_big_parter, false)
                        }
                    }
                    // The count text is formatted from relateCount, and its string form is
                    // highlighted, so the number inside the formatted text is what gets coloured.
                    helper.setText(
                        R.id.item_company_count, highlightKeyword(
                            CommonUtils.id2String(
                                R.string.company_partner_list_owning_company_desc,
                                item.relateCount
                            ), item.relateCount.toString()
                        )
                    )
                }
                1 -> {
                    // Only null skips the loader here, so an empty photo string still goes to
                    // ImageLoader with the company default drawable.
                    if (item.photo != null) {
                        ImageLoader.loadImageWithDrawable(
                            itemView.context,
                            item.photo,
                            CommonUtils.id2Drawable(R.drawable.img_co_default_avatar_46),
                            avatar
                        )
                    } else {
                        val subName = item.name?.substring(invisiblePosition, 1)
                        avatar.setTextAvatar(subName, item.name)
                    }

                    // Same first-row badge rule as branch 0, but the other rows just hide the
                    // label without restyling it.
                    if (helper.layoutPosition == 0) {
                        helper.setVisible(R.id.tv_big_parter, true)
                        helper.setText(
                            R.id.tv_big_parter,
                            R.string.company_partner_list_big_shareholder
                        )
                        helper.setTextColor(R.id.tv_big_parter, CommonUtils.id2Color(R.color.color_white))
                        helper.setBackgroundRes(
                            R.id.tv_big_parter,
                            R.drawable.bg_rectangle_ff4d52_3dp
                        )
                    } else {
                        helper.setVisible(R.id.tv_big_parter, false)
                    }

                    helper.setVisible(R.id.item_stock_percent, true)
                    helper.setText(
                        R.id.item_stock_percent, highlightKeyword(
                            CommonUtils.id2String(
                                R.string.company_stock_percent,
                                item.stockPercent
                            ), item.stockPercent ?: "-"
                        )
                    )
                    // Uses company_related_num instead of the owning-company description used by
                    // branch 0.
                    helper.setText(
                        R.id.item_company_count, highlightKeyword(
                            CommonUtils.id2String(R.string.company_related_num, item.relateCount),
                            item.relateCount.toString()
                        )
                    )
                }
                else -> return
            }
            // A new listener on every bind captures this item and holder, so a recycled row always
            // opens the item most recently bound to it.
            itemView.setOnClickListener(ItemClickListener(item, helper, this, item))
        }
    }

    /**
     * 点击跳转个人详情、企业详情或搜索
     */
    class ItemClickListener(
        private val item: CompanyPartnerEntity.PartnerItem,
        private val holder: BaseViewHolder,
        private val adapter: CompanyExecutiveInnerAdapter,
        item1: CompanyPartnerEntity.PartnerItem?
    ) :
        View.OnClickListener {
        /**
         * The branches are tried in order: a non-empty pid wins over eid, and only when both are
         * empty does the item's type choose the search tab.
         */
        override fun onClick(view: View?) {
            val pid = item.pid
            val eid = item.eid
            val name = item.name
            when {
                !TextUtils.isEmpty(pid) ->
                    // 有Pid 跳个人信息详情
                    BossDetailActivity.start(
                        holder.itemView.context,
                        pid, name
                    )
                !TextUtils.isEmpty(eid) ->
                    // 有Eid 跳企业详情
                    CompanyDetailActivity.start(holder.itemView.context, eid)
                // An item whose sType equals CompanyStubAdapter.defaultViewType searches its name
                // under the "company" tab; any other type uses "person".
                item.getsType() == CompanyStubAdapter.defaultViewType ->
                    //没有PID和Eid 跳转搜索 直接调起企业tab
                    SearchActivity.startWithType(
                        holder.itemView.context,
                        item.name,
                        "company"
                    )
                else ->
                    //没有PID和Eid 跳转搜索 直接调起个人tab
                    SearchActivity.startWithType(
                        holder.itemView.context,
                        item.name,
                        "person"
                    )
            }
            // Logged after every branch, including both search fallbacks, with the adapter's
            // companyId, which may be null.
            LogAgent.action(
                "company_detail", "企业主页_股东高管_详情",
                LogAgent.json().add("company_id", adapter.companyId).get()
            )
        }

    }
}
