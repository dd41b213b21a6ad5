/*
 * Builds the views for a new-contacts chat message that covers several companies.
 * createCompanyView stacks a numbered company title, a phone label and one row per contact in a
 * vertical LinearLayout. The company name in that title, and in the title from
 * buildMultiCompanyTitle, carries a clickable span that opens the company detail screen.
 * bindShowAllButton inflates the show-all layout; a tap on it opens the new contact list for the
 * message id and then calls logShowAllNumber.
 */
package com.pelrofen.zdao.im.chat.viewholder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.enterprise.newcontact.NewContactListActivity
import com.pelrofen.zdao.im.entity.CompanyMessage
import com.pelrofen.zdao.im.entity.Message
import com.pelrofen.zdao.im.entity.NewContactCompany
import com.pelrofen.zdao.util.CommonUtils

object NewContactCompanyRenderer : NewContactPhoneHelper() {
    fun createCompanyView(
        context: Context,
        newContactCompany: NewContactCompany,
        index: Int
    ): View {
        val containerLayout = LinearLayout(context)
        containerLayout.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        containerLayout.orientation = LinearLayout.VERTICAL
        // The order of the addView calls sets the order on screen: title, then label, then the
        // contacts.
        containerLayout.addView(createCompanyTitleView(context, newContactCompany, index))
        containerLayout.addView(createPhoneLabel(context))
        val newContacts = newContactCompany.newContacts
        val companyId = newContactCompany.companyId
        // A null contact list leaves the container with only the title and the phone label.
        if (newContacts != null) {
            for (newContact in newContacts) {
                containerLayout.addView(createContactView(context, newContact, companyId))
            }
        }
        return containerLayout
    }

    private fun createCompanyTitleView(
        context: Context,
        newContactCompany: NewContactCompany,
        index: Int
    ): TextView {
        val view = TextView(context)
        val companyName = newContactCompany.companyName ?: "-"
        // For example, index 2 and name "Acme" give a text starting "2.Acme,", so the lookup below
        // places the span on offsets 2 to 6.
        val text = "$index.$companyName,新增了${newContactCompany.newContactCompanyTotal}条联系方式:"
        val builder = SpannableString(text)
        // The span goes on the first occurrence of the name, and the "-" fallback is marked the
        // same way.
        val textIndexBegin = text.indexOf(companyName)
        val textIndexEnd = textIndexBegin + companyName.length
        val clickSpan = CompanyIdNameSpan(newContactCompany, context)
        builder.setSpan(clickSpan, textIndexBegin, textIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.setTextColor(CommonUtils.getColor(R.color.color_212121))
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        view.text = builder
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the name would not react to taps.
        view.movementMethod = LinkMovementMethod.getInstance()
        return view
    }

    private class CompanyIdNameSpan(
        private val company: NewContactCompany,
        private val context: Context
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A tap does nothing when companyId is null.
            company.companyId?.let {
                CompanyDetailActivity.start(context, it)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link look, then the color is replaced and the underline
            // removed.
            super.updateDrawState(ds)
            ds.color = CommonUtils.getColor(R.color.color_0077FF)
            ds.isUnderlineText = false
        }
    }

    fun bindShowAllButton(
        context: Context,
        messageId: Int,
        parentView: ViewGroup
    ) {
        // Because the root is not null, inflate attaches the layout to parentView and returns
        // parentView itself, so the listener is set on the parent.
        val view = LayoutInflater.from(context).inflate(R.layout.item_part_receive_new_contacts_show_all, parentView)
        view.setOnClickListener(ShowAllClickListener(context, messageId))
    }

    private class ShowAllClickListener(private val context: Context, private val messageId: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // The list screen is opened first, and only then does logShowAllNumber record the tap.
            NewContactListActivity.start(context, messageId)
            logShowAllNumber()
        }
    }

    fun buildMultiCompanyTitle(context: Context, message: Message?): SpannableString {
        val companyName = message?.content?.company?.name ?: "-"
        // The count falls back to the string "-", so the format argument may be a number or text.
        val companyCount = message?.content?.newContactCompanyTotal ?: "-"
        val title = CommonUtils.getFormattedString(R.string.item_new_contact_title_several_company, companyName, companyCount)
        val builder = SpannableString(title)
        // The span goes on the first occurrence of the name in the formatted resource string.
        val textIndexBegin = title.indexOf(companyName)
        val textIndexEnd = textIndexBegin + companyName.length
        val clickSpan = CompanyMessageNameSpan(message?.content?.company, context)
        builder.setSpan(clickSpan, textIndexBegin, textIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    private class CompanyMessageNameSpan(
        private val message: CompanyMessage?,
        private val context: Context
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A tap does nothing when the company or its id is null.
            message?.id?.let { companyId -> CompanyDetailActivity.start(context, companyId) }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = CommonUtils.getColor(R.color.color_0077FF)
            ds.isUnderlineText = false
        }
    }
}
