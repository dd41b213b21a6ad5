/*
 * Screen listing the visitors of a person or a company page. It reads the visitor type and host id
 * from the intent, titles its toolbar by type, and hosts a VisitorFragment that does the listing.
 * Leaving by the back key or the toolbar arrow first goes through checkApnAlert. For type 2 that
 * check may show a dialog instead of closing, and the dialog's confirm button finishes the
 * activity.
 */
package com.pelrofen.zdao.relationship.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

public class VisitorActivity extends AppCompatActivity {
    private int visitorType;
    private String hostId;
    private VisitorFragment visitorFragment;

    /**
     * The extras written here are the ones onCreate reads; the string argument becomes hostId.
     */
    public static void start(Context context, int visitorType, String string) {
        Intent intent = new Intent(context, VisitorActivity.class);
        intent.putExtra("EXTRA_VISITOR_TYPE", visitorType);
        intent.putExtra("EXTRA_HOST_ID", string);
        context.startActivity(intent);
    }

    /**
     * 判断是否检查APN的弹窗
     * @return 是否弹窗了
     */
    private boolean checkApnAlert() {
        // Only type 2 with a non-empty host id can trigger the dialog; any other case returns
        // false so the caller closes normally.
        if (2 != visitorType) {
            return false;
        }
        if (CommonUtils.isEmpty(hostId)) {
            return false;
        }
        boolean isAlert = false;
        if (AccountManager2.getInstance().shouldShowApnAlert(hostId)) {
            LogUtil.error("VisitorActivity", "\u5f39\u51faAPN\u7a97\u53e3");
            //显示开APN的弹窗
            isAlert = DialogUtil.showNotificationDoubleCheckDialog(VisitorActivity.this,
                    224, new AlertDialogHelper.PositiveListener() {
                        @Override
                        public void onPositiveClick() {
                            LogAgent.action("apn_alert", "apn_alert_click", LogAgent.json().add("from_pageid", 4).add("is_allow", 0)
                                    .get());
                            VisitorActivity.this.finish();
                        }
                    });
        }
        // True only when the dialog helper reported showing the dialog, in which case the caller
        // stays open.
        return isAlert;
    }

    @Override
    public void onBackPressed() {
        if (!checkApnAlert()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        Intent intent = getIntent();
        // A missing extra defaults to 1, the person case, which also picks the person title and
        // page-view name.
        visitorType = intent.getIntExtra("EXTRA_VISITOR_TYPE", 1);
        hostId = intent.getStringExtra("EXTRA_HOST_ID");
        View backTvView = toolbar.findViewById(R.id.btn_back_arrow);
        backTvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkApnAlert()) {
                    finish();
                }
            }
        });
        TextView titleTvView = toolbar.findViewById(R.id.tv_toolbar_center);
        int title;
        // Any type other than 1, including 0 and 2, gets the company title.
        if (visitorType == 1) {
            title = R.string.person_visitor;
        } else {
            title = R.string.company_visitor;
        }
        titleTvView.setText(CommonUtils.getString(title));
        // The same type and host id are passed on, so the fragment and its pages see the values
        // this activity read.
        visitorFragment = VisitorFragment.newInstance(visitorType, hostId);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.view_frame, visitorFragment);
        beginTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on first show, so returning from another screen counts
        // again.
        LogAgent.pageView(visitorType == 1 ? "person_visitors" : "company_visitors");
    }
}
