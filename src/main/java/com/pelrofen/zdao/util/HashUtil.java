/*
 * Produces hex digests of text. hash and encrypt both go through Md5Util.md5Utf8, while sha256
 * uses MessageDigest and turns each byte into hex with CommonUtil.byteToHex. Null text is hashed
 * as the empty string on both paths.
 */
package com.pelrofen.zdao.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of passwords before they leave the input: the pay password travels only as its MD5
 * (32 lower-case hex digits of the UTF-8 text), never as the digits typed.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** The MD5 of the text as 32 lower-case hex digits. */
    public static String hash(String text) {
        return Md5Util.md5Utf8(text == null ? "" : text);
    }

    /** The form a password is sent in: its {@link #hash}. */
    public static String encrypt(String password) {
        return hash(password);
    }

    /** The SHA-256 of the UTF-8 text as 64 lower-case hex digits. */
    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            // Each byte takes two hex digits, so the 32-byte SHA-256 digest fills 64 characters.
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(CommonUtil.byteToHex(b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected; it is
            // rethrown unchecked so that callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
