/*
 * A contact row that shows a label and a value and acts on tap. setContactInfo maps an input type
 * to an action code, either email or phone, and picks the label. The click listener set up at
 * construction reads that code: email opens a send chooser, phone opens the dialer, and each logs
 * a click event. setTraceTag supplies a company id that is logged only with phone clicks.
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

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;

/**
 * Email 电话
 */
public class ContactItemView extends LinearLayout {
    private TextView typeView;
    private TextView contentView;
    private String contactValue;
    /**
     * The value -1 means no contact has been set yet. The click handler matches neither 0 nor 1,
     * so taps before setContactInfo do nothing.
     */
    private int contactType = -1;
    private LayoutInflater inflater = null;
    private Context context = null;
    private String traceTag;// companyid for log

    public ContactItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ContactItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflate(context, R.layout.item_contact_view, this);
        typeView = (TextView) findViewById(R.id.tv_item_type);
        contentView = (TextView) findViewById(R.id.tv_item_content);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 0 sends email through a chooser whose title comes from a string resource.
                // Code 1 opens the dialer with the new-task flag, which a non-Activity context
                // needs. Only the phone event logs the number and traceTag.
                if (contactType == 0) {
                    Intent emailIntent = new Intent(
                            Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:" + contactValue));
                    context.startActivity(Intent.createChooser(emailIntent,
                            context.getString(R.string.zd_1_9_0_send_type)));
                    LogAgent.action("addressbook_detail", "click_mail");
                } else if (contactType == 1) {
                    Intent dialIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + contactValue));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialIntent);
                    LogAgent.action("addressbook_detail", "click_phone", LogAgent.json().add("phone", contactValue).add("companyid", traceTag).get());
                }
            }
        });
    }

    /**
     * @param type  1、2 或 3 是拨打电话，其他是发送邮件
     * @param value 电话号码或邮箱地址
     */
    public void setContactInfo(int type, String value) {
        this.contactValue = value;
        contentView.setText(value);
        // Input types 1, 2 and 3 all map to dialing (contactType 1) and differ only in label:
        // home, phone or work. Any other value, for example 0 or 5, maps to email.
        if (type == 2) {
            this.contactType = 1;
            typeView.setText(getResources().getString(R.string.company_contact_phone));
        } else if (type == 1) {
            this.contactType = 1;
            typeView.setText(getResources().getString(R.string.company_contact_home));
        } else if (type == 3) {
            this.contactType = 1;
            typeView.setText(getResources().getString(R.string.company_contact_work));
        } else {
            this.contactType = 0;
            typeView.setText(getResources().getString(R.string.company_contact_email));
        }
    }

    /**
     * Call this before a tap for the company id to appear in the phone-click log; otherwise the
     * field is still null when logged.
     */
    public void setTraceTag(String traceTag) {
        this.traceTag = traceTag;
    }
}
