/*
 * Supplies one collapsible section of the person detail list, showing the acquaintance path to the
 * viewed person through PersonBaseAdapter's header-plus-items scheme. setPersonData and setQueryId
 * store the relation path data and query id. bindHeader, bindItem and getItemContentCount read
 * these later, so both setters must run before the list binds. The header shows a count and, when
 * that count is positive, a click listener that checks login and opens AcquaintancePathActivity
 * with the query id and the person's cpId. getItemContentCount decides whether the single path row
 * exists at all.
 */
package com.pelrofen.zdao.persondetails.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne
import com.pelrofen.zdao.persondetails.viewholder.AcquaintancePathViewHolder
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder
import com.pelrofen.zdao.persondetails.viewholder.ViewPermissionUtil
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData
import com.pelrofen.zdao.uploadcontact.ui.AcquaintancePathActivity
import com.pelrofen.zdao.util.CommonUtils

internal class PersonAcquaintanceAdapter(enableColapse: Boolean, activity: Activity?) :
    PersonBaseAdapter(enableColapse) {
    private val activity: Activity? = activity
    /**
     * Null until setPersonData runs, and reset to null when that call gets null data or data
     * without relation path info.
     */
    private var relationPathInfo: RenmaiLinkData.LinkData? = null
    private var queryId: String? = null
    /**
     * Shared by every header bind; it returns without navigating when checkLoginFrom reports no
     * login, so the login flow handles that case instead.
     */
    private val introduceClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            LogAgent.action("person_detail", "click_friends_introduce")
            if (!AccountManager2.getInstance()
                    .checkLoginFrom(activity, "person_detail_friends_introduction")
            ) {
                return
            }
            val cpId = personData?.data?.baseInfo?.cpId
            AcquaintancePathActivity.startSimple(activity, queryId, cpId, "person", null)
        }
    }

    override fun bindItem(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        if (viewHolder is AcquaintancePathViewHolder) {
            // Passes the path data, person data and query id as they are, any of which may be
            // null; the holder decides how to draw them.
            viewHolder.bindPerson(relationPathInfo, personData, queryId)
        }
    }

    override fun bindHeader(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder is SectionTitleViewHolder) {
            val total = relationPathInfo?.total ?: 0
            // The count, and with it the click listener, is used only when canViewFriendPath
            // returns false; e.g. total 5 with that check false gives a header count of 5 and a
            // clickable header, while a true check gives 0 and no listener.
            val showCount = if (!ViewPermissionUtil.canViewFriendPath()) total else 0
            viewHolder.bindWithCount(
                CommonUtils.getString(R.string.acquaintance_path), 10, showCount,
                if (showCount > 0) introduceClickListener else null
            )
        }
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Logs an exposure trace each time an item holder is created while the row is present; a
        // holder that RecyclerView reuses does not log again.
        if (itemContentCount > 0) {
            LogAgent.trace(
                "person_detail", "show_firends_introduce",
                LogAgent.json().add("query_id", queryId).add("cpid", personData?.data?.baseInfo?.cpId)
                    .get()
            )
        }
        val v = inflater.inflate(R.layout.item_acquaintance_path, parent, false)
        return AcquaintancePathViewHolder(v)
    }

    override fun createHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, parent, false))
    }

    override fun getItemContentCount(): Int {
        // Auto-collapse takes precedence over both the permission check and the data checks.
        if (isAutoCollapse) {
            return 0
        }

        // 如果可见，始终有一条数据
        if (ViewPermissionUtil.canViewFriendPath()) {
            return 1
        }
        // Without the permission, a row appears only when path data exists, its flag is not 0 and
        // linkDetails is non-empty; e.g. flag 0 or an empty linkDetails list gives 0 rows.
        return if (relationPathInfo == null || relationPathInfo?.flag == 0 || CommonUtils.isEmpty(relationPathInfo?.linkDetails)) {
            0
        } else 1
    }

    override fun getItemContentViewType(position: Int): Int {
        return 16
    }

    override fun setEdgeFlags(edgeFlags: BooleanArray?) {
        if (edgeFlags != null) {
            // Index 0 follows whether the path row is shown; index 1 is always false for this
            // section.
            edgeFlags[0] = itemContentCount > 0
        }
        if (edgeFlags != null) {
            edgeFlags[1] = false
        }
    }

    override fun setPersonData(personDataPartOne: PersonDataPartOne?) {
        // Calls super first so the inherited personData is updated before relationPathInfo is
        // taken from the same object.
        super.setPersonData(personDataPartOne)
        relationPathInfo = personDataPartOne?.data?.relationPathInfo
    }

    fun setQueryId(queryId: String?) {
        this.queryId = queryId
    }
}
