/*
 * Receives WeChat Pay's result intents and hands them to the WeChat SDK, which then calls onResp
 * or onReq on this activity. A pay response is logged and its errCode posted on the default
 * EventBus. Every path finishes the activity, so it never stays on screen. onNewIntent reuses the
 * IWXAPI made in onCreate, so onCreate must have run first.
 */
package com.pelrofen.zdao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrofen.zdao.eventbus.CountValueEvent;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay calls back into this activity with the result of a payment. The result code goes to
 * the pay screens as a {@link CountValueEvent}: 0 is paid, anything else is not.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, ISShare.wechatAppKey, false);
        // Without a valid callback intent nothing calls back; the screen must not stay open.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest callback, not at the intent that first
        // opened the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are reported. A null response or any other type closes the activity
        // without posting.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtil.info("WXPayEntryActivity", "pay result " + resp.errCode + " " + resp.errStr);
            // Subscribers read errCode as the event's count: 0 means paid, and any other value
            // means not paid.
            EventBus.getDefault().post(new CountValueEvent(resp.errCode));
        }
        finish();
    }
}
