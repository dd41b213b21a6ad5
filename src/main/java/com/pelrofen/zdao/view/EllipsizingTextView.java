/*
 * TextView that ellipsizes multi-line text itself. External text changes are saved as fullText and
 * flagged. At draw time the text is cut to maxLines by whole words with "..." appended, and
 * listeners are told when the ellipsized state changes. settingText guards the internal setText so
 * onTextChanged doesn't overwrite fullText. Line spacing and max lines are recorded so
 * createLayout measures the way the view does.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    /**
     * Text last set from outside; the source of each ellipsis pass.
     */
    private String fullText;
    private int maxLinesLimit;
    private boolean maxLinesSet;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    private boolean lineSpacingSet;
    private boolean ellipsized;
    private boolean needsEllipsize;
    /**
     * True only while updateEllipsis sets the shortened text.
     */
    private boolean settingText;

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!settingText) {
            fullText = text.toString();
            needsEllipsize = true;
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        this.lineSpacingSet = true;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLinesLimit = maxlines;
        maxLinesSet = true;
        needsEllipsize = true;
    }

    @Override
    public int getMaxLines() {
        // Returns -1 until setMaxLines is called, which updateEllipsis treats as no limit.
        return maxLinesSet ? maxLinesLimit : -1;
    }

    private Layout createLayout(String text) {
        // Measures at the width inside the horizontal padding. Spacing defaults to 1.0 and 0
        // unless setLineSpacing was called.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingSet ? lineSpacingMultiplier : 1.0f,
                lineSpacingSet ? lineSpacingExtra : 0.0f, false);
    }

    private void updateEllipsis() {
        final int maxLines = getMaxLines();
        boolean ellipsized = false;
        String newText = fullText;
        if (maxLines != -1) {
            Layout layout = createLayout(newText);
            if (layout.getLineCount() > maxLines) {
                ellipsized = true;
                // Cuts at the end of the last allowed line, then trims whitespace.
                newText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                // Drops a trailing word at a time until the text plus "..." fits. Example: with
                // maxLines 2, if "...the quick brown..." wraps onto a third line, "brown" is
                // dropped and the fit is tried again. Text with no space exits the loop as it is.
                while (createLayout(newText + "...").getLineCount() > maxLines) {
                    int lastSpace = newText.lastIndexOf(' ');
                    if (lastSpace == -1) {
                        break;
                    }
                    newText = newText.substring(0, lastSpace);
                }
                newText = newText + "...";
            }
        }
        // The finally block resets settingText even if setText throws, so the shortened text is
        // never taken as new fullText.
        if (!newText.equals(getText())) {
            settingText = true;
            try {
                setText(newText);
            } finally {
                settingText = false;
            }
        }
        needsEllipsize = false;
        // Listeners hear only state changes, not every pass.
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (final EllipsizeListener listener : ellipsizeListeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Ellipsizing waits until draw, when the width is known. The platform ellipsize is cleared
        // through super because this class's setEllipsize does nothing.
        if (needsEllipsize) {
            super.setEllipsize(null);
            updateEllipsis();
        }
        super.onDraw(canvas);
    }

    /**
     * Ellipsize settings from XML attributes pass through this override during construction too,
     * so they have no effect.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ignore this - always keep text ellipsized
    }


    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
