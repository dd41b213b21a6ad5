/*
 * A guide screen that asks for contacts permission and, once contacts can be synced, opens a web
 * page. The apply button requests the permission, and onRequestPermissionsResult forwards the
 * result to PermissionUtils before choosing the page. It opens the TARGET_URL extra if that is
 * non-empty. Otherwise it opens the configured URL, records the open time and closes this screen.
 */
package com.pelrofen.zdao.account.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.KeyValueCache
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.webview.WebViewActivity

class RadarGuide2Activity : BaseActivity() {

    /**
     * Read from the TARGET_URL extra; null when the extra is absent.
     */
    private var targetUrl: String? = null

    private fun openTargetUrl() {
        // Ignores targetUrl; finishing afterwards means back from the web page skips this guide.
        WebViewActivity.startUrl(this, ApiClient.UrlConfig.getNewRenmaiUrl())
        KeyValueCache.getInstance().updateRenMaiOpenTime()
        finish()
    }

    override fun readArguments(bundle: Bundle) {
        targetUrl = bundle.getString("TARGET_URL")
    }

    override fun initViews() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        // Close only finishes and requests no permission.
        setClickListener(R.id.tv_close) { finish() }
        setClickListener(R.id.tv_apply) { requestPermission() }
        val tvApply = findViewById<TextView>(R.id.tv_apply)
        val loading = findViewById<ImageView>(R.id.loading_view)
        val llLoadingView = findViewById<LinearLayout>(R.id.ll_loading_view)

    }

    fun requestPermission() {
        PermissionUtils.requestContactsPermissionForActivity(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionUtils handles the result first; the page opens only if contacts can be synced
        // afterwards, so a denial leaves the guide showing.
        PermissionUtils.handleAutoUploadPermission(
            this,
            requestCode,
            permissions,
            grantResults
        )
        if (PermissionUtils.canSyncContacts()) {
            targetUrl.let {
                if (CommonUtil.isEmpty(it)) {
                    openTargetUrl()
                } else {
                    // A non-empty target opens through CommonUtil.openUrl and, unlike
                    // openTargetUrl, neither finishes this activity nor updates the open time.
                    CommonUtil.openUrl(this, it)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide_radar
    }
}
