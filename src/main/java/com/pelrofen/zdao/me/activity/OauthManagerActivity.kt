/*
 * Shows which outside logins (WeChat as type 3, CC as type 4) are bound to the signed-in account,
 * and lets the user bind or unbind each one. reloadAccount paints both rows from the cached
 * account info and then asks AccountManager2 to refresh; any later change reported with type 2 is
 * painted again through accountListener. Tapping an unbound row starts binding: WeChat through the
 * SDK, whose code is taken from a WXLoginEvent, or CC through CardAuthHelper or a web page, whose
 * code comes back in onActivityResult. Tapping a bound row asks for confirmation and then unbinds.
 * The listener and the EventBus registration made in onCreate are both removed in onDestroy.
 */
package com.pelrofen.zdao.me.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.cardauth.CardAuthHelper
import com.google.gson.JsonNull
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.entity.AccountInfoEntity
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData
import com.pelrofen.zdao.eventbus.WXLoginEvent
import com.pelrofen.zdao.eventbus.WebNotificationEvent
import com.pelrofen.zdao.share.ISShare
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.webview.WebViewActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OauthManagerActivity : BaseAppCompatActivity(), View.OnClickListener {
    /**
     * Only change type 2 repaints the rows from the account's info; every other type is ignored.
     */
    private val accountListener = object : AccountManager2.AccountChangeListener {
        override fun onAccountChanged(account: AccountInfoEntity?, type: Int) {
            if (type == 2) {
                refreshBindState(account!!.getAccountInfo())
            }
        }
    }
    private var wxLayout: RelativeLayout? = null
    private var ccLayout: RelativeLayout? = null
    private var ccStatusText: TextView? = null
    private var wxStatusText: TextView? = null
    /**
     * These flags hold the bind state from the last account info passed to refreshBindState, and
     * onClick reads them to choose between binding and unbinding.
     */
    private var oauthedCC: Boolean = false
    private var oauthedWX: Boolean = false

    override fun onClick(v: View) {
        // type 3 is WeChat, type 4 is CC
        when (v.id) {
            R.id.rl_oauth_wx -> if (oauthedWX) {
                showUnbindDialog(3)
            } else {
                startWeChatAuth()
            }
            R.id.rl_oauth_cc -> if (oauthedCC) {
                showUnbindDialog(4)
            } else {
                // Without the CC app installed, binding goes straight to the web redirect page and
                // the app is never tried.
                if (!CommonUtil.isCcInstalled(this)) {
                    WebViewActivity.startUrl(this, ApiClient.UrlConfig.getCcOauthRedirectUrl())
                    return
                }
                // fall back to the web page when the CC app could not be launched
                if (CardAuthHelper.launchAuthLanding(this, 4660, "INTENT_EXTRA_AUTH_CODE") != 0) {
                    WebViewActivity.startUrl(this, ApiClient.UrlConfig.getCcOauthRedirectUrl())
                    return
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oauth_manager)
        // The first paint comes from cached info, before the listener is added on the next line;
        // changes reported after that point repaint through accountListener.
        this.reloadAccount()
        AccountManager2.getInstance().addListener(this.accountListener)
        EventBus.getDefault().register(this)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountManager2.getInstance().removeListener(this.accountListener)
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not OK shows the cancel toast and stops, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            CommonUtil.showToast(R.string.permission_cancel)
            return
        }
        if (requestCode == 4660) {
            // The code is read under the extra key given to launchAuthLanding, and the log records
            // only whether a code arrived, never the code itself.
            val authCode = data!!.getStringExtra("INTENT_EXTRA_AUTH_CODE")
            LogUtil.info("OauthManagerActivity", "authCode received: ${!authCode.isNullOrEmpty()}")
            val ccAuthUrl: String = ApiClient.UrlConfig.getCcOauthUrl()
            // The user id, the CC code and the CC auth URL are sent; success reloads the rows and
            // shows the bind message.
            AccountManager.getInstance().authenticate(AccountManager2.getInstance().getUserId(),
                    authCode, ccAuthUrl, null,
                    object : AccountManager.RequestCallback<JsonNull>() {
                        override fun onSuccess(result: JsonNull?) {
                            reloadAccount()
                            CommonUtil.showToast(R.string.bind_success)
                        }

                        override fun onError(error: ErrorData<*>) {
                            // Only error code 202 gets its own message; other errors show nothing
                            // here.
                            if (error.getErrCode() == 202) {
                                CommonUtil.showToast(R.string.bind_error_cc_202)
                            }
                        }
                    })
        }
    }

    override fun initViews() {
        this.wxLayout = this.findViewById(R.id.rl_oauth_wx)
        this.ccLayout = this.findViewById(R.id.rl_oauth_cc)
        this.ccStatusText = this.findViewById(R.id.tv_bind_cc)
        this.wxStatusText = this.findViewById(R.id.tv_bind_wx)
        // Both rows send taps to onClick, which tells them apart by view id.
        this.wxLayout?.setOnClickListener(this)
        this.ccLayout?.setOnClickListener(this)
    }

    private fun startWeChatAuth() {
        if (!CommonUtil.isNetworkConnected()) {
            CommonUtil.showToast(R.string.show_error_no_internet)
            return
        }
        val accountManager = AccountManager2.getInstance()
        // When nobody is logged in, nothing happens and no message is shown.
        if (!accountManager.isLoggedIn()) {
            return
        }
        val api = WXAPIFactory.createWXAPI(this, ISShare.wechatAppKey, true)
        api.registerApp(ISShare.wechatAppKey)
        if (!api.isWXAppInstalled) {
            CommonUtil.showToast(getString(R.string.wx_uninstall))
            return
        }
        // The request asks for the snsapi_userinfo scope with a fixed state string; the code it
        // yields is handled in onWXBindSuccessEvent.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_zdao"
        api.sendReq(req)
    }

    private fun refreshBindState(accountInfo: QueryAccountInfoData?) {
        // Null info leaves the flags, rows and texts exactly as they were.
        if (accountInfo == null) {
            return
        }
        this.oauthedCC = accountInfo.isOauthedCC()
        this.oauthedWX = accountInfo.isOauthedWX()
        val accountList = accountInfo.getAccounts()
        // a bound login may only be removed while another one remains
        var canUnbind: Boolean
        // Example: with one entry in the account list, canUnbind is false, so a bound row is
        // disabled while an unbound row stays enabled and can still be bound; with two entries
        // both rows stay tappable.
        if (CommonUtil.isArrayEmpty(accountList) || accountList.size <= 1) {
            canUnbind = false
        } else {
            canUnbind = true
        }
        if (this.oauthedCC) {
            this.ccLayout?.setEnabled(canUnbind)
        } else {
            this.ccLayout?.setEnabled(true)
        }
        if (this.oauthedWX) {
            this.wxLayout?.setEnabled(canUnbind)
        } else {
            this.wxLayout?.setEnabled(true)
        }
        this.ccStatusText?.setText(if (this.oauthedCC) getString(R.string.tip_bind) else getString(R.string.tip_unbind))
        this.wxStatusText?.setText(if (this.oauthedWX) getString(R.string.tip_bind) else getString(R.string.tip_unbind))
    }

    private fun showUnbindDialog(type: Int) {
        DialogUtil.showAlertDialogMixed(this,
                R.string.title_notification,
                getString(
                        R.string.msg_notification_unbind, if (type == 3) getString(R.string.wx) else if (type == 4) getString(R.string.cc) else null
                ),
                R.string.cancel,
                R.string.ok,
                DialogInterface.OnClickListener { _, _ ->
                    unbindAccount(type)
                }, null)
    }

    private fun unbindAccount(type: Int) {
        if (!CommonUtil.isNetworkConnected()) {
            CommonUtil.showToast(R.string.show_error_no_internet)
            return
        }
        val accountManager = AccountManager2.getInstance()
        // With no account state nothing is sent and no message is shown.
        val accountInfo = accountManager.getAccountState()
        if (accountInfo != null) {
            // The token, uid, account name and the type of login to remove are passed to
            // updateProfile.
            AccountManager.getInstance().updateProfile(accountInfo.getToken(), accountInfo.getUid(), accountInfo.getAccountName(), type,
                    object : AccountManager.RequestCallback<JsonNull>() {
                        override fun onSuccess(result: JsonNull?) {
                            // For CC only, the profile's loaded flag is set to 0 before the rows
                            // are reloaded.
                            if (type == 4) {
                                AccountManager2.getInstance().getProfile()!!.setIsLoadedCC(0)
                            }
                            reloadAccount()
                            CommonUtil.showToast(R.string.unbind_success)
                        }
                    })
        }
    }

    private fun reloadAccount() {
        // The rows are painted from the cached info at once, and the refresh that follows is
        // picked up by accountListener.
        val accountInfo = AccountManager2.getInstance().getAccountInfo()
        this.refreshBindState(accountInfo)
        AccountManager2.getInstance().refreshAccountInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXBindSuccessEvent(event: WXLoginEvent) {
        val code = event.code
        // An event with an empty code is ignored.
        if (CommonUtil.isStringEmpty(code)) {
            return
        }
        // The user id and the WeChat code are sent; there is no error handler here, so failures
        // show nothing.
        AccountManager.getInstance().verifyPassword(AccountManager2.getInstance().getUserId(), code,
                object : AccountManager.RequestCallback<JsonNull>() {
                    override fun onSuccess(result: JsonNull?) {
                        reloadAccount()
                        CommonUtil.showToast(R.string.bind_success)
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebNotificationEvent(event: WebNotificationEvent) {
        val accountManager = AccountManager2.getInstance()
        if (!accountManager.isLoggedIn()) {
            return
        }
        val dataEntity = event.getData()
        // Only notifications that flag CC auth status or a profile change reload the rows, and
        // every notification is ignored while logged out.
        if (dataEntity != null && (dataEntity.isCCoauthStatus() || dataEntity.isModifyProfile())) {
            this.reloadAccount()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, OauthManagerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
