/*
 * Shows the detail of one red-packet bill. start() passes the bill as a serializable extra,
 * initData reads it back, initView caches the label and value rows, and loadData fills them
 * through bindBillDetails. bindBillDetails writes to the rows cached in initView, so it relies on
 * initView having run first. Tapping the tv_item2 row opens a page for the original red packet.
 * Which page opens depends on the bill's order type.
 */
package com.pelrofen.zdao.wallet.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.im.wallet.RedPacketExpiredActivity;
import com.pelrofen.zdao.im.wallet.SingleChatRedPacketDetailActivity;
import com.pelrofen.zdao.socket.channel.entity.wallet.BillList;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TimeUtil;

/**
 * 红包账单详情页面
 */
public class BillDetailForRedPacketActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The bill handed over by start() under "key_bill". bindBillDetails and onClick both read it.
     */
    private BillList.Data.Bill bill;

    /**
     * Generic label/value rows from the layout. bindBillDetails rewrites their texts for each
     * order type, so these label names describe the row's position rather than fixed text.
     */
    private TextView statusLabel;
    private TextView statusValue;
    private TextView timeLabel;
    private TextView timeValue;
    private TextView extraLabel;
    private TextView extraValue;
    private TextView orderIdView;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.layout_title);
        TextView textViewCenter = findViewById(R.id.tv_toolbar_center);
        textViewCenter.getPaint().setFakeBoldText(true);
        textViewCenter.setText(R.string.balance_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides or shows the label and its value together. A received packet (type 2) has no payment
     * method, so the whole extra row disappears instead of leaving an empty label.
     */
    private void setExtraRowVisible(boolean visible) {
        extraLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        extraValue.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills in the title, the sign and the amount first. It then picks the row labels and the time
     * source by order type, and writes the time last. The time is either a formatted value or "--"
     * when none was found.
     */
    private void bindBillDetails() {
        String billTitle = bill.title;

        //拼接账单订单标题
        if (bill.orderType == 3 || bill.orderType == 2) {
            billTitle = bill.title + " - " + bill.description;
        }

        //入账TextView绑定赋值
        ((TextView) findViewById(R.id.tv_bill)).setText(billTitle);

        //入账金额绑定赋值
        ((TextView) findViewById(R.id.tv_unit)).setText(bill.isIncome() ? "+" : "-");
        ((TextView) findViewById(R.id.tv_amount)).setText(String.valueOf(bill.amount));

        // Stays 0 when redPacketExtendInfo is null or the order type is not 2, 3 or 4. The final
        // line then shows "--" instead of a date.
        long timeMillis = 0;

        //红包订单id
        orderIdView.setText(bill.orderId);
        // Only types 4, 3 and 2 are handled. Any other type leaves the rows with their layout
        // texts and their current visibility.
        switch (bill.orderType) {
            // 退款
            case 4: {
                setExtraRowVisible(true);
                extraLabel.setText("退款原因");
                if (bill != null) {
                    extraValue.setText(bill.description);
                }
                statusLabel.setText("退款方式");
                statusValue.setText("零钱");
                timeLabel.setText("到账时间");

                //获取退款时间
                if (bill != null) {
                    BillList.Data.Bill.RedPacketExtendInfo redPacketExtendInfo = bill.redPacketExtendInfo;
                    if (redPacketExtendInfo != null) {
                        timeMillis = redPacketExtendInfo.getRefundTimeMillis();
                    }
                }

                break;
            }

            // 发出红包
            case 3: {

                setExtraRowVisible(true);
                extraLabel.setText("支付方式");

                //获取支付方式
                String payTypeText = "零钱";
                // payType 0 means wallet change, 1 means Alipay and 2 means WeChat. Any other
                // value keeps the default of wallet change.
                switch (bill.payType) {
                    case 0:
                        payTypeText = "零钱";
                        break;

                    case 1:
                        payTypeText = "支付宝";
                        break;

                    case 2:
                        payTypeText = "微信";
                        break;

                }
                //支付方式绑定赋值
                extraValue.setText(payTypeText);
                // A sent packet always shows a successful payment here. The status is not read
                // from the bill.
                statusLabel.setText("当前状态");
                statusValue.setText("支付成功");
                timeLabel.setText("支付时间");

                //获取支付时间
                if (bill != null) {
                    BillList.Data.Bill.RedPacketExtendInfo redPacketExtendInfo = bill.redPacketExtendInfo;
                    if (redPacketExtendInfo != null) {
                        timeMillis = redPacketExtendInfo.getPayTimeMillis();
                    }
                }
                break;
            }

            // 收到红包
            case 2: {

                setExtraRowVisible(false);

                statusLabel.setText("当前状态");

                statusValue.setText("已存入零钱");
                timeLabel.setText("收款时间");

                //获取领取时间
                if (bill != null) {
                    BillList.Data.Bill.RedPacketExtendInfo redPacketExtendInfo = bill.redPacketExtendInfo;
                    if (redPacketExtendInfo != null) {
                        timeMillis = redPacketExtendInfo.getReceiveTimeMillis();
                    }
                }
                break;
            }
        }

        //时间绑定赋值
        timeValue.setText(timeMillis == 0 ? "--" : TimeUtil.formatWithPattern(timeMillis, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Stores the bill under "key_bill", the same key initData reads.
     */
    public static void start(Context context, BillList.Data.Bill bill) {
        Intent intent = new Intent(context, BillDetailForRedPacketActivity.class);
        intent.putExtra("key_bill", bill);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Restores the bill from the starting intent's extras. The key must match the one start()
        // writes.
        bill = (BillList.Data.Bill) bundle.getSerializable("key_bill");
    }

    @Override
    protected void loadData() {
        bindBillDetails();
    }

    @Override
    protected void initView() {
        initToolbar();
        // tv_item2 is the only row with a click handler. onClick checks for this id.
        setClickListener(R.id.tv_item2, this);
        //左侧label
        statusLabel = findViewById(R.id.tv_item_tip1);
        timeLabel = findViewById(R.id.tv_item_tip3);
        extraLabel = findViewById(R.id.tv_item_tip4);
        //右侧value
        statusValue = findViewById(R.id.tv_item1);
        timeValue = findViewById(R.id.tv_item3);
        extraValue = findViewById(R.id.tv_item4);
        orderIdView = findViewById(R.id.tv_item5);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_detail_for_red_packet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_item2: {
                // Refund bills open the expired-packet page using both the pay time and the refund
                // time. Every other bill type opens the chat detail page by trace id. Without
                // redPacketExtendInfo the times are unknown (0) and there is no trace id to open.
                if (bill != null && bill.orderType == 4) {
                    //查看原红包跳转过期页面
                    RedPacketExpiredActivity.start(BillDetailForRedPacketActivity.this,
                            String.valueOf(bill.amount),
                            bill.redPacketExtendInfo == null ? 0 : bill.redPacketExtendInfo.getPayTimeMillis(),
                            bill.redPacketExtendInfo == null ? 0 : bill.redPacketExtendInfo.getRefundTimeMillis());
                } else if (bill != null && bill.redPacketExtendInfo != null) {
                    //查看原红包跳转详情
                    SingleChatRedPacketDetailActivity.start(this, bill.redPacketExtendInfo.redPacketTraceId);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the status bar style after super.onCreate, once the activity window exists.
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a page view each time the page becomes visible again. This includes returning from
        // the red-packet pages opened in onClick.
        LogAgent.pageView("transaction_detail");
    }
}
