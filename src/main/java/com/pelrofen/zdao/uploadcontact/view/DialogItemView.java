/*
 * A row that shows one phone number and calls it when tapped. setItem both displays the number and
 * stores it for the click handler.
 */
package com.pelrofen.zdao.uploadcontact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;

public class DialogItemView extends LinearLayout {

    private TextView phoneView;
    private String phoneNumber;
    /**
     * Held so the click handler can start the call.
     */
    private Context context = null;

    public DialogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        inflate(context, R.layout.item_phone, this);

        phoneView = (TextView) findViewById(R.id.tv_phone);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads phoneNumber at tap time. Before setItem runs it is null, and null is what
                // gets passed on.
                CommonUtil.callPhone(context, phoneNumber);
            }
        });

    }

    /**
     * Call after construction. The view must already be inflated, because phoneView is used here.
     */
    public void setItem(String phone) {
        phoneNumber = phone;
        phoneView.setText(phone);
    }
}
