/*
 * Lets the user write and send a friend request to the account given by cpId. start puts cpId and
 * an optional pageId into the intent, and readArguments reads them back. initViews pre-fills the
 * message from the user's company name and name2 and wires the send button. Pressing send trims
 * the text and calls requestAddFriend, which either shows the daily-limit dialog or confirms and
 * closes the screen.
 */
package com.pelrofen.zdao.home.friend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.AddFriendEntity
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

class ApplyAddFriendActivity : BaseActivity() {

    /**
     * Always non-null when launched through start, which refuses a null cpId; readArguments yields
     * null if the extra is missing.
     */
    private var cpId: String? = null

    /**
     * Null when start received no pageId; it is only forwarded to the limit dialog.
     */
    private var pageId: String? = null

    /**
     * Only success is handled here; errors go to DefaultCallback's own handling. A success
     * response with null data does nothing, so the screen stays open.
     */
    private fun requestAddFriend(context: Context, cpId: String?, pageId: String?, applyMessage: String) {
        UserApiClient.getInstance().addFriend(cpId, applyMessage, object : DefaultCallback<AddFriendEntity?>() {
            override fun onSuccess(baseEntity: BaseEntity<AddFriendEntity?>) {
                super.onSuccess(baseEntity)
                val data = baseEntity.data
                if (data != null) {
                    // Daily request limit reached: show the limit dialog instead
                    if (data.isTodayLimit == 1) {
                        // Falls back to 50 and 10 when the server omits the limits, so the dialog
                        // always gets numbers.
                        val vipLimit = if (data.vipLimit != null) data.vipLimit else 50
                        val normalLimit = if (data.normalLimit != null) data.normalLimit else 10
                        // The event name passed to the dialog depends on whether the current
                        // account is VIP.
                        VipConstraintDialog.showFriendRequestLimit(
                            context,
                            vipLimit,
                            normalLimit,
                            if (AccountManager2.getInstance().isVip2)
                                "vip_daily_limit_show" else "daily_limit_show",
                            pageId
                        )
                    } else {
                        // A request that was not limited shows a confirmation toast, and finish
                        // then closes this screen.
                        CommonUtils.showToast("发送成功")
                        finish()
                    }
                }
            }
        })
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        cpId = bundle.getString(KEY_CP_ID)
        pageId = bundle.getString(KEY_PAGE_ID)
    }

    override fun initViews() {
        val applyMessageTextView = findViewById<EditText>(R.id.applyMessageTextView)!!
        val sendRequest = findViewById<TextView>(R.id.sendRequest)!!
        // A null or empty company name gives the short form with name2 only; otherwise the company
        // name is placed before name2.
        val applyMessage = when (val companyName = AccountManager2.getInstance().companyName) {
            null, "" -> {
                "我是" + AccountManager2.getInstance().name2
            }
            else -> {
                "我是$companyName" + "的${AccountManager2.getInstance().name2}"
            }
        }
        applyMessageTextView.setText(applyMessage)
        // Moves the cursor to the end of the pre-filled text, so typing adds to it.
        applyMessageTextView.setSelection(applyMessageTextView.text.length)
        sendRequest.setOnClickListener {
            var msg = applyMessageTextView.text.toString()
            // Removes leading and trailing whitespace; an all-blank message is sent as an empty
            // string.
            msg = msg.trim()
            requestAddFriend(this, cpId, pageId, msg)
        }
        initToolbar()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_add_friend
    }

    companion object {
        /**
         * These keys must match between start and readArguments; they are private, so only start
         * writes them.
         */
        private const val KEY_CP_ID = "key_cp_id"
        private const val KEY_PAGE_ID = "Key_Page_Id"

        fun start(context: Context?, cpId: String?, pageId: String?) {
            // Nothing is launched when context or cpId is null. pageId is added only when present.
            if (context != null && cpId != null) {
                val intent = Intent(context, ApplyAddFriendActivity::class.java)
                intent.putExtra(KEY_CP_ID, cpId)
                if (pageId != null) {
                    intent.putExtra(KEY_PAGE_ID, pageId)
                }
                context.startActivity(intent)
            }
        }
    }
}
