/*
 * Opens this app's listing in an app store. openAppMarket asks buildMarketIntent for a view intent
 * on the store URL from a string resource, pinned to the store package that getMarketPackageName
 * picks from the device manufacturer. When nothing on the device can handle that intent,
 * openAppMarket falls back to the general market URL with no package set.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;

public class AppMarketUtils {
    public void openAppMarket(Context context) {
        Intent intent = buildMarketIntent(getMarketPackageName());
        if (intent != null) {
            context.startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(context.getString(R.string.android_market_url_all, ZDaoApplicationLike.getInstance().getPackageID())));
            // NEW_TASK is set because the caller's context need not be an Activity, and starting
            // an activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private Intent buildMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageId = ZDaoApplicationLike.getInstance().getPackageID();
        String url = ZDaoApplicationLike.getAppContext()
                .getString(R.string.android_chinese_market_url_all, packageId);
        // An empty package name leaves the intent unpinned, so any app that handles the URL can
        // take it.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first turns "no handler" into a null return, which lets openAppMarket take its
        // fallback instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(ZDaoApplicationLike.getAppContext().getPackageManager()) != null) {
            return intent;
        } else {
            return null;
        }
    }

    /**
     * The manufacturer is matched ignoring case; an unknown one gets an empty string, which
     * buildMarketIntent treats as no package.
     */
    private static String getMarketPackageName() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return "com.xiaomi.market";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            return "com.huawei.appmarket";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            return "com.meizu.mstore";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            return "com.oppo.market";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            return "com.bbk.appstore";
        }
        return "";
    }
}
