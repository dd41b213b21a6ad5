/*
 * Builds a SpannableString with one ClickableSpan, hands it to the TextView and turns on link
 * movement so that taps on the range reach the listener. Input that does not fit falls back to
 * plain text.
 */
package com.pelrofen.zdao.im.msgdetail.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Shows a text in a TextView with one clickable range drawn in a given colour, without underline.
 */
public class ClickableSpanHelper {

    public interface SpanClickListener {
        void onSpanClick();
    }

    /**
     * Makes text[start, start + length) clickable; a range outside the text leaves it plain.
     */
    public void setClickableSpan(TextView textView, String text, int start, int length, final int colorRes,
            final SpanClickListener listener) {
        if (textView == null) {
            return;
        }
        // Example: a text of length 10 with start 8 and length 3 would end at 11, past the text,
        // so it is shown plain; a null text sets null.
        if (text == null || start < 0 || length <= 0 || start + length > text.length()) {
            textView.setText(text);
            return;
        }
        final int color = ContextCompat.getColor(textView.getContext(), colorRes);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onSpanClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with the given colour and no underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never receives the tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the coloured background the TextView would otherwise draw behind the pressed
        // span.
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        textView.setText(spannable);
    }
}
