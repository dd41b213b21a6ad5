/*
 * Shows the wallet overview screen, with the balance and links to the balance, bank-card, gold and
 * payment-settings screens. The balance first comes from the intent. initData then replaces it
 * with the cached string from WalletDataManager, or 0, displays it, and asks the server for the
 * live amount. When the server amount differs, the text and the cache are updated so the next
 * visit starts from it. initData runs again on every onResume, so the figure refreshes after
 * returning from the sub-screens. The toolbar navigation icon and the row views share one click
 * handler, which finishes the activity for any id it does not recognise.
 */
package com.pelrofen.zdao.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.socket.channel.entity.wallet.BalanceResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.wallet.balance.WalletBalanceActivity;
import com.pelrofen.zdao.wallet.bank.BankCardListActivity;
import com.pelrofen.zdao.wallet.password.PayManagerActivity;
import com.pelrofen.zdao.webview.WebViewActivity;

public class WalletOverviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * -1 marks a balance that is not yet known. initData overwrites it with the cached value or 0.
     */
    private double balance = -1;

    private TextView balanceText;

    @Override
    protected void readIntentData(Bundle extras) {
        // Missing extras leave -1, because start omits negative values.
        balance = extras.getDouble("key_balance_num", -1);
        double goldNum = extras.getDouble("key_gold_num", -1);
    }

    @Override
    protected void initData() {
        // The cached value takes precedence over any balance passed in the intent.
        String balanceAmount = WalletDataManager.getInstance().getBalanceAmount();
        if (balanceAmount != null) {
            balance = NumberUtils.parseDouble(balanceAmount);
        } else {
            balance = 0;
        }
        balanceText
                .setText(CommonUtil.getString(R.string.wallet_money_string_display, CommonUtil.formatAmount(balance)));
        WalletRequests.queryBalance().enqueue(new ApiCallback<BalanceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BalanceResult data) {
                // Exact double comparison: a server amount equal to the shown one triggers no
                // redraw and no cache write. For example, 12.5 against a cached "12.5" is skipped,
                // while 13.0 is shown and saved as "13.0".
                if (data.data.getTxnAmount() != balance) {
                    balance = data.data.getTxnAmount();
                    // The text view may be gone if the response arrives after the screen is torn
                    // down.
                    if (balanceText != null) {
                        balanceText.setText(CommonUtil
                                .getString(R.string.wallet_money_string_display,
                                        CommonUtil.formatAmount(balance)));
                    }
                    // Stored via String.valueOf so that getBalanceAmount and parseDouble can read
                    // it back on the next initData.
                    WalletDataManager.getInstance()
                            .saveBalanceAmount(String.valueOf(balance));
                }
            }

            // On failure the cached or zero balance stays on screen.
            @Override
            public void onFailure(BalanceResult data, int code, String message) {

            }
        });
    }

    @Override
    protected void initViews() {
        initToolbar();
        setViewClickListener(R.id.ll_wallet_balance, this);
        setViewClickListener(R.id.ll_wallet_bank_card, this);
        setViewClickListener(R.id.ll_wallet_gold, this);
        balanceText = findViewById(R.id.tv_balance_num);
        TextView goldText = findViewById(R.id.tv_gold_num);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_wallet_balance:
                // Passes the latest balance, which may already hold the server value.
                WalletBalanceActivity.start(this, balance);
                break;
            case R.id.ll_wallet_bank_card:
                BankCardListActivity.start(this);
                break;
            case R.id.ll_wallet_gold:
                WebViewActivity.startUrl(this, ApiClient.UrlConfig.getWalletMainUrl());
                break;
            case R.id.tv_toolbar_right:
                PayManagerActivity.start(this);
                break;
            default:
                // The toolbar navigation icon also uses this listener, and its view id matches no
                // case, so tapping it closes the screen.
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_over_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the balance each time the screen comes back to the front.
        initData();
        LogAgent.pageView("my_wallet");
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(this);
        TextView centerText = findViewById(R.id.tv_toolbar_center);
        centerText.setText(R.string.wallet_title);
        setViewClickListener(R.id.tv_toolbar_right, this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    public static void startIfLoggedIn(Context context) {
        if (AccountManager2.getInstance().checkLogin(context)) {
            // -1 for both values means no extras are added.
            start(context, -1, -1);
        }
    }

    /**
     * Only non-negative values are put in the intent, so readIntentData sees its -1 default for
     * any omitted value.
     */
    public static void start(Context context, double balance, double goldNum) {
        Intent intent = new Intent(context, WalletOverviewActivity.class);
        if (balance >= 0) {
            intent.putExtra("key_balance_num", balance);
        }
        if (goldNum >= 0) {
            intent.putExtra("key_gold_num", goldNum);
        }
        context.startActivity(intent);
    }

}
