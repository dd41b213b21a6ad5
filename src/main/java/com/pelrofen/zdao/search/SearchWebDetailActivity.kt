/*
 * Shows one web search result in a WebView and, on request, lists that result's phone numbers in a
 * bottom sheet where each number can be added as a WeChat contact or dialled. start() packs the
 * entity, search key and query id into an Intent, and parseArguments reads them back into fields.
 * The toolbar, the WebView and every log event then read those fields, so the fields must be set
 * before initViews runs. Tapping the save-contact view asks for contacts permissions. When that
 * request is granted, through either the callback or onRequestPermissionsResult, loadContacts
 * rebuilds the shared contacts list and showBottomContacts opens a new sheet on it.
 */
package com.pelrofen.zdao.search

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.search.adapter.WebDetailBottomContactsDialogAdapter
import com.pelrofen.zdao.search.batchwechat.WebContactHelper
import com.pelrofen.zdao.search.entity.WebDetailResultItemEntity
import com.pelrofen.zdao.search.entity.WebResultItemEntity
import com.pelrofen.zdao.search.fragment.HowToAddWechatDialog
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.PermissionUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

class SearchWebDetailActivity : BaseActivity() {

    /**
     * Stays null when the extra is missing or of another type; then the title falls back to
     * webKey, no page is loaded and no contacts are listed.
     */
    private var webResultItem: WebResultItemEntity? = null
    private var webKey: String? = null
    /**
     * Points at the most recently built sheet so its dismiss icon can close it; each
     * showBottomContacts call replaces it.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var queryId: String? = null
    /**
     * Refilled by loadContacts with one entry per phone number and given to the sheet's adapter in
     * showBottomContacts.
     */
    private var contacts = mutableListOf<WebDetailResultItemEntity>()

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webView = findViewById<WebView>(R.id.web_view)!!
        webView.settings?.let {
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.builtInZoomControls = true
            it.displayZoomControls = false
            // Compatibility mode lets a secure page load some insecure sub-resources instead of
            // blocking all of them.
            it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            it.loadWithOverviewMode = true
            // Together with loadWithOverviewMode, this lays the page out at its own viewport width
            // and starts zoomed out to fit the screen.
            it.useWideViewPort = true
            it.domStorageEnabled = true
            // Pins text scaling at 100 percent, so the system font-size setting does not enlarge
            // the page text.
            it.textZoom = 100
            it.setSupportMultipleWindows(false)
            it.savePassword = false
            it.mediaPlaybackRequiresUserGesture = false
        }
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        webResultItem?.url?.let { webView.loadUrl(it) }
    }

    private fun showBottomContacts() {
        val bottomView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_contacts, null)
        bottomView.findViewById<IconFontTextView>(R.id.iftv_dismiss)!!.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
        val rvBottomContacts = bottomView.findViewById<RecyclerView>(R.id.recycler_bottom_contacts)!!
        val adapter = WebDetailBottomContactsDialogAdapter()
        rvBottomContacts.addItemDecoration(SpaceItemDecoration(0, 0, resources.getColor(R.color.color_E9E9E9), CommonUtil.dp2px(0.5f)))

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvBottomContacts.layoutManager = layoutManager

        rvBottomContacts.adapter = adapter
        // A new dialog and adapter are built on every call, so repeated calls never reuse an
        // earlier sheet.
        val dialog = BottomSheetDialog(this)
        bottomSheetDialog = dialog
        dialog.setContentView(bottomView)
        dialog.show()
        // After setContentView, the inflated view sits inside the sheet's container, and that
        // parent is the view BottomSheetBehavior is attached to; this lookup works only after the
        // content is set.
        val parent = bottomView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // The same height is used for the peek height and the window height, so the sheet opens at
        // a fixed 300dp.
        val peekHeight = CommonUtil.dp2px(300f)
        behavior.peekHeight = peekHeight
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, peekHeight)
        dialog.window?.setGravity(Gravity.BOTTOM)

        adapter.setOnItemChildClickListener { adapter1, view, position ->
            val data = adapter1.getItem(position) as? WebDetailResultItemEntity
            data?.let {
                when (view.id) {
                    R.id.tv_add_weChat, R.id.img_add_wechat -> {
                        // WeChat is added only when both the phone and the name are non-null, but
                        // the log event, the guide dialog and the saved flag below happen in every
                        // case.
                        data.phoneNumber?.let { phone ->
                            data.name?.let { personName ->
                                WebContactHelper.addWechatContact(phone, personName)
                            }
                        }
                        LogAgent.action("\u7f51\u9875\u8be6\u60c5",
                                "\u7f51\u9875\u8be6\u60c5\u9875_\u8054\u7cfb\u65b9\u5f0f_\u52a0\u5fae\u4fe1",
                                LogAgent.json().add("search_word", webKey).add("query_id", queryId).get())
                        HowToAddWechatDialog.newInstance(1).show(supportFragmentManager, "guideDialog")
                        // Marks the row saved and redraws the whole list so the row can show its
                        // new state.
                        data.isSaved = true
                        adapter.notifyDataSetChanged()
                    }
                    R.id.tv_call, R.id.img_call -> {
                        // The phone number is passed through even when it is null.
                        CommonUtil.dialPhone(this@SearchWebDetailActivity, data.phoneNumber)
                        LogAgent.action("\u7f51\u9875\u8be6\u60c5",
                                "\u7f51\u9875\u8be6\u60c5\u9875_\u8054\u7cfb\u65b9\u5f0f_\u62e8\u6253\u7535\u8bdd",
                                LogAgent.json().add("search_word", webKey).add("query_id", queryId).get())
                    }
                    else -> {
                    }
                }
            }
        }
        adapter.setNewData(contacts)
    }

    /**
     * Runs synchronously and always reports true, even when the item has no numbers; in that case
     * the sheet opens with an empty list. Every entry gets the same name, webResultItem.name.
     */
    private fun loadContacts(callback: ResultCallback2<Boolean>) {
        contacts.clear()
        webResultItem?.phoneNumber?.let {
            for (phone in it) {
                // Checked separately for each number, so the entries for one result can differ in
                // their WeChat state.
                val hasWechat = WebContactHelper.hasWechat(phone)
                val contactName = WebDetailResultItemEntity(webResultItem?.name, hasWechat, phone)
                contacts.add(contactName)
            }
        }
        callback.onResult(true)
    }

    /**
     * 初始化toolbar
     */
    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        val tvCenter = toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!
        // Removes the highlight tags from the title, so for example "<em>abc</em> shop" shows as
        // "abc shop". The fallback to webKey runs only when the item or its title is null.
        webResultItem?.title?.replace("<em>", "")?.replace("</em>", "")?.let { title ->
            tvCenter.text = title
        } ?: run {
            tvCenter.text = webKey
        }
        toolbar.setNavigationOnClickListener { finish() }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    companion object {
        fun start(context: Context?, entity: WebResultItemEntity?, webKey: String?, queryId: String?) {
            val source = context
            // Any other context, including null, starts nothing and gives no signal.
            if (source is FragmentActivity) {
                val intent = Intent(context, SearchWebDetailActivity::class.java)
                intent.putExtra("search_web_entity", entity)
                intent.putExtra("search_web_key", webKey)
                intent.putExtra("search_query_id", queryId)
                source.startActivity(intent)
            }
        }
    }

    override fun parseArguments(bundle: Bundle) {
        // The extra is cast safely, so a missing or null "search_web_entity" leaves
        // webResultItem null; start() always puts it, even when null.
        webResultItem = bundle.getSerializable("search_web_entity") as? WebResultItemEntity
        webKey = bundle.getString("search_web_key")
        queryId = bundle.getString("search_query_id")
    }

    override fun initViews() {
        initToolbar()
        initWebView()

        // The log event below fires on every tap, whether or not permission is granted.
        findViewById<View>(R.id.tv_save_contact)?.setOnClickListener {
            PermissionUtils.requestContactsAndWritePermissionCallback(this, object : ResultCallback2<Boolean> {
                override fun onResult(result: Boolean?) {
                    if (result == true) {
                        loadContacts(object : ResultCallback2<Boolean> {
                            override fun onResult(result: Boolean?) {
                                if (result == true) {
                                    showBottomContacts()
                                }
                            }
                        })
                    }
                }
            })
            LogAgent.action("\u7f51\u9875\u8be6\u60c5", "\u7f51\u9875\u8be6\u60c5\u9875_\u8054\u7cfb\u65b9\u5f0f",
                    LogAgent.json().add("search_word", webKey).add("query_id", queryId).get())
        }
    }

    /**
     * Reacts to every request code. When any grants came back and both contact permissions are now
     * held, it loads the contacts and opens the sheet.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && CommonUtil.hasPermissions(this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
            loadContacts(object : ResultCallback2<Boolean> {
                override fun onResult(result: Boolean?) {
                    if (result == true) {
                        showBottomContacts()
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from the dialer or another screen counts as a new
        // page view.
        LogAgent.pageView("\u7f51\u9875\u8be6\u60c5", LogAgent.json().add("search_word", webKey).add("query_id", queryId).get())

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_web_detail
    }

}
