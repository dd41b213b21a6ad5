// Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. Only the
// members the app calls. There is no QQ app to hand the share to here: a share is answered at once
// through the listener with an error (QQ not installed), and nothing is sent anywhere.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    /** The error code the SDK gives when no QQ app can take the share. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context == null ? null : context.getApplicationContext());
    }

    public String getAppId() {
        return appId;
    }

    /** Whether a QQ app that takes shares is installed. */
    public static boolean isSupportShareToQQ(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the share to the QQ app; with none installed the listener gets an error. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (!isSupportShareToQQ(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        } else {
            // The SDK would open the QQ app here; this stub never does, and with QQ installed it
            // reports the share as cancelled.
            listener.onCancel();
        }
    }

    /** Adds the share to the QQ favorites; answered as a share is. */
    public void addToQQFavorites(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    /** Sends the share to the QQ file assistant on the user's computer; answered as a share is. */
    public void sendToMyComputer(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    /** Passes a QQ activity result on to the listener of the share; nothing is pending here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false, and the listener is never called, where the SDK hands the result of a
        // pending share to the listener.
        return false;
    }
}
