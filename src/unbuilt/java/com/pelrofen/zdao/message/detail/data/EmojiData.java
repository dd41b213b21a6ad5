package com.pelrofen.zdao.message.detail.data;

import com.pelrofen.zdao.R;

import java.io.Serializable;

public class EmojiData implements Serializable {
    /**
     * Fixes the serialized form's version so Java deserialization accepts streams written with
     * this same UID; changing it makes earlier saved objects unreadable.
     */
    private static final long serialVersionUID = 3839691119333667001L;

    public static final EmojiData[] DATA = new EmojiData[]{
            fromCodePoint(0x1f44d, R.drawable.emoji_1f44d),
            fromCodePoint(0x1f44c, R.drawable.emoji_1f44c),
            fromChar((char) 0x270c, R.drawable.emoji_270c),
            fromCodePoint(0x1f44f, R.drawable.emoji_1f44f),
            fromCodePoint(0x1f64f, R.drawable.emoji_1f64f),
            fromChar((char) 0x270a, R.drawable.emoji_270a),
            fromCodePoint(0x1f4aa, R.drawable.emoji_1f4aa),
            fromChar((char) 0x26fd, R.drawable.emoji_26fd),
            fromCodePoint(0x1f37b, R.drawable.emoji_1f37b),
            fromCodePoint(0x1f377, R.drawable.emoji_1f377),
            fromCodePoint(0x1f378, R.drawable.emoji_1f378),
            fromChar((char) 0x2615, R.drawable.emoji_2615),
            fromCodePoint(0x1f389, R.drawable.emoji_1f389),
            fromCodePoint(0x1f4b0, R.drawable.emoji_1f4b0),
            fromCodePoint(0x1f381, R.drawable.emoji_1f381),
            fromCodePoint(0x1f339, R.drawable.emoji_1f339),
            fromCodePoint(0x1f60a, R.drawable.emoji_1f60a),
            fromCodePoint(0x1f60d, R.drawable.emoji_1f60d),
            fromCodePoint(0x1f60e, R.drawable.emoji_1f60e),
            fromCodePoint(0x1f60f, R.drawable.emoji_1f60f),
            fromCodePoint(0x1f61c, R.drawable.emoji_1f61c),
            fromCodePoint(0x1f61d, R.drawable.emoji_1f61d),
            fromCodePoint(0x1f62a, R.drawable.emoji_1f62a),
            fromCodePoint(0x1f62d, R.drawable.emoji_1f62d),
            fromCodePoint(0x1f608, R.drawable.emoji_1f608),
            fromCodePoint(0x1f609, R.drawable.emoji_1f609),
            fromCodePoint(0x1f612, R.drawable.emoji_1f612),
            fromCodePoint(0x1f613, R.drawable.emoji_1f613),
            fromCodePoint(0x1f614, R.drawable.emoji_1f614),
            fromCodePoint(0x1f616, R.drawable.emoji_1f616),
            fromCodePoint(0x1f618, R.drawable.emoji_1f618),
            fromCodePoint(0x1f621, R.drawable.emoji_1f621),
            fromCodePoint(0x1f631, R.drawable.emoji_1f631),
            fromCodePoint(0x1f632, R.drawable.emoji_1f632),
            fromCodePoint(0x1f633, R.drawable.emoji_1f633),
            fromCodePoint(0x1f634, R.drawable.emoji_1f634),
            fromCodePoint(0x1f637, R.drawable.emoji_1f637),
            fromCodePoint(0x1f60b, R.drawable.emoji_1f60b),
            fromCodePoint(0x1f60c, R.drawable.emoji_1f60c),
            fromCodePoint(0x1f61a, R.drawable.emoji_1f61a),
            fromCodePoint(0x1f61b, R.drawable.emoji_1f61b),
            fromCodePoint(0x1f61e, R.drawable.emoji_1f61e),
            fromCodePoint(0x1f61f, R.drawable.emoji_1f61f),
            fromCodePoint(0x1f62b, R.drawable.emoji_1f62b),
            fromCodePoint(0x1f62c, R.drawable.emoji_1f62c),
            fromCodePoint(0x1f62f, R.drawable.emoji_1f62f),
            fromCodePoint(0x1f601, R.drawable.emoji_1f601),
            fromCodePoint(0x1f602, R.drawable.emoji_1f602),
            fromCodePoint(0x1f603, R.drawable.emoji_1f603),
            fromCodePoint(0x1f604, R.drawable.emoji_1f604),
            fromCodePoint(0x1f605, R.drawable.emoji_1f605),
            fromCodePoint(0x1f606, R.drawable.emoji_1f606),
            fromCodePoint(0x1f607, R.drawable.emoji_1f607),
            fromCodePoint(0x1f611, R.drawable.emoji_1f611),
            fromCodePoint(0x1f615, R.drawable.emoji_1f615),
            fromCodePoint(0x1f619, R.drawable.emoji_1f619),
            fromCodePoint(0x1f623, R.drawable.emoji_1f623),
            fromCodePoint(0x1f624, R.drawable.emoji_1f624),
            fromCodePoint(0x1f625, R.drawable.emoji_1f625),
            fromCodePoint(0x1f628, R.drawable.emoji_1f628),
            fromCodePoint(0x1f629, R.drawable.emoji_1f629),
            fromCodePoint(0x1f630, R.drawable.emoji_1f630),
            fromCodePoint(0x1f636, R.drawable.emoji_1f636),
            fromChar((char) 0x263a, R.drawable.emoji_263a),
            fromCodePoint(0x1f64a, R.drawable.emoji_1f64a),
            fromCodePoint(0x1f648, R.drawable.emoji_1f648),
            fromCodePoint(0x1f649, R.drawable.emoji_1f649),
            fromCodePoint(0x1f480, R.drawable.emoji_1f480),
            fromCodePoint(0x1f47b, R.drawable.emoji_1f47b),
            fromCodePoint(0x1f44a, R.drawable.emoji_1f44a),
            fromCodePoint(0x1f44e, R.drawable.emoji_1f44e),
            fromChar((char) 0x261d, R.drawable.emoji_261d),
            fromChar((char) 0x2600, R.drawable.emoji_2600),
            fromCodePoint(0x1f3a4, R.drawable.emoji_1f3a4),
            fromCodePoint(0x1f3c6, R.drawable.emoji_1f3c6),
            fromCodePoint(0x1f4f7, R.drawable.emoji_1f4f7),
            fromCodePoint(0x1f34e, R.drawable.emoji_1f34e),
            fromCodePoint(0x1f35c, R.drawable.emoji_1f35c),
            fromCodePoint(0x1f36d, R.drawable.emoji_1f36d),
            fromCodePoint(0x1f48d, R.drawable.emoji_1f48d),
            fromCodePoint(0x1f302, R.drawable.emoji_1f302),
            fromCodePoint(0x1f382, R.drawable.emoji_1f382),
            fromCodePoint(0x1f384, R.drawable.emoji_1f384),
            fromCodePoint(0x1f484, R.drawable.emoji_1f484),
            fromChar((char) 0x26bd, R.drawable.emoji_26bd),
            fromCodePoint(0x1f6b2, R.drawable.emoji_1f6b2),
            fromCodePoint(0x1f68c, R.drawable.emoji_1f68c),
            fromCodePoint(0x1f684, R.drawable.emoji_1f684),
            fromCodePoint(0x1f695, R.drawable.emoji_1f695),
            fromChar((char) 0x2708, R.drawable.emoji_2708),
            fromCodePoint(0x1f3b5, R.drawable.emoji_1f3b5),
            fromCodePoint(0x1f4a3, R.drawable.emoji_1f4a3),
            fromCodePoint(0x1f4a4, R.drawable.emoji_1f4a4),
            fromCodePoint(0x1f4a9, R.drawable.emoji_1f4a9),
            fromCodePoint(0x1f48b, R.drawable.emoji_1f48b),
            fromCodePoint(0x1f334, R.drawable.emoji_1f334),
            fromCodePoint(0x1f340, R.drawable.emoji_1f340),
            fromCodePoint(0x1f355, R.drawable.emoji_1f355),
            fromCodePoint(0x1f494, R.drawable.emoji_1f494),
            fromChar((char) 0x2660, R.drawable.emoji_2660),
            fromChar((char) 0x2764, R.drawable.emoji_2764),
    };

    /**
     * Drawable resource id; 0 when the factory used takes no icon.
     */
    private int icon;
    /**
     * Only fromResource sets this, and it holds a single UTF-16 unit.
     */
    private char value;
    /**
     * Text of the emoji; null for objects made by fromResource.
     */
    private String emoji;

    /**
     * Private so outside code builds instances through the factories or the String constructor.
     */
    private EmojiData() {
    }

    /**
     * Pairs a drawable with a char value and leaves emoji null; the cast keeps only the low 16
     * bits, e.g. 0x263a stays 0x263a while 0x1f44d becomes 0xf44d.
     */
    public static EmojiData fromResource(int resource, int v) {
        EmojiData emojiData = new EmojiData();
        emojiData.icon = resource;
        emojiData.value = (char) v;
        return emojiData;
    }

    /**
     * Wraps an already built string, as fromChars does, but through a constructor; icon stays 0.
     */
    public EmojiData(String emoji) {
        this.emoji = emoji;
    }

    /**
     * Emoji string only, icon 0; newString picks one or two chars.
     */
    public static EmojiData fromCodePoint(int codePoint) {
        EmojiData emojiData = new EmojiData();
        emojiData.emoji = newString(codePoint);
        return emojiData;
    }

    /**
     * Suits code points in the BMP: the char becomes a one-char string and icon stays 0.
     */
    public static EmojiData fromChar(char ch) {
        EmojiData emojiData = new EmojiData();
        emojiData.emoji = Character.toString(ch);
        return emojiData;
    }

    /**
     * DATA uses this for code points above 0xFFFF: e.g. 0x1f44d gives a two-char surrogate-pair
     * string, and icon is the paired drawable.
     */
    public static EmojiData fromCodePoint(int codePoint, int icon) {
        EmojiData emojiData = new EmojiData();
        emojiData.emoji = newString(codePoint);
        emojiData.icon = icon;
        return emojiData;
    }

    /**
     * DATA uses this for code points that fit in a char, such as 0x270c, giving a one-char string
     * with its drawable.
     */
    public static EmojiData fromChar(char ch, int icon) {
        EmojiData emojiData = new EmojiData();
        emojiData.emoji = Character.toString(ch);
        emojiData.icon = icon;
        return emojiData;
    }

    /**
     * Takes any string as is, so sequences of several code points can be stored; there is no
     * check, and a null argument leaves emoji null.
     */
    public static EmojiData fromChars(String emoji) {
        EmojiData emojiData = new EmojiData();
        emojiData.emoji = emoji;
        return emojiData;
    }

    public char getValue() {
        return value;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }

    // Builds the string for a code point, using a surrogate pair outside the BMP.
    public static final String newString(int cp) {
        // Example: 0x2615 has charCount 1 and becomes a length-1 string, while 0x1f60a has
        // charCount 2, so toChars returns two chars and the result's length() is 2. Values above
        // 0x10FFFF also take the else branch, where toChars throws IllegalArgumentException.
        if (Character.charCount(cp) == 1) {
            return String.valueOf((char) cp);
        } else {
            return new String(Character.toChars(cp));
        }
    }
}
