/*
 * Handles a tap on one company contact. handleContactClick sends a masked entry (feedbackStatus 3)
 * to decodeContact and any other entry to performContactAction. performContactAction chooses by
 * type string: it dials phone-like types, opens a mail composer for email, shows a map for address
 * or others, and copies the value for anything else. decodeContact asks SearchApiImpl to decode
 * the ciphertext. On success it caches the value, writes it into the mask with feedbackStatus 2
 * and runs the refresh callback; on some error codes it shows VIP or limit dialogs.
 */
package com.pelrofen.zdao.enterprise.company

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ContactDecodeData
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.enterprise.company.detail.CompanyContactFragment
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask
import com.pelrofen.zdao.eventbus.ContactDeleteEvent
import com.pelrofen.zdao.im.chat.viewholder.NewContactPhoneHelper
import com.pelrofen.zdao.util.ClipboardUtil
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.MapUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager
import org.greenrobot.eventbus.EventBus

// 一点通联系人弹框交互 具体配置数据在[CompanyContactMask.type]

// [CompanyContactMask.type] API接口返回的一点通联系方式类型
private const val TYPE_ADDRESS = "address" // 地址
private const val TYPE_OTHERS = "others" // 其他 处理结果与[TYPE_ADDRESS]相同
private const val TYPE_EMAIL = "email" // 邮箱
private const val TYPE_MOBILE = "mobile" // 移动电话
private const val TYPE_PHONE = "phone" // 固话
private const val TYPE_INTERNET_PHONE = "internet_phone" // 网络电话
private const val TYPE_RELTD_PHONE = "reltd_phone" // 集团电话 处理结果与[TYPE_MOBILE]相同

/**
 * 处理一点通弹框点击事件
 */
fun handleContactClick(
    context: Context?,
    contactType: Int?,
    cid: String?,
    contactMask: CompanyContactMask?,
    itemClickCount: Int,
    refreshAfterUnlockCallback: ActionCallback
) {
    // Only the first click (itemClickCount 0) posts ContactDeleteEvent. Once decoding succeeds,
    // feedbackStatus becomes 2, so the next tap on the same entry goes to performContactAction
    // with the decoded contact.
    if (contactMask != null && contactMask.feedbackStatus == 3) {
        if (itemClickCount == 0) {
            EventBus.getDefault().post(ContactDeleteEvent())
        }
        LogAgent.action(
            "company_all_contact_info", "look_phone",
            LogAgent.json().add("company_id", cid).get()
        )
        decodeContact(
            context, contactType,
            cid,
            contactMask.ciphertext,
            contactMask,
            refreshAfterUnlockCallback
        )
    } else {
        // A null mask gives a null type, so performContactAction takes its copy branch.
        performContactAction(
            context,
            contactMask?.type,
            contactMask?.contact,
            cid,
            "company_all_contact_info"
        )
    }
}

fun performContactAction(
    context: Context?,
    type: String?,
    data: String?,
    cid: String?,
    logKey: String?
) {
    // Nothing happens for an invalid context. When logKey is null or blank, the dial event is
    // logged under "company_detail".
    if (!CommonUtils.isContextValid(context)) {
        return
    }
    if (type != null) {
        when (type) {
            TYPE_MOBILE, TYPE_PHONE, TYPE_INTERNET_PHONE, TYPE_RELTD_PHONE -> {
                CommonUtils.callPhone(context, data)
                LogAgent.action(
                    logKey?.takeIf { it.isNotBlank() } ?: "company_detail",
                    "click_contact_dialnumber",
                    LogAgent.json().add("company_id", cid).get()
                )
            }
            TYPE_EMAIL -> {
                val mailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:$data")
                )
                // The new-task flag lets a non-Activity context start the mail activity. A
                // failure, such as no mail app, is caught and only printed.
                mailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    context?.startActivity(mailIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            TYPE_ADDRESS, TYPE_OTHERS -> MapUtils.showMap(context, data, null)
            else -> {
                // Unknown types are handled the same way as a null type: the data is copied and a
                // toast is shown.
                ClipboardUtil.copyToClipboard(data)
                CommonUtils.showToast(R.string.copy_sucess)
            }
        }
    } else {
        ClipboardUtil.copyToClipboard(data)
        CommonUtils.showToast(R.string.copy_sucess)
    }
}

fun decodeContact(
    context: Context?,
    contactType: Int?,
    cid: String?,
    ciphertext: String?,
    contactMask: CompanyContactMask?,
    callback: ActionCallback?
) {
    // Without a network the function returns silently and the callback never runs.
    if (!CommonUtils.isNetworkAvailable()) {
        return
    }
    var cidHint = cid
    // 关联公司的联系方式使用来源公司的id解密
    if (contactType != null && contactType == 6) {
        // For contact type 6 the decode and the cache both use sourceCompanyId, which may itself
        // be null.
        cidHint = contactMask?.sourceCompanyId
    }
    SearchApiImpl.getInstance()
        .fetchContactDecode(
            cidHint,
            ciphertext,
            contactMask?.name,
            object :
                DefaultCallback<ContactDecodeData>() {
                override fun onSuccess(baseEntity: BaseEntity<ContactDecodeData>) {
                    super.onSuccess(baseEntity)
                    val mastStr = baseEntity.data?.mastStr
                    // A null mastStr ends the call with no effect, and the callback runs only when
                    // contactMask is non-null.
                    mastStr?.let { phone ->
                        NewContactPhoneHelper()
                            .cacheMaskedContact(cidHint, ciphertext, phone)
                        contactMask?.let {
                            it.contact = phone
                            it.feedbackStatus = 2
                            callback?.call()
                        }
                    }
                }

                override fun onErrorResponse(
                    errorCode: Int, msg: ErrorData<ContactDecodeData>
                ) {
                    super.onErrorResponse(errorCode, msg)
                    // Dialogs appear only when both context and entityData are non-null. Code 250
                    // shows the limit dialog to VIP users and the buy dialog to everyone else.
                    // Codes 259 and 256 always show the limit dialog, and other codes show nothing
                    // beyond the base handling.
                    context?.let { context ->
                        msg.entityData?.run {
                            if (msg.errCode == 250) {
                                if (AccountManager2.getInstance().isVip2) {
                                    VipConstraintDialog.showCompanyDetailLimit(
                                        context,
                                        limitNormal, limitVip
                                    )
                                } else {
                                    // A context that is not an Activity is passed as null, and the
                                    // dialog type comes from contactType.
                                    BuyVipDialogManager.showCheckPhoneDialogWithType(
                                        context as? Activity,
                                        "company_detail",
                                        CompanyContactFragment.getCheckPhoneType(contactType)
                                    )
                                }
                            } else if (msg.errCode == 259 || msg.errCode == 256) {
                                VipConstraintDialog.showCompanyDetailLimit(
                                    context,
                                    limitNormal,
                                    limitVip
                                )
                            }
                        }
                    }
                }
            })
}
