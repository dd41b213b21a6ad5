/*
 * Shows a ShareDialog limited to item types 2 and 3, and routes the tapped item to an invite
 * share: type 2 goes to WeChat chat, type 3 to the WeChat circle. Both invites use the same title
 * and invite URL but differ in description and ShareToData type. Both are sent through
 * ShareUtil.shareWithData.
 */
package com.pelrofen.zdao.share

import android.app.Activity
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.jsbridge.entity.ShareToData
import com.pelrofen.zdao.util.ShareUtil

/**
 * 邀请好友分享辅助类，分享邀请到微信和朋友圈
 */
object ShareHelper2 {
    @JvmStatic
    fun showShareDialog(activity: Activity) {
        val types = ArrayList<Int?>()
        types.add(2)
        types.add(3)
        val helper = ShareDialog(activity)
        helper.setSelectedTypes(types)
        helper.setShowCustom(true)
        helper.setItemListener(object : ResultCallback2<ShareItem?> {
            override fun onResult(item: ShareItem?) {
                // A null item, or any type other than 2 or 3, is ignored.
                val type = if (item != null) item.type else null
                if (type != null && type == 2) {
                    shareInviteToWeChat(activity)
                } else if (type != null && type == 3) {
                    shareInviteToTimeline(activity)
                }
            }
        })
        helper.show()
    }

    private fun shareInviteToTimeline(activity: Activity) {
        // All five constructor arguments are null here, whereas JobShare passes an empty string as
        // the fourth.
        val data = ShareToData(ShareToData.TYPE_WXCIRCLE, null, null, null, null)
        data.setTitle(("邀请你加入找到，查看好友可能介绍的公司"))
        data.setDesp("邀请你加入找到，查看好友可能介绍的公司")
        data.setUrl(ApiClient.UrlConfig.getWxRenmaiShareUrl())
        ShareUtil.shareWithData(activity, data)
    }

    fun shareInviteToWeChat(activity: Activity) {
        val data = ShareToData(ShareToData.TYPE_WEIXIN, null, null, null, null)
        data.setTitle(("邀请你加入找到，查看好友可能介绍的公司"))
        // Unlike the circle share, the description differs from the title.
        data.setDesp("查看好友可能介绍的公司，联系2亿老板员工")
        data.setUrl(ApiClient.UrlConfig.getWxRenmaiShareUrl())
        ShareUtil.shareWithData(activity, data)
    }
}
