/*
 * Binds one recommended person to a home-feed row: avatar, name, company and position, VIP and
 * verification badges, company tags in a flow layout, and coloured personal tags. Tapping the row
 * opens the person's detail screen, and tapping the button panel opens an add-friend request; each
 * tap logs an action under search_main. Both tag containers are emptied before tags are added, so
 * a recycled holder never shows the previous person's tags.
 */
package com.pelrofen.zdao.home.main.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.home.friend.ApplyAddFriendActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.ViewUtils
import com.pelrofen.zdao.view.BorderTextView
import com.pelrofen.zdao.view.FlowLayoutPlus

class FriendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Builds a small grey chip for one company tag, with 5dp right and top margins so chips keep
     * gaps as they wrap.
     */
    private fun createTagView(context: Context, text: String?): View = TextView(context)
        .also {
            it.setTextColor(CommonUtils.getColorRes(R.color.color_666666))
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f)
            it.setPadding(
                CommonUtils.dpToPx(5f), CommonUtils.dpToPx(1f),
                CommonUtils.dpToPx(5f), CommonUtils.dpToPx(1f)
            )
            it.setBackgroundResource(R.drawable.bg_rect_solid_f5f5f5_2dp)
            it.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.rightMargin = CommonUtils.dpToPx(5f)
                params.topMargin = CommonUtils.dpToPx(5f)
            }
            it.text = text
        }

    fun bind(friend: RecommendFriendItem) {
        itemView.findViewById<ImageView>(R.id.iv_avatar).let {
            ImageLoader.loadAvatarSmall(
                itemView.context,
                friend.avatar, 0, it
            )
        }
        itemView.findViewById<TextView>(R.id.tv_name)!!.let {
            it.text = friend.name ?: ""
        }
        // The separator between company and position shows only when both are non-empty.
        val showLine = !friend.company.isNullOrEmpty() && !friend.position.isNullOrEmpty()
        itemView.findViewById<View>(R.id.view_line)!!.visibility =
            if (showLine) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tv_company)!!.let {
            it.text = friend.company ?: ""
        }
        itemView.findViewById<TextView>(R.id.tv_position)!!.let {
            it.text = friend.position ?: ""
        }

        // When both are empty, a fallback text fills the company field while the separator stays
        // hidden.
        if (friend.company.isNullOrEmpty() && friend.position.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_company)!!.text = "暂无公司信息"
        }

        val vipView = itemView.findViewById<View>(R.id.icon_vip)!!
        val authView = itemView.findViewById<View>(R.id.icon_auth)!!

        vipView.visibility = if (friend.vipFlag == 1) View.VISIBLE else View.GONE
        authView.visibility = if (friend.authFlag == 1) View.VISIBLE else View.GONE
        // The VIP badge gets a 10dp start margin when both badges show and none when only VIP
        // shows. Any other flag combination leaves its margin as the recycled view had it.
        if( friend.vipFlag == 1 && friend.authFlag == 1 ) {
            ViewUtils.setMarginStart(vipView, DisplayUtils.dp2px(10))
        } else if( friend.vipFlag == 1 && friend.authFlag == 0 ) {
            ViewUtils.setMarginStart(vipView, DisplayUtils.dp2px(0))
        }
        itemView.findViewById<FlowLayoutPlus>(R.id.tagCompanyPlus)!!.let {
            it.setLineNum(2)
            // Clears chips from a previous bind before adding one chip per company tag; a null tag
            // list leaves the layout empty.
            it.removeAllViews()
            friend.companyTags?.forEach { tag ->
                it.addView(createTagView(it.context, tag))
            }
        }

        itemView.findViewById<LinearLayout>(R.id.ll_people_tags)!!
            .let { linewrap ->
                linewrap.removeAllViews()
                friend.tags?.forEach { tag ->
                    val context = itemView.context
                    BorderTextView(context).apply {
                        // tag.color is expected without the '#', so "FF6600" becomes "#FF6600". A
                        // null or malformed value makes Color.parseColor throw.
                        setTextColor(Color.parseColor("#${tag.color}"))
                        text = tag.text
                        textSize = 10f
                        gravity = Gravity.CENTER
                        setPadding(DisplayUtils.dp2px(3), 0, DisplayUtils.dp2px(3), 0)
                    }.apply {
                        linewrap.addView(this)
                        // The margin is set after addView, once the view holds the LinearLayout's
                        // layout params.
                        ViewUtils.setMarginStart(this, DisplayUtils.dp2px(5))
                    }
                }
            }

        // Both click listeners are reset on every bind and capture this friend's cpId, so a
        // recycled row acts on the current person.
        itemView.setOnClickListener {
            PersonDetailActivity.start(it.context, friend.cpId)
            LogAgent.action("search_main", "首页_推荐_人")
        }

        with(itemView.findViewById<View>(R.id.button_panel)!!)
        {
            this.setOnClickListener {
                ApplyAddFriendActivity.start(this.context, friend.cpId, "search_main")
                LogAgent.action("search_main", "首页_推荐_加好友")
            }
        }
    }
}
