/*
 * Turns text into pinyin one character at a time. readingOf asks pinyin4j for a Han character's
 * readings under the shared FORMAT and takes the first, and toPinyin joins those readings, keeping
 * non-Han characters unchanged. getFirstLetter converts only the first character of the trimmed
 * text and upper-cases the first letter of the result. getPinyin and getInitial only call these.
 */
package com.pelrofen.zdao.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Pinyin of Chinese names, for sorting and for the letter index of lists. Each Chinese character
 * becomes its first (most common) reading in lower case without tone marks ("张三" gives
 * "zhangsan"); every other character is kept as it is.
 */
public final class PinyinUtils {

    /**
     * One shared format is set once in the static block, before any call, and is never changed
     * later: lower case, no tone marks, and v in place of ü.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinUtils() {
    }

    /** The pinyin of the text; "" for null. */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        // The builder is sized for about three output characters per input character, as a rough
        // fit for pinyin syllables.
        StringBuilder sb = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The text is read one char at a time, so a character outside the Basic Multilingual
            // Plane arrives as two surrogates, and each is kept as it is.
            String reading = readingOf(c);
            sb.append(reading != null ? reading : String.valueOf(c));
        }
        return sb.toString();
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }

    /**
     * The first letter of the text's pinyin in upper case ("张三" gives "Z", "abc" gives "A"); a text
     * that starts with another character gives that character, and an empty text gives null.
     */
    public static String getFirstLetter(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.isEmpty()) {
            return null;
        }
        // Only the first character is converted: "张三" gives "zhang", whose first letter
        // upper-cased is "Z", while "#a" gives "#".
        String pinyin = toPinyin(t.substring(0, 1));
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        return pinyin.isEmpty() ? null : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    public static String getInitial(String text) {
        return getFirstLetter(text);
    }

    private static String readingOf(char c) {
        // A character outside the Han script answers null before pinyin4j is called, so letters,
        // digits and punctuation stay unchanged.
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return null;
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // A character that pinyin4j has no reading for also answers null and is kept. For a
            // character with several readings, only the first is used.
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The format set above is a valid combination, so this is not expected; the character
            // is then kept as it is.
            return null;
        }
    }
}
