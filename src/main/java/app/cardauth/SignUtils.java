/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each of the 16 bytes as two hex digits,
 * high nibble first. A null text is hashed as the empty string.
 */
package app.cardauth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a string as 32 lower-case hex digits: the card-auth client signature, and a
 * stable file name for a url.
 */
public final class SignUtils {

    private SignUtils() {}

    public static String sign(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The & 0xf drops the sign bits that >> copies from a negative byte; for example,
                // byte 0xA3 (-93) gives the digit a here and then 3.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen; it is
            // rethrown unchecked so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }
}
