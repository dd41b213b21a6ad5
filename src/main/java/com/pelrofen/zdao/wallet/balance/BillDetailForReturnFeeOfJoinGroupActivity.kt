/*
 * Shows the details of one wallet bill, such as a group-fee refund, a stored balance or a payment.
 * It is opened through the companion starters with either a serialized Bill or a bill id.
 * handleExtras keeps both, and initData either fetches the bill by id and then binds it, or binds
 * the passed bill directly. bindBillToViews first fills amount, time, order number and
 * description, then relabels the rows by order type. The view fields stay null until initViews
 * looks them up, and every access to them uses safe calls.
 */
package com.pelrofen.zdao.wallet.balance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList.Data.Bill
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.TimeUtil

class BillDetailForReturnFeeOfJoinGroupActivity : BaseActivity() {
    private var tvBillNumberOfReturnContent: TextView? = null
    private var tvDescriptionOfBill: TextView? = null
    private var tvMoney: TextView? = null
    private var tvPlus: TextView? = null
    private var tvReasonOfReturn: TextView? = null
    private var tvReasonOfReturnContent: TextView? = null
    private var tvTimeOfReturn: TextView? = null
    private var tvTimeOfReturnContent: TextView? = null
    private var tvTypeOfReturn: TextView? = null
    private var tvTypeOfReturnContent: TextView? = null
    /**
     * Set from the intent extras or replaced by a successful fetch; while it is null nothing is
     * bound.
     */
    private var bill: BillList.Data.Bill? = null
    private var billId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_bill_detail_for_return_fee_of_join_group
    }

    override fun handleExtras(bundle: Bundle) {
        // A missing extra gives null, so a start by id leaves this null until the fetch succeeds.
        bill = bundle.getSerializable(KEY_OF_BILL) as BillList.Data.Bill?
        billId = bundle.getString(KEY_OF_BILL_ID)
    }

    override fun initData() {
        // An id takes precedence over a passed bill; with neither, binding finds no bill and the
        // layout keeps its default text.
        billId?.let {
            loadBill(it)
        } ?: bindBillToViews()
    }

    private fun loadBill(billId: String) {
        // Only a success with non-null data stores and binds the bill; the failure overrides just
        // call the defaults, so the screen keeps its layout text.
        YemaiApiClient.getInstance().getBillDetail(billId, object : DefaultCallback<Bill?>() {
            override fun onSuccess(entity: BaseEntity<Bill?>?) {
                super.onSuccess(entity)
                entity?.data?.let {
                    setBill(it)
                    bindBillToViews()
                }
            }

            override fun onFailure(context: Context?, errorCode: Int, data: ErrorData<Bill?>?) {
                super.onFailure(context, errorCode, data)
            }

            override fun onErrorResponse(errorCode: Int, data: ErrorData<Bill?>?) {
                super.onErrorResponse(errorCode, data)
            }
        })
    }

    override fun initViews() {
        initToolbar()
        tvBillNumberOfReturnContent = findViewById(R.id.tv_bill_number_of_return_content)
        tvDescriptionOfBill = findViewById(R.id.tv_description_of_bill)
        tvMoney = findViewById(R.id.tv_money)
        tvPlus = findViewById(R.id.tv_plus)
        tvReasonOfReturn = findViewById(R.id.tv_reason_of_return)
        tvReasonOfReturnContent = findViewById(R.id.tv_reason_of_return_content)
        tvTimeOfReturn = findViewById(R.id.tv_time_of_return)
        tvTimeOfReturnContent = findViewById(R.id.tv_time_of_return_content)
        tvTypeOfReturn = findViewById(R.id.tv_type_of_return)
        tvTypeOfReturnContent = findViewById(R.id.tv_type_of_return_content)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    fun initToolbar() {
        // The non-null assertions throw if the layout lacks either view.
        val toolbar = findViewById<Toolbar>(R.id.layout_title)!!
        val tvToolbarCenter = findViewById<TextView>(R.id.tv_toolbar_center)!!
        tvToolbarCenter.text = CommonUtil.id2String(R.string.balance_detail)
        toolbar.setNavigationOnClickListener { finish() }
    }

    fun setBill(bill: Bill?) {
        this.bill = bill
    }

    private fun bindBillToViews() {
        bill?.let { bill1 ->
            tvMoney?.text = "${bill1.amount}"
            // The server time is in seconds and is scaled to milliseconds for formatting; for
            // example, 90 becomes 90000.
            var timeMillis = bill1.time * 1000
            if (timeMillis == 0L) {
                tvTimeOfReturnContent?.text = "--"
            }
            tvTimeOfReturnContent?.visibility = View.VISIBLE
            tvTimeOfReturnContent?.text = TimeUtil.getTimeByTypeStr(
                    timeMillis,
                    "yyyy-MM-dd HH:mm")
            tvBillNumberOfReturnContent?.text = bill1.orderId.toString()
            if (!CommonUtil.isEmpty(bill1.description)) {
                tvDescriptionOfBill?.text = "${bill1.title} - ${bill1.description}"
            } else {
                tvDescriptionOfBill?.text = "${bill1.title}"
            }
        }
        // Order type 11 shows refund wording with a plus sign and a refund reason built from the
        // refund time text.
        if (bill?.orderType == 11) {
            tvPlus?.text = " + "
            tvTypeOfReturn?.text = CommonUtil.id2String(R.string.refund_way)
            tvTimeOfReturn?.visibility = View.VISIBLE
            tvTimeOfReturn?.text = CommonUtil.id2String(R.string.refund_time)
            tvReasonOfReturn?.text = CommonUtil.id2String(R.string.refund_reason)
            tvTypeOfReturnContent?.text = CommonUtil.id2String(R.string.return_to_cash)
            tvReasonOfReturnContent?.text = CommonUtil.id2String(R.string.reason_for_leave_group_refund, TimeUtil.getRefundTimeText(this@BillDetailForReturnFeeOfJoinGroupActivity))
        } else if (bill?.orderType == 8 || bill?.orderType == 15) {
            tvTypeOfReturn?.text = CommonUtil.id2String(R.string.balance_current_status)
            tvReasonOfReturn?.text = CommonUtil.id2String(R.string.balance_time)
            tvTypeOfReturnContent?.text = CommonUtil.id2String(R.string.stored_to_cash)
            tvTimeOfReturnContent?.visibility = View.GONE
            bill?.let { bill1 ->
                var timeMillis = bill1.time * 1000
                if (timeMillis == 0L) { //  服务器给0以"--"代替
                    tvTimeOfReturnContent?.text = "--"
                }
                tvReasonOfReturnContent?.text = TimeUtil.getTimeByTypeStr(
                        timeMillis,
                        "yyyy-MM-dd HH:mm")
            }
        } else if (bill?.orderType == 7) {
            tvPlus?.text = " - "
            tvTypeOfReturn?.text = CommonUtil.id2String(R.string.balance_current_status)
            tvTimeOfReturn?.visibility = View.VISIBLE
            tvTimeOfReturn?.text = CommonUtil.id2String(R.string.balance_time)
            tvReasonOfReturn?.text = CommonUtil.id2String(R.string.pay_way)
            tvTypeOfReturnContent?.text = CommonUtil.id2String(R.string.paid_successfully)
            val payType = bill?.payType
            when {
                payType == 0 ->
                    tvReasonOfReturnContent?.text = CommonUtil.id2String(R.string.cash)
                payType == 1 ->
                    tvReasonOfReturnContent?.text = CommonUtil.id2String(R.string.alipay)
                payType == 2 ->
                    tvReasonOfReturnContent?.text = CommonUtil.id2String(R.string.wx)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Logged on every onStart, so returning to the screen counts as another page view.
        LogAgent.pageView("transaction_detail")
    }

    companion object {
        /**
         * Keys shared by the starters and handleExtras; both starters open the same screen and
         * differ only in which extra they set.
         */
        private const val KEY_OF_BILL = "key_of_bill"
        private const val KEY_OF_BILL_ID = "key_of_bill_id"
        /**
         * With a null context nothing is built or started.
         */
        fun startWithBillId(context: Context?, billId: String?) {
            context ?: return
            // A null billId is still put as an extra; handleExtras then reads null, and initData
            // falls back to the bill, which is absent for this start.
            val intent = Intent(context, BillDetailForReturnFeeOfJoinGroupActivity::class.java)
            intent.putExtra(KEY_OF_BILL_ID, billId)
            context?.startActivity(intent)
        }

        fun startWithBill(context: Context?, bill: Bill?) {
            context ?: return
            val intent = Intent(context, BillDetailForReturnFeeOfJoinGroupActivity::class.java)
            // The bill goes in as a serializable extra, matching the getSerializable read in
            // handleExtras.
            intent.putExtra(KEY_OF_BILL, bill)
            context?.startActivity(intent)
        }
    }
}
