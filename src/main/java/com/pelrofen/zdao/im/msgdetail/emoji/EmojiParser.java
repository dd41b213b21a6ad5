/*
 * Scans a string one Unicode code point at a time and reports, call by call, each code point that
 * has a drawable in RESOURCE_MAP, as a drawable id plus start and end char offsets. The instance
 * holds the text and a cursor, so each call resumes where the previous one stopped, and a finished
 * scan keeps returning null. A static map, filled when the class loads, pairs bracketed text
 * tokens with emoji strings. Some of those strings are code points that RESOURCE_MAP also lists,
 * so text converted through the map can then be scanned into drawables.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import com.pelrofen.zdao.R;

import java.util.HashMap;

public class EmojiParser {
    String text;
    /**
     * A char index into text, not a code point count. It moves forward by one or two chars per
     * code point and never moves back, so an instance makes exactly one pass.
     */
    int position = 0;

    /**
     * Keys are bracketed tokens and values are one-code-point strings. Two keys may share a value,
     * as the first and sixth entries do; a key put twice would keep only the later value.
     */
    static HashMap<String, String> EMOJI_MAP = new HashMap<String, String>();

    static {
        EMOJI_MAP.put("[:D]", EmojiParser.codePointToString(0x1F60A));
        EMOJI_MAP.put("[:-o]", EmojiParser.codePointToString(0x1F632));
        EMOJI_MAP.put("[:p]", EmojiParser.codePointToString(0x1F61C));
        EMOJI_MAP.put("[:@]", EmojiParser.codePointToString(0x1F621));
        EMOJI_MAP.put("[:s]", EmojiParser.codePointToString(0x1F616));
        EMOJI_MAP.put("[:$]", EmojiParser.codePointToString(0x1F60A));
        EMOJI_MAP.put("[:(]", EmojiParser.codePointToString(0x1F62B));
        EMOJI_MAP.put("[:'(]", EmojiParser.codePointToString(0x1F62D));
        EMOJI_MAP.put("[:|]", EmojiParser.codePointToString(0x1F633));
        // These values are written as UTF-16 surrogate-pair escapes instead of through
        // codePointToString; both forms give the same kind of string, one code point long.
        EMOJI_MAP.put("[:-#]", "\uD83D\uDE37");
        EMOJI_MAP.put("[:-*]", "\uD83D\uDE27");
        EMOJI_MAP.put("[*-)]", "\uD83D\uDE12");
        EMOJI_MAP.put("[):]", "\uD83D\uDE03");
        EMOJI_MAP.put("[;)]", "\uD83D\uDE04");
        EMOJI_MAP.put("[(H)]", "\uD83D\uDE0E");
        EMOJI_MAP.put("[(a)]", "\uD83D\uDE07");
        EMOJI_MAP.put("[8o|]", "\uD83D\uDE2C");
        EMOJI_MAP.put("[8-|]", "\uD83E\uDD13");
        EMOJI_MAP.put("[+o(]", "\uD83D\uDE28");
        EMOJI_MAP.put("[<o)]", "\uD83E\uDD20");
        EMOJI_MAP.put("[|-)]", "\uD83D\uDE2A");
        EMOJI_MAP.put("[^o)]", "\uD83D\uDE0B");
        EMOJI_MAP.put("[8-)]", "\uD83E\uDD28");
        EMOJI_MAP.put("[(|)]", "\u2764");
        EMOJI_MAP.put("[(u)]", "\uD83D\uDC94");
        EMOJI_MAP.put("[(S)]", "\uD83C\uDF1B");
        EMOJI_MAP.put("[(*)]", "\u2728");
        EMOJI_MAP.put("[(#)]", "\u2600");
        EMOJI_MAP.put("[(R)]", "\uD83C\uDF08");
        EMOJI_MAP.put("[({)]", "\uD83D\uDE0D");
        EMOJI_MAP.put("[(})]", "\uD83D\uDE18");
        EMOJI_MAP.put("[(k)]", "\uD83D\uDC44");
        EMOJI_MAP.put("[(F)]", "\uD83C\uDF39");
        EMOJI_MAP.put("[(W)]", "\uD83E\uDD40");
        EMOJI_MAP.put("[(D)]", "\uD83D\uDC4D");
        // These three keys map to 0x2765, 0x2766 and 0x2767, which RESOURCE_MAP's last rows pair
        // with the img_gift drawables. Text converted with these keys therefore scans to those
        // images.
        EMOJI_MAP.put("[点赞]", EmojiParser.codePointToString(0x2765));
        EMOJI_MAP.put("[鼓掌]", EmojiParser.codePointToString(0x2766));
        EMOJI_MAP.put("[打赏红包]", EmojiParser.codePointToString(0x2767));
    }

    /**
     * Each row is {code point, drawable id}, searched top to bottom by nextEmojiSpan, and the
     * first matching row wins. Some code points appear more than once: 0x1F60D is paired with
     * emoji_1_3 early and with emoji_1f60d later, so emoji_1_3 is used. Moving rows can change
     * which drawable a code point gets. Hex case does not matter: 0x1f60d and 0x1F60D are the same
     * int.
     */
    static final int[][] RESOURCE_MAP = {
            {0x1F642, R.drawable.emoji_1_1},
            {0x1F928, R.drawable.emoji_1_2},
            {0x1F60D, R.drawable.emoji_1_3},
            {0x1F62F, R.drawable.emoji_1_4},
            {0x1F60E, R.drawable.emoji_1_5},
            {0x1F62D, R.drawable.emoji_1_6},
            {0x263A, R.drawable.emoji_1_7},
            {0x1F644, R.drawable.emoji_1_8},

            {0x1F910, R.drawable.emoji_2_1},
            {0x1F634, R.drawable.emoji_2_2},
            {0x1F625, R.drawable.emoji_2_3},
            {0x1F621, R.drawable.emoji_2_4},
            {0x1F61C, R.drawable.emoji_2_5},
            {0x1F62C, R.drawable.emoji_2_6},
            {0x1F606, R.drawable.emoji_2_7},
            {0x1F60F, R.drawable.emoji_2_8},

            {0x1F914, R.drawable.emoji_3_1},
            {0x1F61F, R.drawable.emoji_3_2},
            {0x1F62E, R.drawable.emoji_3_3},
            {0x1F62B, R.drawable.emoji_3_4},
            {0x1F607, R.drawable.emoji_3_5},
            {0x1F92D, R.drawable.emoji_3_6},
            {0x1F62A, R.drawable.emoji_3_7},

            {0x1F624, R.drawable.emoji_4_1},
            {0x1F628, R.drawable.emoji_4_2},
            {0x1F613, R.drawable.emoji_4_3},
            {0x1F922, R.drawable.emoji_4_4},
            {0x1F92B, R.drawable.emoji_4_5},
            {0x1F632, R.drawable.emoji_4_6},
            {0x1F617, R.drawable.emoji_4_7},
            {0x1F641, R.drawable.emoji_4_8},

            {0x1F614, R.drawable.emoji_5_1},
            {0x1F612, R.drawable.emoji_5_2},
            {0x1F602, R.drawable.emoji_5_3},
            {0x1F61D, R.drawable.emoji_5_4},
            {0x1F633, R.drawable.emoji_5_5},
            {0x1F631, R.drawable.emoji_5_6},
            {0x1F637, R.drawable.emoji_5_7},
            {0x1F604, R.drawable.emoji_5_8},

            {0x1F91D, R.drawable.emoji_6_1},
            {0x1F44D, R.drawable.emoji_6_2},
            {0x1F44E, R.drawable.emoji_6_3},
            {0x1F44B, R.drawable.emoji_6_4},
            {0x1F44F, R.drawable.emoji_6_5},
            {0x270C, R.drawable.emoji_6_6},
            {0x1F44C, R.drawable.emoji_6_7},

            {0x270A, R.drawable.emoji_7_1},
            {0x1F64F, R.drawable.emoji_7_2},
            {0x2620, R.drawable.emoji_7_3},
            {0x1F31E, R.drawable.emoji_7_4},
            {0x1F319, R.drawable.emoji_7_5},
            {0x1F382, R.drawable.emoji_7_6},
            {0x1F4A3, R.drawable.emoji_7_7},
            {0x1F4A9, R.drawable.emoji_7_8},

            {0x1F926, R.drawable.emoji_8_1},
            {0x1F52A, R.drawable.emoji_8_2},
            {0x1F349, R.drawable.emoji_8_3},
            {0x1F37A, R.drawable.emoji_8_4},
            {0x2615, R.drawable.emoji_8_5},
            {0x1F4AA, R.drawable.emoji_8_6},
            {0x1F389, R.drawable.emoji_8_7},
            {0x1F381, R.drawable.emoji_8_8},

            {0x1F339, R.drawable.emoji_9_1},
            {0x1F940, R.drawable.emoji_9_2},
            {0x1F444, R.drawable.emoji_9_3},
            {0x2764, R.drawable.emoji_9_4},
            {0x1F494, R.drawable.emoji_9_5},
            {0x1F437, R.drawable.emoji_9_6},
            {0x1F47B, R.drawable.emoji_9_7},

            {0x1f60a, R.drawable.emoji_1f60a},
            {0x1f91d, R.drawable.emoji_1f91d},
            {0x1f60d, R.drawable.emoji_1f60d},
            {0x1f60e, R.drawable.emoji_1f60e},
            {0x1f60f, R.drawable.emoji_1f60f},
            {0x1f61c, R.drawable.emoji_1f61c},
            {0x1f61d, R.drawable.emoji_1f61d},
            {0x1f62a, R.drawable.emoji_1f62a},
            {0x1f62d, R.drawable.emoji_1f62d},
            {0x1f608, R.drawable.emoji_1f608},

            {0x1f609, R.drawable.emoji_1f609},
            {0x1f612, R.drawable.emoji_1f612},
            {0x1f613, R.drawable.emoji_1f613},
            {0x1f614, R.drawable.emoji_1f614},
            {0x1f616, R.drawable.emoji_1f616},
            {0x1f618, R.drawable.emoji_1f618},
            {0x1f621, R.drawable.emoji_1f621},
            {0x1f631, R.drawable.emoji_1f631},
            {0x1f633, R.drawable.emoji_1f633},
            {0x1f634, R.drawable.emoji_1f634},
            {0x1f637, R.drawable.emoji_1f637},

            {0x1f60b, R.drawable.emoji_1f60b},
            {0x1f60c, R.drawable.emoji_1f60c},
            {0x1f61a, R.drawable.emoji_1f61a},
            {0x1f61b, R.drawable.emoji_1f61b},
            {0x1f61e, R.drawable.emoji_1f61e},
            {0x1f62b, R.drawable.emoji_1f62b},
            {0x1f62c, R.drawable.emoji_1f62c},
            {0x1f62f, R.drawable.emoji_1f62f},

            {0x1f601, R.drawable.emoji_1f601},
            {0x1f602, R.drawable.emoji_1f602},
            {0x1f603, R.drawable.emoji_1f603},
            {0x1f604, R.drawable.emoji_1f604},
            {0x1f605, R.drawable.emoji_1f605},
            {0x1f606, R.drawable.emoji_1f606},
            {0x1f607, R.drawable.emoji_1f607},
            {0x1f611, R.drawable.emoji_1f611},
            {0x1f615, R.drawable.emoji_1f615},
            {0x1f619, R.drawable.emoji_1f619},
            {0x1f623, R.drawable.emoji_1f623},
            {0x1f624, R.drawable.emoji_1f624},
            {0x1f628, R.drawable.emoji_1f628},
            {0x1f629, R.drawable.emoji_1f629},
            {0x1f630, R.drawable.emoji_1f630},
            {0x1f636, R.drawable.emoji_1f636},
            {0x263a, R.drawable.emoji_263a},

            {0x1f64a, R.drawable.emoji_1f64a},
            {0x1f648, R.drawable.emoji_1f648},
            {0x1f649, R.drawable.emoji_1f649},

            {0x1f480, R.drawable.emoji_1f480},
            {0x1f47b, R.drawable.emoji_1f47b},
            {0x1f44a, R.drawable.emoji_1f44a},
            {0x1f44c, R.drawable.emoji_1f44c},
            {0x1f44d, R.drawable.emoji_1f44d},
            {0x1f44e, R.drawable.emoji_1f44e},
            {0x1f44f, R.drawable.emoji_1f44f},
            {0x261d, R.drawable.emoji_261d},
            {0x270a, R.drawable.emoji_270a},
            {0x270c, R.drawable.emoji_270c},
            {0x2600, R.drawable.emoji_2600},

            {0x1f3a4, R.drawable.emoji_1f3a4},
            {0x1f3c6, R.drawable.emoji_1f3c6},
            {0x1f4b0, R.drawable.emoji_1f4b0},

            {0x1f4f7, R.drawable.emoji_1f4f7},
            {0x1f34e, R.drawable.emoji_1f34e},
            {0x1f35c, R.drawable.emoji_1f35c},
            {0x1f36d, R.drawable.emoji_1f36d},
            {0x1f37b, R.drawable.emoji_1f37b},
            {0x1f48d, R.drawable.emoji_1f48d},

            {0x1f302, R.drawable.emoji_1f302},
            {0x1f339, R.drawable.emoji_1f339},
            {0x1f377, R.drawable.emoji_1f377},

            {0x1f378, R.drawable.emoji_1f378},
            {0x1f381, R.drawable.emoji_1f381},
            {0x1f382, R.drawable.emoji_1f382},
            {0x1f384, R.drawable.emoji_1f384},
            {0x1f484, R.drawable.emoji_1f484},
            {0x26bd, R.drawable.emoji_26bd},
            {0x26fd, R.drawable.emoji_26fd},
            {0x2615, R.drawable.emoji_2615},

            {0x1F6B2, R.drawable.emoji_1f6b2},
            {0x1F68C, R.drawable.emoji_1f68c},
            {0x1F684, R.drawable.emoji_1f684},
            {0x1F695, R.drawable.emoji_1f695},
            {0x2708, R.drawable.emoji_2708},

            {0x1f3b5, R.drawable.emoji_1f3b5},
            {0x1f4a3, R.drawable.emoji_1f4a3},
            {0x1f4a4, R.drawable.emoji_1f4a4},
            {0x1f4a9, R.drawable.emoji_1f4a9},
            {0x1f48b, R.drawable.emoji_1f48b},
            {0x1f334, R.drawable.emoji_1f334},
            {0x1f340, R.drawable.emoji_1f340},
            {0x1f355, R.drawable.emoji_1f355},
            {0x1f389, R.drawable.emoji_1f389},
            {0x1f494, R.drawable.emoji_1f494},
            {0x2660, R.drawable.emoji_2660},
            {0x2764, R.drawable.emoji_2764},

            {0x2765, R.drawable.img_gift_zan},
            {0x2766, R.drawable.img_gift_guzhang},
            {0x2767, R.drawable.img_gift_redpacket},
    };

    /**
     * Character.toChars gives one char for a code point up to 0xFFFF and a two-char surrogate pair
     * above it: 0x2765 becomes 1 char and 0x1F60A becomes 2. An invalid code point throws
     * IllegalArgumentException.
     */
    private static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * text must be non-null before nextEmojiSpan is called; the cursor starts at 0.
     */
    public EmojiParser(String text) {
        this.text = text;
    }

    /**
     * Returns {drawable id, start, end}, where end is exclusive, or null once the text is used up.
     * For example, with "a", U+1F642 and "b": 'a' has no row, so position becomes 1; at 1 the
     * two-char code point matches the emoji_1_1 row, and the call returns {emoji_1_1, 1, 3}. The
     * next call skips 'b', reaches 4 and returns null.
     */
    int[] nextEmojiSpan() {
        while (position < text.length()) {
            // codePointAt joins a surrogate pair into one code point, and charCount gives 1 or 2,
            // so the cursor never stops inside a pair.
            int codePoint = text.codePointAt(position);
            int length = Character.charCount(codePoint);
            // A linear scan of every row for each code point, so the cost grows with text length
            // times table size.
            for (int[] item : RESOURCE_MAP) {
                if (item[0] == codePoint) {
                    position += length;
                    // position is advanced first, so start is found by stepping back by length;
                    // the returned range covers both chars of a surrogate pair.
                    return new int[]{item[1], position - length, position};
                }
            }
            position += length;
        }
        // Also returned for empty text, and on every later call, because position has reached
        // text.length().
        return null;
    }
}
