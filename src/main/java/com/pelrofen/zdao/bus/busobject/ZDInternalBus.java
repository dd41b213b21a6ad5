/*
 * Routes in-app utility URLs by business path. settings opens SettingActivity, report calls
 * LogUploader.openUrl and authmanager opens OauthManagerActivity, each returning true. Any other
 * non-empty path shows the update-prompt dialog and returns false. handlesUrl accepts exactly
 * those three paths, and unlike the other routers here, isAsync reports false.
 */
package com.pelrofen.zdao.bus.busobject;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrofen.zdao.activity.GlobalDialog;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.router.BusObject;
import com.pelrofen.zdao.me.activity.OauthManagerActivity;
import com.pelrofen.zdao.me.activity.settings.SettingActivity;
import com.pelrofen.zdao.util.BusUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUploader;

import java.util.Map;

public class ZDInternalBus extends BusObject {
    public ZDInternalBus(String path) {
        super(path);
    }

    /**
     * options is never read; routing depends only on the business path, and an empty url or path
     * returns false with no dialog.
     */
    private boolean dispatchRoute(Context context, String url, Map options) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        if ("settings".equals(path)) {
            context.startActivity(new Intent(context, SettingActivity.class));
            return true;
        } else if ("report".equals(path)) {
            LogUploader.INSTANCE.openUrl(context);
            return true;
        } else if ("authmanager".equals(path)) {
            OauthManagerActivity.start(context);
            return true;
        } else {
            // Reached for any unrecognized path, e.g. profile; confirming opens UpdateAppActivity
            // with AppPreferences.hasNewVersion(context).
            GlobalDialog.show(context, "提示", "当前版本过低，暂不支持展示相关页面，请更新到『找到』最新版本。", "检查新版本",
                    new GlobalDialog.OnConfirmListener() {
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
        return TextUtils.equals(path, "settings") || TextUtils.equals(path, "report")
                || TextUtils.equals(path, "authmanager");
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
