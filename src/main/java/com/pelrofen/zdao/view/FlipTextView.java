/*
 * Draws a string of digits as columns that slide into place, like a flip counter. setFlipText
 * stores the text and builds one column string per digit: the digit, then the next flipCount
 * digits, wrapping past 9. onDraw notices the changed text and calls startScrolls, which turns
 * each column into a centered StaticLayout with its own Scroller, then asks for a redraw. Later
 * frames shift each column by its scroller offset and keep invalidating until every scroller has
 * finished. Each column's animation lasts durationScale times longer than the one before, so the
 * columns settle from left to right.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

public class FlipTextView extends AppCompatTextView {

    /**
     * Width given to every column's StaticLayout; set by startScrolls and reused by onDraw to
     * space the columns.
     */
    private float columnWidth;
    /**
     * Serves both as the ratio between successive column durations and as the cap on the column
     * width factor in startScrolls.
     */
    private float durationScale = 1.3F;
    /**
     * Ends up holding the height of the last column laid out.
     */
    private int lineHeight;
    private float lineSpacing = 1.0F;
    /**
     * Number of extra digits stacked under each digit in its column.
     */
    private int flipCount = 3;
    private ArrayList<String> digitTexts = new ArrayList<>();
    private ArrayList<Scroller> scrollers = new ArrayList<>();
    private ArrayList<StaticLayout> layouts = new ArrayList<>();
    /**
     * Text seen by the last onDraw; a mismatch restarts the animation.
     */
    private String lastText = null;

    private void clearLists() {
        this.digitTexts.clear();
        this.scrollers.clear();
        this.layouts.clear();
    }

    public FlipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds one column string: for digit 8 and flipCount 3 the loop adds 9, 0 and 1 (10 and 11
     * reduced modulo 10), giving 8, 9, 0 and 1 on separate lines.
     */
    private void addDigitColumn(int digit) {
        StringBuilder column = new StringBuilder();
        column.append(digit);
        for (int i = 1; i <= this.flipCount; i++) {
            int next = digit + i;
            if (next > 9) {
                next %= 10;
            }
            StringBuilder line = new StringBuilder();
            line.append("\n");
            line.append(next);
            column.append(line.toString());
        }
        this.digitTexts.add(column.toString());
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int height;
        // Below API 17 both minimums count as zero; from 17 on the view's own minimum is used,
        // without the background minimum that the default also considers.
        if (Build.VERSION.SDK_INT > 16) {
            height = getMinimumHeight();
        } else {
            height = 0;
        }
        return height;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int width;
        if (Build.VERSION.SDK_INT > 16) {
            width = getMinimumWidth();
        } else {
            width = 0;
        }
        return width;
    }

    /**
     * Every character must be a digit, since Integer.parseInt throws NumberFormatException on
     * anything else, including a minus sign or a space. The animation itself starts on the next
     * onDraw, once that call sees the new text.
     */
    public void setFlipText(String text, boolean paramBoolean) {
        super.setText(text);
        clearLists();
        for (int i = 0; i < text.length(); i++) {
            addDigitColumn(Integer.parseInt("" + text.charAt(i)));
        }
    }

    /**
     * Rebuilds one layout and one scroller per non-empty column; addDigitColumn never produces an
     * empty column, so both lists stay index-aligned with digitTexts.
     */
    public void startScrolls() {
        int size = this.digitTexts.size();
        int i = 0;
        this.layouts.clear();
        this.scrollers.clear();
        if (size == 0)
            return;
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        int duration = 1000;
        float scale;
        // With n columns the width factor is 1 + 0.08n, except n = 1 (0.08 is below 0.1), which
        // gives plain 1; the factor is capped at durationScale. For a 300 px view with 5 digits: 1
        // + 0.4 = 1.4, capped to 1.3, so columnWidth = 300 / 5 * 1.3 = 78, the division being
        // integer.
        if (this.digitTexts.size() * 0.08F < 0.1D) {
            scale = 0.0F;
        } else {
            scale = this.digitTexts.size() * 0.08F;
        }
        scale += 1.0F;
        float maxScale = this.durationScale;
        float widthScale = scale;
        if (scale > maxScale)
            widthScale = maxScale;
        this.columnWidth = (getWidth() / this.digitTexts.size() * widthScale);
        for (this.lineHeight = 0; i < this.digitTexts.size(); i++) {
            if (!TextUtils.isEmpty(this.digitTexts.get(i))) {
                StaticLayout layout = new StaticLayout(this.digitTexts.get(i), paint, (int) this.columnWidth, Layout.Alignment.ALIGN_CENTER, this.lineSpacing, 0.0F, true);
                this.layouts.add(layout);
                Scroller scroller = new Scroller(getContext());
                this.lineHeight = layout.getHeight();
                // Moves y from minus the layout height up to 0, so the column starts wholly above
                // the top edge and ends with its first line, the real digit, at the top.
                scroller.startScroll(0, -this.lineHeight, 0, layout.getHeight(), duration);
                this.scrollers.add(scroller);
                // Durations grow geometrically: 1000, 1300 and 1690 ms for the first three columns
                // at the default 1.3.
                duration = (int) (duration * this.durationScale);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text == null) {
            return;
        }
        // Content comparison with a String copy, so this branch runs only when the text changes;
        // each run rebuilds the layouts and scrollers from digitTexts.
        if (!TextUtils.equals(text, this.lastText)) {
            this.lastText = text.toString();
            startScrolls();
            // Skips drawing this frame and requests another, which then takes the animated path
            // below.
            postInvalidate();
            return;
        }
        int size = this.digitTexts.size();
        boolean scrolling = false;
        // Falls back to plain TextView drawing when there are no digit columns.
        if ((size == 0) || (this.scrollers.size() == 0) || (this.layouts.size() == 0)) {
            super.onDraw(canvas);
            return;
        }
        int i = 0;
        try {
            while (i < this.digitTexts.size()) {
                canvas.save();
                // Columns step by three quarters of columnWidth, 58.5 px for a 78 px column, so
                // neighbouring layouts overlap.
                canvas.translate(i * 3 * this.columnWidth / 4.0F, 0.0F);
                Scroller scroller = this.scrollers.get(i);
                // computeScrollOffset advances the scroller to the current time and returns false
                // once it has finished, leaving the column at its resting position.
                if ((scroller != null) && (scroller.computeScrollOffset())) {
                    canvas.translate(0.0F, scroller.getCurrY());
                    scrolling = true;
                }
                StaticLayout layout = this.layouts.get(i);
                if (layout != null) {
                    layout.draw(canvas);
                }
                canvas.restore();
                i++;
            }
            if (scrolling) {
                // Keeps requesting frames only while some column is still moving.
                postInvalidate();
            }
        } catch (Exception e) {
            // Any exception, such as an index past the end of the scrollers list, is printed and
            // ends the frame early.
            e.printStackTrace();
        }
    }

}
