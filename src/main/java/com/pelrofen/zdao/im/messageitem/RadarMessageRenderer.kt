/*
 * Renders a contact radar message as "<name> 可能为您介绍 <count> 家公司". The name is colored and made
 * clickable through RadarClickableSpan, which opens person detail, and the text goes through
 * getNumberHighLightSpanned in orange. A tap on the text view itself opens the contact's URL.
 * getSummary prefixes "[人脉雷达]" in orange, and the view path and the clickable span each write a
 * LogAgent event.
 */
package com.pelrofen.zdao.im.messageitem

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.im.entity.RadarContact1001
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.getHighLightSpanned
import com.pelrofen.zdao.util.getNumberHighLightSpanned
import com.pelrofen.zdao.util.TimeUtil
import com.pelrofen.zdao.util.toPelrofenMessage
import io.rong.imlib.model.Message

/**
 * 人脉雷达消息渲染器 (type: 1001)
 */
class RadarMessageRenderer : MessageRenderer {
    override fun getCode() = 4186

    override fun getType() = 1001

    override fun getLayoutId() = R.layout.item_message_1001

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        holder.getView<TextView>(R.id.tv_time).text = TimeUtil.formatDateTime(message.getDisplayTime())
        val tvMessage = holder.getView<TextView>(R.id.tvMessage)
        // buildSummaryText traces a show event, so one is logged on each bind.
        tvMessage.text = buildSummaryText(message)
        // A movement method is needed so that RadarClickableSpan receives taps. A fresh instance
        // is created on each bind.
        tvMessage.movementMethod = LinkMovementMethod()
        tvMessage.setOnClickListener(RadarClickListener(message, holder))
    }

    private fun buildSummaryText(message: Message): CharSequence {
        LogAgent.trace("private_message", "私信_人脉可介绍公司展示")
        val contact = message.toPelrofenMessage()?.content?.radarContact1001
        // For example, name "Li" and companyCount 3 gives "Li 可能为您介绍 3 家公司".
        val text = "${contact?.name} 可能为您介绍 ${contact?.companyCount} 家公司"
        val colorClickable = CommonUtils.getColor(R.color.color_576b95)
        val highLightSpan = RadarClickableSpan(contact)
        // toString() turns a null name into the text "null" before it is matched. The span passed
        // here supplies the click behavior for the colored name.
        val spanText = text.getHighLightSpanned(contact?.name.toString(), colorClickable, false, highLightSpan)
        val colorHighLight = CommonUtils.getColor(R.color.color_ff7700)
        // The orange color is applied through getNumberHighLightSpanned on top of the name span.
        return spanText.getNumberHighLightSpanned(colorHighLight)
    }

    /**
     * The whole text "[人脉雷达]" is the part highlighted in orange, followed by the company count.
     */
    override fun getSummary(message: Message?): CharSequence {
        val contact = message?.toPelrofenMessage()?.content?.radarContact1001
        val text = "[人脉雷达] 可能介绍 ${contact?.companyCount} 家公司"
        val colorHighLight = CommonUtils.getColor(R.color.color_ff7700)
        return text.getHighLightSpanned("[人脉雷达]", colorHighLight)
    }

    /**
     * The message is parsed again at click time, and the holder supplies the context from its
     * itemView.
     */
    class RadarClickListener(private val message: Message, private val holder: RecyclerView.ViewHolder) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val url = message.toPelrofenMessage()?.content?.radarContact1001?.url
            // Without a URL the tap does nothing.
            if (url != null) {
                CommonUtils.openUrl(holder.itemView.context, url)
            }
        }
    }

    class RadarClickableSpan(private val contact: RadarContact1001?) : ClickableSpan() {
        override fun onClick(widget: View) {
            // cpId may be null when the payload is missing, and it is passed on unchanged.
            PersonDetailActivity.start(widget.context, contact?.cpId, 0)
            LogAgent.action("private_message", "私信_人脉可介绍公司点击")
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so ClickableSpan's default link color and underline are not
            // applied. Only the underline is cleared here.
            ds.isUnderlineText = false
        }
    }
}
