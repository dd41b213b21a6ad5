/*
 * Null checks and URL decoding for text that may arrive percent-encoded; both helpers are static
 * and keep no state.
 */
package com.pelrofen.zdao.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Text helpers for values that arrive encoded. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the text is null (empty text is not null). */
    public static boolean isNull(String text) {
        return text == null;
    }

    /** URL-decodes UTF-8 text; text that is not validly encoded comes back unchanged. */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLDecoder also turns '+' into a space, so "a+b%20c" becomes "a b c".
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as "%zz" throws IllegalArgumentException, which lands here.
            return text;
        }
    }
}
