/*
 * Wires the show-all button of a new-contacts message and builds the company title shown with it.
 * A tap on the button fetches the company's main info through CompanyRequest and then opens
 * CompanyContactActivity. On success the aggType from the reply is passed along. The tap is also
 * reported to LogAgent when the host context is NewContactListActivity. buildCompanyTitle puts the
 * company name into a fixed title and makes the name a link to the company detail screen.
 */
package com.pelrofen.zdao.im.chat.viewholder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.enterprise.company.CompanyContactActivity
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.enterprise.company.entity.CompanyMainInfoEntity
import com.pelrofen.zdao.enterprise.newcontact.NewContactListActivity
import com.pelrofen.zdao.im.entity.CompanyMessage
import com.pelrofen.zdao.im.entity.Message
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl
import com.pelrofen.zdao.socket.channel.request.CompanyRequest
import com.pelrofen.zdao.util.CommonUtils

object ShowAllButtonBinder : NewContactPhoneHelper() {
    fun bindShowAllButton(
        context: Context,
        companyId: String?,
        parentView: ViewGroup?,
        initialPosition: Int = 5
    ) {
        // With a non-null parentView, inflate attaches the layout and returns parentView, so the
        // listener lands on the parent; with null, it returns the unattached inflated view.
        val view = LayoutInflater.from(context).inflate(R.layout.item_part_receive_new_contacts_show_all, parentView)
        view.setOnClickListener(ShowAllClickHandler(companyId, context, initialPosition))
    }

    private class ShowAllClickHandler(
        private val companyId: String?,
        private val context: Context,
        private val initialPosition: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // A null companyId sends no request and opens nothing, but the tap is still reported
            // below.
            companyId?.let { companyId ->
                CompanyRequest.getCompanyMainInfo(companyId).execute(object : ApiCallbackImpl<CompanyMainInfoEntity>() {
                    override fun onSuccess(info: CompanyMainInfoEntity) {
                        // The aggType read through data and contactMaskInfo may be null, and
                        // initialPosition is the value given when the button was bound.
                        CompanyContactActivity.startAt(
                            context,
                            companyId,
                            info.data?.contactMaskInfo?.aggType,
                            initialPosition
                        )
                    }

                    override fun onFailure(info: CompanyMainInfoEntity?, code: Int, msg: String?) {
                        // On failure the screen still opens, with no aggType and with position 5
                        // whatever initialPosition was.
                        CompanyContactActivity.startAt(
                            context,
                            companyId,
                            null,
                            5
                        )
                    }
                })
            }
            reportShowAllClick(context, companyId)
        }
    }

    private fun reportShowAllClick(context: Context, companyId: String?) {
        // Only taps whose bound context is NewContactListActivity are logged, and vip_status is 1
        // for a VIP account and 0 otherwise.
        if (context is NewContactListActivity) {
            LogAgent.action(
                "new_contacts_list_for_company",
                "click_show_all_number",
                LogAgent.json()
                    .add("company_id", companyId)
                    .add("vip_status", if (AccountManager2.getInstance().isVip2) 1 else 0)
                    .get()
            )
        }
    }

    fun buildCompanyTitle(context: Context, message: Message?): SpannableString {
        // The name falls back to an empty string here, unlike the "-" used by the other title
        // builders.
        val companyName = message?.content?.company?.name ?: ""
        // 您查看过的“{}”新增了以下联系方式：
        val titleTemplate = "您查看过的“%s”新增了以下联系方式："
        val text = String.format(titleTemplate, companyName)
        val builder = SpannableString(text)
        // The span goes on the first occurrence of the name in the formatted text.
        val textIndexBegin = text.indexOf(companyName)
        val textIndexEnd = textIndexBegin + companyName.length
        builder.setSpan(
            CompanyMessageTitleSpan(message?.content?.company, context), textIndexBegin, textIndexEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    private class CompanyMessageTitleSpan(
        private val message: CompanyMessage?,
        private val context: Context
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A tap does nothing without a company id.
            message?.id?.let { companyId ->
                CompanyDetailActivity.start(context, companyId)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = CommonUtils.getColor(R.color.color_0077FF)
            ds.isUnderlineText = false
        }
    }

    fun bindShowAllView(context: Context, companyId: String?, layoutNewContacts: ViewGroup) {
        // Delegates with the default initialPosition of 5.
        bindShowAllButton(context, companyId, layoutNewContacts)
    }
}
