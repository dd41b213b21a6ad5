/*
 * Modal dialog for entering a money amount that is checked against a configurable range. The
 * optional title and two fee notes are read in onCreate, so setDialogTitle and the constructor
 * values must be in place before the dialog is first shown. The range is read at OK time and by
 * the text watcher, and a TextWatcher replaces any typed value above the maximum with the maximum.
 * OK reports the parsed amount to the AmountListener and dismisses, while Cancel dismisses and
 * then calls listener.cancel.
 */
package com.pelrofen.zdao.im.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.NumberUtils;

public class CustomAmountDialog extends Dialog implements View.OnClickListener {
    private AmountListener listener;
    private EditText amountInput;

    /**
     * Default accepted range is 0.01 to 200, and both bounds can be replaced through setRange.
     */
    private float minAmount = 0.01f;
    private float maxAmount = 200f;
    private String title;
    private String feeIllustration1;
    private String feeIllustration2;

    public CustomAmountDialog(Context context, AmountListener listener) {
        super(context);
        this.listener = listener;
    }

    public CustomAmountDialog(Context context, AmountListener listener, String feeIllustration1, String feeIllustration2) {
        super(context);
        this.listener = listener;
        this.feeIllustration1 = feeIllustration1;
        this.feeIllustration2 = feeIllustration2;
    }

    /**
     * Returns this so that setRange can be chained with setDialogTitle before show.
     */
    public CustomAmountDialog setRange(float min, float max) {
        this.minAmount = min;
        this.maxAmount = max;
        return this;
    }

    public CustomAmountDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                String amountStr = amountInput.getText().toString().trim();
                if (CommonUtil.isEmpty(amountStr)) {
                    CommonUtil.showToast("请输入金额");
                    return;
                }
                float amount = NumberUtils.parseFloat(amountStr);
                // Both bounds are inclusive: with the defaults, 200 is accepted and 0.005 is
                // rejected with a toast showing both limits.
                if (amount < minAmount || amount > maxAmount) {
                    CommonUtil.showToast("金额必须在" + minAmount + "-" + maxAmount + "之间");
                    return;
                }
                if (listener != null) {
                    // The listener runs before dismiss, so it still sees the dialog as showing.
                    listener.onAmountSet(amount);
                }
                this.dismiss();
                break;
            case R.id.tv_cancel:
                this.dismiss();
                listener.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_custom_amount);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        amountInput = findViewById(R.id.et_price);
        // The watcher field is initialized when the object is constructed, so it is already
        // non-null here even though it is declared below.
        amountInput.addTextChangedListener(watcher);

        if (!CommonUtil.isEmpty(title)) {
            TextView titleTv = findViewById(R.id.tv_title);
            titleTv.setText(title);
        }

        TextView tvFeeIll1 = findViewById(R.id.tv_fee_illustration1);
        TextView tvFeeIll2 = findViewById(R.id.tv_fee_illustration2);
        // A blank fee note hides its TextView, so neither note takes space unless text was passed
        // to the four-argument constructor.
        tvFeeIll1.setVisibility(CommonUtil.isEmpty(feeIllustration1) ? View.GONE : View.VISIBLE);
        tvFeeIll2.setVisibility(CommonUtil.isEmpty(feeIllustration2) ? View.GONE : View.VISIBLE);
        tvFeeIll1.setText(feeIllustration1);
        tvFeeIll2.setText(feeIllustration2);

        // Together these make OK and Cancel the only ways to close the dialog, so the listener
        // always sees one of them.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    // Clamps the typed amount to the maximum
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example with the default maximum: typing "250" replaces the text with "200.0",
            // because concatenating a float with an empty string gives that form.
            if (NumberUtils.parseFloat(amountInput.getText().toString().trim()) > maxAmount) {
                // The watcher is detached during setText because setText would otherwise call
                // afterTextChanged again on this same watcher.
                amountInput.removeTextChangedListener(watcher);
                amountInput.setText("" + maxAmount);
                // Moves the cursor to the end of the replaced text so that typing continues after
                // it.
                amountInput.setSelection(amountInput.getText().length());
                amountInput.addTextChangedListener(watcher);
            }
        }
    };

    /**
     * Callback for the outcome: onAmountSet runs after a valid OK, and cancel runs after the
     * Cancel button.
     */
    public interface AmountListener {
        void onAmountSet(float amount);

        void cancel();
    }

}
