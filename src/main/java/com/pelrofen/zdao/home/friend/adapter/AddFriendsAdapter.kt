/*
 * Binds each contact to be invited as a row showing an avatar built from the name and the name
 * itself, and wires the row's invite button. A tap logs an action and opens the share dialog, but
 * only when the hosting Activity is not finishing and the row still maps to an item.
 */
package com.pelrofen.zdao.home.friend.adapter

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.db.entity.ToAddFriendEntity
import com.pelrofen.zdao.share.ShareHelper2
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.RoundRectImageView

class AddFriendsAdapter : BaseQuickAdapter<ToAddFriendEntity, BaseViewHolder>(R.layout.item_add_friends) {
    override fun convert(helper: BaseViewHolder?, item: ToAddFriendEntity?) {
        val ivAvatar = helper?.getView<RoundRectImageView>(R.id.iv_avatar)
        CommonUtils.showAvatar(helper?.itemView?.context, ivAvatar, null, item?.name)
        helper?.setText(R.id.tv_name, item?.name)
        helper?.getView<View>(R.id.tv_invite)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogAgent.action("add_friends", "添加朋友_邀请")
                helper.itemView.context.let { context ->
                    if (!CommonUtils.isActivityFinishing(context as Activity)) {
                        // Converts the holder position to a data index by subtracting header rows;
                        // for example, adapter position 3 with one header gives index 2.
                        val pos = helper.adapterPosition - headerLayoutCount
                        val data = getItem(pos)
                        if (data != null) {
                            ShareHelper2.showShareDialog(context)
                        }
                    }
                }
            }
        })
    }
}
