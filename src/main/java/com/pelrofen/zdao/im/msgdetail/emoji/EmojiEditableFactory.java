/*
 * Builds the Editable an input field edits. Each valid emoji range that EmojiParser reports in the
 * source text becomes an EmojiSpan made from the reported resource, so emoji draw as images while
 * the underlying text stays unchanged.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.pelrofen.zdao.im.msgdetail.view.EmojiSpan;

/**
 * 为输入框提供支持Emoji的Editable
 */

public class EmojiEditableFactory extends Editable.Factory {

    /**
     * Passed to EmojiSpan.create for every span that newEditable sets.
     */
    Context context;

    public EmojiEditableFactory(Context context) {
        this.context = context;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        // Null becomes empty text, so neither the builder nor toString() receives null.
        if (source == null) {
            source = "";
        }

        SpannableStringBuilder result = new SpannableStringBuilder(source);
        EmojiParser parser = new EmojiParser(source.toString());
        int[] range;

        // range: [0] emoji resource, [1] start, [2] end
        while ((range = parser.nextEmojiSpan()) != null) {
            // Skips ranges with a negative start or with a start not below the end, such as [res,
            // 3, 3], so no empty or inverted span is set.
            if (range != null && range[1] >= 0
                    && range[1] < range[2]) {

                // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the emoji outside its
                // span.
                result.setSpan(EmojiSpan.create(context, range[0]),
                        range[1], range[2],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }
}
