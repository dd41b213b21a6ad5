/*
 * Binds one company contact entry into a list row and handles every action on it. bindData fills
 * the icon, name, contact text, position, auth mark and related-company note, and
 * updateContactLayout then picks at most one detail row: website, related company or tag. Tapping
 * the contact or the check area goes through handleContactClick and logs a look. Useful and
 * useless taps submit feedback through SearchApiImpl, then slide the feedback bar, fade in the
 * success view and post a CompanyContactEvent. Any attached holder whose mask has the same
 * ciphertext copies the new values and rebinds. companyId and contactMask are set in bindData, and
 * iconGravity keeps the icon's first gravity.
 */
package com.pelrofen.zdao.enterprise.company.viewholder

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.FeedBackData
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.enterprise.company.handleContactClick
import com.pelrofen.zdao.enterprise.company.detail.CompanyContactFragment
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactType
import com.pelrofen.zdao.enterprise.company.entity.toContactType
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.CopyPopupHelper
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.dialog.PhoneFeedbackDialog
import com.pelrofen.zdao.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompanyContactHolder(view: View) : BaseViewHolder(view) {
    /**
     * Set on every bind; onUpdateContactEvent rebinds only when this is non-null.
     */
    private var companyId: String? = null
    /**
     * The mask last bound; events are matched to it by ciphertext, and feedback changes it in
     * place.
     */
    private var contactMask: CompanyContactMask? = null
    /**
     * The icon's gravity before it was first centred vertically, kept so the else branch of
     * updateContactLayout can put it back when the row is reused.
     */
    private var iconGravity: Int? = null
    /**
     * Registers the holder with EventBus only while its row is attached to a window, so rows that
     * are off screen get no contact events.
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            EventBus.getDefault().register(this@CompanyContactHolder)
        }

        override fun onViewDetachedFromWindow(v: View) {
            EventBus.getDefault().unregister(this@CompanyContactHolder)
        }
    }

    init {
        // Removing first keeps at most one copy of this listener on the view.
        itemView.removeOnAttachStateChangeListener(attachListener)
        itemView.addOnAttachStateChangeListener(attachListener)
    }

    /**
     * Also called from onUpdateContactEvent with the same mask, so every listener and visibility
     * here is set again on each call and old click closures are replaced.
     */
    fun bindData(companyId: String, detail: CompanyContactMask) {
        this.companyId = companyId
        this.contactMask = detail
        // The type strings map to icon glyphs. The phone-like types share the phone glyph, and any
        // unknown type gets the generic contact glyph.
        val iconResId = when (detail.type) {
            "phone", "internet_phone", "mobile" -> R.string.icon_font_info_phone
            "reltd_phone" -> R.string.icon_font_info_phone
            "address", "others" -> R.string.icon_font_ic_im_map
            "QQ" -> R.string.icon_font_ic_qq
            "wechat" -> R.string.icon_font_ic_weixin
            "email" -> R.string.icon_font_info_email
            else -> R.string.icon_font_contact
        }
        setText(R.id.icon, iconResId)
        // If name is null, this is the only text set for the name field.
        setText(R.id.tv_name, detail.name)

        val name = detail.name
        if (name != null) {
            // Names longer than 6 characters are cut. For example, a 9-character name shows its
            // first 6 characters plus "…".
            val formattedName = if (name.length > 6) {
                name.substring(0, 6) + "…"
            } else name
            setText(R.id.tv_name, formattedName)
        }
        setText(R.id.tv_info, detail.contact)
        // Status 3 draws the contact in dark text. The same status also blocks the copy popup and
        // shows the check view in bindFeedbackState.
        if (detail.feedbackStatus != 3) {
            setTextColor(R.id.tv_info, CommonUtils.getColor(R.color.color_576b95))
        } else {
            setTextColor(R.id.tv_info, CommonUtils.getColor(R.color.color_212121))
        }
        val position = detail.position
        if (position != null) {
            // Positions are cut at 12 characters the same way. A 15-character title shows 12
            // characters plus "…".
            val formattedPosition = if (position.length > 12) {
                position.substring(0, 12) + "…"
            } else position
            setText(R.id.tv_position, formattedPosition)
        }
        // A blank but non-null position still has its text set, but it stays hidden.
        setVisible(R.id.tv_position, !detail.position.isNullOrBlank())

        // This and the tv_position visibility must be set before updateContactLayout, because its
        // fallback branch and its separator rule read both of them.
        val isAuth = getView<IconFontTextView?>(R.id.iftv_is_auth)
        isAuth?.visibility = if (detail.isAuth) View.VISIBLE else View.GONE
        if (detail.relationDesc.isNullOrBlank()) {
            getView<View?>(R.id.ll_related_company_desc)?.visibility = View.GONE
        } else {
            getView<View?>(R.id.ll_related_company_desc)?.visibility = View.VISIBLE
            setText(R.id.tv_related_company_desc, detail.relationDesc)
        }
        updateContactLayout(this, detail, itemView, companyId)
        setText(R.id.tv_feedback_count, detail.feedBackTxt)
        var usefulView: View? = null
        var uselessView: View? = null
        var infoView: View? = null
        var checkView: View? = null
        var translateView: View? = null
        var successView: View? = null
        usefulView = getView(R.id.useful_container)
        uselessView = getView(R.id.useless_container)
        infoView = getView(R.id.tv_info)
        checkView = getView(R.id.check_container)
        translateView = getView(R.id.feedback_container)
        successView = getView(R.id.tv_success)
        // The numeric contact type is worked out once and captured by both contact click
        // listeners.
        val contactType = toContactType(detail.type).type
        // The parent view is fetched again inside the click, while the other three views come from
        // the variables captured at bind time.
        usefulView?.setOnClickListener {
            handleFeedbackClick(
                itemView.context,
                companyId,
                detail,
                true,
                getView(R.id.useful_container),
                checkView,
                translateView,
                successView
            )
        }
        uselessView?.setOnClickListener {
            handleFeedbackClick(
                itemView.context,
                companyId,
                detail,
                false,
                getView(R.id.useless_container),
                checkView,
                translateView,
                successView
            )
        }
        // Tapping the contact text and tapping the check area both reach handleContactClick, and
        // logLook runs as its callback.
        infoView?.setOnClickListener(PhoneClickListener(this, contactType, companyId, detail))
        checkView?.setOnClickListener(CheckClickListener(this, contactType, companyId, detail))
        val contactCopyListener = ContactCopyListener(detail)
        // One copy listener serves both the whole row and the contact text.
        itemView.setOnLongClickListener(contactCopyListener)
        infoView?.setOnLongClickListener(contactCopyListener)
        // The feedback views are chosen last, after counts and listeners are in place.
        bindFeedbackState(detail, checkView, translateView, successView)
    }

    private fun updateContactLayout(
        holder: BaseViewHolder,
        mask: CompanyContactMask,
        itemView: View,
        companyId: String
    ) {
        // The website row shows when a website is present or when the type string contains
        // "internet_phone". For example, an internet_phone entry with no website still shows the
        // row, but in grey (see the colour below).
        val isWebsiteEmpty = mask.website.isNullOrBlank()
        val showWebsiteRow = !(isWebsiteEmpty && !mask.type.contains("internet_phone"))
        val showRelatedCompanyRow = !mask.sourceCompanyName.isNullOrBlank() &&
                !mask.sourceCompanyId.isNullOrBlank()
        val showTagRow = !mask.tag.isNullOrBlank()
        val showButton = showWebsiteRow || showRelatedCompanyRow || showTagRow
        // Branch order sets the priority: website, then related company, then tag. Only the first
        // match is shown.
        when {
            showWebsiteRow -> {
                getView<View>(R.id.ll_container).visibility = View.VISIBLE
                getView<View>(R.id.ll_related_company)?.visibility = View.GONE
                getView<View>(R.id.ll_website)?.visibility = View.VISIBLE
                getView<View>(R.id.tv_tag)?.visibility = View.GONE
            }
            showRelatedCompanyRow -> {
                getView<View>(R.id.ll_container).visibility = View.VISIBLE
                getView<View>(R.id.ll_related_company)?.visibility = View.VISIBLE
                getView<View>(R.id.ll_website)?.visibility = View.GONE
                getView<View>(R.id.tv_tag)?.visibility = View.GONE
            }
            showTagRow -> {
                getView<View>(R.id.ll_container).visibility = View.VISIBLE
                getView<View>(R.id.ll_related_company)?.visibility = View.GONE
                getView<View>(R.id.ll_website)?.visibility = View.GONE
                getView<View>(R.id.tv_tag)?.visibility = View.VISIBLE
            }
            else -> {
                val tvPosition = getView<View?>(R.id.tv_position)
                val isAuth = getView<View?>(R.id.iftv_is_auth)
                // With no row to show and no position or auth mark, the whole container collapses
                // and the icon is centred against the name alone. Otherwise the container stays,
                // with its rows hidden.
                if (tvPosition?.visibility != View.VISIBLE && isAuth?.visibility != View.VISIBLE) {
                    getView<View>(R.id.ll_container).visibility = View.GONE
                    val icon = getView<IconFontTextView>(R.id.icon)
                    val params = icon.layoutParams
                    if (params is LinearLayout.LayoutParams) {
                        // The gravity is captured only the first time, so later collapses do not
                        // overwrite it with CENTER_VERTICAL.
                        if (iconGravity == null) iconGravity = params.gravity
                        params.gravity = Gravity.CENTER_VERTICAL
                        getView<IconFontTextView>(R.id.icon).layoutParams = params
                    }
                } else {
                    getView<View>(R.id.ll_container).visibility = View.VISIBLE
                    getView<View>(R.id.ll_related_company)?.visibility = View.GONE
                    getView<View>(R.id.ll_website)?.visibility = View.GONE
                    getView<View>(R.id.tv_tag)?.visibility = View.GONE
                    val params = getView<IconFontTextView>(R.id.icon).layoutParams
                    val savedGravity = iconGravity
                    // Gravity is restored only if an earlier collapse saved it.
                    if (params is LinearLayout.LayoutParams && savedGravity != null) {
                        params.gravity = savedGravity
                        getView<IconFontTextView>(R.id.icon).layoutParams = params
                    }
                }
            }
        }
        val tvPosition = getView<View?>(R.id.tv_position)
        val isAuth = getView<View?>(R.id.iftv_is_auth)
        // The separator shows only when the header has a position or an auth mark and one of the
        // three rows is chosen.
        val showTag =
            (tvPosition?.visibility == View.VISIBLE || isAuth?.visibility == View.VISIBLE) && showButton
        getView<View>(R.id.tag_separator).visibility = if (showTag) View.VISIBLE else View.GONE
        setText(R.id.tv_tag, mask.tag)
        setText(R.id.tv_related_company, mask.sourceCompanyName)
        // The website text turns grey when the site is empty and blue otherwise.
        setTextColor(
            R.id.tv_website,
            CommonUtils.getColor(if (CommonUtils.isEmptyString(mask.website)) R.color.color_999999 else R.color.color_0077FF)
        )
        // Both row listeners are attached even while their rows are hidden.
        getView<View?>(R.id.ll_website)
            ?.setOnClickListener(WebsiteClickListener(itemView, mask))
        getView<View?>(R.id.ll_related_company)?.setOnClickListener(
            RelationClickListener(
                mask,
                itemView,
                companyId
            )
        )
    }

    /**
     * Nothing happens unless the user is logged in. A useful vote is sent at once. A useless vote
     * first opens a dialog, and the submit waits for the reason picked there.
     */
    private fun handleFeedbackClick(
        context: Context,
        companyId: String,
        mask: CompanyContactMask,
        isUseful: Boolean,
        feedbackParentView: View?,
        checkContainer: View?,
        translateView: View?,
        successView: View?
    ) {
        if (!AccountManager2.getInstance().checkLogin(context)) {
            return
        }
        if (isUseful) {
            submitFeedback(
                true,
                null,
                mask,
                translateView,
                companyId,
                object : ResultCallback2<Boolean?> {
                    override fun onResult(value: Boolean?) {
                        // A null result means the submit failed. On success the local counts and
                        // status change, the animation starts and the two labels are refreshed.
                        if (value != null) {
                            applyFeedback(mask, value, successView, translateView)
                            val tvUseful =
                                translateView?.findViewById<TextView?>(R.id.tv_useful)
                            val tvUseless =
                                translateView?.findViewById<TextView?>(R.id.tv_useless)
                            bindFeedbackCounts(mask, tvUseful, tvUseless)
                        }
                    }
                })
        } else {
            if (!isUseful) {
                showPhoneDialog(
                    context,
                    mask,
                    feedbackParentView,
                    checkContainer,
                    companyId,
                    translateView,
                    successView
                )
            }
        }
    }

    private fun showPhoneDialog(
        context: Context,
        mask: CompanyContactMask,
        feedbackParentView: View?,
        checkContainer: View?,
        companyId: String,
        translateView: View?,
        successView: View?
    ) {
        // The dialog is moved to sit 240 dp above the tapped button. Its y value is the button's
        // window y, minus the status bar height, minus 240 dp in pixels. For example, a button at
        // y 1000 with a 60 px status bar at density 3 gives 1000 - 60 - 720 = 220.
        val dialog = PhoneFeedbackDialog(context, companyId, mask.contact)
        val location = IntArray(2)
        feedbackParentView?.getLocationInWindow(location)
        val windowY = location[1]
        val display = dialog.window?.windowManager?.defaultDisplay
        val dm = DisplayMetrics()
        display?.getMetrics(dm)

        val params = dialog.window?.attributes
        val offsetPx = CommonUtils.dpToPx(240f)
        val statusBarHeight = CommonUtils.getStatusBarHeight(context)
        // place the dialog above the clicked feedback button
        params?.y = (windowY - statusBarHeight) - offsetPx
        dialog.window?.attributes = params
        // The listener receives the views that the reason-based submit will update.
        dialog.setListener(
            ContactDialogListener(
                this,
                mask,
                translateView,
                companyId,
                successView
            )
        )
        // If showing the dialog throws, the trace is printed and the click ends quietly.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the holder's current contactMask, not the mask argument, so matching rows rebind. It
     * then logs a look_phone action with the contact's name, number, title and source nested under
     * info.
     */
    private fun logLook(mask: CompanyContactMask, companyId: String) {
        EventBus.getDefault().post(CompanyContactEvent(contactMask))
        val contactType = toContactType(mask.type).type
        val fragName = CompanyContactFragment.typeToLogKey(contactType)
        val logInfo = LogAgent.json()
            .add("name", mask.name)
            .add("number", mask.contact)
            .add("title", mask.position)
            .add("source", mask.tag)
            .get()
        LogAgent.action(
            "company_all_contact_info",
            "look_phone",
            LogAgent.json()
                .add("company_id", companyId)
                .add("type", fragName)
                .add("info", logInfo)
                .get()
        )
    }

    /**
     * The request is skipped with a "feedback done" toast when the status is already 0 or 1, the
     * same values applyFeedback stores after a successful vote.
     */
    private fun submitFeedback(
        isUseful: Boolean,
        info: String?,
        mask: CompanyContactMask?,
        translateView: View?,
        companyId: String?,
        callback: ResultCallback2<Boolean?>?
    ) {
        if ((mask?.feedbackStatus == 0) ||
            (mask?.feedbackStatus == 1)
        ) {
            CommonUtils.showToast(R.string.feedback_done)
            return
        }
        val data = FeedBackData()
        data.feedbackMsg = info
        // Related-phone entries report against their source company, and all other entries against
        // the shown company.
        if (toContactType(mask?.type) == CompanyContactType.RELTD_PHONE) {
            data.id = mask?.sourceCompanyId
        } else {
            data.id = companyId
        }

        data.maskStr = mask?.ciphertext
        // 1 marks useful and 0 marks useless, the same mapping applyFeedback writes back into the
        // mask.
        data.status = if (isUseful) 1 else 0
        SearchApiImpl.getInstance().submitFeedback(
            data,
            FeedbackCallback(callback, isUseful, translateView)
        )
    }

    /**
     * Animates alpha from 0 to 1 over 800 ms. The overshoot curve can carry values past 1 partway
     * through, and those values go to alpha as they are.
     */
    private fun fadeIn(v: View?) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(AlphaUpdateListener(v))
        animator.interpolator = OvershootInterpolator()
        animator.duration = 800
        animator.start()
    }

    /**
     * Updates the mask locally, without waiting for a reload. For example, a useful vote moves
     * usefulCount from 4 to 5 and sets the status to 1. The view passed second is then moved 50 px
     * down, shown, and slid back to 0 over 800 ms.
     */
    private fun applyFeedback(
        mask: CompanyContactMask?,
        isUseful: Boolean,
        translateView: View?,
        successView: View?
    ) {
        mask?.feedbackStatus =
            if (isUseful) 1 else 0
        if (isUseful) {
            mask?.usefulCount = (mask?.usefulCount ?: 0) + 1
        } else {
            mask?.uselessCount = (mask?.uselessCount ?: 0) + 1
        }
        translateView?.translationY = 50f
        translateView?.visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(50f, 0f)
        animator.addUpdateListener(
            TranslateUpdateListener(
                this,
                translateView,
                successView
            )
        )
        animator.interpolator = OvershootInterpolator()
        animator.duration = 800
        animator.start()
    }

    /**
     * A count of 1 or more shows as a number, and 100 or more shows as "99+". Zero or a negative
     * count shows the plain label instead. For example, 150 becomes "99+", 7 stays "7" and 0
     * becomes the label.
     */
    private fun bindFeedbackCounts(
        mask: CompanyContactMask?,
        tvUseful: TextView?,
        tvUseless: TextView?
    ) {
        if (mask == null) {
            return
        }
        tvUseful?.text = if (mask.usefulCount >= 1) {
            if (mask.usefulCount >= 100) "99+" else mask.usefulCount.toString()
        } else {
            CommonUtils.getString(R.string.phone_useful)
        }
        tvUseless?.text = if (mask.uselessCount >= 1) {
            if (mask.uselessCount >= 100) "99+" else mask.uselessCount.toString()
        } else {
            CommonUtils.getString(R.string.phone_useless)
        }
    }

    private fun bindFeedbackState(
        mask: CompanyContactMask?,
        checkView: View?,
        translateView: View?,
        successView: View?
    ) {
        // Runs before the null check because bindFeedbackCounts returns early on its own when the
        // mask is null.
        bindFeedbackCounts(
            mask,
            translateView?.findViewById(R.id.tv_useful),
            translateView?.findViewById(R.id.tv_useless)
        )
        if (mask == null) {
            return
        }
        // The indexes refer to the view order check, feedback and success. Status -1 hides all
        // three, statuses 0 to 2 show the feedback bar, and 3 shows the check view. Any other
        // status leaves the visibilities as they were.
        when (mask.feedbackStatus) {
            -1 -> {
                showOnlyIndex(-1, checkView, translateView, successView)
            }
            0, 1, 2 -> {
                showOnlyIndex(1, checkView, translateView, successView)
            }
            3 -> {
                showOnlyIndex(0, checkView, translateView, successView)
            }

            else -> Unit
        }
    }

    /**
     * An index outside the list, such as -1, hides every view. Null entries are skipped.
     */
    private fun showOnlyIndex(index: Int, vararg views: View?) {
        if (views.isEmpty()) {
            return
        }
        for ((i, view) in views.withIndex()) {
            view?.visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs on the main thread. Two masks with null ciphertexts also count as a match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateContactEvent(event: CompanyContactEvent) {
        val mask = event.detail
        if ((mask?.ciphertext == contactMask?.ciphertext) && companyId != null) {
            contactMask?.apply {
                contact = mask?.contact
                // A missing status falls back to 2 and missing counts fall back to 0 before the
                // row is bound again.
                feedbackStatus = mask?.feedbackStatus ?: 2
                uselessCount = mask?.uselessCount ?: 0
                usefulCount = mask?.usefulCount ?: 0
                bindData(companyId!!, contactMask!!)
            }
        }
    }

    /**
     * Reads adapterPosition when the tap happens, so the current position is passed to
     * handleContactClick, not the position at bind time.
     */
    private class PhoneClickListener(
        private val holder: CompanyContactHolder,
        private val contactType: Int,
        private val companyId: String,
        private val mask: CompanyContactMask
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            handleContactClick(
                holder.itemView.context, contactType, companyId, mask,
                holder.adapterPosition, object : ActionCallback {
                    override fun call() {
                        holder.logLook(mask, companyId)
                    }
                }
            )
        }
    }

    /**
     * Behaves the same as PhoneClickListener, but for the check container.
     */
    private class CheckClickListener(
        private val holder: CompanyContactHolder,
        private val contactType: Int,
        private val companyId: String,
        private val mask: CompanyContactMask
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            handleContactClick(
                holder.itemView.context, contactType, companyId, mask,
                holder.adapterPosition, object : ActionCallback {

                    override fun call() {
                        holder.logLook(mask, companyId)
                    }
                }
            )
        }
    }

    /**
     * Opens the mask's website in WebViewActivity with fixed navigation text and colour arguments.
     */
    private class WebsiteClickListener(
        private val itemView: View,
        private val mask: CompanyContactMask
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            WebViewActivity.startUrlWithNavText(
                itemView.context,
                mask.website,
                false, true, true,
                "客服反馈",
                "0077FF",
                null
            )
        }
    }

    /**
     * Does nothing when the source company id is null. Otherwise it opens that company's detail
     * page and logs the click together with both company ids.
     */
    private class RelationClickListener(
        private val mask: CompanyContactMask,
        private val itemView: View,
        private val companyId: String?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            mask.sourceCompanyId?.let {
                CompanyDetailActivity.start(itemView.context, it)
                val logExt = LogAgent.json()
                    .add("company_id", companyId)
                    .add("relation_company_id", it)
                    .get()
                LogAgent.action(
                    "company_all_contact_info",
                    "click_relation_company",
                    logExt
                )
            }
        }
    }

    /**
     * The third and fifth constructor arguments from showPhoneDialog are the feedback bar and the
     * success view.
     */
    private class ContactDialogListener(
        private val holder: CompanyContactHolder, private val mask: CompanyContactMask?,
        private val feedbackParentView: View?,
        private val companyId: String?,
        private val translateView: View?
    ) : PhoneFeedbackDialog.OnFeedbackSelectedListener {
        /**
         * Sends a useless vote carrying the reason picked in the dialog. On success it changes the
         * mask, starts the animation and refreshes the count labels found inside the view stored
         * as feedbackParentView.
         */
        override fun onFeedbackSelected(info: String?) {
            holder.submitFeedback(
                false,
                info,
                mask,
                feedbackParentView,
                companyId,
                object : ResultCallback2<Boolean?> {
                    override fun onResult(value: Boolean?) {
                        value?.let {
                            holder.applyFeedback(mask, it, translateView, feedbackParentView)
                            val tvUseful =
                                feedbackParentView?.findViewById<TextView?>(R.id.tv_useful)
                            val tvUseless =
                                feedbackParentView?.findViewById<TextView?>(R.id.tv_useless)
                            holder.bindFeedbackCounts(mask, tvUseful, tvUseless)
                        }
                    }
                })
        }
    }

    /**
     * Always consumes the long press. A blank contact or status 3 shows nothing, and any other
     * case opens the copy popup.
     */
    private class ContactCopyListener(
        private val mask: CompanyContactMask
    ) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            if (mask.contact.isNullOrBlank()) {
                return true
            }
            if (mask.feedbackStatus != 3) {
                CopyPopupHelper.showCopyPopup(v, mask.contact)
            }
            return true
        }
    }

    /**
     * Copies each animated value straight into the view's alpha.
     */
    private class AlphaUpdateListener(
        private val v: View?
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            v?.alpha = value
        }
    }

    /**
     * A successful entity reports isUseful and hides the given view, and an unsuccessful one
     * reports null. The super call runs first in both handlers.
     */
    class FeedbackCallback(
        private val callback: ResultCallback2<Boolean?>?,
        private val isUseful: Boolean,
        private val feedbackView: View?
    ) : DefaultCallback<String?>() {
        override fun onSuccess(baseEntity: BaseEntity<String?>) {
            super.onSuccess(baseEntity)
            if (baseEntity.isSuccess) {
                callback?.onResult(isUseful)
                feedbackView?.visibility = View.GONE
            } else {
                callback?.onResult(null)
            }
        }

        override fun onErrorResponse(code: Int, data: ErrorData<String?>?) {
            super.onErrorResponse(code, data)
            // Error code 267 shows the "feedback done" toast and returns without calling back.
            // Every other error reports null.
            if (data?.errCode == 267) {
                CommonUtils.showToast(R.string.feedback_done)
                return
            }
            callback?.onResult(null)
        }
    }

    /**
     * Moves the view with each animated value. When the value reaches 0, the end value of the
     * 50-to-0 animation, it waits 500 ms. It then hides the moved view, fades in the success view
     * from alpha 0 and posts the holder's mask so that matching rows rebind.
     */
    private class TranslateUpdateListener(
        private val holder: CompanyContactHolder,
        private val translateView: View?,
        private val successView: View?
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            if (value == 0f) {
                // A Handler built with no arguments uses the looper of the current thread, here
                // the thread that runs the animation callbacks.
                val handler = Handler()
                handler.postDelayed({
                    translateView?.visibility = View.GONE
                    successView?.alpha = 0f
                    successView?.visibility = View.VISIBLE
                    holder.fadeIn(successView)
                    EventBus.getDefault().post(CompanyContactEvent(holder.contactMask))
                }, 500)
            } else {
                translateView?.translationY = value
            }
        }
    }
}
