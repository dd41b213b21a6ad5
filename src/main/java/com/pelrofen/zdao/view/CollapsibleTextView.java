/*
 * Shows text cut to the view's max lines with a clickable suffix that expands it, and optionally a
 * close string that collapses it again. setCollapsedText measures the text with a StaticLayout
 * shaped like the current layout, trims the last visible line until the suffix fits, and attaches
 * the expand span; if no layout exists yet it reposts itself. Expanding lifts the line limit and
 * rebuilds the full text through buildClickableText, which also styles the caller's clickRanges.
 * Collapsing restores closeLineNum and reruns setCollapsedText. OnMoreClickListener receives
 * onExpand, onCollapse and onContentClick.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

public class CollapsibleTextView extends AppCompatTextView {
    /**
     * Maps a span's start offset to its length. It is set by setCollapsedTextWithRanges, and
     * appendCloseString adds the close string's range to it.
     */
    private HashMap<Integer, Integer> clickRanges;
    private OnMoreClickListener moreClickListener;
    /**
     * The full, untruncated text from the last setCollapsedText call that had a layout. Expand and
     * collapse clicks rebuild from it.
     */
    private CharSequence collapsedText;
    /**
     * Suffix shown after truncation. When it is null, the built-in default suffix is used.
     */
    private String endString;
    private String closeString;
    private boolean endClickable = true;
    /**
     * Line limit restored by a close click. Defaults to 3.
     */
    private int closeLineNum = 3;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the length of the expand span at the end of the truncated text. An empty endString
     * falls back to the default suffix's length.
     */
    private int getEndStringLength() {
        return TextUtils.isEmpty(endString)? "...展开详情".length(): endString.length();
    }

    private StringBuilder appendCloseString(CharSequence str) {
        if (str == null) {
            return null;
        }
        // The close string goes on its own line, so its range starts at str.length() + 1, just
        // past the newline. Example: 10 chars of text and a 2-char close string give key 11,
        // length 2, at the end of a 13-char result.
        StringBuilder stringBuilder = new StringBuilder(str).append("\n" + closeString);
        if (clickRanges == null) {
            clickRanges = new HashMap<>();
        }
        if (clickRanges != null) {
            clickRanges.put(str.length() + 1, closeString.length());
        }
        return stringBuilder;
    }

    private SpannableString buildClickableText(String text) {
        if (TextUtils.isEmpty(collapsedText)) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        if (clickRanges != null) {
            try {
                for (final Integer start : clickRanges.keySet()) {
                    // Since lengths are added to start, this skips ranges that begin at or past
                    // the text's end. Ranges that overrun the end make setSpan throw, which the
                    // catch below prints.
                    if (start > spannable.length() - 1 && start + clickRanges.get(start) > spannable.length() - 1) {
                        continue;
                    }
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // A click counts as "close" only when its span starts exactly where
                            // the close string ends the text; in the 13-char example that is start
                            // 11. Every other range reports onContentClick.
                            if (!TextUtils.isEmpty(closeString) && start == spannable.length() - closeString.length()) {
                                //点击了收起刷新内容
                                setMaxLines(closeLineNum);
                                // The setMaxLines call just above must come first, because
                                // setCollapsedText reads getMaxLines to decide where to cut.
                                setCollapsedText(collapsedText.toString());
                                if (moreClickListener != null) {
                                    moreClickListener.onCollapse();
                                }
                            } else if (moreClickListener != null) {
                                moreClickListener.onContentClick();
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                            ds.setColor(Color.parseColor("#576B95"));
                        }
                    }, start, start + clickRanges.get(start), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannable;
    }

    /**
     * Turns the no-selection value -1 into 0, so callers get a non-negative offset.
     */
    @Override
    public int getSelectionEnd() {
        if (super.getSelectionEnd() == -1)
            return 0;
        return super.getSelectionEnd();
    }

    /**
     * Same -1 to 0 mapping as getSelectionEnd.
     */
    @Override
    public int getSelectionStart() {
        if (super.getSelectionStart() == -1)
            return 0;
        return super.getSelectionStart();
    }

    public void setCollapsedTextWithRanges(String text, HashMap<Integer, Integer> clickRanges) {
        // Ranges are stored before setCollapsedText runs, so the first build already includes
        // them.
        this.clickRanges = clickRanges;
        setCollapsedText(text);
    }

    public void setEndString(String endString,boolean isClickable) {
        this.endString = endString;
        this.endClickable = isClickable;
    }

    public void setCloseLineNum(int num) {
        this.closeLineNum = num;
    }

    public void setCloseString(String closeString) {
        this.closeString = closeString;
    }

    public void setCollapsedText(String text) {
        Layout layout = this.getLayout();
        TextPaint textPaint = this.getPaint();
        // Before the first layout pass the width is unknown, so the call is retried on a later
        // message-loop pass. collapsedText stays unchanged until then.
        if (layout == null || textPaint == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setCollapsedText(text);
                }
            });
            return;
        }

        this.collapsedText = text;

        if (TextUtils.isEmpty(text)) {
            this.setText(collapsedText);
            return;
        }

        // Uses the view's current width, alignment and spacing, so these line breaks match what
        // the view would draw.
        StaticLayout staticLayout = new StaticLayout(text, textPaint,
                layout.getWidth(), layout.getAlignment(),
                layout.getSpacingMultiplier(), layout.getSpacingAdd(), false);
        int maxLines = this.getMaxLines();
        // A max-lines value of -1 means no line-count limit, so the whole text is shown.
        if ((staticLayout.getLineCount() <= maxLines) || (maxLines == -1)) {
            if (clickRanges != null) {
                // Clickable ranges receive taps only when LinkMovementMethod is installed.
                this.setMovementMethod(LinkMovementMethod.getInstance());
            }
            this.setText(buildClickableText(collapsedText.toString()));
            return;
        }
        String endStr = this.endString == null ? "...展开详情" : this.endString;
        int end = -1;
        // lastLineStart and end bound the last line allowed to show.
        int lastLineStart = staticLayout.getLineStart(maxLines - 1);
        end = staticLayout.getLineEnd(maxLines - 1);
        // Suffix width plus 3.5 px of slack, truncated to an int.
        int delta = (int) (textPaint.measureText(endStr) + 3.5f);
        if (end <= 0) {
            this.setText(buildClickableText(collapsedText.toString()));
            return;
        }
        // Drops one character at a time from the last line until that line plus the suffix is
        // narrower than the layout. Example: with width 300 and delta 60, the line must measure
        // under 240. If the line empties out, the full text is shown instead.
        while ((textPaint.measureText(collapsedText, lastLineStart, end) + delta) >= (staticLayout.getWidth())) {
            end -= 1;
            if (lastLineStart > end) {
                this.setText(buildClickableText(collapsedText.toString()));
                return;
            }
        }


        String subStr = text.substring(0, end);
        // A trailing newline is removed so the suffix stays on the last line.
        if (subStr.endsWith("\n")) {
            subStr = subStr.substring(0, subStr.length() - 1);
        }
        SpannableString spannableString = new SpannableString(subStr + endStr);
        // Without a clickable suffix, no span, movement method or listener callback is set.
        if (!endClickable){
            this.setText(spannableString);
            return;
        }
        // The expand span covers the last getEndStringLength() characters, clamped at 0.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The limit is lifted first, so the expanded text with its close line isn't
                // clipped.
                setMaxLines(Integer.MAX_VALUE);
                if (!TextUtils.isEmpty(closeString)) {
                    StringBuilder stringBuilder = appendCloseString(collapsedText);
                    if (stringBuilder != null) {
                        setText(buildClickableText(stringBuilder.toString()));
                    }
                } else if (collapsedText != null) {
                    setText(buildClickableText(collapsedText.toString()));
                }
                if (moreClickListener != null) {
                    moreClickListener.onExpand();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

                ds.setColor(Color.parseColor("#576B95"));
            }
        }, spannableString.length() - getEndStringLength() >= 0 ? spannableString.length() - getEndStringLength() : 0,
                spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

//      add click event
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.setText(spannableString);
        // Long presses are consumed and do nothing.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }

        });
        // Fires after every truncated render, the first one included.
        if (moreClickListener != null) {
            moreClickListener.onCollapse();
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener clickListener) {
        this.moreClickListener = clickListener;
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * onContentClick is for clickRanges other than the close string, onExpand follows a suffix
     * tap, and onCollapse follows a truncated render.
     */
    public interface OnMoreClickListener {
        void onContentClick();
        void onExpand();
        void onCollapse();
    }
}
