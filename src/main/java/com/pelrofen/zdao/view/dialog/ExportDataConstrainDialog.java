/*
 * Shows a membership prompt when a data export is blocked. showTraced maps a type code to a
 * subtitle string and an icon, builds the dialog, shows it and optionally logs a show trace. When
 * the dialog is created, bindViews finds the views and updateViews then fills them and routes
 * clicks to onClick, so bindViews must run first. onClick sends the user to the personal or
 * company membership page, or closes the dialog and logs a close action.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;

/**
 * 权益导出数据弹窗
 **/
public class ExportDataConstrainDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private Button personButton;
    private Button companyButton;
    private ImageView iconView;
    private String subtitle;
    /**
     * The title view always gets this fixed text; the caller's subtitle goes only to the second
     * line.
     */
    private String defaultSubtitle = "开通会员即可导出数据";
    /**
     * Stays 0 when showTraced gets an unmatched type code.
     */
    private int iconRes;

    public ExportDataConstrainDialog(Context context, String subtitle, int iconRes) {
        super(context, R.style.CommonDialog);
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    private void updateViews() {
        if (defaultSubtitle != null) {
            titleView.setText(defaultSubtitle);
        }
        // For an unmatched type, showTraced passes "", so the subtitle view is set to empty text
        // rather than left with its layout text.
        if (subtitle != null) {
            subtitleView.setText(subtitle);
        }
        String personText = CommonUtils.getResString(R.string.vip_dialog_buy_personal_vip_button);
        personButton.setText(personText);
        personButton.setOnClickListener(this);
        companyButton.setText(CommonUtils.getResString(R.string.vip_dialog_buy_company_vip_button));
        companyButton.setOnClickListener(this);
        // The exit view is not kept in a field; it is looked up here only to attach the click
        // handler.
        findViewById(R.id.iftv_exit).setOnClickListener(this);
        // For an unmatched type this passes 0.
        iconView.setImageResource(iconRes);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        personButton = findViewById(R.id.vip_person);
        companyButton = findViewById(R.id.vip_company);
        iconView = findViewById(R.id.iv_constraint_icon);
    }

    private void openVipPage() {
        // The source tags match the ones showTraced logs, so the page visit can be tied to this
        // prompt.
        WebViewActivity.startUrl(getContext(),
                ApiClient.UrlConfig.getVipMainUrl("vipAlert", "export_data_show"));
    }

    public static void show(Context context, int type) {
        // Plain show() always logs the show trace.
        showTraced(context, type, true);
    }

    public static void showTraced(Context context, int type, boolean shouldTraced) {
        String subtitle = "";
        int iconRes = 0;
        // For example, type 1024 yields the product subtitle and the export_product icon. Any
        // other value, such as 1026, keeps "" and 0 but still shows the dialog.
        switch (type) {
            case 1025:
                subtitle = CommonUtils.getResString(R.string.vip_limit_export_data_subtitle_not_vip_position);
                iconRes = R.drawable.export_position;
                break;
            case 1024:
                subtitle = CommonUtils.getResString(R.string.vip_limit_export_data_subtitle_not_vip_product);
                iconRes = R.drawable.export_product;
                break;
            case 1023:
                subtitle = CommonUtils.getResString(R.string.vip_limit_export_data_subtitle_not_vip_person);
                iconRes = R.drawable.export_person;
                break;
            case 1022:
                subtitle = CommonUtils.getResString(R.string.vip_limit_export_data_subtitle_not_vip_company);
                iconRes = R.drawable.export_company;
                break;
            default:
                break;
        }
        Dialog dialog = new ExportDataConstrainDialog(context, subtitle, iconRes);
        LogUtil.debug("ExportDataConstrainDialog", "show dialog");
        dialog.show();
        // Passing false shows the dialog without logging the show event.
        if (shouldTraced) {
            LogAgent.trace("vip_alert", "export_data_show", null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_person:
                // The personal button dismisses before opening the page, while the company button
                // opens first and then dismisses; both end with the dialog closed.
                dismiss();
                openVipPage();
                break;
            case R.id.vip_company:
                WebViewActivity.startUrl(getContext(), ApiClient.UrlConfig.getTobVipUrl());
                dismiss();
                break;
            case R.id.iftv_exit:
                dismiss();
                // Only the exit view logs a close action; the two purchase buttons log nothing
                // here.
                LogAgent.action("vip_alert", "close", LogAgent.json().add("from_trace", "export_data_show")
                        .get());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_export_data_constraint);
        bindViews();
        updateViews();
    }
}
