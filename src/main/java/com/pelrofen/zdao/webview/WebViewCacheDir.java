/*
 * Lazily builds one shared instance that resolves the app's external files subdirectory "webview",
 * creating it if missing. It exposes that absolute path with a trailing slash for WebView cache
 * files. The path is kept in a static field that is set once, when the first instance is built.
 */
package com.pelrofen.zdao.webview;

import android.content.Context;

import java.io.File;

public class WebViewCacheDir {
    private static volatile WebViewCacheDir instance;
    private static String cachePath;

    private WebViewCacheDir(Context context) {
        initPath(context);
    }

    /**
     * 获取或者创建指定目录
     *
     * @param context
     * @param type 外部文件目录的类型
     * @return
     */
    private static File getOrCreateDir(Context context, String type) {
        File dirs = context.getExternalFilesDir(type);
        if (dirs != null && !dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs;
    }

    public static WebViewCacheDir getInstance(Context context) {
        if (instance == null) {
            synchronized (WebViewCacheDir.class) {
                if (instance == null) {
                    // Uses the application context, so the singleton never keeps the caller's
                    // Activity alive.
                    instance = new WebViewCacheDir(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void initPath(Context context) {
        File dirs = getOrCreateDir(context, "webview");
        // If no external directory is available, cachePath stays null.
        if (dirs != null) {
            cachePath = dirs.getAbsolutePath() + "/";
        }
    }

    public String getCachePath() {
        return cachePath;
    }
}
