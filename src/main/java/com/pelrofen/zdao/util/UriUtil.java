/*
 * Small Uri helpers that take the application context from ZDaoApplicationLike where one is
 * needed. They add a query parameter only when it is absent, turn a File into a Uri (a content Uri
 * from API 24), test text for a URL, and build a resource Uri.
 */
package com.pelrofen.zdao.util;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.pelrofen.zdao.ZDaoApplicationLike;

import java.io.File;

public class UriUtil {

    public static Uri appendQueryParamIfAbsent(Uri uri, String key, String value) {
        try {
            // An existing key is left alone whatever its value. Opaque URIs such as mailto: throw
            // from getQueryParameterNames; the exception is caught and the input is returned
            // unchanged.
            if (!uri.getQueryParameterNames().contains(key)) {
                return uri.buildUpon().appendQueryParameter(key, value).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static Uri fileToUri(File file) {
        if (file == null) {
            return null;
        }
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider", and it must match a
                // provider declared in the manifest. A file outside the configured paths throws,
                // which is logged and returns null.
                uri = FileProvider.getUriForFile(ZDaoApplicationLike.getAppContext(),
                        ZDaoApplicationLike.getAppContext().getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("UriToPathUtil", "file to Uri", e);
        }
        return uri;
    }

    public static boolean isUrl(String text) {
        if (text == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(text);
            if (uri != null && "".equalsIgnoreCase(uri.getScheme())) {
                return true;
            }

            // Falls back to URLUtil.isValidUrl, which accepts only a set of known scheme prefixes.
            if (URLUtil.isValidUrl(text)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();

            BuglyHelper.reportException(e);
        }
        return false;
    }

    public static Uri resourceIdToUri(int resourceId) {
        Resources r = ZDaoApplicationLike.getAppContext().getResources();

        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        r.getResourcePackageName(resourceId) + '/' +
                        r.getResourceTypeName(resourceId) + '/' +
                        r.getResourceEntryName(resourceId));
    }
}
