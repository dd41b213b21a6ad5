/*
 * Shows text cut to the view's line limit, ending in a tappable "...展开详情". Tapping it lifts the
 * limit, shows the full text and calls onExpand. The next setCollapsedText call puts the saved
 * limit back and cuts the text again, then calls onCollapsed. setCollapsedText needs a laid-out
 * view and reposts itself until one exists.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * CollapseableTextView
 * <p>
 * 带有收起功能的 TextView
 */
public class CollapseableTextView extends AppCompatTextView {
    private CharSequence collapsedText; //原字符串
    private OnMoreClickListener moreClickListener; //点击事件监听
    /**
     * Non-zero only between an expand tap and the next setCollapsedText, which restores it and
     * then clears it.
     */
    private int maxLinesBeforeExpand; //展开前的最大行数

    /**
     * 展开收起监听
     */
    public interface OnMoreClickListener {
        void onCollapsed();

        void onExpand();
    }

    public CollapseableTextView(Context context) {
        super(context);
    }

    public CollapseableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapseableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 设置点击事件监听
     *
     * @param listener OnMoreClickListener
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * 设置内容，并在可收起时收起
     *
     * @param text 需要折叠的文字
     */
    public void setCollapsedText(final String text) {
        final Layout layout = getLayout();
        final TextPaint paint = getPaint();
        //布局尚未就绪时延后重试
        if (layout == null || paint == null) {
            // Retries on a later pass of the UI queue. A view that never gets a layout keeps
            // reposting.
            post(new Runnable() {
                @Override
                public void run() {
                    setCollapsedText(text);
                }
            });
            return;
        }

        collapsedText = text;

        if (TextUtils.isEmpty(text)) {
            setText(collapsedText);
            return;
        }

        // A second layout with the view's width, alignment and spacing counts the lines the text
        // needs without touching the displayed text.
        StaticLayout layoutTemp = new StaticLayout(text, paint, layout.getWidth(),
                layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd(), false);

        // MAX_VALUE here means the span click expanded the view, so the saved limit is restored
        // before the text is measured.
        if (maxLinesBeforeExpand > 0 && getMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(maxLinesBeforeExpand);
        }
        maxLinesBeforeExpand = 0;
        int maxLines = getMaxLines(); //最大显示行数

        //如果原字符串的行数没有超出最大行数则无需收起
        if (maxLines < 1 || layoutTemp.getLineCount() <= maxLines) {
            setText(collapsedText);
            return;
        }

        // Despite the names, lineEnd is the start offset of the last visible line and lineStart
        // its end offset; with 3 lines both come from line index 2.
        int lineEnd = layoutTemp.getLineStart(maxLines - 1); //最后一行的起始位置

        int lineStart = layoutTemp.getLineEnd(maxLines - 1); //最后一行的末尾位置
        // Adding 1 rounds up the truncated float width.
        int more = (int) paint.measureText("...展开详情") + 1; //点击展开的文字长度

        //倒循环
        if (lineStart > 0) {
            // Drops one character at a time from the end of the last visible line until it fits
            // beside the suffix. In a 600px view with a 120px suffix, the kept part must be at
            // most 480px wide.
            do {
                float lineEndWidth = paint.measureText(collapsedText, lineEnd, lineStart);
                if (lineEndWidth + more <= layoutTemp.getWidth()) {
                    String endText = text.substring(0, lineStart);
                    SpannableString ss = new SpannableString(endText + "...展开详情");
                    ClickableSpan more_span = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // Saving the limit lets the next setCollapsedText restore it.
                            maxLinesBeforeExpand = getMaxLines();
                            setMaxLines(Integer.MAX_VALUE);
                            setText(collapsedText);
                            if (moreClickListener != null) {
                                moreClickListener.onExpand();
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };

                    //设置"展开详情"的样式
                    ss.setSpan(more_span, ss.length() - 4, ss.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //点击方法
                    setMovementMethod(LinkMovementMethod.getInstance());
                    setText(ss);
                    if (moreClickListener != null) {
                        moreClickListener.onCollapsed();
                    }
                    return;
                }
                lineStart -= 1;
            } while (lineEnd <= lineStart);
            // Reached once lineStart falls below lineEnd, meaning the suffix cannot fit even after
            // an empty last line; the full text is shown.
            setText(collapsedText);
        } else {
            setText(collapsedText);
        }
    }

}
