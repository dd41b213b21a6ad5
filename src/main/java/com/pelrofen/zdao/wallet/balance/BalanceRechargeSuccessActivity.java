/*
 * Shows the confirmation after a balance recharge: the amount plus either the bank name and card
 * tail, or a single description line. Callers start it through one of two static methods that put
 * the values into intent extras. initBundle reads those extras back, and initData fills the views
 * found in initView. A finish button closes the screen, and every onStart logs a page view.
 */
package com.pelrofen.zdao.wallet.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

public class BalanceRechargeSuccessActivity extends BaseActivity implements View.OnClickListener {


    private double rechargeAmount;
    private String bankName, cardTail;
    private TextView amountText, bankNameText, cardTailText;
    private String singleDescription;

    public static void startWithDescription(Context context, double amount, String description) {
        // Nothing opens when the amount is zero or negative, e.g. 0.0.
        if (amount > 0) {
            Intent intent = new Intent(context, BalanceRechargeSuccessActivity.class);
            intent.putExtra("key_recharge_num", amount);
            intent.putExtra("key_single_description", description);
            context.startActivity(intent);
        }
    }


    public static void startWithBankCard(Context context, double amount, String bankName, String cardTail) {
        if (amount > 0) {
            Intent intent = new Intent(context, BalanceRechargeSuccessActivity.class);
            intent.putExtra("key_recharge_num", amount);
            intent.putExtra("key_bank_name", bankName);
            intent.putExtra("key_card_tail", cardTail);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initBundle(Bundle data) {
        // Keys absent from the intent give 0.0 for the amount and null for the strings, which is
        // how initData tells the two start methods apart.
        rechargeAmount = data.getDouble("key_recharge_num");
        bankName = data.getString("key_bank_name", null);
        cardTail = data.getString("key_card_tail", null);
        singleDescription = data.getString("key_single_description", null);
    }

    @Override
    protected void initData() {
        amountText.setText(CommonUtil.getString(R.string.wallet_money_display, rechargeAmount));

        // A non-empty description wins: it goes into the card-tail view and the bank name becomes
        // INVISIBLE, keeping its space; otherwise the bank name is shown and the tail is formatted
        // through wallet_bank_tail.
        if (!CommonUtil.isEmpty(singleDescription)) {
            cardTailText.setText(singleDescription);
            bankNameText.setVisibility(View.INVISIBLE);
        } else {
            bankNameText.setVisibility(View.VISIBLE);
            bankNameText.setText(bankName);
            cardTailText.setText(CommonUtil.getString(R.string.wallet_bank_tail, cardTail));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_recharge_success;
    }

    @Override
    protected void initView() {
        setClickListener(R.id.tv_recharge_finish, this);
        amountText = findViewById(R.id.tv_recharge_num);
        bankNameText = findViewById(R.id.tv_recharge_bank);
        cardTailText = findViewById(R.id.tv_recharge_bank_card_tail);

        StatusBarUtils.setStatusBarStyle(this, false, true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge_finish:
                finish();
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the page view is logged again
        // after returning from another screen.
        LogAgent.pageView("transaction_detail");
    }
}
