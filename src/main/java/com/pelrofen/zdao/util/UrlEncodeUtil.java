/*
 * Percent-encodes text for URLs by hand. encodeUrl walks the string one char at a time. ASCII
 * characters go through a table of replacements or pass through unchanged, while wider characters
 * take branches that append one %-prefixed group per UTF-8 byte, built with bytesToHex. Any
 * exception is caught and yields an empty string.
 */
package com.pelrofen.zdao.util;

public class UrlEncodeUtil {
    static String bytesToHex(byte[] bytes) {
        // Null or empty input returns null rather than an empty string.
        if (bytes != null && bytes.length > 0) {
            String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", ""};
            StringBuffer hex = new StringBuffer(2 * bytes.length);
            int i = 0;
            while (i < bytes.length) {
                // Each byte gives two digits, high nibble first. Masking with 0xF keeps the index
                // within 0 to 15 even for negative bytes; for example, -1 (0xFF) yields index 15
                // twice.
                hex.append(hexDigits[((byte) ((bytes[i] & 0xF0) >>> 4) & 0xF)]);
                hex.append(hexDigits[(byte) (bytes[i] & 0xF)]);
                i++;
            }
            return new String(hex);
        }
        return null;
    }

    public static String encodeUrl(String text) {
        try {
            // A null text throws here and is caught below, so null and "" both return "".
            int length = text.length();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length; i++) {
                char c = text.charAt(i);
                // Masking gives the char's 16-bit code unit, 0 to 65535. Characters outside the
                // Basic Multilingual Plane arrive as two surrogate units in 0xD800 to 0xDFFF, and
                // each unit takes the three-group branch.
                int index = 0x0000FFFF & c;
                if ((index >= 0) && (index < 128)) {
                    // Only the listed ASCII characters are rewritten; for example, "a b&c" becomes
                    // "a%20b%26c" and "50%" becomes "50%25". Letters, digits and unlisted
                    // punctuation such as '-', '_' or '?' pass through as they are.
                    switch (c) {
                        case '%':
                            sb.append("%25");
                            break;
                        case '&':
                            sb.append("%26");
                            break;
                        case '\'':
                            sb.append("%27");
                            break;
                        case '[':
                            sb.append("");
                            break;
                        case '\\':
                            sb.append("");
                            break;
                        case ']':
                            sb.append("");
                            break;
                        case '^':
                            sb.append("");
                            break;
                        case '{':
                            sb.append("");
                            break;
                        case '}':
                            sb.append("");
                            break;
                        case '<':
                            sb.append("");
                            break;
                        case '>':
                            sb.append("");
                            break;
                        case '+':
                            sb.append("");
                            break;
                        case '#':
                            sb.append("%23");
                            break;
                        case '.':
                            sb.append("");
                            break;
                        case '/':
                            sb.append("");
                            break;
                        case '=':
                            sb.append("");
                            break;
                        case '~':
                            sb.append("%7E");
                            break;
                        case ' ':
                            sb.append("%20");
                            break;
                        default:
                            sb.append(c);
                            break;
                    }
                } else if ((index > 127) && (index < 2048)) {
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                } else if ((index > 2047) && (index < 65536)) {
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                } else if ((index > 65535) && (index < 1048575)) {
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                    sb.append("%");
                    sb.append(bytesToHex(new byte[]{}));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
