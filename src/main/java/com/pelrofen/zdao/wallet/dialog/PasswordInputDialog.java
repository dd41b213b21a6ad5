/*
 * Dialog that asks for a fixed-length password. The constructor stores the title, subtitle, amount
 * and service-fee flag, and onCreate inflates the layout, binds the views and shows or hides the
 * amount and fee rows from those values. A text watcher on PayPsdInputView fires once the input
 * reaches its maximum length. The text then goes through HashUtil.encrypt, the result goes to the
 * callback given to setResultCallback, and the dialog closes. The exit icon closes the dialog
 * without a result, and the callback must be set before the input fills, since a null callback is
 * skipped.
 */
package com.pelrofen.zdao.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.HashUtil;
import com.pelrofen.zdao.view.PayPsdInputView;

/**
 * 密码输入界面
 */
public class PasswordInputDialog extends Dialog implements View.OnClickListener {

    private View separatorView;

    private PayPsdInputView pwdInputView;

    private ResultCallback2<String> resultCallback;

    private TextView titleView;

    private TextView subtitleView;

    private TextView amountView;

    private LinearLayout amountLayout;

    private LinearLayout serviceFeeLayout;

    private String title;

    private String subtitle;

    private String amount;

    private boolean showServiceFee;

    /**
     * Private, so callers use the five-argument constructor; it applies the CommonDialog style.
     */
    private PasswordInputDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public PasswordInputDialog(Context context, String title, String subtitle, String amount,
                               boolean showServiceFee) {
        this(context);
        this.title = title;
        this.subtitle = subtitle;
        this.amount = amount;
        this.showServiceFee = showServiceFee;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden row frees its space.
     */
    private void setAmountVisible(boolean visible) {
        amountLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The fee row and the separator are toggled together, so the separator shows only along with
     * the fee row.
     */
    private void setServiceFeeVisible(boolean visible) {
        serviceFeeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        separatorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setResultCallback(ResultCallback2<String> callback) {
        resultCallback = callback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iftv_exit) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_recharge_withdraw_pwd);
        findViewById(R.id.iftv_exit).setOnClickListener(this);
        pwdInputView = findViewById(R.id.view_pwd);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);

        amountView = findViewById(R.id.tv_amount);
        amountLayout = findViewById(R.id.ll_amount);
        serviceFeeLayout = findViewById(R.id.ll_service_fee);
        separatorView = findViewById(R.id.v_separator);

        // When CommonUtils.isEmptyString rejects the amount, both rows stay hidden whatever
        // showServiceFee says, so the fee row can only appear alongside an amount.
        if (!CommonUtils.isEmptyString(amount)) {
            amountView.setText(amount);
            setAmountVisible(true);
            setServiceFeeVisible(showServiceFee);
        } else {
            setServiceFeeVisible(false);
            setAmountVisible(false);
        }

        titleView.setText(title);
        subtitleView.setText(subtitle);
        pwdInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length equals getMaxCount; for example, with a maximum of 6
                // the sixth digit triggers it. dismiss runs even when no callback is set, so the
                // entry is then dropped.
                if (s.length() == pwdInputView.getMaxCount()) {
                    if (resultCallback != null) {
                        String password = HashUtil.encrypt(s.toString());
                        resultCallback.onResult(password);
                    }
                    dismiss();
                }
            }
        });
    }
}
