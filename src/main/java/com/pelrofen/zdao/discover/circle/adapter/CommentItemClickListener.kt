/*
 * Handles a tap on a comment notice row. When hasDynamicStatus() is false, it toasts that the
 * moment is deleted. When the comment status is false, it toasts that the comment is deleted.
 * Otherwise it opens the moment detail with the dynamic and comment ids, and an empty dynamicId
 * does nothing.
 */
package com.pelrofen.zdao.discover.circle.adapter

import android.text.TextUtils
import android.view.View
import com.pelrofen.zdao.discover.circle.MomentDetailActivity
import com.pelrofen.zdao.socket.channel.entity.circle.CommentResultList
import com.pelrofen.zdao.util.CommonUtils

internal class CommentItemClickListener(private val detail: CommentResultList.CommentDetail) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (detail.hasDynamicStatus()) {
            if (!detail.isStatus) {
                CommonUtils.showToast("该评论已删除")
            } else if (!TextUtils.isEmpty(detail.dynamicId)) {
                MomentDetailActivity.launch(v?.context, detail.dynamicId, detail.commentId)
            }
        } else {
            CommonUtils.showToast("该动态已删除")
        }
    }
}
