/*
 * Binds one CompanyContact to a recycled list row: name, VIP and auth badges, a
 * department/position line, the avatar, and two click handlers. Call bind each time the row is
 * reused. Each call attaches new listeners, and they capture that call's contact parameter, so
 * taps always act on the data the row currently shows. The avatar is picked through a fixed order
 * of fallbacks in loadAvatar.
 */
package com.pelrofen.zdao.enterprise.company.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.entity.CompanyContact
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.LinkOpener
import com.pelrofen.zdao.view.RoundRectImageView

class CompanyContactViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    private val avatarView: RoundRectImageView? = item.findViewById(R.id.avatar)
    private val vipIcon: ImageView? = item.findViewById(R.id.icon_vip)
    private val authIcon: ImageView? = item.findViewById(R.id.icon_auth)
    private val nameView: TextView? = item.findViewById(R.id.tvName)
    private val positionView: TextView? = item.findViewById(R.id.tvPosition)
    private val messageButton: TextView? = item.findViewById(R.id.btnMsg)
    private val divider: View? = item.findViewById(R.id.line)
    private var contact: CompanyContact? = null

    /**
     * Fallback order is headIcon, then avatar, then a text avatar, then the default drawable. For
     * example, with both URLs empty and name "Wang", the text avatar gets "W", or "" when
     * CommonUtils.hasNoInitial(name) is true.
     */
    private fun loadAvatar(contact: CompanyContact, name: String?) {
        if (!contact.headIcon.isNullOrEmpty()) {
            ImageLoader.loadImageOriginal(
                itemView.context,
                contact.headIcon,
                R.drawable.img_default_avatar_46,
                avatarView
            )
        } else if (!contact.avatar.isNullOrEmpty()) {
            ImageLoader.loadImageOriginal(
                itemView.context,
                contact.avatar,
                R.drawable.img_default_avatar_46,
                avatarView
            )
        } else if (!name.isNullOrEmpty()) {
            // Text avatar built from the first character of the name
            avatarView?.setTextAvatar(if (!CommonUtils.hasNoInitial(name)) name.substring(0, 1) else "", name)
        } else {
            avatarView?.setImageResource(R.drawable.img_default_avatar_46)
        }
    }

    fun bind(contact: CompanyContact, firstItem: Boolean) {
        this.contact = contact
        // An empty or null name falls back to a string resource, and that value is also what
        // loadAvatar receives.
        val name = if (!contact.name.isNullOrEmpty()) contact.name else CommonUtils.getResString(R.string.zhaodao_name)
        nameView?.text = name
        // Only vipFlag 1 shows the badge; any other value, null included, hides it.
        vipIcon?.visibility = if (contact.vipFlag == 1) View.VISIBLE else View.GONE
        // The auth icon is never hidden: authFlag 1 picks the verified drawable and every other
        // value picks the other one.
        if (contact.authFlag == 1) {
            authIcon?.setImageResource(R.drawable.ic_list_renzheng)
        } else {
            authIcon?.setImageResource(R.drawable.ic_weirenzheng_list)
        }
        val department = contact.getDepartmentAndPosition("|")
        // A null or empty department/position string hides the view, so no blank line is left in
        // the row.
        if (!department.isNullOrEmpty()) {
            positionView?.text = department
            positionView?.visibility = View.VISIBLE
        } else {
            positionView?.visibility = View.GONE
        }
        loadAvatar(contact, name)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Inside this listener, contact refers to the non-null bind parameter, not the
                // field.
                contact ?: return
                if (RongIMManager.getInstance().isSpecialAccount(null, contact?.cpId)) {
                    contact?.let {
                        LinkOpener.openPersonDetailAfterLogin(
                            itemView.context,
                            it.utype,
                            contact?.cpId,
                            null
                        )
                    }
                } else {
                    contact?.let {
                        LinkOpener.openPersonDetailAfterLogin(
                            itemView.context,
                            it.utype,
                            contact?.cpId,
                            null
                        )
                    }
                }
            }
        })
        messageButton?.setOnClickListener {
            // Nothing is logged or opened when the contact has no weiboId.
            contact?.weiboId?.let { weiboId ->
                LogAgent.action("company_detail", "企业主页_联系员工_微博私信")
                CommonUtils.openWeiboChat(itemView.context, weiboId)
            }
        }
        // The first row shows the divider. Later rows hide it and get 5dp, converted to pixels, of
        // bottom padding.
        if (firstItem) {
            divider?.visibility = View.VISIBLE
        } else {
            itemView.setPadding(0, 0, 0, CommonUtils.dp2px(5f))
            divider?.visibility = View.GONE
        }
    }
}
