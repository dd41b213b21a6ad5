/*
 * Answers the last segment of a slash-separated path, after trimming blanks and dropping trailing
 * slashes.
 */
package com.pelrofen.zdao.util;

/**
 * The type of an in-app link path: its last segment ("zd/contactpath" gives "contactpath"). A
 * path without a slash is its own type; an empty path has none (null).
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static String getPathType(String path) {
        if (path == null) {
            return null;
        }
        String p = path.trim();
        // Trailing slashes are removed first, so "zd/contactpath/" still gives "contactpath", and
        // "///" gives null.
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.isEmpty()) {
            return null;
        }
        // Without a slash, lastIndexOf gives -1, so the substring starts at 0 and keeps the whole
        // path.
        return p.substring(p.lastIndexOf('/') + 1);
    }
}
