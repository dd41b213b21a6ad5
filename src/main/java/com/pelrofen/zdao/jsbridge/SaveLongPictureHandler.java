/*
 * Implements ServerHandler directly. On saveLongPicture it captures the whole WebView as one
 * bitmap, writes it to the cache's screenshot temp file and opens CompanyScreenShotActivity with
 * that file. Nothing is sent back through the callback.
 */
package com.pelrofen.zdao.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.enterprise.company.CompanyScreenShotActivity;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.WebViewScreenshot;

import app.jsbridge.ServerCallback;
import app.jsbridge.ServerHandler;

import java.io.File;

public class SaveLongPictureHandler implements ServerHandler {
    private Activity activity;
    private WebView webView;

    public SaveLongPictureHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void handle(ServerCallback callback) {
        // 保存长截图功能
        if (webView != null && activity != null) {
            Bitmap bitmap = WebViewScreenshot.captureLongScreenshot(webView);
            File file = CacheManager.getInstance().getScreenShotTmpFile();
            // The bitmap is saved before the activity is started with the file.
            BitmapUtils.saveBitmap2(file, bitmap);
            CompanyScreenShotActivity.start(activity, file, "enterprise_overview");
        }
    }

    @Override
    public String getMethodName() {
        return "saveLongPicture";
    }
}
