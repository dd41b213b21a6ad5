/*
 * Shows a fixed bind-success screen that reads no extras and loads no data; its only action, the
 * tv_next view, closes it.
 */
package com.pelrofen.zdao.wallet.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.StatusBarUtils;

public class BindCardSuccessActivity extends BaseActivity implements View.OnClickListener {


    /**
     * VerifyMobileForBindCardActivity starts this screen when the server reports bind result 1; no
     * extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BindCardSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_bind_success;
    }

    @Override
    protected void readArguments(Bundle bundle) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarStyle(this,false,true);
        setViewClickListener(R.id.tv_next, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            finish();
        }
    }
}
