/*
 * Binds a single-company new-contacts message onto a ChatMessageViewHolder. bindMessageHolder
 * converts the RongIM Message through RongIMManager.getIMMessage, fills the title with a clickable
 * company name, rebuilds the contact rows and appends the show-all button through
 * ShowAllButtonBinder. The start position handed to that button is chosen from the source of the
 * first contact.
 */
package com.pelrofen.zdao.im.chat.viewholder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.entity.CompanyMessage
import com.pelrofen.zdao.im.entity.NewContact
import com.pelrofen.zdao.util.CommonUtils
import io.rong.imlib.model.Message

object NewContactMessageBinder : NewContactPhoneHelper() {
    @JvmStatic
    fun bindMessageHolder(holder: ChatMessageViewHolder, currMessage: Message) {
        val context = holder.itemView.context
        // Every later read is null-safe, so a message that fails to convert still shows a "-"
        // title, no rows and a show-all button with a null company id.
        val message = RongIMManager.getIMMessage(currMessage)
        val company = message?.content?.company
        val newContacts = message?.content?.newContacts

        val newContactsTitleView = holder.getView(R.id.tv_new_contacts_title) as TextView
        newContactsTitleView.text = buildCompanyTitle(context, company)
        newContactsTitleView.movementMethod = LinkMovementMethod.getInstance()

        val layoutNewContacts = holder.getView(R.id.layout_new_contacts) as LinearLayout
        // Rows are appended on every bind, so clearing first keeps a reused holder from showing
        // the rows of an earlier message.
        layoutNewContacts.removeAllViews()
        layoutNewContacts.addView(buildContactsLayout(context, newContacts, company?.id))
        // The button is inflated into the same layout after the rows, so it appears below them.
        ShowAllButtonBinder.bindShowAllButton(context, company?.id, layoutNewContacts, pickViewType(newContacts))
    }

    // Start position for the company contact page, chosen by the source of the first contact
    private fun pickViewType(newContacts: List<NewContact>?): Int {
        // For example, a first contact with source "employee_phone" gives 0, while a null or empty
        // list, "internet_phone" and any other source give 5.
        val useIndexAll = newContacts.isNullOrEmpty()
        val item = if (useIndexAll) null else newContacts?.get(0)
        return when (item?.source) {
            "internet_phone" -> 5
            "employee_phone" -> 0
            else -> 5
        }
    }

    private fun buildContactsLayout(
        context: Context, newContacts: List<NewContact>?,
        companyId: String?
    ): View {
        val containerLayout = LinearLayout(context)
        containerLayout.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        containerLayout.orientation = LinearLayout.VERTICAL
        // A null list gives an empty container.
        newContacts?.let {
            for (newContact in newContacts) {
                containerLayout.addView(createContactView(context, newContact, companyId))
            }
        }
        return containerLayout
    }

    private fun buildCompanyTitle(context: Context, message: CompanyMessage?): SpannableString {
        val companyName = message?.name ?: "-"
        val title = CommonUtils.getFormattedString(R.string.item_new_contact_title_one_company, companyName)
        val ss = SpannableString(title)
        val textIndexBegin = title.indexOf(companyName)
        val textIndexEnd = textIndexBegin + companyName.length
        // The span is attached only when the name is found in the formatted title; otherwise the
        // title stays plain text.
        if (textIndexBegin >= 0) {
            val clickSpan = CompanyNameClickSpan(context, message)
            ss.setSpan(clickSpan, textIndexBegin, textIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    private class CompanyNameClickSpan(
        private val context: Context,
        private val message: CompanyMessage?
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The id is passed on as it is, even when it is null.
            CompanyDetailActivity.start(context, message?.id)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = CommonUtils.getColor(R.color.color_0077FF)
            ds.isUnderlineText = false
        }
    }
}
