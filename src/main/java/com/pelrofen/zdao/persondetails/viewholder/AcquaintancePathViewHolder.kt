/*
 * Binds one list row that shows the introduction path from the logged-in user to a person: both
 * avatars, a row of path nodes, an optional link text and a hint. bindPerson is the entry point.
 * It stores the target's id, avatar and name in fields, sets the page type to person and then
 * calls bindLinkData, which reads those fields through bindAvatars, so they must be set first.
 * bindLinkData picks a state from the link flag, and bindLinkDetails builds the node views and the
 * click that opens AcquaintancePathActivity. pageType decides the log event names and how the link
 * text is coloured.
 */
package com.pelrofen.zdao.persondetails.viewholder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity
import com.pelrofen.zdao.util.BuglyHelper
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.view.RoundRectImageView

class AcquaintancePathViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Starts as "company" and is switched to "person" by bindPerson; it picks the log events and
     * the link-text colouring, and it is passed to AcquaintancePathActivity.
     */
    private var pageType = "company"
    /**
     * Set by bindPerson; sent in the click logs and passed to AcquaintancePathActivity.
     */
    private var targetCpId: String? = null

    /**
     * Read by bindAvatars for the right-hand avatar, so bindPerson sets these before any binding.
     */
    private var targetAvatar: String? = null
    private var targetName: String? = null

    private fun bindLinkData(linkData: RenmaiLinkData.LinkData?, renmaiQueryId: String?) {
        bindAvatars()

        // Hidden up front; only flag 2 with non-null text shows it again.
        val tvLink = itemView.findViewById<TextView>(R.id.tv_link)!!
        tvLink.visibility = View.GONE
        // canViewFriendPath() is true unless contacts can sync and the user is logged in, so in
        // that case, or with no data, the row falls back to the empty path whose click asks for
        // login and then contacts permission.
        if (ViewPermissionUtil.canViewFriendPath() || linkData == null) {
            bindEmptyLinkView(renmaiQueryId)
            return
        }

        // Flags other than 0, 1 and 2 leave only the avatars bound and the link text hidden; flags
        // 0 and 1 don't touch the node row.
        when (linkData.flag) {
            // Flag 0 shows the hint and arrow and removes any click.
            0 -> {
                setNoPermissionVisible(false)
                itemView.setOnClickListener(null)
                return
            }
            // Flag 1 shows the hint and arrow; a tap only shows the calculating toast.
            1 -> {
                setNoPermissionVisible(false)
                itemView.setOnClickListener(CalculatingClickListener)
                return
            }
            // Flag 2 hides the hint and arrow, draws the nodes and shows the link text as HTML.
            2 -> {
                setNoPermissionVisible(true)
                bindLinkDetails(linkData, renmaiQueryId)
                if (linkData.text == null) {
                    tvLink.visibility = View.GONE
                } else {
                    tvLink.visibility = View.VISIBLE
                    // On company pages replaceColor is called with #0077FF and #576b95; if that
                    // throws, the whole text is coloured with color_0077FF instead and the
                    // exception is reported.
                    if ("company" == pageType) {
                        try {
                            tvLink.text =
                                Html.fromHtml(
                                    CommonUtils.replaceColor(linkData.text, "#0077FF", "#576b95")
                                )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            tvLink.text = Html.fromHtml(
                                CommonUtils.colorizeHtml(
                                    linkData.text, CommonUtils.id2Color(R.color.color_0077FF)
                                )
                            )
                            BuglyHelper.reportException(e)
                        }
                    } else {
                        tvLink.text = Html.fromHtml(
                            CommonUtils.colorizeHtml(
                                linkData.text, CommonUtils.id2Color(R.color.color_0077FF)
                            )
                        )
                    }
                }
                return
            }
        }
    }

    /**
     * The click requests contacts permission only after checkLoginFrom returns true for the
     * person_detail_friends_introduction source; the node row gets the single empty placeholder.
     */
    private fun bindEmptyLinkView(renmaiQueryId: String?) {
        setNoPermissionVisible(false)
        itemView.setOnClickListener {
            if (AccountManager2.getInstance().checkLoginFrom(
                    itemView.context, "person_detail_friends_introduction"
                )
            ) {
                PermissionUtils.requestContactsPermission(itemView.context)
            }
        }
        bindLinkDetails(null, renmaiQueryId)
    }

    /**
     * The left avatar is the logged-in account's, and the right one is the target's from the
     * fields; a missing image view is skipped.
     */
    private fun bindAvatars() {
        itemView.findViewById<RoundRectImageView>(R.id.iv_source_avatar)?.let { sourceView ->
            CommonUtils.loadAvatar(
                itemView.context,
                sourceView,
                AccountManager2.getInstance().avatar2,
                AccountManager2.getInstance().name2
            )
        }
        itemView.findViewById<RoundRectImageView>(R.id.iv_target_avatar)?.let { targetView ->
            CommonUtils.loadAvatar(itemView.context, targetView, targetAvatar, targetName)
        }
    }

    /**
     * Rebuilds the node row from scratch on each call. Parts are inflated with a null parent, so
     * their root layout attributes from XML are not applied when they are added.
     */
    private fun bindLinkDetails(linkData: RenmaiLinkData.LinkData?, renmaiQueryId: String?) {
        val llNode = itemView.findViewById<LinearLayout>(R.id.ll_node)!!
        llNode?.removeAllViews()

        // A null linkData or an empty list gives one placeholder part with its fuzzy avatar hidden
        // and the middle arrow gone; no click is set in this branch.
        if (linkData?.linkDetails.isNullOrEmpty()) {
            itemView.findViewById<View>(R.id.iftv_acquaintance_path_middle_arrow)?.visibility =
                View.GONE
            val partEmpty = LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_acquaintance_path_empty_part, null)
            partEmpty?.findViewById<View>(R.id.iv_target_fuzzy_avatar)?.let {
                it.visibility = View.GONE
            }
            llNode.addView(partEmpty)
        } else {
            itemView.findViewById<View>(R.id.iftv_acquaintance_path_middle_arrow)?.visibility =
                View.VISIBLE
            // only the first node of the path shows its real avatar and name color
            var isFirst = true
            // Null entries are skipped and do not take the first position.
            linkData?.linkDetails?.forEach { info ->
                info?.let {
                    val partCommon: View = LayoutInflater.from(itemView.context)
                        .inflate(R.layout.item_acquaintance_path_part, null)
                    // Names are cut to three characters plus an ellipsis: "ABCDE" followed by the
                    // friends suffix (suffix at index 5) becomes "ABC…" plus the suffix, and
                    // "ABCDEF" becomes "ABC…". The result is written back into the data item;
                    // binding it again gives the same text, since "ABC…" cuts to itself.
                    if (it.name?.contains(CommonUtils.id2String(R.string.s_friends)) == true) {
                        if (it.name!!.indexOf(CommonUtils.id2String(R.string.s_friends)) > 3) {
                            it.name = it.name!!.substring(0, 3) + "…" + CommonUtils.id2String(
                                R.string.s_friends
                            )
                        }
                    } else {
                        if (it.name != null) {
                            if (it.name!!.length > 3) {
                                it.name = it.name!!.slice(0..2) + "…"
                            }
                        }
                    }

                    // An empty name falls back to the zhaodao_name string, with the s_friends
                    // string appended for every node after the first.
                    if (CommonUtils.isEmpty(it.name)) {
                        it.name =
                            if (isFirst) {
                                CommonUtils.id2String(R.string.zhaodao_name)
                            } else {
                                CommonUtils.id2String(R.string.zhaodao_name) +
                                        CommonUtils.id2String(R.string.s_friends)
                            }
                    }
                    partCommon.findViewById<TextView>(R.id.tv_name)?.text = it.name
                    // The first node uses color_0077FF and its loaded avatar; later nodes use
                    // color_212121 and the fixed portrait drawable.
                    partCommon.findViewById<TextView>(R.id.tv_name)?.setTextColor(
                        CommonUtils.id2Color(
                            if (isFirst) {
                                R.color.color_0077FF
                            } else {
                                R.color.color_212121
                            }
                        )
                    )
                    // Each part gets 10dp right padding and the stroked rounded background.
                    partCommon.findViewById<LinearLayout>(R.id.ll_container)!!.let { container ->
                        container.setPadding(
                            container.paddingLeft,
                            container.paddingTop,
                            CommonUtils.dp2px(10f),
                            container.paddingBottom
                        )
                        container.background = CommonUtils.id2Drawable(R.drawable.bg_rect_stroke_9ca6bc_round)
                    }
                    if (isFirst) {
                        CommonUtils.loadAvatar(
                            itemView.context,
                            partCommon.findViewById(R.id.iv_node_avatar),
                            it.avatar,
                            it.name
                        )
                    } else {
                        partCommon.findViewById<RoundRectImageView>(R.id.iv_node_avatar)
                            ?.setImageDrawable(CommonUtils.id2Drawable(R.drawable.img_renmai_head_portrait))
                    }
                    llNode?.addView(partCommon)
                    isFirst = false
                }
            }
            // Logs under company_detail with company_id or under person_detail with cpid,
            // depending on pageType, then opens AcquaintancePathActivity with the query id, target
            // id, page type and "get".
            itemView.setOnClickListener {
                if ("company" == pageType) {
                    LogAgent.action(
                        "company_detail",
                        "click_friends_introduce",
                        LogAgent.json().add("company_id", targetCpId).get()
                    )
                } else if ("person" == pageType) {
                    LogAgent.action(
                        "person_detail",
                        "click_friends_introduce",
                        LogAgent.json().add("cpid", targetCpId).get()
                    )
                }

                AcquaintancePathActivity.startSimple(
                    itemView.context,
                    renmaiQueryId,
                    targetCpId,
                    pageType,
                    "get"
                )
            }
        }
    }

    /**
     * The flag is inverted: true hides the no-permission hint and arrow, false shows them. A trace
     * is logged only when they are hidden on a company page.
     */
    private fun setNoPermissionVisible(visible: Boolean) {
        itemView.findViewById<View>(R.id.tv_no_permission_hint)!!.visibility =
            if (visible) View.GONE else View.VISIBLE
        itemView.findViewById<View>(R.id.iftv_arrow)!!.visibility =
            if (visible) View.GONE else View.VISIBLE
        if ("company" == pageType && visible) {
            LogAgent.trace("company_detail", "show_firends_introduce", null)
        }
    }

    /**
     * The fields must be set before bindLinkData because bindAvatars reads them; the hint text is
     * replaced with the person-specific string.
     */
    fun bindPerson(data: RenmaiLinkData.LinkData?, personData: PersonDataPartOne?, renmaiQueryId: String?) {
        targetCpId = personData?.data?.baseInfo?.cpId
        targetAvatar = personData?.data?.baseInfo?.avatar
        targetName = personData?.data?.baseInfo?.name
        pageType = "person"
        itemView.findViewById<TextView>(R.id.tv_no_permission_hint)?.text = CommonUtils.id2String(
            R.string.check_your_common_friend_with_person
        )
        bindLinkData(data, renmaiQueryId)
    }

    /**
     * One stateless listener shared by every holder for flag 1.
     */
    private object CalculatingClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            CommonUtils.showToast(R.string.calculating_for_you)
        }
    }
}
