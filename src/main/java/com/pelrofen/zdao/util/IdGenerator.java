/*
 * Makes an id by taking a random UUID's 36-character text and removing its four hyphens, which
 * leaves 32 hex digits; the other four methods only call generate.
 */
package com.pelrofen.zdao.util;

import java.util.UUID;

/**
 * Ids that mark one search, query or request: a new id starts a fresh search, and the pages that
 * load more for it reuse the id. Each id is 32 lower-case hex digits from a random UUID, so two
 * ids never repeat in practice.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateId() {
        return generate();
    }

    public static String newId() {
        return generate();
    }

    public static String next() {
        return generate();
    }

    public static String nextId() {
        return generate();
    }
}
