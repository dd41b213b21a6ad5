/*
 * Reads a relation status through NumberUtils.parseInt, so quoted text and decimals such as "2.0"
 * are accepted as well.
 */
package com.pelrofen.zdao.util;

/** The relation between the user and a person, as the lists keep it. */
public final class RelationUtils {

    private RelationUtils() {
    }

    /**
     * The relation status the server sends as text ("0", "1", "2" ...) as the number a person's
     * user_relation holds; a missing or unreadable status is 0 (no relation).
     */
    public static int getUserRelation(String status) {
        return NumberUtils.parseInt(status);
    }
}
