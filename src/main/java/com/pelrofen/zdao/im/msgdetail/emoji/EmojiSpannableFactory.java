/*
 * Turns chat text into a Spannable that shows emoji images. newSpannable first runs
 * replaceExpressions, which rewrites each bracketed token found in EmojiParser.EMOJI_MAP into its
 * mapped string. It then walks the rewritten text with EmojiParser.nextEmojiSpan and places an
 * EmojiSpan over each valid range reported.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.pelrofen.zdao.im.msgdetail.view.EmojiSpan;
import com.pelrofen.zdao.util.LogUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpannableFactory extends Spannable.Factory {
    /**
     * Matches '[' followed by one or more characters other than ']' and then ']'; since '[' is
     * allowed inside, "[[a]" matches as one token.
     */
    private static final Pattern emojiPattern = Pattern.compile("\\[[^]]+]",
            Pattern.CASE_INSENSITIVE);
    Context context;
    /**
     * The same map object as EmojiParser.EMOJI_MAP, not a copy, so changes to it are seen here.
     */
    HashMap<String, String> emojiMap = EmojiParser.EMOJI_MAP;

    public EmojiSpannableFactory(Context context) {
        super();
        this.context = context;
    }

    /**
     * The matcher runs over the content string as it was on entry, while content.replace swaps
     * every occurrence of a matched token at once. Matches before startIndex are skipped, and
     * tokens that are missing from the map or mapped to an empty string stay as they are.
     */
    private String replaceEmojis(String content, Pattern emojiPattern, int startIndex) {
        Matcher matcher = emojiPattern.matcher(content);
        while (matcher.find()) {
            String emotion = matcher.group();
            if (matcher.start() < startIndex) {
                continue;
            }
            String unicode = emojiMap.get(emotion);
            if (TextUtils.isEmpty(unicode)) {
                continue;
            }
            int tmpStartIndex = matcher.start();
            int endIndex = tmpStartIndex + emotion.length();
            content = content.replace(emotion, unicode);
            if (endIndex < content.length()) {
                replaceEmojis(content, emojiPattern, endIndex);
            }
        }
        return content;
    }

    public String replaceExpressions(String s) {
        // On any exception the error is logged and the input string is returned unchanged, because
        // s is only reassigned on success.
        try {
            s = replaceEmojis(s, emojiPattern, 0);
        } catch (Exception e) {
            LogUtil.error("dealExpression", e.getMessage());
        }
        return s;
    }

    @Override
    public Spannable newSpannable(CharSequence source) {
        String result = replaceExpressions(source.toString());
        Spannable spannable = new SpannableString(result);

        EmojiParser parser = new EmojiParser(result);
        int[] span;
        while ((span = parser.nextEmojiSpan()) != null) {

            // In the span array, [0] is passed to EmojiSpan.create, [1] is the start and [2] is
            // the end. Ranges with a negative start or with end not after start are skipped.
            if (span != null && span[1] >= 0 && span[1] < span[2]) {
                spannable.setSpan(EmojiSpan.create(context, span[0]), span[1], span[2],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return spannable;
    }
}
