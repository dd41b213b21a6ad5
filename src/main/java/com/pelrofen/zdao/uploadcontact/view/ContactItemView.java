/*
 * A contact row that shows one email address or phone number under a type label, and on a tap
 * opens an email app chooser or places a call. Both constructors go through init, which inflates
 * the layout and sets the click handler. The click reads contactType and contactValue, which
 * setContactInfo stores. Until setContactInfo runs, contactType stays -1, so taps do nothing.
 */
package com.pelrofen.zdao.uploadcontact.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;

// 名片Item的View
public class ContactItemView extends LinearLayout {
    // 联系人信息
    private String contactValue;
    // 类型
    private int contactType = -1;
    /**
     * Label view for the type, set only for types 0 and 1.
     */
    private TextView tvType;
    private TextView tvValue;
    /**
     * Kept so the click handler can start the email chooser or the call.
     */
    private Context context = null;

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Attaches the layout to this view, so the findViewById calls below can find the two text
        // views.
        inflate(context, R.layout.item_contact_view, this);

        tvType = (TextView) findViewById(R.id.tv_item_type);
        tvValue = (TextView) findViewById(R.id.tv_item_content);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0: 邮箱, 1: 电话
                if (contactType == 0) {
                    // ACTION_SENDTO with a mailto URI narrows the choice to email apps. The
                    // chooser adds a title and lets the user pick one each time.
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:" + contactValue));
                    context.startActivity(Intent.createChooser(i, context.getString(R.string.zd_1_9_0_send_type)));
                } else if (contactType == 1) {
                    CommonUtil.callPhone(context, contactValue);
                }
            }
        });

    }

    /**
     * @param type  0 邮箱, 1 电话, as the click reads it
     * @param value 邮箱地址或电话号码
     */
    public void setContactInfo(int type, String value) {
        // Both fields are stored as well as shown, because the click handler reads them later.
        this.contactType = type;
        this.contactValue = value;
        tvValue.setText(value);
        // Any type other than 0 or 1 shows the value but leaves the label unchanged, and taps on
        // the row do nothing.
        if (type == 0) {
            tvType.setText(R.string.company_contact_email);
        } else if (type == 1) {
            tvType.setText(R.string.company_contact_phone);
        }
    }

    public void setTraceTag(String tag) {
    }
}
