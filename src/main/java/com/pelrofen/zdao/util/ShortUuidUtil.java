/*
 * Turns a random UUID into a 24-character string over a 42-symbol alphabet. generateShortUuid
 * strips the dashes to leave 32 hex digits. encodeShort then turns each group of four digits into
 * three symbols, reading each digit through decodeHexDigit.
 */
package com.pelrofen.zdao.util;

import java.util.UUID;

public final class ShortUuidUtil {
    /** The 42 symbols of the short form (each group of four hex digits becomes three of them). */
    static byte[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEF".getBytes();

    static String encodeShort(String uuidHexStr) {
        byte[] hexBytes = uuidHexStr.getBytes();
        int hexPairCount = hexBytes.length / 2;
        int readIndex = 0;
        byte[] out = new byte[24];

        int j = 0;
        // every four hex digits become three alphabet characters
        for (; j < hexPairCount / 2; j++) {
            byte v0 = decodeHexDigit(hexBytes[readIndex++]);
            byte v1 = decodeHexDigit(hexBytes[readIndex++]);
            byte v2 = decodeHexDigit(hexBytes[readIndex++]);
            byte v3 = decodeHexDigit(hexBytes[readIndex++]);

            // The first pair of digits becomes the low byte and the second pair the high byte, so
            // "0100" gives r = 1 and "ffff" gives 65535.
            int r = v0 << 4 | v1 | v2 << 12 | v3 << 8;

            int outIndex = j * 3;
            // Writes r in base 42, least significant symbol first; 42 cubed exceeds 65535, so
            // three symbols always suffice. For r = 65535, the symbols at indexes 15, 6 and 37
            // give "f6B".
            out[outIndex + 2] = alphabet[r / 1764];

            int rem = r % 1764;
            out[outIndex + 1] = alphabet[rem / 42];
            out[outIndex + 0] = alphabet[rem % 42];
        }

        // The 32 digits of a UUID make 16 pairs, so this tail branch is skipped for them.
        if (hexPairCount / 2 * 2 < hexPairCount) {
            byte v0 = decodeHexDigit(hexBytes[readIndex++]);
            byte v1 = decodeHexDigit(hexBytes[readIndex++]);
            byte v2 = decodeHexDigit(hexBytes[readIndex++]);
            byte v3 = decodeHexDigit(hexBytes[readIndex++]);

            int r = v3 | (v1 << 8 | v0 << 12 | v2 << 4);

            out[j] = alphabet[r % 42];
            if (r >= 42) {
                out[j + 1] = alphabet[r / 42];
            }
        }


        StringBuffer rs = new StringBuffer(24);

        for (int i = 0; i < 24; i++) {
            rs.append((char) out[i]);
        }

        return rs.toString();
    }


    public static String generateShortUuid() {
        return encodeShort(UUID.randomUUID().toString().replace("-", ""));
    }

    public static byte decodeHexDigit(byte c) {
        // Maps '0' to '9' to 0 to 9, and both 'A' to 'F' and 'a' to 'f' to 10 to 15; the +10 binds
        // to the inner choice only.
        return (byte) (c < 65 ? c - 48 : (c < 97 ? c - 65 : c - 97) + 10);
    }
}
