/*
 * Fills the boss header row from a nullable BossInfo: the name, the avatar, a brief in an
 * expandable text view capped at two lines, and a flow of label chips. Views are looked up once
 * when the holder is created. bind may run many times on a recycled holder, so it rebuilds the
 * chips from scratch on each call.
 */
package com.pelrofen.zdao.enterprise.boss

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.ExpandTextView
import com.pelrofen.zdao.view.FlowLayoutPlus
import com.pelrofen.zdao.view.RoundRectImageView

class BossHeaderViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){
    private val avatarView = itemView.findViewById<RoundRectImageView>(R.id.img_avatar)
    private val nameView = itemView.findViewById<TextView>(R.id.tv_name)
    private val tagsLayout = itemView.findViewById<FlowLayoutPlus>(R.id.flow_tags)
    /**
     * This lookup is null-safe, so a layout without tv_desc skips the brief. The line limit is set
     * once here rather than on each bind.
     */
    private val descView = itemView.findViewById<ExpandTextView>(R.id.tv_desc)?.apply {
        setLimitLineNum(2)
    }
    fun bind(entity: BossInfo?) {
        val context: Context = itemView.context
        nameView?.run { text = entity?.personName }
        CommonUtils.loadAvatar(context, avatarView, entity?.avatar, entity?.personName)
        descView?.run {
           // A null entity or null brief becomes an empty string, so text from an earlier bind is
           // still replaced.
           val brief =  entity?.brief ?: ""
            setFullText(brief)
        }
        // Chips from the previous bind are cleared before new ones are added. Without this, a
        // recycled holder would keep piling up labels.
        tagsLayout?.removeAllViews()
        tagsLayout?.setLineNum(2)
        entity?.labels?.forEach {
            val tv = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                setTextColor(CommonUtils.getColor(R.color.color_0077FF))
                text = it
                setBackgroundResource(R.drawable.bg_rectangle_10_0077ff_4dp)
                setPadding(CommonUtils.dp2px(3f), CommonUtils.dp2px(2f), CommonUtils.dp2px(3f), CommonUtils.dp2px(2f))

                // Both sides wrap content. The right and bottom margins of 5dp space the chips
                // inside the flow layout.
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = CommonUtils.dp2px(5f)
                    bottomMargin = CommonUtils.dp2px(5f)
                }
            }
            tagsLayout?.addView(tv)
        }
    }
}
