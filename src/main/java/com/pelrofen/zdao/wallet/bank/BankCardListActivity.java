/*
 * Shows the user's bound bank cards and drives adding and unbinding them. Each onStart reloads the
 * list from the server and appends one add-card row (type 1), on success and on failure alike.
 * Tapping that row leads through a real-name confirm dialog, a check that a payment password
 * exists, and password verification; only a correct password with a non-empty access token opens
 * AddBankActivity. Tapping a card's unbind view asks for the password and hands the request to
 * UnbindCardCallback, which reads this activity's adapter and can call back into unbindCard and
 * showWrongPasswordDialog.
 */
package com.pelrofen.zdao.wallet.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordCheckResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogBuilder;
import com.pelrofen.zdao.wallet.WalletDataManager;
import com.pelrofen.zdao.wallet.dialog.PayPasswordDialog;
import com.pelrofen.zdao.wallet.password.PayPasswordSetActivity;
import com.pelrofen.zdao.wallet.password.VerifyMyIdentityActivity;

import java.util.ArrayList;
import java.util.List;

public class BankCardListActivity extends BaseActivity {
    /**
     * Both fields are set in initView; adapter is package-visible because UnbindCardCallback
     * removes rows from it directly.
     */
    RecyclerView recyclerView;
    BankCardAdapter adapter;

    /**
     * Verifies the entered payment password with a loading indicator shown. A correct result with
     * a non-empty access token passes the token to callback. An incorrect result shows the
     * wrong-password dialog, whose negative action reopens the add-card password dialog. A correct
     * result with an empty token, or a failed request, only hides the indicator.
     */
    private void checkPassword(String payPassword, ResultCallback2<String> callback) {
        WalletRequests.verifyPassword(payPassword).execute(new ApiCallbackImpl<PasswordCheckResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(PasswordCheckResult response, int code, String msg) {
                super.onFailure(response, code, msg);
                hideLoading();
            }

            @Override
            public void onSuccess(PasswordCheckResult response) {
                super.onSuccess(response);
                hideLoading();
                if (response.isCorrect() && !CommonUtil.isEmpty(response.getAccessToken())) {
                    if (callback != null) {
                        callback.onResult(response.getAccessToken());
                    }
                } else if (!response.isCorrect()) {
                    showWrongPasswordDialog(new ActionCallback() {
                        @Override
                        public void call() {
                            showAddCardPasswordDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Wires the back arrow to finish() and sets the centered title and the status bar style.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvToolbarCenter = findViewById(R.id.tv_toolbar_center);
        tvToolbarCenter.setText("银行卡");
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Only the callback passed here continues the add-card flow, into checkPasswordSetThenAdd.
     */
    private void requireRealNameAuth() {
        CommonUtil.showConfirmDialog(this, R.string.real_name_auth_alert_for_wallet, null, new ActionCallback() {
            @Override
            public void call() {
                checkPasswordSetThenAdd();
            }
        });
    }

    /**
     * If a payment password exists, the add-card password dialog follows; otherwise the password
     * setup screen starts with its bank-jump flag set to true.
     */
    private void checkPasswordSetThenAdd() {
        WalletDataManager.getInstance().checkPasswordSet(new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    showAddCardPasswordDialog();
                } else {
                    PayPasswordSetActivity.startForBankJump(BankCardListActivity.this, true);
                }
            }
        });
    }

    /**
     * The inner callback runs only after checkPassword succeeds and opens AddBankActivity only for
     * a non-empty token; the dialog's entered text goes straight to checkPassword.
     */
    private void showAddCardPasswordDialog() {
        ResultCallback2<String> callback = new ResultCallback2<String>() {
            @Override
            public void onResult(String accessToken) {
                if (!CommonUtil.isEmpty(accessToken)) {
                    AddBankActivity.start(BankCardListActivity.this, accessToken);
                }
            }
        };
        PayPasswordDialog.showAddCardPwdDialog(this, new ResultCallback2<String>() {
            @Override
            public void onResult(String result) {
                checkPassword(result, callback);
            }
        });
    }

    /**
     * Package-visible so RetryUnbindAction can rerun it; each call shows the remove-card password
     * dialog again and carries position through so a successful unbind can remove that row.
     */
    final void unbindCard(GetBankCardList.Data.Bank bank, int position) {
        PayPasswordDialog.showRemoveCardPwdDialog(this, new ResultCallback2<String>() {
            @Override
            public void onResult(String password) {
                unbindCardWithPassword(bank, password, position);
            }
        });
    }

    /**
     * Rebuilds the whole list on each call, so the list is never left empty: card rows first in
     * server order, then one add-card row; a failure shows only the add-card row.
     */
    private void loadBankCards() {
        WalletRequests.getBankCardList().execute(new ApiCallbackImpl<GetBankCardList>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(GetBankCardList response, int code, String msg) {
                super.onFailure(response, code, msg);
                hideLoading();
                List<BankCardItem> empty = new ArrayList<>();
                // item type 1: the "add card" entry
                empty.add(new BankCardItem(1, null));
                adapter.setNewData(empty);
            }

            @Override
            public void onSuccess(GetBankCardList response) {
                super.onSuccess(response);
                hideLoading();
                List<GetBankCardList.Data.Bank> banks;
                if (response.getData() != null) {
                    banks = response.getData().getList();
                } else {
                    banks = null;
                }
                List<BankCardItem> list = new ArrayList<>();
                if (!CommonUtil.isListEmpty(banks)) {
                    for (GetBankCardList.Data.Bank item : banks) {
                        // item type 0: a bound bank card
                        BankCardItem bankCardItem = new BankCardItem(0, item);
                        list.add(bankCardItem);
                    }
                }
                list.add(new BankCardItem(1, null));
                adapter.setNewData(list);
            }
        });
    }

    /**
     * Package-visible for UnbindCardCallback. The positive button opens identity verification; the
     * negative button runs callback if it is non-null, which the add and unbind flows use to ask
     * for the password again.
     */
    final void showWrongPasswordDialog(final ActionCallback callback) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(CommonUtil.getString(R.string.wallet_wrong_password_title));
        dialogBuilder.setMessage(CommonUtil.getString(R.string.wallet_forget_password));
        dialogBuilder.setPositiveButtonText(CommonUtil.getString(R.string.wallet_retry));
        dialogBuilder.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyMyIdentityActivity.startVerify(BankCardListActivity.this);
            }
        });
        dialogBuilder.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_list;
    }

    @Override
    protected void readArguments(Bundle bundle) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        initToolbar();
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter starts with null data; loadBankCards later fills it through setNewData.
        adapter = new BankCardAdapter(null, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Whole-row taps matter only on the add-card row (type 1); taps on card rows do nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                int type = BankCardListActivity.this.adapter.getData().get(position).getItemType();
                if (type == 1) {
                    requireRealNameAuth();
                }
            }
        });
        // Only the tv_unbind child view is handled, and a null item from getItem is skipped.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_unbind) {
                    BankCardItem item = BankCardListActivity.this.adapter.getItem(position);
                    if (item != null) {
                        unbindCard(item.bank, position);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view each time the screen comes to the foreground.
        LogAgent.pageView("bank_cards");
    }

    /**
     * Reloading in onStart refreshes the list whenever the screen becomes visible again, such as
     * after a screen opened on top of it closes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadBankCards();
    }

    /**
     * Sends the card's account number with the entered password; the callback keeps this activity,
     * the row position and the card so it can remove the row or offer a retry.
     */
    private void unbindCardWithPassword(GetBankCardList.Data.Bank bank, final String password, final int position) {
        WalletRequests.unbindCard(bank.getAccNo(), password).execute(new UnbindCardCallback(this, position, bank));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BankCardListActivity.class);
        context.startActivity(intent);
    }


}
