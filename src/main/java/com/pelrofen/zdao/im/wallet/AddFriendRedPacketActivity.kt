/*
 * Lets the user attach a paid red packet to a friend request for the user whose id arrives in the
 * "CP_ID" argument. Amount choices load from the server's red packet config, or from four built-in
 * defaults on error, into a horizontal list whose tapped entry becomes selectedAmount. Tapping
 * send first checks the daily friend-request limit. Only when the server reports no limit does it
 * look up the other user, create a red packet order and open the pay dialog for that order. A
 * confirmed payment closes the screen, and the note field is prefilled from the account's name and
 * company.
 */
package com.pelrofen.zdao.im.wallet

import com.pelrofen.zdao.cache.AppPreferences
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.AddFriendEntity
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.im.entity.RedPacketConfig
import com.pelrofen.zdao.im.entity.UserInfo2
import com.pelrofen.zdao.im.group.manager.ImUserManager
import com.pelrofen.zdao.im.wallet.adapter.RedPacketAmountAdapter
import com.pelrofen.zdao.im.wallet.adapter.RedPacketAmountItem
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import com.pelrofen.zdao.wallet.RedPacketManager
import com.pelrofen.zdao.wallet.manager.PayWayManager

class AddFriendRedPacketActivity : BaseActivity() {
    private var sendTv: TextView? = null
    private var noteTv: EditText? = null
    private var tvLimitTip: TextView? = null
    private var btnBack: ImageView? = null
    private var amountRv: RecyclerView? = null
    private var payWayManager: PayWayManager? = null
    /**
     * Read by both order creation and the pay dialog, and null until amounts load; while null,
     * both send "0.0" as the total and order creation sends 0 as the count.
     */
    private var selectedAmount: RedPacketAmountItem? = null

    private val amountAdapter: RedPacketAmountAdapter = RedPacketAmountAdapter()
    /**
     * Set from the "CP_ID" argument; when it is null, an empty string is passed as the other
     * side's id.
     */
    private var cpId: String? = null

    override fun parseArguments(bundle: Bundle) {
        super.parseArguments(bundle)
        cpId = bundle.getString("CP_ID")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_friend_red_packet
    }

    override fun initViews() {
        sendTv = findViewById(R.id.sendTv)
        noteTv = findViewById(R.id.noteEditText)
        tvLimitTip = findViewById(R.id.tv_limit_tip)
        btnBack = findViewById(R.id.btnBack)
        amountRv = findViewById(R.id.amountRv)

        initTopBar()
        initAmountRecycler()

        sendTv?.setOnClickListener {
            checkDailyLimit()
        }
        // The note is prefilled as "我是" plus name2, with the company name and "的" inserted in
        // between only when the company name is not empty.
        if (CommonUtil.isEmpty(AccountManager2.getInstance().companyName)) {
            noteTv?.setText("我是" + AccountManager2.getInstance().name2)
        } else {
            noteTv?.setText("我是" + AccountManager2.getInstance().companyName + "的" + AccountManager2.getInstance().name2)
        }
        // The limit tip is rewritten only when the test config carries a redpacketTime; otherwise
        // the layout's own text stays.
        val testConfigData = AppPreferences.getTestConfig()
        if (testConfigData != null && testConfigData.redpacketTime != null) {
            tvLimitTip?.setText("若" + testConfigData.redpacketTime + "内对方没有领取您的红包，红包将自动退回到您的零钱账户")
        }
    }

    /**
     * Gate before sending: only an isTodayLimit of exactly 0 proceeds to submitRedPacket. A null
     * or any other value shows the limit dialog, and a null response or null data does nothing at
     * all.
     */
    fun checkDailyLimit() {
        UserApiClient.getInstance().loadPersonCount(object : DefaultCallback<AddFriendEntity?>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                CommonUtil.showToast("操作失败")
            }

            override fun onSuccess(baseEntity: BaseEntity<AddFriendEntity?>?) {
                super.onSuccess(baseEntity)
                if (baseEntity != null) {
                    val entity = baseEntity.data
                    if (entity != null) {
                        val isTodayLimit: Int? = entity.isTodayLimit
                        if (isTodayLimit != null && isTodayLimit == 0) {
                            submitRedPacket()
                        } else {
                            // When the server omits the limits, 50 is used for VIP users and 10
                            // for normal users.
                            val vipLimit: Int? = entity.vipLimit ?: 50
                            val normalLimit: Int = entity.normalLimit ?: 10
                            // The event name passed to the dialog depends on whether the current
                            // account is VIP.
                            VipConstraintDialog.showFriendRequestLimit(
                                this@AddFriendRedPacketActivity,
                                vipLimit,
                                normalLimit,
                                if (AccountManager2.getInstance().isVip2())
                                    "vip_daily_limit_show"
                                else "daily_limit_show",
                                "add_friend"
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * A blank or whitespace-only note stops here with a toast, before any network call. The
     * trimmed text is captured now, so edits made during the async user lookup are not sent.
     */
    fun submitRedPacket() {
        val text = noteTv?.text.toString().trim()
        if (text.isEmpty()) {
            CommonUtil.showToast("请输入内容")
            return
        }
        ImUserManager.getInstance().getUserAsync(cpId, object : ResultCallback2<UserInfo2?> {
            override fun onResult(userInfo2: UserInfo2?) {
                // A null user still creates the order, with an empty string as the other side's
                // name.
                sendRedPacket(text, cpId ?: "", userInfo2?.name ?: "") { orderId ->
                    showPayDialog(orderId)
                }
            }
        })
    }

    private fun sendRedPacket(
        note: String,
        otherSideId: String,
        otherSideName: String,
        onOrderCreated: (String) -> Unit
    ) {
        // The float's toString becomes the total string; for example, 0.88f gives "0.88".
        val totalAmount = if (selectedAmount != null) selectedAmount!!.amount.toString() else "0.0"
        RedPacketManager.getInstance().createRedPacketOrder(
            totalAmount,
            if (selectedAmount != null) selectedAmount!!.count else 0,
            5,
            otherSideId,
            note,
            null,
            otherSideName,
            object : ResultCallback2<String?> {
                override fun onResult(orderId: String?) {
                    // A null or empty order id shows an error toast, and the pay dialog does not
                    // open when order creation returned nothing.
                    if (orderId.isNullOrEmpty()) {
                        CommonUtil.showToast("操作失败")
                        return
                    }
                    onOrderCreated(orderId)
                }
            })
    }

    private fun showPayDialog(orderId: String) {
        // The order callback arrives asynchronously, so a dialog is not opened on a closing
        // activity.
        if (CommonUtil.isActivityFinishing(this)) return
        // selectedAmount is read again here, at the moment the dialog opens.
        val total = if (selectedAmount != null) selectedAmount!!.amount.toString() else "0.0"
        // Kept in a field so the payment callback can dismiss its dialog.
        payWayManager = PayWayManager(
            this@AddFriendRedPacketActivity,
            orderId,
            total.toString(),
            CommonUtil.getString(R.string.pay_money),
            null,
            object : ResultCallback2<Boolean?> {
                override fun onResult(paid: Boolean?) {
                    // Only an explicit true counts as paid. False or null shows the pay error and
                    // leaves the screen open.
                    if (paid == true) {
                        payWayManager?.dismissDialog()
                        // The keyboard hide is wrapped in try/catch so that a failure there cannot
                        // stop the toast and finish.
                        try {
                            CommonUtil.hideSoftInput(currentFocus)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        CommonUtil.showToast("发送成功")
                        finish()
                    } else {
                        CommonUtil.showToastRes(R.string.pay_error)
                    }
                }
            },
            null
        )
        payWayManager?.startPay()
    }


    private fun initTopBar() {
        btnBack?.setOnClickListener { finish() }
        val color = CommonUtil.getColor(R.color.color_F5F5F5)
        // Tints the status bar with the same light grey as the top bar.
        StatusBarUtils.applyStatusBarStyle(this, false, true, color)
    }

    private fun initAmountRecycler() {
        amountRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        amountRv?.adapter = amountAdapter
        amountAdapter.setOnItemClickListener { _, _, position ->
            for (item in amountAdapter.data!!) item.isSelected = false
            // A position outside the list falls back to the first item.
            selectedAmount = if (position >= 0 && position < amountAdapter.itemCount) {
                amountAdapter.getItem(position)
            } else {
                amountAdapter.getItem(0)
            }
            if (selectedAmount != null) {
                selectedAmount!!.isSelected = true
            }
            // A full refresh redraws both the old and the new selection states.
            amountAdapter.notifyDataSetChanged()
        }
        // Amounts are loaded only after the adapter and click listener are in place.
        loadAmounts()
    }

    private fun loadAmounts() {
        YemaiApiClient.getInstance().getRedPacketConfig(object : DefaultCallback<RedPacketConfig?>() {
            override fun onSuccess(entity: BaseEntity<RedPacketConfig?>?) {
                super.onSuccess(entity)
                val amounts = ArrayList<RedPacketAmountItem>()
                if (entity != null && entity.data != null && entity.data!!.applyFriendRedPacketList != null) {
                    for (i in entity.data!!.applyFriendRedPacketList.indices) {
                        val item = entity.data!!.applyFriendRedPacketList[i]
                        // Only index 0 is flagged as selected, matching the selectedAmount
                        // assignment below.
                        amounts.add(RedPacketAmountItem(item.amount, item.count, i == 0))
                    }
                }
                // An empty config list leaves selectedAmount unchanged, which means null on first
                // load, so a later send would use a total of "0.0".
                if (!amounts.isEmpty()) {
                    selectedAmount = amounts[0]
                }
                amountAdapter.setNewData(amounts)
            }

            override fun onErrorResponse(code: Int, baseEntity: ErrorData<RedPacketConfig?>?) {
                super.onErrorResponse(code, baseEntity)
                // Fall back to default amounts when the config cannot be loaded
                val amounts = ArrayList<RedPacketAmountItem>()
                // Each default has a count of 1, and the first one is preselected, mirroring the
                // success path.
                amounts.add(RedPacketAmountItem(0.08f, 1, true))
                amounts.add(RedPacketAmountItem(0.88f, 1, false))
                amounts.add(RedPacketAmountItem(8.88f, 1, false))
                amounts.add(RedPacketAmountItem(16.88f, 1, false))
                selectedAmount = amounts[0]
                amountAdapter.setNewData(amounts)
            }
        })
    }
}
