/*
 * A non-cancelable dialog shows the privacy label text, with each occurrence of two bracketed
 * phrases turned into a tappable link to the user-terms or privacy-policy URL. The agree and
 * disagree buttons each dismiss the dialog first and then call the matching optional callback, so
 * callers should set listeners before the user can tap. onCreateView strips the window title and
 * background before inflating, and onViewCreated then wires the text, buttons and window width
 * through bindViews.
 */
package com.pelrofen.zdao.account.privacy

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.util.CommonUtils
import java.util.regex.Pattern

class PrivacyPolicyDialog : DialogFragment() {
    /**
     * Both URLs are read once, when the fragment instance is constructed.
     */
    private val userAgreementUrl = UrlConfig.getUserTermsUrl()
    private val privacyPolicyUrl = UrlConfig.getPrivacyPolicyUrl()
    /**
     * Either listener may stay null, and then its button only dismisses the dialog.
     */
    private var agreeListener: ActionCallback? = null
    private var disagreeListener: ActionCallback? = null

    fun bindViews(view: View) {

        // Returns start (inclusive) and end (exclusive) offsets of each non-overlapping regex
        // match; e.g. a phrase filling characters 4 through 11 yields the pair (4, 12). No match
        // gives an empty list, so that phrase gets no link.
        fun findMatchRanges(text: String, pattern: String): List<Pair<Int, Int>> {
            val compile = Pattern.compile(pattern)
            val matcher = compile.matcher(text)
            val res = ArrayList<Pair<Int, Int>>()
            while (matcher.find()) {
                res.add(Pair(matcher.start(), matcher.end()))
            }
            return res
        }

        val tip = CommonUtils.getStringById(R.string.privacy_policy_label)
        val userAgreementFindRanges = findMatchRanges(tip, "《找到用户协议》")
        val privacyPolicyFindRanges = findMatchRanges(tip, "《找到隐私政策》")
        val privacyText = SpannableString(tip)
        val tvDisagree = view.findViewById<TextView>(R.id.tv_dialog_disagree)
        val tvPolicyContent = view.findViewById<TextView>(R.id.tv_dialog_privacy_content)
        val tvAgree = view.findViewById<TextView>(R.id.tv_dialog_agree)
        // Every match gets its own span instance, so a phrase appearing twice becomes two separate
        // links to the same URL.
        for (range in userAgreementFindRanges) {
            privacyText.setSpan(
                PrivacyLinkSpan(
                    tvPolicyContent!!.context,
                    userAgreementUrl
                ),
                range.first,
                range.second,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        for (range in privacyPolicyFindRanges) {
            privacyText.setSpan(
                PrivacyLinkSpan(
                    tvPolicyContent!!.context,
                    privacyPolicyUrl
                ),
                range.first,
                range.second,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        tvPolicyContent!!.text = privacyText
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick,
        // and the links would not respond.
        tvPolicyContent!!.movementMethod = LinkMovementMethod.getInstance()

        tvAgree!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // dismissAllowingStateLoss lets the dialog close even if the host has already
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss()
                agreeListener?.call()
            }
        })

        tvDisagree!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                dismissAllowingStateLoss()
                disagreeListener?.call()
            }
        })

        // Width is 85% of the screen width, e.g. 1080 px gives (1080 * 0.85).toInt() = 918 px.
        if (dialog != null) {
            val window = dialog?.window
            window?.setBackgroundDrawableResource(R.color.transparent)
            val attributes = window?.attributes
            attributes?.width = (CommonUtils.getScreenWidth() * 0.85).toInt()
            window?.attributes = attributes
        }
    }

    fun setAgreeListener(agreeListener: ActionCallback) {
        this.agreeListener = agreeListener
    }

    fun setDisagreeListener(disagreeListener: ActionCallback) {
        this.disagreeListener = disagreeListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // requestFeature must run before the window's content is set, which is why it comes before
        // the layout is inflated.
        getDialog()?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        getDialog()?.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflater.inflate(R.layout.dialog_privacy_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // With isCancelable false, back presses and outside touches do not close the dialog; only
        // the two buttons do.
        isCancelable = false
    }
}
