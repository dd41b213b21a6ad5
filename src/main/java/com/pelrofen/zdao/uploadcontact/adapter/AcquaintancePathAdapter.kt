/*
 * Binds each acquaintance path row: the signed-in user's avatar, one inflated node view per
 * non-null link entry, the target's avatar and an optional HTML description of the link. The
 * target avatar, name and path type are held in the adapter and shared by every row. For them to
 * apply, setTargetAvatar, setTargetName and setPathType must be called before rows are bound.
 * convert also rewrites each node's name inside the data item before showing it.
 */
package com.pelrofen.zdao.uploadcontact.adapter

import android.text.Html
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.RoundRectImageView
import android.widget.LinearLayout

/**
 * 熟人路径
 */
class AcquaintancePathAdapter : BaseQuickAdapter<RenmaiLinkData.LinkData, BaseViewHolder>(R.layout.item_acquaintance_path) {

    /**
     * Only the value "company" changes behaviour: it selects the company image loader for the
     * target avatar and the colour-replacing path for the link text.
     */
    private var pathType: String? = null
    private var targetAvatar: String? = null
    private var targetName: String? = null

    override fun convert(helper: BaseViewHolder?, item: RenmaiLinkData.LinkData?) {
        if (item == null) return
        val context = helper?.itemView?.context
        val ivSourceAvatar = helper?.getView<RoundRectImageView>(R.id.iv_source_avatar)
        val ivTargetAvatar = helper?.getView<RoundRectImageView>(R.id.iv_target_avatar)
        val llNode = helper?.getView<LinearLayout>(R.id.ll_node)
        // Rows are recycled, so node views left from an earlier item are cleared before this
        // item's nodes are added.
        llNode?.removeAllViews()
        item.linkDetails?.forEach { detail ->
            detail?.let {
                val nodeView = LayoutInflater.from(context).inflate(R.layout.item_acquaintance_path_part, null)
                val ivNodeAvatar = nodeView.findViewById<RoundRectImageView>(R.id.iv_node_avatar)
                val tvNodeName = nodeView.findViewById<TextView>(R.id.tv_name)
                val target = it.avatar
                // A node without a phone is shown in the dark colour with a placeholder avatar,
                // and its name keeps the s_friends suffix. For example, ABCDE followed by the
                // suffix has the suffix at index 5, which is above 3, so it becomes ABC... plus
                // the suffix. A name with the suffix at index 3 or less gets the suffix appended
                // unless it already ends with it.
                if (it.phone == null) {
                    tvNodeName?.setTextColor(CommonUtil.getColor(R.color.color_212121))
                    CommonUtil.loadAvatarWithPlaceholder(context, ivNodeAvatar, target, it.name, R.drawable.img_renmai_head_portrait)
                    if (it.name.isNullOrEmpty()) {
                        it.name = CommonUtil.id2String(R.string.zhaodao_name)
                    } else if (it.name!!.contains(CommonUtil.id2String(R.string.s_friends))) {
                        if (it.name!!.indexOf(CommonUtil.id2String(R.string.s_friends)) > 3) {
                            it.name = it.name!!.substring(0, 3) + "..." + CommonUtil.id2String(R.string.s_friends)
                        } else if (!it.name!!.endsWith(CommonUtil.id2String(R.string.s_friends))) {
                            it.name += CommonUtil.id2String(R.string.s_friends)
                        }
                    }
                    tvNodeName?.text = it.name
                } else {
                    // A node with a phone is shown in blue and its name is cut to three characters
                    // plus an ellipsis, so ABCDE becomes ABC.... Because the result is written
                    // back into the item, binding the same item again yields the same text.
                    tvNodeName?.setTextColor(CommonUtil.getColor(R.color.color_0077FF))
                    CommonUtil.loadAvatar(context, ivNodeAvatar, target, it.name)
                    if (it.name.isNullOrEmpty()) {
                        it.name = CommonUtil.id2String(R.string.zhaodao_name)
                    } else if (it.name!!.length > 3) {
                        it.name = it.name!!.substring(0, 3) + "..."
                    }
                    tvNodeName?.text = it.name
                }
                llNode?.addView(nodeView)
            }
        }
        // The source avatar always shows the current account's avatar2 and name2, whatever the
        // item holds.
        CommonUtil.loadAvatar(context, ivSourceAvatar, AccountManager2.getInstance().avatar2, AccountManager2.getInstance().name2)
        when (pathType) {
            "company" -> {
                ImageLoader.loadImageOriginal(context, targetAvatar, R.drawable.img_co_default_avatar_46, ivTargetAvatar)
            }
            else -> {
                CommonUtil.loadAvatar(context, ivTargetAvatar, targetAvatar, targetName)
            }
        }
        // A null text hides tv_link. Otherwise the company path first swaps one colour for another
        // in the HTML, and if that throws it falls back to the generic highlight and reports the
        // exception.
        if (item.text == null) {
            helper?.setVisible(R.id.tv_link, false)
        } else {
            helper?.setVisible(R.id.tv_link, true)
            when (pathType) {
                "company" -> {
                    try {
                        helper?.setText(R.id.tv_link,
                                Html.fromHtml(CommonUtil.replaceHtmlColor(item.text, "#0077FF", "#576b95")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        helper?.setText(R.id.tv_link, Html.fromHtml(
                                CommonUtil.highlightHtml(item.text, CommonUtil.getColor(R.color.color_0077FF))))
                        BuglyHelper.reportException(e)
                    }
                }
                else -> helper?.setText(R.id.tv_link, Html.fromHtml(CommonUtil.highlightHtml(item.text, CommonUtil.getColor(R.color.color_0077FF))))
            }
        }
    }

    fun setTargetAvatar(targetAvatar: String?) {
        this.targetAvatar = targetAvatar
    }

    fun setTargetName(targetName: String?) {
        this.targetName = targetName
    }

    fun setPathType(pathType: String?) {
        this.pathType = pathType
    }
}
