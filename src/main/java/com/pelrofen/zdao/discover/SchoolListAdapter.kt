/*
 * Binds each lesson to an item_school_lesson row: its name, begin time, hot count and avatar, plus
 * a live badge whose GIF plays only while lessonStatus is 1. Rows are recycled, so each bind
 * starts or stops the GIF already in the view, and loads a new one only when none is there.
 */
package com.pelrofen.zdao.discover

import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.TimeUtil

class SchoolListAdapter : BaseQuickAdapter<LessonGroupResponse.Lesson, BaseViewHolder>(R.layout.item_school_lesson) {

    /**
     * A null timestamp gives empty text instead of the formatted begin-time string.
     */
    private fun formatBeginTime(timestamp: Long?): String {
        return if (timestamp == null) "" else CommonUtil.id2String(
            R.string.school_lesson_begin_time,
            TimeUtil.formatChatTime(timestamp)
        )
    }

    override fun convert(helper: BaseViewHolder?, item: LessonGroupResponse.Lesson?) {
        // A null item shows a placeholder name, blank time and hot text, and a hidden live badge.
        if (item == null) {
            helper?.setText(R.id.tv_group_name, "未知")
            helper?.setText(R.id.tv_begin_time, "")
            helper?.setText(R.id.tv_hot_user, "")
            helper?.setVisible(R.id.rl_live, false)
        } else {
            helper?.setText(R.id.tv_group_name, item.lessonName)
            helper?.setText(R.id.tv_begin_time, formatBeginTime(item.lessonTime))
            helper?.setText(
                R.id.tv_hot_user,
                CommonUtil.id2String(R.string.school_lesson_hot_user, item.lessonHot)
            )
            val iconView: ImageView? = helper?.getView(R.id.iv_group_avatar)

            // 直播中播放动图，否则停止
            helper?.setVisible(R.id.rl_live, item.lessonStatus == 1)
            val gifView: ImageView? = helper?.getView(R.id.img_gif)
            // A recycled row may already hold a GifDrawable from an earlier bind. It is reused:
            // started for a live lesson, stopped otherwise.
            var drawable: GifDrawable? = null
            gifView?.let {
                drawable = (it.drawable) as? GifDrawable
            }
            drawable?.let {
                if (item.lessonStatus == 1) {
                    if (!it.isRunning) {
                        it.start()
                    }
                } else {
                    if (it.isRunning) {
                        it.stop()
                    }
                }
            } ?: run {
                if (item.lessonStatus == 1) {
                    gifView?.let {
                        ImageLoader.loadGif(it.context, R.drawable.gif_lesson_live, it)
                    }
                }
            }
            ImageLoader.loadImage(
                iconView?.context,
                item.groupAvatar,
                R.drawable.ic_group_invite,
                iconView
            )
        }
    }
}
