/*
 * Shows the account security screen: the bound phone number, whether a password is set, and the
 * bind state of two authorization rows. refreshData drives the screen. It binds the cached account
 * info from AccountManager2, asks that manager to refresh, then queries the phone's account to
 * color the password row. It runs on every onResume, on account changes, and after web
 * notifications that report CC auth or profile edits. Binding CC leaves through CardAuthHelper
 * with request code 257 and comes back through onActivityResult. Binding posts
 * BooleanArgEvent(true) and unbinding posts BooleanArgEvent(false). The listener and the EventBus
 * subscription are added in onCreate and removed in onDestroy.
 */
package com.pelrofen.zdao.me.activity.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.cardauth.CardAuthHelper
import com.google.gson.JsonNull
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager.RequestCallback
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.AccountManager2.AccountChangeListener
import com.pelrofen.zdao.account.entity.AccountInfoEntity
import com.pelrofen.zdao.account.entity.QueryAccountEntity
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData
import com.pelrofen.zdao.eventbus.BooleanArgEvent
import com.pelrofen.zdao.eventbus.WebNotificationEvent
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountSafeActivity : BaseAppCompatActivity(),
    View.OnClickListener {
    /**
     * Every view field is nullable and only set in initViews, so the ?. calls elsewhere do nothing
     * if they run before the views are found.
     */
    private var bindCcText: TextView? = null
    private var bindWxText: TextView? = null
    private var mobileLayout: RelativeLayout? = null
    private var passwordLayout: RelativeLayout? = null
    private var closeAccountLayout: RelativeLayout? = null
    private var alipayOauthLayout: RelativeLayout? = null
    private var ccOauthLayout: RelativeLayout? = null
    private var realNameLayout: RelativeLayout? = null
    private var phoneText: TextView? = null
    private var passwordStateText: TextView? = null
    /**
     * Set from the last successful queryAccount and false until then; onClick sends it to
     * SetPasswordActivity as EXTRA_TYPE.
     */
    private var passwordSet = false
    private var oauthedCC = false
    private var oauthedWX = false
    /**
     * Falls back to an empty string when AccountManager2 has no phone account; it is shown on
     * screen and passed as EXTRA_PHONE.
     */
    private var phone: String = ""
    private var queryAccount: QueryAccountEntity? = null

    private val accountListener: AccountChangeListener = object : AccountChangeListener {
        // For type 2 the info carried by the new account is bound first; refreshData then rebinds
        // from the manager's cached info and reloads the phone and password state.
        override fun onAccountChanged(newAccount: AccountInfoEntity, type: Int) {
            if (type == 2) {
                bindAccountInfo(newAccount.getAccountInfo())
            }
            refreshData()
        }
    }

    private fun bindAccountInfo(data: QueryAccountInfoData?) {
        // A null info leaves the rows and labels as they were.
        data ?: return
        oauthedCC = data.isOauthedCC
        oauthedWX = data.isOauthedWX
        val accounts = data.accounts
        // CommonUtil.isEmpty guards the size read, so a missing or empty list gives false; for
        // example, two accounts give true and one gives false.
        val loginable = !CommonUtil.isEmpty(accounts) && accounts.size > 1
        // A bound row stays tappable only when loginable holds; with a single account the bound CC
        // row is disabled, so a tap never reaches showUnbindDialog. An unbound row is always
        // enabled so it can be bound.
        if (oauthedCC) {
            ccOauthLayout?.isEnabled = loginable
        } else {
            ccOauthLayout?.isEnabled = true
        }
        // The alipayOauthLayout row follows oauthedWX, not a separate flag.
        if (oauthedWX) {
            alipayOauthLayout?.isEnabled = loginable
        } else {
            alipayOauthLayout?.isEnabled = true
        }

        // 绑定微信和名片全能王
        bindCcText?.text = if (oauthedCC) getString(R.string.tip_bind) else getString(R.string.tip_unbind)
        // tip_bind is shown when the flag is true and tip_unbind when it is false.
        bindWxText?.text = if (oauthedWX) getString(R.string.tip_bind) else getString(R.string.tip_unbind)
    }

    private fun initToolbar() {
        // 设置标题栏
        hideToolbar()
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        val mTvToolbarCenterText = findViewById<TextView>(R.id.tv_toolbar_center)!!
        mTvToolbarCenterText.text = CommonUtil.getResString(R.string.account_safety)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun showUnbindDialog(type: Int) {
        // The CC name is put into the message only for type 4; other types pass null as the format
        // argument. Only OK runs unbindAccount, and cancel has no listener.
        DialogUtil.showAlertDialogMixed(this, R.string.title_notification,
            getString(
                R.string.msg_notification_unbind,
                if (4 == type) getString(R.string.cc) else null
            ), R.string.cancel, R.string.ok,
            DialogInterface.OnClickListener { dialog, which -> unbindAccount(type) }, null)
    }

    private fun unbindAccount(type: Int) {
        // With no network the request is never sent and only a toast is shown.
        if (!CommonUtil.isNetworkAvailable()) {
            CommonUtil.showToast(R.string.show_error_no_internet)
            return
        }
        val accountState = AccountManager2.getInstance().accountState
        // With no account state the unbind silently does nothing.
        if (accountState != null) {
            AccountManager.getInstance().updateProfile(
                accountState.token, accountState.uid,
                accountState.accountName, type,
                object : RequestCallback<JsonNull?>() {
                    override fun onSuccess(result: JsonNull?) {
                        // For a CC unbind, the profile's CC-loaded flag is reset to 0 when a
                        // profile exists, before the screen is refreshed.
                        if (type == 4) {
                            val profile = AccountManager.getInstance()
                                .profile
                            if (profile != null)
                                profile.setIsLoadedCC(0)
                        }
                        refreshData()
                        CommonUtil.showToast(R.string.unbind_success)
                        // false marks an unbind; the bind path in onActivityResult posts true.
                        EventBus.getDefault().post(BooleanArgEvent(false))
                    }
                })
        }
    }

    private fun refreshData() {
        // The cached info is bound at once so the rows reflect the last known state while the
        // refresh runs.
        bindAccountInfo(AccountManager2.getInstance().accountInfo)
        AccountManager2.getInstance().refreshAccountInfo()
        phone = AccountManager2.getInstance().phoneAccount ?: ""
        phoneText?.text = phone
        AccountManager.getInstance().queryAccount(
            phone,
            object : RequestCallback<QueryAccountEntity?>() {
                override fun onSuccess(entity: QueryAccountEntity?) {
                    // A null entity keeps the previous queryAccount and password label.
                    if (entity == null) {
                        return
                    }
                    queryAccount = entity
                    passwordSet = entity.hasPassword()
                    // A set password shows setting_has_password in grey (999999); no password
                    // shows setting_no_password in red (FF001F).
                    if (passwordSet) {
                        passwordStateText?.text = CommonUtil.getResString(R.string.setting_has_password)
                        passwordStateText?.setTextColor(CommonUtil.getResColor(R.color.color_999999))
                    } else {
                        passwordStateText?.text = CommonUtil.getResString(R.string.setting_no_password)
                        passwordStateText?.setTextColor(CommonUtil.getResColor(R.color.color_FF_00_1F))
                    }
                }

                // Errors and completion are ignored, so a failed query leaves the password row as
                // it was.
                override fun onFinally() {}

                override fun onError(data: ErrorData<*>) {}
            })
    }

    /**
     * Finds each row and label and routes the six rows' clicks to onClick; refreshData only writes
     * to views that were found here.
     */
    override fun initViews() {
        initToolbar()

        // 绑定微信和名片全能王
        bindCcText = findViewById<TextView>(R.id.tv_bind_cc)
        bindWxText = findViewById<TextView>(R.id.tv_bind_wx)
        mobileLayout = findViewById<RelativeLayout>(R.id.rl_account_mobile)
        passwordLayout = findViewById<RelativeLayout>(R.id.rl_account_password)
        closeAccountLayout = findViewById<RelativeLayout>(R.id.rl_close_account)
        alipayOauthLayout = findViewById<RelativeLayout>(R.id.rl_oauth_alipay)
        ccOauthLayout = findViewById<RelativeLayout>(R.id.rl_oauth_cc)
        realNameLayout = findViewById<RelativeLayout>(R.id.rl_real_name_certification)
        phoneText = findViewById<TextView>(R.id.account_phone_number)
        passwordStateText = findViewById<TextView>(R.id.password_state)
        mobileLayout?.setOnClickListener(this)
        passwordLayout?.setOnClickListener(this)
        alipayOauthLayout?.setOnClickListener(this)
        ccOauthLayout?.setOnClickListener(this)
        realNameLayout?.setOnClickListener(this)
        closeAccountLayout?.setOnClickListener(this)
    }

    /**
     * Plain accessors for passwordSet; they do not refresh the password label.
     */
    fun isPasswordSet(): Boolean {
        return passwordSet
    }

    fun setPasswordSet(passwordSet: Boolean) {
        this.passwordSet = passwordSet
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // 257 is the request code passed to launchAuthLanding in onClick for the CC row.
            257 -> {
                // Any result other than RESULT_OK, including a back press out of the card app, is
                // treated as the user cancelling authorization.
                if (resultCode != RESULT_OK) {
                    CommonUtil.showToast(R.string.permission_cancel)
                    return
                }
                // This key must match the extra name passed as the third argument to
                // launchAuthLanding.
                val CC_AUTH_CODE = "INTENT_EXTRA_AUTH_CODE"
                // The intent is assumed present on RESULT_OK; the !! throws if the result carries
                // no data.
                val authCode = intent!!.getStringExtra(CC_AUTH_CODE)
                // Only whether a code arrived is logged, never the code itself.
                LogUtil.info("AccountSafeActivity", "authCode received-->${authCode != null}")
                val ccUrl = ApiClient.UrlConfig.getCcOauthUrl()
                AccountManager.getInstance().authenticate(
                    AccountManager.getInstance()
                        .userId, authCode, ccUrl, null,
                    object : RequestCallback<JsonNull?>() {
                        override fun onSuccess(result: JsonNull?) {
                            refreshData()
                            CommonUtil.showToast(R.string.bind_success)
                            EventBus.getDefault().post(BooleanArgEvent(true))
                        }

                        // Only error code 202 gets its own toast; any other error leaves the
                        // screen unchanged with no message.
                        override fun onError(errorData: ErrorData<*>) {
                            if (202 == errorData.errCode) {
                                CommonUtil.showToast(R.string.bind_error_cc_202)
                            }
                        }
                    })
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The close-account and real-name rows only open web pages; their outcome comes back
            // through onWebNotificationEvent or the next onResume.
            R.id.rl_close_account -> {
                CommonUtil.openWebUrl(this, ApiClient.UrlConfig.getWriteOffUrl())
            }
            R.id.rl_real_name_certification -> {
                CommonUtil.openWebUrl(this, ApiClient.UrlConfig.getRealNameAuthResultUrl())
            }
            R.id.rl_account_mobile -> {
                val dialog = AlertDialogHelper(this)
                dialog.setTitle(CommonUtil.getResString(R.string.setting_dialog_change_mobile))
                dialog.setMessage(CommonUtil.getResString(R.string.setting_dialog_changeMobile_des, phone))
                // The dialog cannot be dismissed by back or outside taps. The negative button,
                // labeled as changing the mobile, opens ChangeBindMobileActivity, and the positive
                // button is cancel.
                dialog.setCancelable(false)
                dialog.setNegativeButton(
                    CommonUtil.getResString(R.string.setting_change_mobile),
                    object : AlertDialogHelper.NegativeListener {
                        override fun onNegativeClick() {
                            val intent = Intent(this@AccountSafeActivity, ChangeBindMobileActivity::class.java)
                            intent.putExtra("EXTRA_PHONE", phone)
                            startActivity(intent)
                        }
                    })
                dialog.setPositiveButton(CommonUtil.getResString(R.string.cancel), null)
                dialog.show()
            }
            R.id.rl_oauth_cc -> {
                // A bound CC row asks to unbind with type 4, the same type unbindAccount checks to
                // reset the profile's CC flag.
                if (oauthedCC) {
                    showUnbindDialog(4)
                } else {
                    if (!CommonUtil.isCamCardInstalled(this)) {
                        CommonUtil.showToastText(CommonUtil.getResString(R.string.need_install_camcard_first))
                    } else {
                        // Any nonzero return from launchAuthLanding is treated as failure to start
                        // authorization.
                        if (CardAuthHelper.launchAuthLanding(this, 257, "INTENT_EXTRA_AUTH_CODE") != 0) {
                            CommonUtil.showToastText(CommonUtil.getResString(R.string.cc_not_avilable))
                        }
                    }
                }
            }
            R.id.rl_oauth_alipay -> {
            }
            R.id.rl_account_password -> {
                val intent = Intent(this, SetPasswordActivity::class.java)
                intent.putExtra("EXTRA_PHONE", phone)
                // 1 tells SetPasswordActivity a password exists and 0 that none does, based on the
                // last query result.
                intent.putExtra("EXTRA_TYPE", if (passwordSet) 1 else 0)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The content view is set before the listener is added, so a callback that arrives early
        // finds views to update.
        setContentView(R.layout.activity_accout_safe)
        AccountManager2.getInstance().addListener(accountListener)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener and unsubscribing here mirrors onCreate, so callbacks stop once
        // the activity is destroyed.
        AccountManager2.getInstance().removeListener(accountListener)
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume shows changes made in the phone, password or web screens
        // opened from onClick when the user comes back.
        refreshData()
        LogAgent.pageView("account_security")
    }

    /**
     * Delivered on the main thread because it may touch views through refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebNotificationEvent(event: WebNotificationEvent) {
        // Events are ignored while logged out, when they carry no data, or when they are neither a
        // CC auth status nor a profile edit.
        if (!AccountManager2.getInstance().isLoggedIn) {
            return
        }
        val data = event.data ?: return
        if (data.isCCoauthStatus || data.isModifyProfile) {
            refreshData()
        }
    }
}
