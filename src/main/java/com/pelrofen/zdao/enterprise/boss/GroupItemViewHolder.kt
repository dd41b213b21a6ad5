/*
 * Fills one group row: the group logo, the group name, the main company line and a summary built
 * from the member and investment counts. All views are looked up once and written through
 * null-safe calls.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader

class GroupItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val avatarView: ImageView? = itemView.findViewById(R.id.img_avatar)
    private val nameView: TextView? = itemView.findViewById(R.id.tv_name)
    private val descView: TextView? = itemView.findViewById(R.id.tv_desc)
    private val includeView: TextView? = itemView.findViewById(R.id.tv_include)

    fun bind(group: BossInfo.GroupInfo?) {
        // A null group writes nothing, and the row keeps its earlier content.
        group?.let {
            //集团头像
            ImageLoader.loadAvatarSmall(
                itemView.context,
                group.groupLogo,
                R.drawable.img_co_default_avatar_46,
                avatarView
            )

            nameView?.text = group.groupName
            val name = "主公司:" + group.chiefCompanyName
            descView?.text = name
            //是否:包含公司数量
            val memberNum = group.memberNum
            val investmentNum = group.investmentNum
            // Only positive counts are shown. For example, 3 and 5 give 成员3家/投资5家, 3 and 0 give
            // 成员3家, and 0 and 5 give 投资5家. Zero or negative for both leaves the view empty.
            val include = when {
                memberNum > 0 && investmentNum > 0 -> {
                    "成员${memberNum}家/投资${investmentNum}家"
                }
                memberNum > 0 -> {
                    "成员${memberNum}家"
                }
                investmentNum > 0 -> {
                    "投资${investmentNum}家"
                }
                else ->
                    ""
            }
            includeView?.text = include
        }
    }
}
