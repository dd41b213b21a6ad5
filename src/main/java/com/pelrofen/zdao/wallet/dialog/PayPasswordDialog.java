/*
 * Modal dialog that asks for the payment password and hands out only its hash. The static show
 * helpers fill in the title and subtitle, attach the callback and show the dialog at once.
 * onCreate applies those texts, focuses the input and raises the keyboard. A watcher on the input
 * calls the callback with HashUtil's hash as soon as the full length is typed, then closes the
 * dialog.
 */
package com.pelrofen.zdao.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.HashUtil;
import com.pelrofen.zdao.view.PayPsdInputView;

public class PayPasswordDialog extends Dialog implements View.OnClickListener {
    private PayPsdInputView pwdInputView;
    private TextView tvTitle, tvSubTitle;
    private ResultCallback2<String> onPwdInputCallback;
    private String title, subTitle;

    /**
     * Leaves the title and subtitle null, which onCreate shows as empty text.
     */
    public PayPasswordDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public PayPasswordDialog(Context context, String title, String subTitle) {
        this(context);
        this.title = title;
        this.subTitle = subTitle;
    }

    /**
     * The helpers differ only in their texts, and each returns the dialog already showing.
     */
    public static PayPasswordDialog showAddCardPwdDialog(Context context, ResultCallback2<String> callback) {
        PayPasswordDialog dialog = new PayPasswordDialog(context, CommonUtil.getString(R.string.wallet_password_title_add_card), CommonUtil.getString(R.string.wallet_input_password_hint));
        dialog.setOnPwdInputListener(callback);
        dialog.show();
        return dialog;
    }

    public static PayPasswordDialog showRemoveCardPwdDialog(Context context, ResultCallback2<String> callback) {
        PayPasswordDialog dialog = new PayPasswordDialog(context, CommonUtil.getString(R.string.wallet_password_title_remove_card), CommonUtil.getString(R.string.wallet_input_password_hint));
        dialog.setOnPwdInputListener(callback);
        dialog.show();
        return dialog;
    }

    public static PayPasswordDialog showModifyPwdDialog(Context context, ResultCallback2<String> callback) {
        // Title and subtitle here are literal strings rather than string resources.
        PayPasswordDialog dialog = new PayPasswordDialog(context, "修改支付密码", "请输入支付密码，以验证身份");
        dialog.setOnPwdInputListener(callback);
        dialog.show();
        return dialog;
    }

    public void setOnPwdInputListener(ResultCallback2<String> callback) {
        onPwdInputCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is wired to this listener, and closing does not call the password
        // callback.
        switch (v.getId()) {
            case R.id.icon_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pay_pwd);
        findViewById(R.id.icon_close).setOnClickListener(this);
        pwdInputView = findViewById(R.id.view_pwd);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);

        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        pwdInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the text length equals the view's maximum, and shorter input is
                // ignored; the callback gets only the hash, and the dialog closes even without a
                // callback.
                if (s.length() == pwdInputView.getMaxCount()) {
                    if (onPwdInputCallback != null) {
                        String hashedPwd = HashUtil.hash(s.toString());
                        onPwdInputCallback.onResult(hashedPwd);
                    }
                    dismiss();
                }
            }
        });
        // Focus is taken now, and the keyboard is asked for 300 ms later through the view's queue.
        pwdInputView.requestFocus();
        pwdInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showKeyboard(pwdInputView);
            }
        }, 300);
    }
}
