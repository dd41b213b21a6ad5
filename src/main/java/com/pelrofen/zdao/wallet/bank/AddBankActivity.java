/*
 * Collects a cardholder's name, ID number, bank card number and phone number, lets the user pick
 * the issuing bank from a server-fetched list, and sends a bind-card request. The access token
 * comes in through the launching intent and is passed both to the request and to the next
 * verification screen. submitBind checks the fields in a fixed order before applyBindCard sends
 * anything. The response's result code then decides whether the screen shows an error, opens phone
 * verification, closes, or shows a dialog. While registered on the default EventBus, the screen
 * also finishes when a CloseEvent is posted.
 */
package com.pelrofen.zdao.wallet.bank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.WalletRequests;
import com.pelrofen.zdao.socket.channel.entity.wallet.ApplyBindBankCardResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.PickerWindow;
import com.pelrofen.zdao.wallet.WalletPayManager;
import com.pelrofen.zdao.wallet.bank2.BankListResult;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stores the token under the same "access_token" key that initIntentData reads back.
     */
    public static void start(Context context, String accessToken) {
        Intent intent = new Intent(context, AddBankActivity.class);
        intent.putExtra("access_token", accessToken);
        context.startActivity(intent);
    }

    String accessToken = null;

    private EditText nameEdit;
    private TextView bankNameView;
    private EditText bankCardEdit;
    private EditText phoneEdit;
    private EditText idCardEdit;
    private ImageView acceptIcon;

    /**
     * Agreement checkbox state; it is cleared in initData, flipped by each tap on the icon, and
     * must be true before submitBind proceeds.
     */
    private boolean accepted;

    /**
     * Bank chosen in the picker; it stays null until onPick runs, and submitBind refuses to
     * continue while it is null.
     */
    private BankListResult.BankItem selectedBank;

    @Override
    protected void initIntentData(Bundle bundle) {
        accessToken = bundle.getString("access_token");
    }

    @Override
    protected void initData() {
        accepted = false;
        // Keeps the checkbox image in step with the cleared flag.
        updateAcceptIcon();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText("添加银行卡");
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void initView() {
        initToolbar();
        setViewClickListener(R.id.tv_next, this);
        setViewClickListener(R.id.iv_accept, this);
        setViewClickListener(R.id.tv_user_agree, this);
        acceptIcon = (ImageView) findViewById(R.id.iv_accept);

        bankNameView = (TextView) findViewById(R.id.tv_select_bank);
        setViewClickListener(R.id.ll_select_bank, this);

        nameEdit = (EditText) findViewById(R.id.et_name);
        bankCardEdit = (EditText) findViewById(R.id.et_bank_card_number);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        idCardEdit = (EditText) findViewById(R.id.et_id_card_number);

        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        bankCardEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // 银行卡号每4位插入一个空格
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formatting is skipped for empty text and for a change that starts at position 0
                // and adds characters, such as the first keystroke. Example: with "1234" typed,
                // entering "5" gives "12345"; the spaces are removed, the regex appends a space
                // after each group of four to give "1234 5", and the field is rewritten.
                if ((start != 0 || count <= 0) && !TextUtils.isEmpty(s.toString())) {
                    String text = s.toString();
                    String cardNum = text.replaceAll(" ", "");
                    String newText = cardNum.replaceAll("(.{4})", "$1 ");
                    if (!s.toString().equals(newText)) {
                        // The watcher is detached around setText so its own rewrite does not
                        // re-enter onTextChanged; it is attached again right after.
                        bankCardEdit.removeTextChangedListener(this);
                        bankCardEdit.setText(newText.trim());
                        // The caret is placed at the end of the reformatted text, so an edit in
                        // the middle moves the cursor to the end.
                        bankCardEdit.setSelection(newText.trim().length());
                        bankCardEdit.addTextChangedListener(this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        bankCardEdit.addTextChangedListener(watcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_add;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next: {
                submitBind();
            }
            break;
            case R.id.ll_select_bank: {
                loadBankList();
            }
            break;
            case R.id.tv_user_agree: {
                WebViewActivity.startUrl(this, ApiClient.UrlConfig.getUserTermsUrl());
            }
            break;
            case R.id.iv_accept: {
                // Each tap flips the flag and redraws the icon, so the image always matches the
                // state submitBind checks.
                accepted = !accepted;
                updateAcceptIcon();
            }
            break;
        }
    }

    private void loadBankList() {
        // Closes the soft keyboard before the request, so it is not open when the picker window
        // appears.
        CommonUtils.hideSoftInput(getCurrentFocus());
        YemaiApiClient.getInstance().getSupportBankList(new DefaultCallback<BankListResult>() {
            @Override
            public void onError(Throwable error) {
                CommonUtils.toastRes(R.string.net_error);
            }

            @Override
            public void onSuccess(BaseEntity<BankListResult> data) {
                // A null response is ignored with no message; a response whose inner data is null
                // goes on to showBankPicker, which shows the retry toast.
                if (data != null) {
                    showBankPicker(data.getData());
                }
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData<BankListResult> data) {
                // Hands the error code and payload to the inherited onErrorResponse handler.
                super.onErrorResponse(errorCode, data);
            }
        });
    }

    private void submitBind() {
        // All spaces are removed, including the ones the watcher inserted, and the card number is
        // upper-cased before it is validated and sent.
        String name = nameEdit.getText().toString().trim().replaceAll(" ", "");
        String idCardNumber = idCardEdit.getText().toString().trim().replaceAll(" ", "");
        String bankCardNumber = bankCardEdit.getText().toString().trim().replaceAll(" ", "").toUpperCase();
        String phoneNumber = phoneEdit.getText().toString().trim().replaceAll(" ", "");
        // The checks run in this order and stop at the first failure, so one tap shows at most one
        // toast. The card number's format is checked only after every field is filled and the
        // agreement is ticked.
        if (TextUtils.isEmpty(name)) {
            CommonUtils.toast("请填写姓名");
            return;
        }
        if (TextUtils.isEmpty(idCardNumber)) {
            CommonUtils.toast("请填写证件信息");
            return;
        }
        if (selectedBank == null) {
            CommonUtils.toast("请填选择所属银行");
            return;
        }
        if (TextUtils.isEmpty(bankCardNumber)) {
            CommonUtils.toast("请填写银行卡号");
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            CommonUtils.toast("请填写手机号");
            return;
        }

        if (!accepted) {
            CommonUtils.toast("请阅读并勾选同意《用户协议》");
            return;
        }

        if (!WalletPayManager.isValidBankCardNumber(bankCardNumber)) {
            CommonUtils.toast("请输入正确的银行卡号");
            return;
        }
        // The phone number is passed into applyBindCard's idCode parameter, and the selected bank
        // supplies the account type and bank name.
        applyBindCard(bankCardNumber, idCardNumber, phoneNumber, name, selectedBank.getBankCardType(), selectedBank.getBankName());
    }

    private void showBankPicker(BankListResult data) {
        // An empty or missing list shows a retry toast instead of opening an empty picker.
        if (data == null || CommonUtils.isEmptyList(data.getBankList())) {
            CommonUtils.toast("支持银行卡列表拉取异常，请稍候重试");
            return;
        }
        // The response can arrive after the user has left, so nothing is shown if
        // CommonUtils.isActivityInvalid reports the activity unusable.
        if (CommonUtils.isActivityInvalid(this)) {
            return;
        }
        PickerWindow.Builder<BankListResult.BankItem> bankPickWindow = new PickerWindow.Builder<BankListResult.BankItem>(
                this, new PickerWindow.OnPickListener<BankListResult.BankItem>() {
            @Override
            public void onPick(BankListResult.BankItem data) {
                // Stores the pick for submitBind and switches the label to the darker colour so
                // the chosen bank name stands out from the placeholder.
                selectedBank = data;
                bankNameView.setTextColor(CommonUtils.getColorRes(R.color.color_212121));
                bankNameView.setText(data.getBankName());
            }
        }, data.getBankList());
        bankPickWindow.build().show(this);
    }

    private void updateAcceptIcon() {
        if (accepted) {
            acceptIcon.setImageResource(R.drawable.ic_checkbox_sel);
        } else {
            acceptIcon.setImageResource(R.drawable.ic_checkbox_nm);
        }
    }


    /**
     * A marker event with no fields: posting one finishes every registered AddBankActivity through
     * updateOtherTitle.
     */
    public static class CloseEvent {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits event delivery to this instance's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOtherTitle(CloseEvent event) {
        this.finish();
    }

    private void applyBindCard(String cardNo, String idNo,
                               String idCode,
                               String accountName,
                               int accountType,
                               String bankName) {
        // The token read from the intent is sent with the card data and the fixed "01" argument;
        // the result is handled in the asynchronous callback below.
        WalletRequests.applyBindBankCard(accessToken,
                cardNo,
                "01",
                idNo,
                idCode,
                accountName,
                accountType,
                bankName)
                .enqueue(new ApiCallbackImpl<ApplyBindBankCardResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading indicator shown here is hidden in both onFailure and
                        // onSuccess.
                        AddBankActivity.this.showLoading();
                    }

                    @Override
                    public void onFailure(ApplyBindBankCardResult data, int statusCode, String reason) {
                        super.onFailure(data, statusCode, reason);
                        AddBankActivity.this.hideLoading();
                        // The failure message is chosen in priority order: the payload's error
                        // message, then the reason text, then the generic network-error string.
                        if (data != null && data.data != null
                                && !CommonUtils.isEmptyText(data.data.getChinapayErrorMessage())) {
                            CommonUtils.toast(data.data.getChinapayErrorMessage());
                            return;
                        }

                        if (!CommonUtils.isEmptyText(reason)) {
                            CommonUtils.toast(reason);
                        } else {
                            CommonUtils.toast(CommonUtils.getStringRes(R.string.net_work_err));
                        }
                    }

                    @Override
                    public void onSuccess(ApplyBindBankCardResult data) {
                        super.onSuccess(data);
                        AddBankActivity.this.hideLoading();
                        // If the result has no data, nothing is shown; the loading indicator has
                        // already been hidden.
                        if (data.data != null) {

                            // Result 100 shows a message chosen by the error code; 1 opens phone
                            // verification; 3 shows a toast and closes this screen; 4 shows a
                            // dialog; 6 shows a toast. Any other value shows nothing.
                            switch (data.data.bandResult) {
                                case 100:
                                    switch (data.data.chinapayErrorCode) {
                                        case 101: {
                                            CommonUtils.toast("请求参数有误，请检查并重新输入");
                                            break;
                                        }
                                        // Error code 108 deliberately shows no message.
                                        case 108: {
                                            break;
                                        }
                                        case 2023: {
                                            CommonUtils.toast("请输入正确的银行预留手机号");
                                            break;
                                        }
                                        case 2020: {
                                            CommonUtils.toast("您的银行卡CVN验证出现错误，请与银行确认后重试");
                                            break;
                                        }
                                        case 2021: {
                                            CommonUtils.toast("请输入正确的证件号");
                                            break;
                                        }
                                        // Unlisted error codes fall back to the server's message,
                                        // and stay silent if it is empty.
                                        default: {
                                            if (!CommonUtils.isEmptyText(data.data.getChinapayErrorMessage())) {
                                                CommonUtils.toast(data.data.getChinapayErrorMessage());
                                            }

                                        }
                                    }
                                    break;
                                case 1:
                                    // 跳转到预留手机号验证页面
                                    String code = data.data.getBindingId();
                                    String bindOrderId = data.data.getTradeNumber();
                                    VerifyMobileForBindCardActivity.start(AddBankActivity.this.asContext(), cardNo, accountName,
                                            idNo, accessToken, idCode, code, bindOrderId,
                                            accountType, bankName);
                                    break;
                                case 3:
                                    CommonUtils.toast("密码验证超时，请返回重试");
                                    finish();
                                    break;
                                case 4: {
                                    // The dialog is not cancelable, so only its single button
                                    // dismisses it, and the user stays on this screen.
                                    AlertDialog dialog = new AlertDialog.Builder(AddBankActivity.this.asContext())
                                            .setTitle("提示")
                                            .setMessage("不支持绑定非同一人的银行卡")
                                            .setCancelable(false)
                                            .create();
                                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                                    dialog.show();
                                    break;
                                }
                                case 6: {
                                    CommonUtils.toast("密码错误，请重试");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns the activity itself, for use inside the anonymous callbacks, where this refers to
     * the callback object.
     */
    private Context asContext() {
        return this;
    }

}
