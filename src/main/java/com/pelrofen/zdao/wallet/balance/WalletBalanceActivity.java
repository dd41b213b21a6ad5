/*
 * Shows the wallet balance and gates recharge and withdrawal. loadData first shows a passed-in or
 * cached balance, then refreshes it from the server through loadBalance and caches the bank-card
 * count. loadBalance runs again on every resume. A tap on recharge or withdraw goes through the
 * real-name check (confirmRealNameThen) and then the bank-card check (checkCardThenOpen). Only
 * after both does it open the target page; otherwise it prompts the user to bind a card. The
 * balance and accountName fields are shared between the server refresh and the withdraw page they
 * are passed to.
 */
package com.pelrofen.zdao.wallet.balance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.socket.channel.entity.wallet.BalanceResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.wallet.WalletDataManager;
import com.pelrofen.zdao.wallet.bank.BankCardListActivity;

public class WalletBalanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView balanceView;
    /**
     * Holds -1 when the page was started without an amount. loadData replaces that with the cached
     * amount, and loadBalance replaces it with the server amount.
     */
    private double balance;
    /**
     * Set from the query result's minCashoutTxnAmount in loadBalance and forwarded to the withdraw
     * page. It stays null until a query succeeds.
     */
    private String accountName;

    /**
     * Lets the anonymous callbacks below pass the activity, since inside them `this` refers to the
     * callback.
     */
    private Context asContext() {
        return this;
    }

    /**
     * type 1 is withdraw and 2 is recharge, as onClick passes them. A positive card count opens
     * the matching page. Otherwise a dialog offers to open the bank card list.
     */
    private void checkCardThenOpen(final int type) {
        WalletDataManager.getInstance().fetchBankCardCount(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer t) {
                if (t > 0) {
                    if (2 == type) {
                        BalanceRechargeActivity.start(asContext());
                    } else if (1 == type) {
                        BalanceWithdrawActivity.start(asContext(), balance, accountName);
                    }
                } else {
                    // Type 2 picks the recharge wording. Any other type picks the withdraw
                    // wording.
                    final int subtitle = 2 == type ? R.string.wallet_add_new_card_recharge_subtitle
                            : R.string.wallet_add_new_card_withdraw_subtitle;
                    DialogUtil.showAlertDialogCancelable(asContext()
                            , CommonUtils.getString(R.string.wallet_add_new_card_title), CommonUtils.getString(subtitle),
                            "取消", "去绑卡", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BankCardListActivity.start(asContext());
                                }
                            }, null, false);
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        // The navigation icon falls into onClick's default branch, which finishes the page.
        toolbar.setNavigationOnClickListener(this);
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText("");
        TextView rightTextView = findViewById(R.id.tv_toolbar_right);
        rightTextView.setTextColor(CommonUtils.getColor(R.color.color_212121));
        rightTextView.setText(R.string.wallet_bill);
        rightTextView.setOnClickListener(this);
    }

    public static void start(Context context) {
        // -1 marks "no amount given", which makes loadData fall back to the cached balance.
        start(context, -1);
    }

    public static void start(Context context, double amount) {
        Intent intent = new Intent(context, WalletBalanceActivity.class);
        intent.putExtra("key_balance_num", amount);
        context.startActivity(intent);
    }

    /**
     * The card check runs only inside checkRealNameAuth's callback. Without real-name auth,
     * neither page is opened.
     */
    private void confirmRealNameThen(int type) {
        AccountManager2.getInstance().checkRealNameAuth(this, R.string.real_name_auth_alert_for_wallet, null, new ActionCallback() {
            @Override
            public void call() {
                checkCardThenOpen(type);
            }
        });
    }

    private void loadBalance() {
        WalletRequests.queryBalance().execute(new ApiCallback<BalanceResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BalanceResult result) {
                // Acts only when the amount changed. It caches the new value as a string so the
                // next loadData can show it at once, then updates the text and the withdraw
                // enabled state.
                if (result.data != null && result.data.getTxnAmount() != balance) {
                    balance = result.data.getTxnAmount();
                    WalletDataManager.getInstance().saveBalanceAmount(String.valueOf(balance));
                    if (balanceView != null) {
                        balanceView.setText(String.valueOf(balance));
                    }
                    if (findViewById(R.id.tv_withdraw) != null) {
                        findViewById(R.id.tv_withdraw).setEnabled(balance > 0);
                    }
                }
                // Updated on every successful response, even when the balance itself did not
                // change.
                if (result.data != null) {
                    accountName = result.data.minCashoutTxnAmount;
                }
            }

            @Override
            public void onFailure(BalanceResult t, int errorCode, String message) {

            }
        });
    }


    @Override
    protected void initData(Bundle outState) {
        // Reads "key_balance_num", which is -1 when the page was started through start(Context).
        balance = outState.getDouble("key_balance_num");
    }

    @Override
    protected void loadData() {

        // Uses the cache only when no amount was passed. For example, start(context) gives -1;
        // with a cached "8.8", balance becomes 8.8 and withdraw is enabled.
        if (balance < 0 && !CommonUtils.isEmpty(WalletDataManager.getInstance().getBalanceAmount())) {
            balance = NumberUtils.parseDouble(WalletDataManager.getInstance().getBalanceAmount());
        }
        TextView withdrawTextView = findViewById(R.id.tv_withdraw);
        // A positive balance enables withdraw with blue text. Zero or a negative value disables it
        // with faded text.
        if (balance > 0) {
            withdrawTextView.setEnabled(true);
            withdrawTextView.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
        } else {
            withdrawTextView.setEnabled(false);
            withdrawTextView.setTextColor(CommonUtils.getColor(R.color.color_30_2F80DA));
        }
        balanceView.setText(CommonUtils.formatDouble(balance));
        // The shown value is provisional until loadBalance answers.
        loadBalance();
        WalletRequests.getBankCardList().execute(new ApiCallback<GetBankCardList>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GetBankCardList result) {
                // Caches the card total, or -1 when there are no cards. At least one card also
                // sets the password tag.
                WalletDataManager.getInstance().saveBankCardCount(result.getData().getTotal() > 0 ? result.getData().getTotal() : -1);
                if (result.getData().getTotal() > 0) {
                    WalletDataManager.getInstance().savePasswordTag(true);
                }
            }

            @Override
            public void onFailure(GetBankCardList t, int errorCode, String message) {
                CommonUtils.showToast(message);
            }
        });
    }

    @Override
    protected void initView() {
        initToolbar();
        setClickListener(R.id.tv_recharge, this);
        setClickListener(R.id.tv_withdraw, this);
        balanceView = findViewById(R.id.tv_balance_num);
    }

    @Override
    public void onClick(View v) {
        // The toolbar's right text opens the bill list. Withdraw and recharge pass types 1 and 2.
        // Any other view, including the navigation icon, finishes the page.
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                BalanceBillsActivity.start(asContext());
                break;
            case R.id.tv_withdraw:
                confirmRealNameThen(1);
                break;
            case R.id.tv_recharge:
                confirmRealNameThen(2);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_balance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so returning from recharge or withdraw shows the new balance.
        loadBalance();
        // Logs a page view each time the page comes to the front.
        LogAgent.pageView("my_change");
    }
}
