/*
 * Handles the launchminiprogram path by passing username, path and type from options to
 * WeChatShare.launchMiniProgram. Any other non-empty path shows the update-prompt dialog and
 * returns false. handlesUrl accepts only launchminiprogram, and isAsync reports true.
 */
package com.pelrofen.zdao.bus.busobject;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.zdao.activity.GlobalDialog;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.router.BusObject;
import com.pelrofen.zdao.share.WeChatShare;
import com.pelrofen.zdao.util.BusUtil;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.Map;

public class WXExternalBus extends BusObject {
    public WXExternalBus(String path) {
        super(path);
    }

    @Override
    public Object invoke(Context context, String url, Map options) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        if ("launchminiprogram".equals(path)) {
            // All three values must be non-empty or the launch is skipped without notice, yet true
            // is still returned.
            final String username = (String) options.get("username");
            final String miniPath = (String) options.get("path");
            final String type = (String) options.get("type");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(miniPath) && !TextUtils.isEmpty(type)) {
                // type is matched case-insensitively: Release, release or RELEASE gives 0, and any
                // other non-empty value, such as Test, gives 1.
                int miniType = 1;
                if ("Release".equalsIgnoreCase(type)) {
                    miniType = 0;
                }
                WeChatShare.INSTANCE.launchMiniProgram(username, miniPath, miniType);
            }
            return true;
        } else {
            // Shown for any path other than launchminiprogram; confirming opens UpdateAppActivity
            // with the stored new-version flag.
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
    public boolean handlesUrl(String url) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        return TextUtils.equals(path, "launchminiprogram");
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
