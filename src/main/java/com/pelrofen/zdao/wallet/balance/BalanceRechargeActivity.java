/*
 * Lets the user top up their wallet balance from a bank card. On startup it loads the user's
 * cards, and a successful load leaves the list ending with an "add new bank card" entry. Pressing
 * next parses the amount, opens the password dialog and checks the password with the server; only
 * a correct password leads to recharge. When the recharge result is pending, the order ids are
 * stored on this activity and a PollTask is posted on handler. That task re-queries the bill until
 * PollCallback sees success or the countdown runs out.
 */
package com.pelrofen.zdao.wallet.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.socket.channel.request.ApiCallback;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;
import com.pelrofen.zdao.socket.channel.entity.wallet.PasswordCheckResult;
import com.pelrofen.zdao.socket.channel.entity.wallet.RechargeResult;
import com.pelrofen.zdao.util.ImageUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.SingleChoiceDialog;
import com.pelrofen.zdao.view.dialog.AlertDialogBuilder;
import com.pelrofen.zdao.wallet.bank.BankCardListActivity;
import com.pelrofen.zdao.wallet.dialog.BankCardSelectDialogFragment;
import com.pelrofen.zdao.wallet.dialog.PasswordInputDialog;
import com.pelrofen.zdao.wallet.password.VerifyMyIdentityActivity;

import java.util.ArrayList;
import java.util.UUID;

public class BalanceRechargeActivity extends BaseActivity implements View.OnClickListener {

  /**
   * orderId, requestId and transactionNumber identify the bill being polled; they are
   * package-private because PollTask reads them each time it sends a status query.
   */
  String orderId;
  String requestId;
  String transactionNumber;
  /**
   * Remaining poll retries: startPolling sets it to 5, and PollCallback decrements it after
   * posting each retry.
   */
  int countdown;
  /**
   * Parsed amount from the input field, reused by the password dialog, the recharge request and
   * the success screen.
   */
  double rechargeAmount;
  /**
   * Card used by the last recharge, kept so PollCallback can show its name and last four digits
   * once a pending recharge succeeds.
   */
  GetBankCardList.Data.Bank selectedBank;
  private EditText amountInput;
  /**
   * Null until the first card list response arrives, so the card picker ignores clicks until then.
   */
  private GetBankCardList.Data cardListData;
  private TextView bankCardText;
  private ImageView bankIcon;
  /**
   * Index into cardListData's list; it changes only when the picker returns a real card, so
   * choosing the add-card entry keeps the previous choice.
   */
  private int selectedBankIndex = 0;
  /**
   * Shared with PollCallback, which posts the delayed retries on it.
   */
  final Handler handler = new Handler();

  /**
   * A single task instance is posted again for every retry, so each query reads the activity's
   * current ids.
   */
  private Runnable pollRunnable = new PollTask(this);

  public static void start(Context context) {
    Intent intent = new Intent(context, BalanceRechargeActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_recharge_balance;
  }

  @Override
  protected void initBundle(Bundle bundle) {
  }

  @Override
  protected void initData() {
    loadBankCards();
  }

  @Override
  protected void initView() {
    initToolbar();
    setClickListener(R.id.ll_charge_balance_bank_card, this);
    setClickListener(R.id.tv_next, this);

    amountInput = findViewById(R.id.et_recharge_num);
    bankCardText = findViewById(R.id.tv_bank_card_with_tail);
    bankIcon = findViewById(R.id.iv_bank_icon);

    findViewById(R.id.tv_bank_card_constraint).setVisibility(View.GONE);
    // The next button starts unclickable; the watcher below enables it only while the field holds
    // text.
    findViewById(R.id.tv_next).setClickable(false);
    CommonUtil.initAmountInput(amountInput);

    amountInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          findViewById(R.id.tv_next).setClickable(true);
        } else {
          findViewById(R.id.tv_next).setClickable(false);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_charge_balance_bank_card:
        // After a successful load the list holds at least the add-card entry, so this check mainly
        // blocks clicks made before the response arrives.
        if (cardListData != null && cardListData.getList().size() > 0) {
          BankCardSelectDialogFragment
              .newInstance(cardListData, 2, selectedBankIndex, new ResultCallback2<Integer>() {
                @Override
                public void onResult(Integer index) {
                  // Picking the add-card entry opens the card list screen instead of changing the
                  // selection.
                  if (CommonUtil.isEqual(cardListData.getList().get(index).getFullBankName(),
                      "添加新银行卡")) {
                    BankCardListActivity.start(asContext());
                  } else {
                    selectedBankIndex = index;
                    GetBankCardList.Data.Bank bank = cardListData.getList()
                        .get(selectedBankIndex);
                    bankCardText.setText(BankCardSelectDialogFragment.formatBankCardName(bank));
                    updateBankCard(true, bank);
                  }
                }
              }).show(getSupportFragmentManager(), "bankList");
        }
        break;
      case R.id.tv_next:
        onConfirmClicked();
        break;
      default:
        // The toolbar navigation click is routed here through setNavigationOnClickListener, so it
        // closes the screen.
        finish();
        break;
    }
  }

  /**
   * Shows the amount in a password dialog and verifies the entered password with the server before
   * any recharge; a correct password goes on to recharge with the same text, and a wrong one opens
   * showWrongPasswordDialog.
   */
  private void requestPasswordAndRecharge() {
    PasswordInputDialog dialog = new PasswordInputDialog(asContext(),
        CommonUtil.getString(R.string.wallet_recharge_input_password_title),
        CommonUtil.getString(R.string.wallet_recharge_input_password_subtitle),
        String.valueOf(rechargeAmount), false
    );
    dialog.setResultCallback(new ResultCallback2<String>() {
      @Override
      public void onResult(String s) {
        WalletRequests.verifyPassword(s)
            .enqueue(new ApiCallback<PasswordCheckResult>() {
              @Override
              public void onStart() {

              }

              @Override
              public void onSuccess(PasswordCheckResult passwordCheckResult) {
                if (passwordCheckResult.isCorrect()) {
                  recharge(s);
                } else {
                  showWrongPasswordDialog();
                }
              }

              @Override
              public void onFailure(PasswordCheckResult passwordCheckResult, int code, String errorMessage) {
              }
            });
      }
    });
    dialog.show();
  }

  private void recharge(String password) {
    // Recharges from the card at selectedBankIndex; when no card list has loaded, selectedBank is
    // null and no request is sent.
    selectedBank = cardListData == null ? null : cardListData.getList().get(selectedBankIndex);
    if (selectedBank != null) {
      WalletRequests.recharge(String.valueOf(rechargeAmount), selectedBank.getAccNo(), password,
          selectedBank.getSimpleBankName(), selectedBank.getBankId()
      )
          .enqueue(new ApiCallback<RechargeResult>() {
            @Override
            public void onStart() {
              showLoading();
            }

            @Override
            public void onSuccess(RechargeResult result) {
              hideLoading();
              // The screen closes on every successful response, before the code-specific handling
              // below runs.
              finish();
              if (result.data != null) {
                switch (result.data.withdrawRet) {
                  case 1:
                    // Case 1 opens the success screen with the card's simple name and the last
                    // four characters of its account number, e.g. an account ending in 1234 shows
                    // 1234.
                    BalanceRechargeSuccessActivity.startWithBankCard(asContext(), rechargeAmount,
                        selectedBank.getSimpleBankName(), selectedBank.getAccNo()
                            .substring(selectedBank.getAccNo()
                                .length() - 4));
                    break;
                  case 6:
                    CommonUtil.showToast("密码错误，请检查后重试");
                    break;
                  case 7:
                    CommonUtil.showToast("您的银行卡已超过银行交易限额，请检查后重试");
                    break;
                  case 8:
                    CommonUtil.showToast("超过单日交易限额，请检查后重试");
                    break;
                  case 100:
                    // Prefers the error message carried in result.data and falls back to the
                    // generic network error text.
                    if (!CommonUtil.isEmpty(result.data.chinapayErrorMessage)) {
                      CommonUtil.showToast(result.data.chinapayErrorMessage);
                    } else {
                      CommonUtil.showToast(CommonUtil.getString(R.string.net_work_err));
                    }
                    break;
                  case 101:
                    // The result is still pending; poll the bill status
                    transactionNumber = result.getTn();
                    orderId = result.getOrderId();
                    startPolling();
                    break;
                }
              }
            }

            @Override
            public void onFailure(RechargeResult rechargeResult, int respCode, String errorMessage) {
              hideLoading();
              // Codes 103 and 2025 open dialogs, and 9999 shows a busy toast; any other code shows
              // the first non-empty of the message in the result data, errorMessage, then the
              // network error text.
              switch (respCode) {
                case 103:
                  showWrongPasswordDialog();
                  break;
                case 2025:
                  showInsufficientFundsDialog();
                  break;
                case 9999:
                  CommonUtil.showToast("系统业务繁忙，请稍候重试");
                  break;
                default:
                  if (rechargeResult != null && rechargeResult.data != null && !CommonUtil.isEmpty(
                      rechargeResult.data.chinapayErrorMessage)) {
                    CommonUtil.showToast(rechargeResult.data.chinapayErrorMessage);
                  } else {
                    if (!CommonUtil.isEmpty(errorMessage)) {
                      CommonUtil.showToast(errorMessage);
                    } else {
                      CommonUtil.showToast(CommonUtil.getString(R.string.net_work_err));
                    }
                  }
                  break;
              }
            }
          });
    }
  }

  /**
   * Fetches the card list, normalises it so it is non-null and ends with the add-card entry, then
   * shows the first entry; if that first entry is the add-card entry the user has no cards, so the
   * label prompts to add one and the icon is hidden.
   */
  private void loadBankCards() {
    WalletRequests.getBankCardList().enqueue(new ApiCallbackImpl<GetBankCardList>() {
      @Override
      public void onSuccess(GetBankCardList getBankCardList) {
        super.onSuccess(getBankCardList);
        // A response without data keeps any list loaded earlier; an empty one is created only when
        // none exists.
        if (getBankCardList.getData() != null) {
          cardListData = getBankCardList.getData();
        }
        if (cardListData == null) {
          cardListData = new GetBankCardList.Data();
        }
        if (cardListData.getList() == null) {
          ArrayList<GetBankCardList.Data.Bank> bankList = new ArrayList<>();
          cardListData.setList(bankList);
        }
        // Make sure the list ends with an "add new bank card" entry
        if (cardListData.getList().size() == 0 || !CommonUtil.isEqual(
            cardListData.getList().get(cardListData.getList().size() - 1).getFullBankName(),
            "添加新银行卡")) {
          // For cards [A, B] the list becomes [A, B, add]; a repeated load finds add already last
          // and does not append another.
          GetBankCardList.Data.Bank addBankCard = new GetBankCardList.Data.Bank();
          addBankCard.setFullBankName("添加新银行卡");
          cardListData.getList().add(addBankCard);
        }
        if (CommonUtil.isEqual(cardListData.getList().get(0).getFullBankName(),
            "添加新银行卡")) {
          bankCardText.setText("添加新银行卡");
          updateBankCard(false, null);
        } else {
          GetBankCardList.Data.Bank bank = cardListData.getList().get(0);
          bankCardText.setText(BankCardSelectDialogFragment.formatBankCardName(bank));
          updateBankCard(true, bank);
        }
        hideLoading();
      }

      @Override
      public void onFailure(GetBankCardList getBankCardList, int respCode, String errorMessage) {
        super.onFailure(getBankCardList, respCode, errorMessage);
        hideLoading();
        // On failure an earlier list, if any, stays and its first entry is shown again; otherwise
        // the add-card label is shown.
        if (cardListData == null || cardListData.getList().isEmpty()) {
          bankCardText.setText("添加新银行卡");
          updateBankCard(false, null);
        } else {
          GetBankCardList.Data.Bank bank = cardListData.getList().get(0);
          bankCardText.setText(BankCardSelectDialogFragment.formatBankCardName(bank));
          updateBankCard(true, bank);
        }
        CommonUtil.showToast(errorMessage);
      }

      @Override
      public void onStart() {
        super.onStart();
        showLoading();
      }
    });
  }

  // Starts polling the bill status; PollCallback retries up to the countdown
  private void startPolling() {
    // With countdown 5 the first query runs at once and up to five retries follow one second
    // apart, six queries in all.
    countdown = 5;
    // A fresh 32-character id (a UUID without dashes) is made for each polling series and reused
    // by every query in it.
    requestId = UUID.randomUUID().toString().replace("-", "");
    handler.post(pollRunnable);
  }

  private void onConfirmClicked() {
    String amountString = amountInput.getText().toString();
    if (!CommonUtil.isEmpty(amountString)) {
      // The amount field's input setup is expected to limit the text to numbers; text that is
      // still not a number, such as a lone ".", is ignored like an empty field.
      try {
        // For example "12.5" parses to 12.5, while "." throws and returns here without opening the
        // password dialog.
        rechargeAmount = Double.parseDouble(amountString);
      } catch (NumberFormatException e) {
        return;
      }
      requestPasswordAndRecharge();
    }
  }

  private void initToolbar() {
    Toolbar mToolbar = findViewById(R.id.tool_bar);
    ((TextView) findViewById(R.id.tv_toolbar_center)).setText(R.string.wallet_recharge_balance);
    mToolbar.setNavigationOnClickListener(this);
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }

  /**
   * Shows the icon and loads the bank's image only for a real card; INVISIBLE keeps the icon's
   * layout space while it is hidden.
   */
  private void updateBankCard(boolean isShowIcon, GetBankCardList.Data.Bank bank) {
    bankIcon.setVisibility(isShowIcon ? View.VISIBLE : View.INVISIBLE);
    if (isShowIcon) {
      ImageUtil.loadBankIcon(asContext(), bank, bankIcon);
    }
  }

  /**
   * The positive button starts identity verification, while the negative button dismisses and
   * reopens the password dialog for the same amount.
   */
  private void showWrongPasswordDialog() {
    AlertDialogBuilder dialog = new AlertDialogBuilder(asContext());
    dialog.setTitle(CommonUtil.getString(R.string.wallet_wrong_password_title));
    dialog.setMessage(CommonUtil.getString(R.string.wallet_forget_password));
    dialog.setPositiveButtonText(CommonUtil.getString(R.string.wallet_retry));
    dialog.setPositiveButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VerifyMyIdentityActivity.startVerify(asContext());
      }
    });
    dialog.setNegativeButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        requestPasswordAndRecharge();
      }
    });
    dialog.show();
  }

  private void showInsufficientFundsDialog() {
    SingleChoiceDialog dialog = new SingleChoiceDialog(asContext());
    dialog.setTitleText(CommonUtil.getString(R.string.wallet_bank_card_no_sufficient_funds));
    dialog.setChoiceText(CommonUtil.getString(R.string.wallet_confirm));
    dialog.show();
  }

  /**
   * Returns the activity as a Context for use inside anonymous callbacks, where this refers to the
   * callback object.
   */
  private Context asContext() {
    return this;
  }
}
