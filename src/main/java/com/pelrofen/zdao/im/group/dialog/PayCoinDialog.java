/*
 * Confirmation dialog that shows a formatted price, a subtitle built from the refund time text,
 * and an action button. Pressing the button calls the callback with null and dismisses the dialog.
 * The close icon only dismisses, so the callback is never told about that path.
 */
package com.pelrofen.zdao.im.group.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.TimeUtil;

public class PayCoinDialog extends Dialog implements View.OnClickListener {
    private float price;
    /**
     * Declared as a raw type, and onResult always receives null here, so only the fact that it was
     * called carries meaning.
     */
    private ResultCallback2 callback;

    /**
     * A value of 0 or less keeps the layout's default text, and a positive value is treated as a
     * string resource that replaces it in onCreate.
     */
    private int tipResId = 0;
    private int btnResId = 0;

    public PayCoinDialog(Context context, float price) {
        super(context, R.style.CommonDialog);
        this.price = price;
    }

    public void setCallback(ResultCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (callback != null) {
                    callback.onResult(null);
                }
                dismiss();
                break;
            case R.id.icon_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_coin);
        findViewById(R.id.icon_close).setOnClickListener(this);
        TextView priceTv = findViewById(R.id.et_price);
        // The float is converted to its string form first, for example 5.0f becomes "5.0", before
        // formatPrice is applied.
        priceTv.setText(CommonUtil.formatPrice(String.valueOf(price)));
        TextView contentTv = findViewById(R.id.textView11);
        if (tipResId > 0) {
            contentTv.setText(tipResId);
        }
        TextView subTitleTv = findViewById(R.id.tv_subtitle);
        // The subtitle fills the apply_group_illustration string resource with the refund time
        // text from TimeUtil.
        subTitleTv.setText(CommonUtil.getString(R.string.apply_group_illustration, TimeUtil.getRefundTimeText(getContext())));
        TextView btnTv = findViewById(R.id.btn);
        if (btnResId > 0) {
            btnTv.setText(btnResId);
        }
        btnTv.setOnClickListener(this);
    }

}
