/*
 * Shows the result of one withdrawal without taking input: the amount, the service fee, and either
 * a bank name with card tail or a single description line, followed by a two-step progress display
 * for bank processing or success. Callers choose the content through startWithBank or
 * startWithDescription. initArguments copies the extras into fields, initView binds the views and
 * draws the phase, and initData fills in the amounts and the bank text. The shown time is the
 * expected completion time in phase 1 and the success time in phase 2.
 */
package com.pelrofen.zdao.wallet.balance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.IconFontTextView;

public class BalanceWithdrawProcessActivity extends BaseActivity {
    private double withdrawNum;
    private double serviceFee;
    private String bankName;
    private String cardTail;
    private String singleDescription;
    private int phase;
    private long timestamp;
    private TextView tvBankProcess;
    private TextView tvSuccess;
    private TextView tvSuccessTime;
    private TextView tvEstimationTime;
    private ImageView ivProcessLine;
    private ImageView ivSuccessCircle;
    private ImageView ivBankProcessCircle;
    private IconFontTextView iftvBankProcessing;
    private IconFontTextView iftvSuccess;

    /**
     * @param phase 提现阶段 ,可取值为1(银行处理中),2(提现成功)
     */
    public static void startWithBank(Context context, double withdrawNum, double serviceFee, String bankName,
                                     String cardTail, int phase, long timestamp) {
        // Unlike startWithDescription, this does no amount check; phase 1 or 2 decides which step
        // showPhase highlights.
        Intent intent = new Intent(context, BalanceWithdrawProcessActivity.class);
        intent.putExtra("key_withdraw_num", withdrawNum);
        intent.putExtra("key_service_fee", serviceFee);
        intent.putExtra("key_bank", bankName);
        intent.putExtra("key_card_tail", cardTail);
        intent.putExtra("key_phase", phase);
        intent.putExtra("key_timestamp", timestamp);
        context.startActivity(intent);
    }

    public static void startWithDescription(Context context, double withdrawNum, double serviceFee, String
            recordInfo, int phase, long timestamp) {
        // Does nothing for a zero or negative amount. No bank name or tail is passed, so initData
        // shows recordInfo in their place.
        if (withdrawNum > 0) {
            Intent intent = new Intent(context, BalanceWithdrawProcessActivity.class);
            intent.putExtra("key_withdraw_num", withdrawNum);
            intent.putExtra("key_service_fee", serviceFee);
            intent.putExtra("key_phase", phase);
            intent.putExtra("key_timestamp", timestamp);
            intent.putExtra("key_single_description", recordInfo);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initArguments(Bundle bundle) {
        this.withdrawNum = bundle.getDouble("key_withdraw_num");
        this.serviceFee = bundle.getDouble("key_service_fee");
        // The null defaults let initData tell a description launch from a bank launch by checking
        // singleDescription.
        this.bankName = bundle.getString("key_bank", null);
        this.cardTail = bundle.getString("key_card_tail", null);
        this.singleDescription = bundle.getString("key_single_description", null);
        this.phase = bundle.getInt("key_phase");
        this.timestamp = bundle.getLong("key_timestamp");
        // Phase 1 moves the time forward by 1000*60*60*2 = 7,200,000 ms, so a withdrawal started
        // at 10:00 shows an estimate of 12:00; phase 2 keeps the time it was given.
        if (phase == 1) {
            // 加上预计要处理的时间
            this.timestamp += 1000 * 60 * 60 * 2;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_withdraw_process;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_withdraw_num)).setText(CommonUtil.getString(R.string.wallet_money_display, withdrawNum));
        ((TextView) findViewById(R.id.tv_service_fee)).setText(CommonUtil.getString(R.string.wallet_money_display, serviceFee));
        // A non-empty description replaces the bank lines: the bank name view becomes INVISIBLE,
        // which keeps its space, and the tail view shows the description.
        if (!CommonUtil.isEmpty(this.singleDescription)) {
            findViewById(R.id.tv_withdraw_bank).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tv_withdraw_bank_card_tail)).setText(this.singleDescription);
        } else {
            findViewById(R.id.tv_withdraw_bank).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_withdraw_bank)).setText(bankName);
            ((TextView) findViewById(R.id.tv_withdraw_bank_card_tail)).setText(CommonUtil.getString(R.string.wallet_bank_tail, cardTail));
        }
    }

    @Override
    protected void initView() {
        setupToolbar();
        findViewById(R.id.tv_recharge_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iftvBankProcessing = findViewById(R.id.iftv_bank_processing);
        iftvSuccess = findViewById(R.id.iftv_success);
        ivBankProcessCircle = findViewById(R.id.iv_bank_process_circle);
        ivSuccessCircle = findViewById(R.id.iv_success_circle);
        ivProcessLine = findViewById(R.id.iv_process_line);
        tvBankProcess = findViewById(R.id.tv_bank_process);
        tvEstimationTime = findViewById(R.id.tv_bank_process_estimation_time);
        tvSuccess = findViewById(R.id.tv_success);
        tvSuccessTime = findViewById(R.id.tv_success_time);
        // showPhase uses the views bound above, so it has to come after them.
        showPhase(phase);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart, so a page view is recorded each time the screen becomes visible
        // again, not only when it is created.
        LogAgent.pageView("transaction_detail");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView tvCenter = findViewById(R.id.tv_toolbar_center);
        tvCenter.setText(R.string.wallet_withdraw_balance);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Shows the current step's label in #212121 and the other step's in #999999, swaps which icons
     * and circles are visible, and sets the line image between the two steps. Any phase other than
     * 1 or 2 leaves the layout's own visibility and colours in place.
     */
    private void showPhase(int phase) {
        // The same timestamp is formatted for both phases; in phase 1 it already includes the
        // two-hour offset.
        String processTime = TimeUtil.format(timestamp, "yyyy-MM-dd HH:mm");
        if (phase == 1) { // 银行转账处理中
            iftvBankProcessing.setVisibility(View.VISIBLE);
            iftvSuccess.setVisibility(View.GONE);
            ivBankProcessCircle.setVisibility(View.GONE);
            ivSuccessCircle.setVisibility(View.VISIBLE);
            ivProcessLine.setImageResource(R.drawable.img_line_gary);
            tvBankProcess.setTextColor(Color.parseColor("#212121"));
            tvEstimationTime.setText(CommonUtil.getString(R.string.wallet_withdraw_bank_processing_estimation, processTime));
            tvEstimationTime.setVisibility(View.VISIBLE);
            tvSuccess.setTextColor(Color.parseColor("#999999"));
            tvSuccessTime.setVisibility(View.GONE);
        } else if (phase == 2) {
            iftvBankProcessing.setVisibility(View.INVISIBLE);
            iftvSuccess.setVisibility(View.VISIBLE);
            ivBankProcessCircle.setVisibility(View.VISIBLE);
            ivSuccessCircle.setVisibility(View.GONE);
            ivProcessLine.setImageResource(R.drawable.img_line_green);
            tvBankProcess.setTextColor(Color.parseColor("#999999"));
            tvEstimationTime.setVisibility(View.GONE);
            tvSuccess.setTextColor(Color.parseColor("#212121"));
            tvSuccessTime.setText(processTime);
            tvSuccessTime.setVisibility(View.VISIBLE);
        }
    }
}
