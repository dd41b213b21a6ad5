/*
 * Lets the user send a red packet to a group. The user picks one of the offered amount and count
 * options and enters a note. The amount options come from the red packet config request, or from a
 * fixed list of four when that request fails. Sending first creates an order through
 * RedPacketManager from the chosen option. The returned order id then opens a PayWayManager
 * payment whose success closes the screen. selectedAmount is the shared state: it is set when
 * options load, changed by list clicks, and read when creating the order and when showing the
 * price.
 */
package com.pelrofen.zdao.im.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.im.entity.RedPacketConfig
import com.pelrofen.zdao.im.wallet.adapter.RedPacketAmountAdapter
import com.pelrofen.zdao.im.wallet.adapter.RedPacketAmountItem
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.wallet.RedPacketManager
import com.pelrofen.zdao.wallet.manager.PayWayManager

class GroupRedPacketSendActivity : BaseActivity() {
    private var groupId: String? = null
    private var sendTv: TextView? = null
    private var noteEditText: EditText? = null
    private var amountRv: RecyclerView? = null
    /**
     * Kept in a field so the payment result callback can dismiss the same dialog it belongs to.
     */
    private var payDialog: PayWayManager? = null
    private val amountAdapter = RedPacketAmountAdapter()
    /**
     * Stays null until the options load. While it is null, createOrder sends "0.0" and a count of
     * 0.
     */
    private var selectedAmount: RedPacketAmountItem? = null

    /**
     * Sends the selected amount as a string and its count, with the remaining arguments fixed as
     * shown. NonNullStringCallback turns a null order id into "" before onCreated runs.
     */
    private fun createOrder(content: String, groupId: String, onCreated: (String) -> Unit) {
        RedPacketManager.getInstance().createRedPacketOrder(
            selectedAmount?.amount?.toString() ?: "0.0",
            selectedAmount?.count ?: 0,
            4,
            null,
            content,
            groupId,
            null,
            NonNullStringCallback(onCreated)
        )
    }

    private fun initAmountList() {
        amountRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        amountRv?.adapter = amountAdapter
        // Clears every selection flag and then flags only the clicked item, so exactly one item
        // shows as selected. A position outside the data falls back to the first item.
        amountAdapter.setOnItemClickListener { adapter, view, position ->
            amountAdapter.data.forEach {
                it.isSelected = false
            }
            selectedAmount = if (position in 0 until amountAdapter.itemCount) {
                amountAdapter.getItem(position)
            } else {
                amountAdapter.getItem(0)
            }
            selectedAmount?.isSelected = true
            amountAdapter.notifyDataSetChanged()
        }
        loadAmountOptions()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        val centerTv = findViewById<TextView>(R.id.tv_toolbar_center)!!
        centerTv.text = "红包消息"
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun loadAmountOptions() {
        YemaiApiClient.getInstance().getRedPacketConfig(object : DefaultCallback<RedPacketConfig>() {
            override fun onSuccess(redPacketConfigBaseEntity: BaseEntity<RedPacketConfig>?) {
                super.onSuccess(redPacketConfigBaseEntity)
                val dataList = ArrayList<RedPacketAmountItem>()
                // Each config entry becomes one item, and only index 0 is flagged as selected,
                // matching selectedAmount = dataList[0] below. A null or empty config list clears
                // the adapter and leaves selectedAmount as it was.
                redPacketConfigBaseEntity?.data?.groupChatRedPacketList?.forEachIndexed { index, friendRedPacketConfig ->
                    dataList.add(
                        RedPacketAmountItem(
                            friendRedPacketConfig.amount,
                            friendRedPacketConfig.count,
                            index == 0
                        )
                    )
                }
                if (dataList.isNotEmpty()) {
                    selectedAmount = dataList[0]
                }
                amountAdapter.setNewData(dataList)
            }

            // Falls back to fixed amount options when the config request fails.
            override fun onErrorResponse(errorCode: Int, errorData: ErrorData<RedPacketConfig>?) {
                super.onErrorResponse(errorCode, errorData)
                val dataList = ArrayList<RedPacketAmountItem>()
                // The first fallback option starts selected, matching selectedAmount below.
                dataList.add(RedPacketAmountItem(0.88f, 20, true))
                dataList.add(RedPacketAmountItem(2.88f, 80, false))
                dataList.add(RedPacketAmountItem(8.88f, 240, false))
                dataList.add(RedPacketAmountItem(16.88f, 480, false))
                selectedAmount = dataList[0]
                amountAdapter.setNewData(dataList)
            }
        })
    }

    private fun showPayDialog(orderId: String?) {
        // Float.toString is used for the price shown, so 0.88f appears as "0.88".
        val money = selectedAmount?.amount?.toString() ?: "0.0"
        payDialog = PayWayManager(
            this, orderId ?: "", money,
            CommonUtil.getString(R.string.pay_money), null,
            object : ResultCallback2<Boolean?> {
                override fun onResult(aBoolean: Boolean?) {
                    // Only an explicit true counts as paid. On success the dialog is dismissed,
                    // the keyboard is hidden (any exception there is only printed) and the screen
                    // finishes; a false or null result shows pay_error instead.
                    if (aBoolean == true) {
                        payDialog?.dismissDialog()
                        try {
                            CommonUtil.hideSoftInput(currentFocus)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        finish()
                    } else {
                        CommonUtil.showToastRes(R.string.pay_error)
                    }
                }
            }, null
        )
        payDialog?.startPay()
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        // Null when the extra is missing; createOrder then receives "".
        groupId = bundle.getString(KEY_GROUP_ID)
    }

    override fun initViews() {
        sendTv = findViewById(R.id.sendTv)
        noteEditText = findViewById(R.id.noteEditText)
        amountRv = findViewById(R.id.amountRv)
        initToolbar()
        initAmountList()
        sendTv?.setOnClickListener {
            // Trimming makes a whitespace-only note count as empty; for example, "  " becomes ""
            // and shows the prompt instead of creating an order.
            val content = noteEditText?.text.toString().trim()
            if (content.isEmpty()) {
                CommonUtil.showToast("请输入内容")
                return@setOnClickListener
            }
            createOrder(
                content,
                groupId ?: ""
            ) {
                showPayDialog(it)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_red_packet_send_group

    private class NonNullStringCallback(private val callback: (String) -> Unit) :
        ResultCallback2<String?> {
        override fun onResult(t: String?) {
            callback(t ?: "")
        }
    }

    companion object {
        private const val KEY_GROUP_ID = "Key_group_id"

        @JvmStatic
        fun start(context: Context?, groupId: String?) {
            // No activity starts without both a context and a group id.
            if (context == null || groupId == null) {
                return
            }
            val intent = Intent(context, GroupRedPacketSendActivity::class.java)
            intent.putExtra(KEY_GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }
}
