/*
 * A clickable row that shows one phone number and opens the system dialer with that number when
 * tapped. setItem stores the number for the click handler and displays it. The listener is
 * attached once during construction and reads the stored number at click time.
 */
package com.pelrofen.zdao.company.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;

public class DialogItemView extends LinearLayout {
    private TextView phoneText;
    private int dialType = -1;
    private LayoutInflater inflater = null;
    private Context context = null;
    private String phoneNumber;

    public DialogItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DialogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflate(context, R.layout.item_phone, this);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dial intent uses phoneNumber as it is when the click happens, not when the
                // listener was created, so a later setItem call changes which number is dialed.
                Intent dialIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + phoneNumber));
                // Starting an activity from a context that is not an Activity requires this
                // new-task flag, so the dialer can be launched from whatever context built the
                // view.
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialIntent);
            }
        });
    }

    /**
     * Updates both the displayed text and the value the click handler dials, keeping the two in
     * step.
     */
    public void setItem(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        phoneText.setText(phoneNumber);
    }

}
