/*
 * Non-cancelable dialog for entering how long a group should exist, as a whole number. OK rejects
 * empty input and the literal "0"; otherwise it parses the text to an int, passes it to
 * ExpireListener.onExpireSet and dismisses. Cancel dismisses and then calls listener.cancel.
 */
package com.pelrofen.zdao.im.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.NumberUtils;

public class SetGroupExpireDialog extends Dialog implements View.OnClickListener {
    private ExpireListener listener;
    private EditText priceInput;

    public SetGroupExpireDialog(Context context, ExpireListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                String amountStr = priceInput.getText().toString().trim();
                // Only the exact string "0" is rejected here, so inputs such as "00" pass this
                // check and go on to parseInt.
                if (CommonUtil.isEmpty(amountStr) || CommonUtil.isEqualString(amountStr, "0")) {
                    CommonUtil.showToast("请设置群存在时间");
                    return;
                }
                int amount = NumberUtils.parseInt(amountStr);
                if (listener != null) {
                    listener.onExpireSet(amount);
                }
                // Dismissal happens after the listener, whether or not a listener was supplied.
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
        setContentView(R.layout.dialog_set_group_expire);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        priceInput = findViewById(R.id.et_price);

        // These make the OK and Cancel buttons the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * onExpireSet receives the parsed integer, and cancel is called only from the Cancel button.
     */
    public interface ExpireListener {
        void onExpireSet(int amount);

        void cancel();
    }
}
