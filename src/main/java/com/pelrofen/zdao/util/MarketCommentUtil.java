/*
 * Opens the store listing for the app's own package, and falls back to the web listing through
 * CommonUtil.openUrlInBrowser when no app handles market links.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Sends the user to the app's page in an app store, to rate it. */
public final class MarketCommentUtil {

    private MarketCommentUtil() {
    }

    /**
     * Opens the store app on this app's page; without a store app the page opens in the browser.
     * Answers whether something was opened.
     */
    public static boolean openMarket(Activity activity) {
        if (activity == null) {
            return false;
        }
        String pkg = activity.getPackageName();
        try {
            // The package name comes from the activity, so the link always points at the running
            // app's own listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing handler falls back, and the browser helper's answer becomes the
            // result.
            return CommonUtil.openUrlInBrowser(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }
}
