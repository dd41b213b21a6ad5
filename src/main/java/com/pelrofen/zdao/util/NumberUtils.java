/*
 * Every parser passes its text through clean first. clean trims it, strips one pair of surrounding
 * quotes, and maps blank text to null. The whole-number parsers try the exact form first, then
 * fall back to the double parser and keep its whole part. parseCount and parsePrice instead filter
 * the characters before parsing. The to* methods and the other extra names only call these.
 */
package com.pelrofen.zdao.util;

/**
 * Lenient number parsing for values that come as text from the server, the database or the user.
 * Blank or malformed text never throws: the parse* and to* methods answer 0 (toInteger answers
 * null), so "", null, "abc" all read as nothing. Surrounding blanks are ignored, and a whole-number
 * parse of a decimal ("12.7") keeps its whole part (12).
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    private static String clean(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        // A JSON string value prints with its quotes: "\"2\"" reads as 2.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            // Only one pair of quotes is removed, and the inside is trimmed again, so a quoted
            // value with blanks inside still reads as its number. A lone quote character is kept,
            // since the length must be at least 2.
            s = s.substring(1, s.length() - 1).trim();
        }
        return s.isEmpty() ? null : s;
    }

    public static int parseInt(String value) {
        // The long is narrowed by a cast, which keeps only its low 32 bits for values outside the
        // int range.
        return (int) parseLong(value);
    }

    public static long parseLong(String value) {
        String s = clean(value);
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // This is the decimal fallback: "12.7" fails Long.parseLong, parses as 12.7, and the
            // cast below cuts it toward zero to 12; "-3.9" gives -3.
            double d = parseDouble(s);
            // NaN and the infinities become 0, and the cast clamps a finite double beyond the long
            // range to Long.MIN_VALUE or Long.MAX_VALUE.
            return Double.isNaN(d) || Double.isInfinite(d) ? 0L : (long) d;
        }
    }

    public static double parseDouble(String value) {
        String s = clean(value);
        if (s == null) {
            return 0d;
        }
        try {
            double d = Double.parseDouble(s);
            // Double.parseDouble also accepts the texts "NaN" and "Infinity". NaN is mapped to 0
            // here, while infinity passes through.
            return Double.isNaN(d) ? 0d : d;
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static float parseFloat(String value) {
        return (float) parseDouble(value);
    }

    public static float parseFloatOrZero(String value) {
        return parseFloat(value);
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    /** A number keeps its whole part; any other value is parsed from its text. */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            // intValue cuts off the fraction, so a Double of 3.8 gives 3.
            return ((Number) value).intValue();
        }
        // Any other object is read through its toString, so a JSON string value printed with its
        // quotes still parses.
        return parseInt(clean(value));
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    public static float toFloat(String value) {
        return parseFloat(value);
    }

    public static double toDouble(String value) {
        return parseDouble(value);
    }

    /** The whole number in the text, or null when there is none. */
    public static Integer toInteger(String value) {
        String s = clean(value);
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            try {
                // A decimal such as "12.7" is tried again as a double and cut to 12. The int cast
                // clamps values beyond the int range.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /**
     * A count from a filter value such as "100", "100人" or "1,000": the digits are read and every
     * other character is dropped; no digit gives 0.
     */
    public static int parseCount(String value) {
        String s = clean(value);
        if (s == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        // Digits are gathered across other characters, so "1,000" gives 1000 and "100人" gives 100.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == '.' ) {
                // The first dot ends the scan and drops any fraction, so "2.5k" gives 2.
                break;
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            // The text holds only digits here, so the parse can fail only when there are too many
            // of them; such counts are capped at Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }
    }

    public static int parseNumber(String value) {
        return parseCount(value);
    }

    /** A price from text such as "9.9" or "¥9.9": the number in it, 0 when there is none. */
    public static float parsePrice(String value) {
        String s = clean(value);
        if (s == null) {
            return 0f;
        }
        // Everything but digits, dots and minus signs is removed, so "¥9.9" becomes "9.9". What is
        // left can still fail to parse, as "1.2.3" does, and then answers 0.
        return parseFloat(s.replaceAll("[^0-9.\\-]", ""));
    }

    /** Rounds half up to the nearest whole number. */
    public static int round(float value) {
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }

    public static int round(double value) {
        // Math.round(double) answers a long, which is narrowed here to int.
        return (int) Math.round(value);
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
