package com.pelrofen.zdao.util;

import java.util.UUID;

public final class ShortUuidUtil {
    /** The 42 symbols of the short form (each group of four hex digits becomes three of them). */
    static byte[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEF".getBytes();

    static String encodeShort(String uuidHexStr) {
        byte[] hexBytes = uuidHexStr.getBytes();
        int hexPairCount = hexBytes.length / 2;
        int remaining = 0;
        byte[] out = new byte[24];

        int j = 0;
        // every four hex digits become three alphabet characters
        for (; j < hexPairCount / 2; j++) {
            byte v0 = decodeHexDigit(hexBytes[remaining++]);
            byte v1 = decodeHexDigit(hexBytes[remaining++]);
            byte v2 = decodeHexDigit(hexBytes[remaining++]);
            byte v3 = decodeHexDigit(hexBytes[remaining++]);

            int r = v0 << 4 | v1 | v2 << 12 | v3 << 8;

            int i4 = j * 3;
            byte[] bArr = alphabet;
            out[i4 + 2] = bArr[r / 1764];

            int rem = r % 1764;
            out[i4 + 1] = bArr[rem / 42];
            out[i4 + 0] = bArr[rem % 42];
        }

        if (hexPairCount / 2 * 2 < hexPairCount) {
            byte v0 = decodeHexDigit(hexBytes[remaining++]);
            byte v1 = decodeHexDigit(hexBytes[remaining++]);
            byte v2 = decodeHexDigit(hexBytes[remaining++]);
            byte v3 = decodeHexDigit(hexBytes[remaining++]);

            int r = v3 | (v1 << 8 | v0 << 12 | v2 << 4);

            byte[] bArr = alphabet;
            out[j] = bArr[r % 42];
            if (r >= 42) {
                out[j + 1] = bArr[r / 42];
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
        return (byte) (c < 65 ? c - 48 : (c < 97 ? c - 65 : c - 97) + 10);
    }
}
