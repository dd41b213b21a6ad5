/*
 * Describes one built-in emoji as text (a char, a string or a Unicode code point turned into
 * UTF-16), as a drawable resource id, or as both. It also holds the fixed table DATA that type-0
 * emoji tabs show in array order. Instances come from the static factories, each of which fills
 * only the fields it takes and leaves the rest at their defaults. After that, the getters only
 * read them.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import com.pelrofen.zdao.R;

import java.io.Serializable;

public class EmojiData implements Serializable {

    /**
     * Pins the serialization id so it stays the same when the class is recompiled with different
     * members.
     */
    private static final long serialVersionUID = 3839691119333667001L;

    /**
     * Drawable resource id; it stays 0 when the factory used takes no resource id.
     */
    private int icon;
    /**
     * Text form of the emoji; it is null for instances made by fromResource.
     */
    private String emoji;
    private String name;
    private char value;

    /**
     * No-arg constructor used by every factory, which then assigns only the fields it was given.
     */
    private EmojiData() {

    }

    /**
     * Covers only characters up to 0xFFFF, because one char can't hold a code point above that;
     * larger values need fromCodePoint.
     */
    public static EmojiData fromChar(char c) {
        EmojiData emoji = new EmojiData();
        emoji.emoji = Character.toString(c);
        return emoji;
    }

    public static EmojiData fromChar(char c, int resId) {
        EmojiData emoji = new EmojiData();
        emoji.emoji = Character.toString(c);
        emoji.icon = resId;
        return emoji;
    }

    /**
     * Keeps the string as given, so it can hold several code points or a surrogate pair; icon
     * stays 0.
     */
    public static EmojiData fromChars(String emojiText) {
        EmojiData emoji = new EmojiData();
        emoji.emoji = emojiText;
        return emoji;
    }

    /**
     * Converts through newString, so 0x1F642 becomes a two-char surrogate pair, while 0x263A
     * becomes a single char.
     */
    public static EmojiData fromCodePoint(int codePoint) {
        EmojiData emoji = new EmojiData();
        emoji.emoji = newString(codePoint);
        return emoji;
    }

    public static EmojiData fromCodePoint(int codePoint, int resId) {
        EmojiData emoji = new EmojiData();
        emoji.emoji = newString(codePoint);
        emoji.icon = resId;
        return emoji;
    }

    /**
     * The int is cast to char, keeping only its low 16 bits: 0x263A is kept whole, while 0x1F642
     * would be stored as 0xF642. The emoji field stays null, so getEmoji returns null for these
     * instances.
     */
    public static EmojiData fromResource(int resId, int value) {
        EmojiData emoji = new EmojiData();
        emoji.icon = resId;
        emoji.value = (char) value;
        return emoji;
    }

    /**
     * Chooses between the one-char form and the surrogate-pair form by Character.charCount, which
     * returns 2 for any value from 0x10000 up.
     */
    public static String newString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            // A single UTF-16 unit, so the cast is exact for values up to 0xFFFF.
            return String.valueOf((char) codePoint);
        } else {
            // Character.toChars builds the surrogate pair. It throws IllegalArgumentException for
            // values past 0x10FFFF, such as 0x110000, which charCount still counts as 2.
            return new String(Character.toChars(codePoint));
        }
    }

    public String getEmoji() {
        return emoji;
    }

    public int getIcon() {
        return icon;
    }

    public char getValue() {
        return value;
    }

    /**
     * 根据表情字符串创建EmojiData
     *
     * @param emoji 表情字符串
     */
    public EmojiData(String emoji) {
        this.emoji = emoji;
    }

    /**
     * Built once when the class loads, and array order is the on-screen order. EmojiTab hands this
     * same array to type-0 tabs, which use a page size of 8. The "// n" groups match the drawable
     * name prefixes, but the name suffixes skip numbers, so a drawable name doesn't tell an
     * entry's index. Entries built with fromChar use values below 0x10000, which give the same
     * text fromCodePoint would.
     */
    public static final EmojiData[] DATA = {
            // 1
            EmojiData.fromCodePoint(0x1F642, R.drawable.emoji_1_1),
            EmojiData.fromCodePoint(0x1F60D, R.drawable.emoji_1_3),
            EmojiData.fromCodePoint(0x1F62F, R.drawable.emoji_1_4),
            EmojiData.fromCodePoint(0x1F60E, R.drawable.emoji_1_5),
            EmojiData.fromCodePoint(0x1F62D, R.drawable.emoji_1_6),
            EmojiData.fromChar((char) 0x263A, R.drawable.emoji_1_7),
            EmojiData.fromCodePoint(0x1F644, R.drawable.emoji_1_8),
            // 2
            EmojiData.fromCodePoint(0x1F910, R.drawable.emoji_2_1),
            EmojiData.fromCodePoint(0x1F634, R.drawable.emoji_2_2),
            EmojiData.fromCodePoint(0x1F625, R.drawable.emoji_2_3),
            EmojiData.fromCodePoint(0x1F621, R.drawable.emoji_2_4),
            EmojiData.fromCodePoint(0x1F61C, R.drawable.emoji_2_5),
            EmojiData.fromCodePoint(0x1F62C, R.drawable.emoji_2_6),
            EmojiData.fromCodePoint(0x1F606, R.drawable.emoji_2_7),
            EmojiData.fromCodePoint(0x1F60F, R.drawable.emoji_2_8),
            // 3
            EmojiData.fromCodePoint(0x1F914, R.drawable.emoji_3_1),
            EmojiData.fromCodePoint(0x1F61F, R.drawable.emoji_3_2),
            EmojiData.fromCodePoint(0x1F62E, R.drawable.emoji_3_3),
            EmojiData.fromCodePoint(0x1F62B, R.drawable.emoji_3_4),
            EmojiData.fromCodePoint(0x1F607, R.drawable.emoji_3_5),
            EmojiData.fromCodePoint(0x1F62A, R.drawable.emoji_3_7),
            // 4
            EmojiData.fromCodePoint(0x1F624, R.drawable.emoji_4_1),
            EmojiData.fromCodePoint(0x1F628, R.drawable.emoji_4_2),
            EmojiData.fromCodePoint(0x1F613, R.drawable.emoji_4_3),
            EmojiData.fromCodePoint(0x1F632, R.drawable.emoji_4_6),
            EmojiData.fromCodePoint(0x1F617, R.drawable.emoji_4_7),
            EmojiData.fromCodePoint(0x1F641, R.drawable.emoji_4_8),
            // 5
            EmojiData.fromCodePoint(0x1F614, R.drawable.emoji_5_1),
            EmojiData.fromCodePoint(0x1F612, R.drawable.emoji_5_2),
            EmojiData.fromCodePoint(0x1F602, R.drawable.emoji_5_3),
            EmojiData.fromCodePoint(0x1F61D, R.drawable.emoji_5_4),
            EmojiData.fromCodePoint(0x1F633, R.drawable.emoji_5_5),
            EmojiData.fromCodePoint(0x1F631, R.drawable.emoji_5_6),
            EmojiData.fromCodePoint(0x1F637, R.drawable.emoji_5_7),
            EmojiData.fromCodePoint(0x1F604, R.drawable.emoji_5_8),
            // 6
            EmojiData.fromCodePoint(0x1F91D, R.drawable.emoji_6_1),
            EmojiData.fromCodePoint(0x1F44D, R.drawable.emoji_6_2),
            EmojiData.fromCodePoint(0x1F44E, R.drawable.emoji_6_3),
            EmojiData.fromCodePoint(0x1F44B, R.drawable.emoji_6_4),
            EmojiData.fromCodePoint(0x1F44F, R.drawable.emoji_6_5),
            EmojiData.fromChar((char) 0x270C, R.drawable.emoji_6_6),
            EmojiData.fromCodePoint(0x1F44C, R.drawable.emoji_6_7),
            // 7
            EmojiData.fromChar((char) 0x270A, R.drawable.emoji_7_1),
            EmojiData.fromCodePoint(0x1F64F, R.drawable.emoji_7_2),
            EmojiData.fromChar((char) 0x2620, R.drawable.emoji_7_3),
            EmojiData.fromCodePoint(0x1F31E, R.drawable.emoji_7_4),
            EmojiData.fromCodePoint(0x1F319, R.drawable.emoji_7_5),
            EmojiData.fromCodePoint(0x1F382, R.drawable.emoji_7_6),
            EmojiData.fromCodePoint(0x1F4A3, R.drawable.emoji_7_7),
            EmojiData.fromCodePoint(0x1F4A9, R.drawable.emoji_7_8),

            // 8
            EmojiData.fromCodePoint(0x1F52A, R.drawable.emoji_8_2),
            EmojiData.fromCodePoint(0x1F349, R.drawable.emoji_8_3),
            EmojiData.fromCodePoint(0x1F37A, R.drawable.emoji_8_4),
            EmojiData.fromChar((char) 0x2615, R.drawable.emoji_8_5),
            EmojiData.fromCodePoint(0x1F4AA, R.drawable.emoji_8_6),
            EmojiData.fromCodePoint(0x1F389, R.drawable.emoji_8_7),
            EmojiData.fromCodePoint(0x1F381, R.drawable.emoji_8_8),

            // 9
            EmojiData.fromCodePoint(0x1F940, R.drawable.emoji_9_2),
            EmojiData.fromCodePoint(0x1F444, R.drawable.emoji_9_3),
            EmojiData.fromChar((char) 0x2764, R.drawable.emoji_9_4),

            EmojiData.fromCodePoint(0x1F494, R.drawable.emoji_9_5),
            EmojiData.fromCodePoint(0x1F437, R.drawable.emoji_9_6),
            EmojiData.fromCodePoint(0x1F47B, R.drawable.emoji_9_7),
    };
}
