/*
 * Routes enterprise-service URLs by the business path BusUtil.getBizPath takes from them. The path
 * index opens AllServiceActivity and hotservice opens ServiceSummaryActivity, both returning true,
 * and handlesUrl accepts only these two. Any other non-empty path shows an update-prompt dialog
 * and returns false; its confirm button opens UpdateAppActivity with the stored new-version flag.
 * isAsync reports true.
 */
package com.pelrofen.zdao.bus.busobject;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrofen.zdao.activity.GlobalDialog;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.enterprise.entservice.AllServiceActivity;
import com.pelrofen.zdao.enterprise.looking.ServiceSummaryActivity;
import com.pelrofen.zdao.router.BusObject;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.BusUtil;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.Map;

public class EntServiceBus extends BusObject {
    private static final String TAG = EntServiceBus.class.getName();

    public EntServiceBus(String path) {
        super(path);
    }

    /**
     * options is never read here. An empty url or path returns false before anything is logged or
     * shown.
     */
    private boolean dispatchRoute(Context context, String url, Map options) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        LogUtil.info(TAG, "handleData-->" + path);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        if (TextUtils.equals(path, "index")) {
            context.startActivity(new Intent(context, AllServiceActivity.class));
            return true;
        } else if (TextUtils.equals(path, "hotservice")) {
            ServiceSummaryActivity.start(context);
            return true;
        } else {
            // Reached for any path other than the two above, e.g. detail, so an unclaimed path
            // still reaches the user as an update prompt.
            GlobalDialog.show(context, "提示", "当前版本过低，暂不支持展示相关页面，请更新到『找到』最新版本。", "检查新版本", new GlobalDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    UpdateAppActivity.start(context, AppPreferences.hasNewVersion(context));
                }
            }, true);
            return false;
        }
    }

    @Override
    public Object invoke(Context context, String url, Map options) {
        return dispatchRoute(context, url, options);
    }

    @Override
    public boolean handlesUrl(String url) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        // Both comparisons run because | does not short-circuit; the result matches || since
        // TextUtils.equals has no side effects.
        return TextUtils.equals(path, "index") | TextUtils.equals(path, "hotservice");
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
