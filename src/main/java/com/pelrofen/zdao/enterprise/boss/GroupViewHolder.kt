/*
 * Fills the group card: a fixed title with its header actions hidden, a vertical list of groups,
 * and a bottom action row that switches between the first three groups and all of them. bind
 * creates a new GroupRvAdapter each time and keeps both the short and the full list inside the
 * action row's listener, while the flag lives on the holder. Tapping a group logs the click, then
 * opens the group page in a web view or shows the VIP limit dialog, depending on mode.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import com.pelrofen.zdao.webview.WebViewActivity

/**
 * 所属集团
 */
class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_view)
    private val titleView: TextView? = itemView.findViewById(R.id.tv_title)
    private val showAllView: View? = itemView.findViewById(R.id.tv_show_all)
    private val rightIconView: View? = itemView.findViewById(R.id.iftv_right)

    // 最下面处理 "显示更多" 的 view
    private val actionLayout: View? = itemView.findViewById(R.id.layout_action)
    private val actionTextView: TextView? = itemView.findViewById(R.id.tv_action)
    private val actionIconView: IconFontTextView? = itemView.findViewById(R.id.icon_action)

    // 为 true 时，点击 "显示更多" 会展开完整的列表
    private var expanded = true

    fun bind(items: List<BossInfo.GroupInfo>?, bossId: String?, mode: Int) {
        recyclerView?.layoutManager =
            LinearLayoutManager(this.itemView.context, RecyclerView.VERTICAL, false)
        val groupRvAdapter = GroupRvAdapter()
        recyclerView?.adapter = groupRvAdapter

        // 折叠时显示的 items：多于三条时只取前三条，否则显示全部
        var expandItems = if (items?.size != null && items.size > 3) {
            items.subList(0, 3)
        } else {
            items
        }

        // 是否显示 展开显示更多按钮
        val hasMore = items?.size != null && items.size > 3
        // For example, five groups show three rows with the action row below and no bottom
        // padding. Three or fewer groups show in full, with 15dp of bottom padding and the action
        // row gone. The left padding is 15dp in both cases, and the top and right padding are set
        // to zero.
        val bottomPadding = if (hasMore) 0 else CommonUtils.dp2px(15f)
        this.itemView.setPadding(CommonUtils.dp2px(15f), 0, 0, bottomPadding)
        val actionVisibility = if (hasMore) {
            View.VISIBLE
        } else {
            View.GONE
        }
        actionLayout?.visibility = actionVisibility
        groupRvAdapter.setNewData(expandItems)
        // The listener captures this adapter, so a tapped position is looked up in the list
        // currently shown, whether short or full.
        groupRvAdapter.setOnItemClickListener(GroupItemClickListener(groupRvAdapter, bossId, mode))
        actionLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Branches on the flag before flipping it. With more than three groups, the first
                // tap shows them all, rotates the icon 180 degrees and sets the collapse text; the
                // next tap restores the first three.
                if (isExpanded()) {
                    groupRvAdapter.setNewData(items)
                    actionTextView?.text = CommonUtils.getString(R.string.collapse_more)
                    actionIconView?.rotation = 180f
                } else {
                    groupRvAdapter.setNewData(expandItems)
                    actionTextView?.text = CommonUtils.getString(R.string.expand_more)
                    actionIconView?.rotation = 0f
                }
                setExpanded(!isExpanded())
            }
        })
    }

    fun bindTitle() {
        titleView?.text = "所属集团"
        showAllView?.visibility = View.GONE
        rightIconView?.visibility = View.GONE
    }

    private class GroupItemClickListener(
        private val groupAdapter: GroupRvAdapter,
        private val bossId: String?, private val mode: Int
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // getItem can return null, and the resulting null id is passed unchanged to the URL
            // builder and the log.
            val groupId = groupAdapter.getItem(position)?.groupEid
            val url = ApiClient.UrlConfig.getBelongGroupUrl(
                bossId,
                groupId
            )
            LogAgent.action(
                "boss_detail",
                "click_group_company",
                LogAgent.json()
                    .add("boss_cp_id", bossId)
                    .add("group_company_id", groupId).get()
            )
            // Only mode 1 shows the dialog; every other value, 0 included, opens the URL in
            // WebViewActivity. The click is logged before either branch.
            if (mode == 1) {
                VipConstraintDialog.showBossDetailLimit(view.context, 2, 1000)
            } else {
                WebViewActivity.startUrl(view.context, url)
            }
        }
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * These accessors give callers outside the holder the action row's icon and text views.
     */
    fun getActionIconView(): IconFontTextView? {
        return actionIconView
    }

    fun getActionTextView(): TextView? {
        return actionTextView
    }
}
