/*
 * Exposes this object to page script as a JavaScript interface and turns some calls into native
 * actions: finishing the activity and asking for camera or location permission. A camera request
 * is parsed from JSON and kept in request. When the owning screen later forwards the matching
 * activity result, the image in the crop cache file is downscaled and JPEG-encoded. It is then
 * turned into a base64 data URI and passed back by calling the script function the request named.
 * Results reach the page through runJavascript, which posts a javascript: URL to the WebView's
 * thread.
 */
package com.pelrofen.zdao.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.util.BitmapUtils2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * js和java交互调用代码实现类
 */
public class JsBridge {
    private WebView webView;
    private Fragment fragment;
    private File cacheFile;
    private ImageRequest request;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JsBridge(Fragment fragment, WebView webView) {
        // Read once per bridge; onActivityResult compresses whatever image sits in this file.
        cacheFile = CacheManager.getInstance().getCropFile();
        this.fragment = fragment;
        this.webView = webView;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Script reaches this object as window.pelrofenBridgeAndroid, and only methods marked
        // @JavascriptInterface are callable through it.
        webView.addJavascriptInterface(this, "pelrofenBridgeAndroid");
    }

    private void runJavascript(final String result, final String callback) {
        webView.post(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:" + callback + "('" + result + "')");
            }
        });
    }


    public String compressImageToBase64(File compressFile, int maxLength) {
        BitmapUtils2 bitmapUtils = new BitmapUtils2();
        // Clamps the limit to at least 100, so a missing or zero maxSize from the script becomes
        // 100.
        int maxlen = Math.max(100, maxLength);

        // Decodes the file through BitmapUtils2, then downscales it against 480 by 800 bounds,
        // with the clamped limit passed as a string.
        Bitmap bitmap = bitmapUtils.compressAndDownscale(bitmapUtils.decodeFileRgb565(compressFile.getAbsolutePath()),
                480f, 800f,
                String.valueOf(maxlen));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 means the output size is governed by the downscale step, not by JPEG
        // compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps its output with line breaks, which onActivityResult strips before
        // embedding the string in a script call.
        return "data:image/jpeg;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @JavascriptInterface
    public void close() {
        fragment.getActivity().finish();
    }

    @JavascriptInterface
    public void getImageByCamera(String param) {
        // Gson yields null for a null or empty string, and that ends the call without any
        // permission request.
        ImageRequest mRequest = GsonUtil.getGson().fromJson(param, ImageRequest.class);
        if (mRequest == null) {
            return;
        }
        // Kept so the later activity result knows which callback to call and which size limit to
        // use; a newer request replaces an older one.
        request = mRequest;
        // 65538: camera permission request code
        PermissionUtils.requestFragmentPermission(fragment, Manifest.permission.CAMERA,
                65538, false);

    }

    @JavascriptInterface
    public void getLocation(String param) {
        // Only a parameter that parses to a request leads to the location permission prompt.
        ImageRequest mRequest = GsonUtil.getGson().fromJson(param, ImageRequest.class);
        if (mRequest == null) {
            return;
        }
        // 65537: location permission request code
        PermissionUtils
                .requestFragmentPermission(fragment, Manifest.permission.ACCESS_FINE_LOCATION,
                        65537, false);
    }

    /**
     * Must be forwarded by the owning screen. Only the camera request code is handled; every other
     * code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful capture answers {"code":0,"data":{"image":...}}. A cancelled capture, or
        // any exception while compressing, answers {"code":3}.
        if (requestCode == 65538) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String base64 = compressImageToBase64(cacheFile, request.maxSize);
                    // Backslashes and newlines are removed so the data URI fits inside the
                    // single-quoted string literal that runJavascript builds.
                    base64 = base64.replaceAll("\\\\", "");
                    base64 = base64.replaceAll("\n", "");

                    runJavascript(CommonUtil.newJson()
                            .add("code", 0)
                            .add("data", CommonUtil.newJson().add("image", base64).get())
                            .get().toString(), request.callback);
                } catch (Exception e) {
                    runJavascript(CommonUtil.newJson()
                            .add("code", 3).get().toString(), request.callback);
                }
            } else {
                runJavascript(CommonUtil.newJson()
                        .add("code", 3).get().toString(), request.callback);
            }
        }
    }

    /**
     * Gson target for the JSON sent by script; callback names the global JavaScript function that
     * receives the result.
     */
    static class ImageRequest {

        @SerializedName("callback")
        String callback;
        @SerializedName("maxLength")
        int maxLength;
        @SerializedName("maxSize")
        int maxSize;
    }
}
