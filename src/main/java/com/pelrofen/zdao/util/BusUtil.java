/*
 * Splits a bus path of the form name/path at its first slash. The part before the slash becomes
 * the name, and the lowercased part after it becomes the path; input with no slash is logged and
 * yields null.
 */
package com.pelrofen.zdao.util;

import android.text.TextUtils;

public class BusUtil {
    public static String getBizName(String bizPath) {
        if (TextUtils.isEmpty(bizPath)) {
            return null;
        }
        int index = bizPath.indexOf('/');
        if (index != -1) {
            return bizPath.substring(0, index);
        }
        LogUtil.info("BusUtil", "Bus bizName error: " + bizPath);
        return null;
    }

    public static String getBizPath(String bizPath) {
        if (TextUtils.isEmpty(bizPath)) {
            return null;
        }
        int index = bizPath.indexOf('/');
        if (index != -1) {
            // Only the first slash counts, so "Shop/Item/View" gives bizName "Shop" and bizPath
            // "item/view". A trailing slash such as "Shop/" leaves an empty path, which returns
            // null.
            String path = bizPath.substring(index + 1, bizPath.length());
            if (CommonUtil.isEmpty(path)) {
                return null;
            }
            return path.toLowerCase();
        }
        LogUtil.info("BusUtil", "Bus bizName error: " + bizPath);
        return null;
    }
}
