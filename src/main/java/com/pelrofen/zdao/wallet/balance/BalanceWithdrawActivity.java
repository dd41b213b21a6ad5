/*
 * Withdraws wallet balance to a bank card: it takes the balance and minimum from the launch
 * intent, loads the user's cards, checks the typed amount, asks for the payment password and sends
 * the withdrawal. Control runs validateWithdrawNum, then showPasswordDialog, then PasswordCallback
 * and PasswordCheckCallback, then withdraw, or back to showWrongPasswordDialog when the password
 * is rejected. bankCardData and selectedIndex are shared by the card picker, loadBankCards and
 * withdraw. ensureAddCardItem keeps a marker entry at the end of the list, and picking it opens
 * BankCardListActivity. A successful withdrawal closes this screen and opens
 * BalanceWithdrawProcessActivity.
 */
package com.pelrofen.zdao.wallet.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ValueCallback;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.ChannelCallback;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.socket.channel.entity.wallet.WithdrawResult;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ImageUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.ConfirmDialog;
import com.pelrofen.zdao.wallet.bank.BankCardListActivity;
import com.pelrofen.zdao.wallet.dialog.PasswordInputDialog;
import com.pelrofen.zdao.wallet.common.WalletHelper;
import com.pelrofen.zdao.wallet.password.VerifyMyIdentityActivity;

import java.util.ArrayList;

public class BalanceWithdrawActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Card list from the server, or an empty holder built by ensureAddCardItem; once
     * ensureAddCardItem has run, its last entry is the marker entry.
     */
    private GetBankCardList.Data bankCardData;
    /**
     * Balance passed in at launch; it is the upper bound for an accepted amount and the text the
     * withdraw-all link fills in.
     */
    private double balanceNum;
    /**
     * Kept as text so it can go straight into messages; it is parsed only when compared against
     * the typed amount.
     */
    private String minimumWithdraw = "20";
    private EditText etWithdrawNum;
    private TextView tvWithdrawGuide;
    private TextView tvWithdrawAll;
    private TextView tvBankCard;
    private TextView tvBankCardConstraint;
    private ImageView ivBankIcon;
    /**
     * Index into bankCardData's list of the card that withdraw uses. It starts at 0, changes only
     * when a real card is picked in the dialog, and is not reset when the list reloads.
     */
    private int selectedIndex = 0;

    /**
     * Opens the screen only for a positive balance; with zero or a negative balance the call does
     * nothing.
     */
    public static void start(Context context, double balance, String minimum) {
        if (balance > 0) {
            Intent intent = new Intent(context, BalanceWithdrawActivity.class);
            intent.putExtra("key_balance_num", balance);
            intent.putExtra("key_minimum_withdraw_num", minimum);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initArguments(Bundle bundle) {
        this.balanceNum = bundle.getDouble("key_balance_num");
        // A missing extra and an extra explicitly set to null both fall back to "20".
        this.minimumWithdraw = bundle.getString("key_minimum_withdraw_num", "20");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_withdraw;
    }

    @Override
    protected void initData() {
        // Uses views bound in initView, so initView must have run first; the guide text carries
        // both the minimum and the balance.
        this.tvWithdrawGuide.setText(CommonUtil.getString(R.string.wallet_withdraw_balance_guide, this.minimumWithdraw, String.valueOf(this.balanceNum)));
        this.tvWithdrawAll.setVisibility(View.VISIBLE);
        // Switches the screen between an empty and a filled amount field. Filled text hides the
        // withdraw-all link, shows the service-charge note and enables next; clearing the field
        // restores the guide text and disables next again.
        this.etWithdrawNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    BalanceWithdrawActivity.this.tvWithdrawAll.setVisibility(View.GONE);
                    BalanceWithdrawActivity.this.tvWithdrawGuide.setText(R.string.wallet_withdraw_service_charge_description);
                    BalanceWithdrawActivity.this.findViewById(R.id.tv_next).setEnabled(true);
                } else {
                    BalanceWithdrawActivity.this.tvWithdrawAll.setVisibility(View.VISIBLE);
                    BalanceWithdrawActivity.this.tvWithdrawGuide.setText(CommonUtil.getString(R.string.wallet_withdraw_balance_guide, BalanceWithdrawActivity
                            .this.minimumWithdraw, BalanceWithdrawActivity.this.balanceNum));
                    BalanceWithdrawActivity.this.findViewById(R.id.tv_next).setEnabled(false);
                }
            }
        });
        // The picker stays inert until this load leaves bankCardData non-null with entries.
        loadBankCards();
    }

    @Override
    protected void initView() {
        initToolbar();
        setViewClickListener(R.id.tv_next, this);
        setViewClickListener(R.id.tv_withdraw_all, this);
        setViewClickListener(R.id.ll_withdraw_balance_bank_card, this);
        this.etWithdrawNum = findViewById(R.id.et_withdraw_num);
        this.tvWithdrawGuide = findViewById(R.id.tv_withdraw_guide);
        this.tvWithdrawAll = findViewById(R.id.tv_withdraw_all);
        this.tvBankCard = findViewById(R.id.tv_bank_card_with_tail);
        this.ivBankIcon = findViewById(R.id.iv_bank_icon);
        this.tvBankCardConstraint = findViewById(R.id.tv_bank_card_constraint);
        // Next starts disabled; only the text watcher enables it, once the field holds text.
        findViewById(R.id.tv_next).setEnabled(false);
        CommonUtil.setupEditText(this.etWithdrawNum);
    }


    @Override
    public void onClick(View v) {
        // The toolbar's navigation click also lands here, because initToolbar registers this
        // listener, and falls to the default branch, which closes the screen.
        switch (v.getId()) {
            case R.id.tv_next:
                validateWithdrawNum();
                break;
            case R.id.tv_withdraw_all:
                etWithdrawNum.setFocusable(true);
                etWithdrawNum.requestFocus();
                etWithdrawNum.setFocusableInTouchMode(true);
                // Fills in the full balance as text, so 35.5 becomes "35.5". This fires the text
                // watcher, which enables next, and the cursor is then moved to the end.
                etWithdrawNum.setText(String.valueOf(balanceNum));
                etWithdrawNum.setSelection(etWithdrawNum.length());
                break;
            case R.id.ll_withdraw_balance_bank_card:
                // The picker opens only after cards have loaded; after a successful loadBankCards
                // the list holds at least the marker entry.
                if (bankCardData != null && bankCardData.getList().size() > 0) {
                    WalletHelper.createBankListDialog(bankCardData, 2, selectedIndex, new ValueCallback<Integer>() {
                        @Override
                        public void onValue(Integer param) {
                            // Picking the marker entry opens BankCardListActivity and leaves
                            // selectedIndex and the shown card unchanged.
                            if (CommonUtil.textEquals(bankCardData.getList().get(param).getFullBankName(), "\u6dfb\u52a0\u65b0\u94f6\u884c\u5361")) {
                                currentContext();
                                BankCardListActivity.start(currentContext());
                            } else {
                                GetBankCardList.Data.Bank bankCard = bankCardData.getList().get(param);
                                // Remembered so the next withdraw uses this card, and passed back
                                // to the dialog the next time it opens.
                                selectedIndex = param;
                                tvBankCardConstraint.setVisibility(View.VISIBLE);
                                tvBankCard.setText(WalletHelper.formatBankCardWithTail(bankCard));
                                showBankIcon(true, bankCard);
                            }
                        }
                    }).show(BalanceWithdrawActivity.this.getSupportFragmentManager(), "bankList");
                }
                break;
            default:
                finish();
        }
    }

    /**
     * Checks run in order and the first one that fails shows its toast: an amount of at most 1,
     * then an amount below the minimum, then an amount above the balance. Only an amount that
     * passes all three opens the password dialog. With minimum "20" and balance 50, 0.5 hits the
     * first check, 15 the second, 60 the third, and 30 opens the dialog.
     */
    private void validateWithdrawNum() {
        // Text that is not a number, such as a lone "." typed into the field, counts as 0.
        double withdrawNum;
        try {
            withdrawNum = Double.parseDouble(etWithdrawNum.getText().toString());
        } catch (NumberFormatException e) {
            withdrawNum = 0;
        }
        if (withdrawNum <= 1) {
            CommonUtil.showToast(CommonUtil.getString(R.string.wallet_withdraw_too_little_toast, minimumWithdraw));
        } else if (withdrawNum < NumberUtils.toDouble(minimumWithdraw)) {
            CommonUtil.showToast(CommonUtil.getString(R.string.wallet_withdraw_not_enough_toast, minimumWithdraw, String.valueOf(withdrawNum)));
        } else if (withdrawNum > this.balanceNum) {
            CommonUtil.showToast("\u63d0\u73b0\u91d1\u989d\u4e0d\u80fd\u8d85\u51fa\u96f6\u94b1\u4f59\u989d");
        } else {
            showPasswordDialog(withdrawNum);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView tvCenter = findViewById(R.id.tv_toolbar_center);
        tvCenter.setText(R.string.wallet_withdraw_balance);
        // Registers this activity as the navigation listener, so the back arrow goes through
        // onClick's default branch.
        toolbar.setNavigationOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    // Makes sure the list ends with the "add new bank card" entry
    private void ensureAddCardItem() {
        // Creates the holder and the list when they are absent, so callers can index
        // bankCardData.getList() afterwards without null checks.
        if (bankCardData == null) {
            bankCardData = new GetBankCardList.Data();
        }
        if (bankCardData.getList() == null) {
            bankCardData.setList(new ArrayList<>());
        }
        // Appends only when the list is empty or its last entry is not already the marker, so
        // repeated calls add it once: [A, B] becomes [A, B, marker], [A, marker] stays as it is,
        // and [] becomes [marker].
        if (bankCardData.getList().size() == 0 || !CommonUtil.textEquals(bankCardData.getList().get(bankCardData.getList().size() - 1).getFullBankName(), "\u6dfb\u52a0\u65b0\u94f6\u884c\u5361")) {
            GetBankCardList.Data.Bank bank = new GetBankCardList.Data.Bank();
            bank.setFullBankName("\u6dfb\u52a0\u65b0\u94f6\u884c\u5361");
            bankCardData.getList().add(bank);
        }
    }

    private void showBankIcon(boolean have, GetBankCardList.Data.Bank bankCard) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the card text does
        // not shift when no card is shown.
        ivBankIcon.setVisibility(have ? View.VISIBLE : View.INVISIBLE);
        if (have) {
            ImageUtil.loadBankIcon(currentContext(), bankCard, ivBankIcon);
        }
    }

    /**
     * Returns this activity, which serves as the Context for dialogs and for the screens launched
     * from here.
     */
    private Context currentContext() {
        return BalanceWithdrawActivity.this;
    }

    /**
     * Called by PasswordCheckCallback when the server rejects the password. Retry closes this
     * dialog and reopens the password dialog for the same amount; forget-password opens
     * VerifyMyIdentityActivity and leaves this dialog open.
     */
    final void showWrongPasswordDialog(double balance) {
        currentContext();
        ConfirmDialog dialog = new ConfirmDialog(currentContext());
        dialog.setTitleText(CommonUtil.getString(R.string.wallet_wrong_password_title));
        dialog.setNegativeText(CommonUtil.getString(R.string.wallet_forget_password));
        dialog.setPositiveText(CommonUtil.getString(R.string.wallet_retry));
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentContext();
                VerifyMyIdentityActivity.startVerify(currentContext());
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
                showPasswordDialog(balance);
            }
        });
        dialog.display();
    }

    /**
     * Shows the amount in the password dialog and wires its result to a PasswordCallback holding
     * this activity and the amount. That callback verifies the password and then calls withdraw or
     * showWrongPasswordDialog.
     */
    private void showPasswordDialog(double withdrawNum) {
        currentContext();
        PasswordInputDialog passwordDialog = new PasswordInputDialog(currentContext(), CommonUtil.getString(R.string.wallet_withdraw_input_password_title), CommonUtil.getString(R
                .string.wallet_withdraw_input_password_subtitle), String.valueOf(withdrawNum), true);
        passwordDialog.setResultCallback(new PasswordCallback(BalanceWithdrawActivity.this, withdrawNum)::onValue);
        passwordDialog.show();
    }

    final void withdraw(double balance, String password) {
        // Runs first so bankCardData and its list are non-null even if the cards never loaded.
        ensureAddCardItem();
        // An index outside the list, or a null entry, returns without sending any request or
        // showing any message.
        if (selectedIndex >= bankCardData.getList().size() || selectedIndex < 0) {
            return;
        }
        GetBankCardList.Data.Bank bank = bankCardData.getList().get(selectedIndex);
        if (bank == null) {
            return;
        }
        // The amount goes out as its String.valueOf text, so 30.0 is sent as "30.0".
        WalletRequests.withdraw(String.valueOf(balance), bank.getAccNo(), password, bank.getSimpleBankName
                (), bank.getBankId()).enqueue(new ApiCallback<WithdrawResult>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(WithdrawResult result) {
                hideLoading();
                // A withdrawRet value not listed below matches no case, so the user sees only the
                // loading indicator disappear and no message.
                switch (result.data.getWithdrawRet()) {
                    case 1:
                    case 101:
                        // finish only schedules teardown, so this activity is still a usable
                        // Context for starting the next screen below.
                        BalanceWithdrawActivity.this.finish();
                        String bankCardString = WalletHelper.formatBankNameAndTail(bankCardData.getList().get(selectedIndex));
                        currentContext();
                        // The formatted name-and-tail string is split so its last 4 characters
                        // become the card tail and everything before them the bank name; a
                        // 12-character string gives the first 8 characters and the last 4. Phase 1
                        // makes the next screen show the bank-processing step.
                        BalanceWithdrawProcessActivity.startWithBank(currentContext(), balance, 1, bankCardString
                                .substring(0, bankCardString.length() - 4), bankCardString
                                .substring(bankCardString.length() - 4), 1, System
                                .currentTimeMillis());
                        break;
                    case 2:
                        CommonUtil.showToast("\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                        break;
                    case 3:
                        CommonUtil.showToast("\u8d26\u53f7\u51bb\u7ed3\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                        break;
                    case 4:
                        CommonUtil.showToast("\u60a8\u8fd8\u672a\u6210\u529f\u7ed1\u5b9a\u94f6\u884c\u5361\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                        break;
                    case 5:
                        CommonUtil.showToast("\u8ba2\u5355\u91cd\u590d\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                        break;
                    case 100:
                        // A message supplied by the server is shown in preference to the fixed
                        // fallback.
                        if (!CommonUtil.isEmpty(result.data.getChinapayErrorMessage())) {
                            CommonUtil.showToast(result.data.getChinapayErrorMessage());
                        } else {
                            CommonUtil.showToast("\u63d0\u73b0\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
                        }
                        break;
                }
            }

            @Override
            public void onFailure(WithdrawResult result, int errorCode, String errorMsg) {
                hideLoading();
                // Error codes 101, 106 and 107 get fixed messages. Any other code shows the first
                // non-empty one of the result's server message, errorMsg and the generic network
                // error string.
                switch (errorCode) {
                    case 101:
                        CommonUtil.showToastRes(R.string.handle_error);
                        break;
                    case 106:
                        CommonUtil.showToast("\u8d85\u51fa\u5355\u7b14\u4ea4\u6613\u9650\u989d\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                        break;
                    case 107:
                        CommonUtil.showToast("\u8d85\u51fa\u672c\u65e5\u4ea4\u6613\u9650\u989d\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                        break;
                    default:
                        if (result != null && result.data != null && !CommonUtil.isEmpty(result.data
                                .getChinapayErrorMessage())) {
                            CommonUtil.showToast(result.data.getChinapayErrorMessage());
                        } else if (!CommonUtil.isEmpty(errorMsg)) {
                            CommonUtil.showToast(errorMsg);
                        } else {
                            CommonUtil.showToast(CommonUtil.getString(R.string.net_work_err));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fetches the user's cards and shows the first one, or shows the marker text with no icon when
     * the list holds no real card.
     */
    private void loadBankCards() {
        WalletRequests.getBankCardList().enqueue(new ChannelCallback<GetBankCardList>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(GetBankCardList result) {
                super.onSuccess(result);
                // A null data payload keeps any list loaded earlier.
                if (result.getData() != null) {
                    bankCardData = result.getData();
                }
                ensureAddCardItem();
                // After ensureAddCardItem the marker is last, so finding it at index 0 means it is
                // the only entry and no real card exists.
                if (CommonUtil.textEquals(bankCardData.getList().get(0).getFullBankName(), "\u6dfb\u52a0\u65b0\u94f6\u884c\u5361")) {
                    tvBankCardConstraint.setVisibility(View.GONE);
                    tvBankCard.setText("\u6dfb\u52a0\u65b0\u94f6\u884c\u5361");
                    showBankIcon(false, null);
                } else {
                    tvBankCardConstraint.setVisibility(View.VISIBLE);
                    GetBankCardList.Data.Bank bankCard = bankCardData.getList().get(0);
                    tvBankCard.setText(WalletHelper.formatBankCardWithTail(bankCard));
                    showBankIcon(true, bankCard);
                }
                hideLoading();
            }

            @Override
            public void onFailure(GetBankCardList result, int errorCode, String errorMsg) {
                super.onFailure(result, errorCode, errorMsg);
                tvBankCardConstraint.setVisibility(View.GONE);
                hideLoading();
                // Falls back to whatever list an earlier load left in bankCardData, if there is
                // one.
                if (bankCardData == null || bankCardData.getList().isEmpty()) {
                    tvBankCard.setText("\u6dfb\u52a0\u65b0\u94f6\u884c\u5361");
                    showBankIcon(false, null);
                } else {
                    GetBankCardList.Data.Bank bankCard = bankCardData.getList().get(0);
                    tvBankCard.setText(WalletHelper.formatBankCardWithTail(bankCard));
                    showBankIcon(true, bankCard);
                }
                CommonUtil.showToast(errorMsg);
            }
        });
    }
}
