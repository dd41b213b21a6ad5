/*
 * Builds the contact row and the grey "电话" label used by new-contact chat items, and runs dialling
 * for a contact's number, which may first need a paid unlock. The unlock request caches the
 * decoded number under a key built from the company id and ciphertext. The row text and the dial
 * click both read that cache, so a number unlocked once is shown and dialled directly afterwards.
 * A successful unlock also refreshes the row's TextView through a callback, and failed unlocks
 * show limit or buy-VIP dialogs. The class also logs click events and tests whether an IM message
 * carries new-contact companies.
 */
package com.pelrofen.zdao.im.chat.viewholder

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ContactDecodeData
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.enterprise.newcontact.NewContactListActivity
import com.pelrofen.zdao.eventbus.CompanyContactDecodedEvent
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.entity.Message
import com.pelrofen.zdao.im.entity.NewContact
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager
import org.greenrobot.eventbus.EventBus

/**
 * 新联系人电话相关的视图与逻辑：
 *  - [createContactView] 生成联系人信息 View
 *  - [ContactDialClickListener] 处理拨号点击与号码解锁请求
 *  - [createPhoneLabel] 生成"电话"标签
 */
open class NewContactPhoneHelper {

    /**
     * 构造展示联系人信息的 View，点击时拨号。
     */
    fun createContactView(
        context: Context,
        newContact: NewContact,
        companyId: String?
    ): android.view.View {
        // The layout is inflated with no parent, so its root layout params are dropped and the
        // caller decides how it is attached.
        val newContactView = LayoutInflater.from(context)
            .inflate(R.layout.item_part_receive_new_contacts_item, null)
        val infoTextView: TextView = newContactView
            .findViewById<TextView>(R.id.tv_new_contacts_info)!!
        val ivNewContactsInfo: ImageView = newContactView
            .findViewById<ImageView>(R.id.iv_new_contacts_icon)!!
        infoTextView
            .text = buildContactInfoText(newContact, companyId)
        ivNewContactsInfo
            .setImageResource(R.drawable.ic_im_phone)
        // The listener keeps the info TextView so it can redraw the text once an unlock succeeds.
        newContactView.setOnClickListener(
            ContactDialClickListener(
                context = context,
                companyId = companyId,
                contact = newContact,
                view = infoTextView
            )
        )
        return newContactView
    }

    fun getCompanyId(messageBean: Message?): String? {
        // Returns null if the message, its content or its company is null.
        val companyId = messageBean?.content?.company?.id
        return companyId
    }

    private fun buildContactInfoText(
        contact: NewContact,
        companyId: String?
    ): SpannableString {
        val name = contact.name.orEmpty()
        var position = ""
        val contactPosition = contact.position
        val showName = name
        // With no name the position is shown bare; with a name it is put in parentheses after the
        // name.
        if (name.isEmpty() && !contactPosition.isNullOrEmpty()) {
            position = contactPosition.toString()
        } else if (!contactPosition.isNullOrEmpty()) {
            position = "($contactPosition)"
        }
        // Only status 3 numbers can need unlocking. For them, a non-empty decoded number from the
        // cache is preferred, and the plain contact field is used otherwise.
        val showContact: String? = if (contact.feedbackStatus != 3) {
            contact.contact
        } else {
            getCachedContact(companyId, contact.ciphertext).takeIf { !it.isNullOrEmpty() }
                ?: contact.contact
        }
        var info = showName + position
        // Example: name "Li", position "Manager" and number "138xxxx" give "Li(Manager):138xxxx".
        // An empty name and position give just the number.
        if (info.isEmpty()) {
            info = showContact.toString()
        } else {
            info = "$showName$position:$showContact"
        }
        val spannable = SpannableString(info)
        // Only with a name present does the position part get greyed. indexOf finds where it
        // starts, for example index 2 in "Li(Manager):…".
        if (showName.isNotEmpty()) {
            val start = info.indexOf(position)
            val end = start + position.length
            spannable.setSpan(
                ForegroundColorSpan(CommonUtil.getColor(R.color.color_666666)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /** "电话" 标签 TextView。 */
    fun createPhoneLabel(context: Context): TextView {
        val phone = TextView(context)
        phone.setTextColor(CommonUtil.getColor(R.color.color_666666))
        phone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        phone.text = "电话"
        phone.setPadding(0, CommonUtil.dp2px(5f), 0, 0)
        return phone
    }

    /**
     * 电话点击处理
     */
    private inner class ContactDialClickListener(
        private val context: Context,
        private val companyId: String?,
        private val contact: NewContact,
        private val view: TextView
    ) : View.OnClickListener {

        /**
         * The click is logged before any branch runs. A cached decoded number is dialled first,
         * whatever the feedback status.
         */
        override fun onClick(v: View?) {
            logDialClick(context, companyId)
            var phoneNum = getCachedContact(companyId, contact.ciphertext)
            if (phoneNum != null) {
                CommonUtil.dialPhone(context, phoneNum)
            } else {
                // For status 3 without a cached number, VIP users request the unlock and other
                // users get the buy-VIP dialog instead.
                if (contact.feedbackStatus == 3) {
                    if (AccountManager2.getInstance().isVip2) {
                        requestContactUnlock(
                            context, companyId, contact.ciphertext, contact.name, PhoneDecodeCallback()
                        )
                    } else {
                        BuyVipDialogManager.showNewContactDialog(context as? Activity, "msg_new_phone_for_company")
                    }
                } else {
                    phoneNum = contact.contact
                    CommonUtil.dialPhone(context, phoneNum)
                    return
                }
            }
        }

        /**
         * By the time this runs, requestContactUnlock has already cached the number, so rebuilding
         * the text shows the unlocked value before dialling it.
         */
        private inner class PhoneDecodeCallback : ResultCallback2<String?> {
            override fun onResult(rawPhone: String?) {
                view.text = buildContactInfoText(contact, companyId)
                CommonUtil.dialPhone(context, rawPhone)
            }
        }
    }

    /**
     * 通过 unlockKey 读取已缓存的号码
     */
    fun getCachedContact(companyId: String?, ciphertext: String?): String? {
        val unlockKey = buildUnlockKey(companyId, ciphertext)
        return KeyValueCache.getInstance().getStoredValue(unlockKey)
    }

    /** 用于 [getCachedContact] 与 [cacheMaskedContact] 的缓存 key。*/
    private fun buildUnlockKey(companyId: String?, ciphertext: String?): String {
        // A null company id or ciphertext is written into the key as the text "null" by string
        // concatenation.
        return "unlockPhoneNum_" + companyId + "_" + ciphertext
    }

    /**
     * 判断 [message] 中是否包含新联系人公司信息。
     */
    fun hasNewContactCompanies(message: io.rong.imlib.model.Message?): Boolean {
        val messageBean = RongIMManager.getIMMessage(message)
        val newContactCompanies = messageBean?.content?.newContactCompanies
        // True only for a non-null, non-empty company list.
        val hasNewContactsInfo = newContactCompanies != null && newContactCompanies.isNotEmpty()
        return hasNewContactsInfo
    }

    /**
     * 点击解锁时请求解码接口，并将返回结果缓存便于下次查看
     */
    private fun requestContactUnlock(
        context: Context,
        companyId: String?,
        ciphertext: String?,
        name: String?,
        callback: ResultCallback2<String?>?
    ) {
        // Logged-out users get no request and no feedback, and the callback is never called.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return
        }
        SearchApiImpl.getInstance().fetchContactDecode(
            companyId, ciphertext, name,
            object : DefaultCallback<ContactDecodeData?>() {
                override fun onSuccess(
                    baseEntity: BaseEntity<ContactDecodeData?>
                ) {
                    super.onSuccess(baseEntity)
                    // A missing data body or mask string ends handling silently, without caching
                    // or calling back.
                    val data = baseEntity.data ?: return
                    val maskStr = data.mastStr ?: return
                    // Caching comes before the callback because PhoneDecodeCallback rebuilds the
                    // row text from this cache.
                    cacheMaskedContact(companyId, ciphertext, maskStr)
                    // CompanyContactDecodedEvent tells other screens that a number was unlocked.
                    EventBus.getDefault().post(CompanyContactDecodedEvent())
                    callback?.onResult(maskStr)
                }

                override fun onErrorResponse(
                    code: Int, msg: ErrorData<ContactDecodeData?>
                ) {
                    super.onErrorResponse(code, msg)
                    val entityData = msg.entityData
                    if (entityData != null) {
                        val limitNormal = entityData.limitNormal
                        val limitVip = entityData.limitVip
                        // Code 250 shows the limit dialog to VIP users and the buy dialog to
                        // others. Codes 259 and 256 always show the limit dialog, and any other
                        // code gets only the base handling.
                        if (msg.errCode == 250) {
                            if (AccountManager2.getInstance().isVip2) {
                                VipConstraintDialog.showCompanyDetailLimit(
                                    context, limitNormal, limitVip
                                )
                            } else {
                                BuyVipDialogManager.showCheckPhoneDialog(
                                    context as? Activity, "company_detail"
                                )
                            }
                        } else if (msg.errCode == 259 || msg.errCode == 256) {
                            VipConstraintDialog.showCompanyDetailLimit(
                                context, limitNormal, limitVip
                            )
                        }
                    }
                }
            })
    }

    /** 缓存解码结果，key 参考 [buildUnlockKey]。*/
    fun cacheMaskedContact(
        companyId: String?, ciphertext: String?,
        maskStr: String
    ) {
        val unlockKey = buildUnlockKey(companyId, ciphertext)
        KeyValueCache.getInstance().putString(unlockKey, maskStr)
    }

    /** 埋点：新联系人列表页与私信页的电话点击。*/
    fun logDialClick(context: Context, companyId: String?) {
        // The page name depends only on whether the click came from NewContactListActivity.
        val page = if (context is NewContactListActivity) {
            "new_contacts_list_for_company"
        } else {
            "private_message"
        }
        // Without a company id nothing is logged.
        if (companyId != null) {
            val isVip = if (AccountManager2.getInstance().isVip2) 1 else 0
            LogAgent.action(
                page, "click_contact_dialnumber",
                LogAgent.json().add("vip_status", isVip)
                    .add("company_id", companyId).get()
            )
        }
    }

    fun logShowAllNumber() {
        val isVip = if (AccountManager2.getInstance().isVip2) 1 else 0
        LogAgent.action("private_message", "click_show_all_number",
            LogAgent.json().add("vip_status", isVip).get()
        )
    }
}
