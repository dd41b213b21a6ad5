/*
 * Static helpers for page and thumbnail addresses. They add a missing http scheme, resolve an
 * image reference against its page URL, download an image over HttpURLConnection into a file, and
 * map an image address to a file in the webview cache's temp folder. UrlShareItem chains them in
 * that order: resolve, map to a path, then download.
 */
package com.pelrofen.zdao.webview;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebViewUtils {
   private static final String TAG = "WebViewUtils";

   public static  String addHttpSchemeIfNeeded(String url) {
        boolean hasProtocol = false;
        try {
            URL parsed = new URL(url);
            if (parsed.getProtocol() != null) {
                hasProtocol = true;
            }
        } catch (MalformedURLException e) {
            LogUtil.info(TAG, "addHttpSchemeIfNo: " + e.getMessage());
        }
        // 不含协议自动添加协议
        if (!hasProtocol && url != null && !url.contains(":")) {
            url = "http://" +url;
            LogUtil.info(TAG, "addHttpProtocolIfNotExist = " +url);
        }
        return url;
    }

    /**
     * 判断封面图url是否完整，可用
     * @param url
     * @param imageUrl
     * @return
     */
    public static String calculateIconUrl(String url, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(url)) {
            String iconUrl = imageUrl;
            if (!imageUrl.startsWith("http")) { // startsWith 以...开头
                try {
                    URL pageUrl = new URL(url);
                    if (imageUrl.startsWith("/")) {
                        iconUrl = pageUrl.getProtocol() + "://" + pageUrl.getHost() + imageUrl;
                    } else {
                        iconUrl = pageUrl.getProtocol() + "://" + pageUrl.getHost() + pageUrl.getPath();
                        if (!iconUrl.endsWith("/")) {
                            iconUrl = iconUrl + "/";
                        }
                        iconUrl = iconUrl + imageUrl;
                    }
                } catch (MalformedURLException e) {
                    // An unparseable page URL leaves the image reference as given.
                    iconUrl = imageUrl;
                    LogUtil.error(TAG, "", e);
                }
            }
            LogUtil.info(TAG, "calculateIconUrl: from " + imageUrl + " to " + iconUrl);
            imageUrl = iconUrl;
        }
        // When either argument is empty, imageUrl comes back untouched.
        return imageUrl;
    }

    /**
     * 下载Icon图片到指定路径
     *
     * @param fromUrl  URL网络地址
     * @param savePath 本地文件路径
     * @return
     */
    public static boolean downloadIcon(String fromUrl, String savePath) {
        if (TextUtils.isEmpty(fromUrl) || TextUtils.isEmpty(savePath)) {
            LogUtil.error(TAG, "illegal downLoadIcon from " + fromUrl + " to " + savePath);
            return false;
        }
        boolean isdownLoadSuccess = false;
        URL url;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            LogUtil.info(TAG, "downLoadIcon from " + fromUrl + "start");
            // This is a static HttpURLConnection setting, so it turns off redirects for every
            // connection opened afterwards in the process. A redirect answer is not 200 and
            // therefore yields false.
            HttpURLConnection.setFollowRedirects(false);
            url = new URL(fromUrl);
            conn = (HttpURLConnection) url.openConnection();
            int responseCode = conn.getResponseCode();
            // For error statuses getInputStream throws, which lands in the catch and returns
            // false.
            InputStream is = conn.getInputStream();
            LogUtil.info(TAG, "downLoadIcon from " + fromUrl + ", responseCode=" + responseCode
                    + ", is = " + is);
            // Only a 200 answer is written. The body is streamed in 10 KB chunks and replaces any
            // earlier file at savePath.
            if (is != null && responseCode == HttpURLConnection.HTTP_OK) {
                fos = new FileOutputStream(savePath);
                byte[] buff = new byte[1024 * 10];
                int len;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.close();
                is.close();
                isdownLoadSuccess = true;
                LogUtil.info(TAG, "downLoadIcon success");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "downLoadIcon()", e);
        } finally {
            // Runs on every path; closing fos again after the normal close is harmless.
            if (conn != null) {
                conn.disconnect();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return isdownLoadSuccess;
    }

    /**
     * 获取文件缓存完整绝对路径
     *
     * @param context
     * @param imgURL
     * @return
     */
    public static String getThumbPath(Context context, String imgURL) {
        // The temp folder is created on demand. The file name is a fixed prefix plus
        // Md5Util.md5Short of the address, so equal addresses always give the same path.
        File dir = new File(WebViewCacheDir.getInstance(context).getCachePath() + "temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!TextUtils.isEmpty(imgURL)) {
            File bitmapFile = new File(dir, "thumb123" + Md5Util.md5Short(imgURL));
            return bitmapFile.getAbsolutePath();
        }

        // No address means no path, and UrlShareItem treats that as nothing to download.
        return null;
    }
}
