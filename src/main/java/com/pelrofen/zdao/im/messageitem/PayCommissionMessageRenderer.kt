/*
 * Renders pay-commission messages from the converted message's pay payload. The row has a title,
 * an amount line shown only when info exists, a button whose click opens the button url, and one
 * row per keyword built in code. Summaries prefer the push title, then the payload title as plain
 * text. The time text is set on every bind, without the one-minute check that tips rows use.
 */
package com.pelrofen.zdao.im.messageitem

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.TimeUtil
import io.rong.imlib.model.Message

class PayCommissionMessageRenderer : MessageRenderer {
    override fun getType(): Int = 28

    override fun getCode(): Int = 4189

    override fun getLayoutId(): Int = R.layout.item_message_pay_commission

    override fun getSummary(message: Message?): CharSequence {
        val zdaoMessage = RongIMManager.getIMMessage(message)
        val pushTitle = zdaoMessage?.pushExtra?.title
        if (!pushTitle.isNullOrEmpty()) {
            return pushTitle
        }
        // Falls back to an empty string when the title or its plain-text form is null.
        val title = zdaoMessage?.content?.payMessage?.title
        return CommonUtils.toPlainText(title) ?: ""
    }

    override fun bind(holder: RecyclerView.ViewHolder, message: Message, previousMessage: Message?) {
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        tvTime.text = TimeUtil.formatDateTime(message.getDisplayTime())

        val zdaoMessage = RongIMManager.getIMMessage(message)
        val payMessage = zdaoMessage?.content?.payMessage
        val llSendContainer = holder.getView<View>(R.id.layout_send_container)
        // The container is hidden when the pay payload or its info is null.
        llSendContainer.visibility = if (payMessage?.info == null) View.GONE else View.VISIBLE

        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = payMessage?.title
        val tvAmountTip = holder.getView<TextView>(R.id.tv_amount_tip)
        val amountTipStr = payMessage?.info?.text
        tvAmountTip.text = amountTipStr ?: ""
        val tvAmount = holder.getView<TextView>(R.id.tv_amount)
        val amountStr = payMessage?.info?.boldText
        tvAmount.text = amountStr ?: ""
        val btnView = holder.getView<TextView>(R.id.btnShowAll)
        // The default button label is used when the payload, the button or its title is null.
        btnView.text = payMessage?.btn?.title ?: "查看详情"
        // Setting a fresh listener on every bind replaces the one left by the row's previous
        // message, so a click opens this message's url.
        holder.itemView.setOnClickListener(PayCommissionClickListener(payMessage))

        val llKeyWords = holder.getView<LinearLayout>(R.id.ll_keywords)
        // Clearing first is needed because holders are reused; without it, keyword rows from
        // earlier bound messages would pile up.
        llKeyWords.removeAllViews()
        // Each keyword becomes a horizontal row: the keyword TextView, then the value TextView
        // dp2px(20) to its right, both at 15sp. Rows are separated by a dp2px(10) top margin, so
        // two keywords add two such rows.
        payMessage?.keyWords?.forEach {
            val linearLayout = LinearLayout(holder.getContext())
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = DisplayUtils.dp2px(10)
            val keyWordView = TextView(holder.getContext())
            keyWordView.text = it.keyWord
            keyWordView.textSize = 15f
            keyWordView.setTextColor(CommonUtils.getColor(R.color.color_666666))
            val params1 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val valueView = TextView(holder.getContext())
            valueView.text = it.value
            valueView.textSize = 15f
            valueView.setTextColor(CommonUtils.getColor(R.color.color_212121))
            val params2 = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params2.leftMargin = DisplayUtils.dp2px(20)
            linearLayout.addView(keyWordView, params1)
            linearLayout.addView(valueView, params2)
            llKeyWords.addView(linearLayout, params)
        }
    }
}
