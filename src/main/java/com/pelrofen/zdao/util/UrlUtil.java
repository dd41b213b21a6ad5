/*
 * Hands the http or https check to CommonUtil.isValidUrl and keeps no state.
 */
package com.pelrofen.zdao.util;

/** Whether scanned or typed text is a web address. */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** An http or https address. */
    public static boolean isUrl(String text) {
        return CommonUtil.isValidUrl(text);
    }
}
