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

/**
 * Draws each character of the text as its own column that scrolls upward through the following
 * digits, ending on the digit itself; falls back to plain TextView drawing when no columns exist.
 */
public class FlipTextView extends AppCompatTextView {

    private float columnWidth;
    private float durationScale = 1.3F;
    private int lineHeight;
    private float lineSpacing = 1.0F;
    private int flipCount = 3;
    private ArrayList<String> digitTexts = new ArrayList<>();
    private ArrayList<Scroller> scrollers = new ArrayList<>();
    private ArrayList<StaticLayout> layouts = new ArrayList<>();
    private String lastText = null;

    private void clearLists() {
        this.digitTexts.clear();
        this.scrollers.clear();
        this.layouts.clear();
    }

    public FlipTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public FlipTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * Builds a column of flipCount+1 lines starting at the digit and counting up mod 10, e.g. 8
     * with flipCount 3 gives "8\n9\n0\n1".
     */
    private void addDigitColumn(int paramInt) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(paramInt);
        for (int i = 1; i <= this.flipCount; i++) {
            int j = paramInt + i;
            if (j > 9) {
                j %= 10;
            }
            StringBuilder localStringBuilder2 = new StringBuilder();
            localStringBuilder2.append("\n");
            localStringBuilder2.append(j);
            localStringBuilder.append(localStringBuilder2.toString());
        }
        this.digitTexts.add(localStringBuilder.toString());
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int i;
        if (Build.VERSION.SDK_INT > 16) {
            i = getMinimumHeight();
        } else {
            i = 0;
        }
        return i;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int i;
        if (Build.VERSION.SDK_INT > 16) {
            i = getMinimumWidth();
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Every character must be a decimal digit; anything else makes Integer.parseInt throw
     * NumberFormatException. The second argument is not used.
     */
    public void setFlipText(String paramString, boolean paramBoolean) {
        super.setText(paramString);
        clearLists();
        for (int i = 0; i < paramString.length(); i++) {
            addDigitColumn(Integer.parseInt("" + paramString.charAt(i)));
        }
    }

    /**
     * Each column is wider than an even share: share scaled by 1 + 0.08 per column, capped at
     * durationScale, e.g. 4 columns of a 200 px view give 50 * 1.3 = 65 px. Columns then overlap
     * and are placed 3/4 of a column apart in onDraw.
     */
    public void startScrolls() {
        int size = this.digitTexts.size();
        int i = 0;
        this.layouts.clear();
        this.scrollers.clear();
        if (size == 0)
            return;
        TextPaint localPaint = getPaint();
        localPaint.setColor(getCurrentTextColor());
        int j = 1000;
        float f1;
        if (this.digitTexts.size() * 0.08F < 0.1D) {
            f1 = 0.0F;
        } else {
            f1 = this.digitTexts.size() * 0.08F;
        }
        f1 += 1.0F;
        float f2 = this.durationScale;
        float f3 = f1;
        if (f1 > f2)
            f3 = f2;
        // Integer division happens first, so getWidth() / size is truncated before scaling.
        this.columnWidth = (getWidth() / this.digitTexts.size() * f3);
        for (this.lineHeight = 0; i < this.digitTexts.size(); i++) {
            if (!TextUtils.isEmpty(this.digitTexts.get(i))) {
                StaticLayout localStaticLayout = new StaticLayout(this.digitTexts.get(i), localPaint, (int) this.columnWidth, Layout.Alignment.ALIGN_CENTER, this.lineSpacing, 0.0F, true);
                this.layouts.add(localStaticLayout);
                Scroller localScroller = new Scroller(getContext());
                this.lineHeight = localStaticLayout.getHeight();
                // Scrolls from one full layout height above to zero; each later column lasts
                // durationScale times longer than the previous (1000, 1300, 1690 ms...).
                localScroller.startScroll(0, -this.lineHeight, 0, localStaticLayout.getHeight(), j);
                this.scrollers.add(localScroller);
                j = (int) (j * this.durationScale);
            }
        }
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        CharSequence localCharSequence = getText();
        if (localCharSequence == null) {
            return;
        }
        // Content comparison with a String copy, so this branch runs only when the text changes;
        // each run rebuilds the layouts and scrollers from digitTexts.
        if (!TextUtils.equals(localCharSequence, this.lastText)) {
            this.lastText = localCharSequence.toString();
            startScrolls();
            postInvalidate();
            return;
        }
        int size = this.digitTexts.size();
        boolean bool = false;
        if ((size == 0) || (this.scrollers.size() == 0) || (this.layouts.size() == 0)) {
            super.onDraw(paramCanvas);
            return;
        }
        int i = 0;
        try {
            while (i < this.digitTexts.size()) {
                paramCanvas.save();
                // Offset is 3/4 of columnWidth per column to match the widened columns.
                paramCanvas.translate(i * 3 * this.columnWidth / 4.0F, 0.0F);
                Scroller localScroller = this.scrollers.get(i);
                if ((localScroller != null) && (localScroller.computeScrollOffset())) {
                    paramCanvas.translate(0.0F, localScroller.getCurrY());
                    bool = true;
                }
                StaticLayout localStaticLayout = this.layouts.get(i);
                if (localStaticLayout != null) {
                    localStaticLayout.draw(paramCanvas);
                }
                paramCanvas.restore();
                i++;
            }
            // Keeps redrawing only while at least one scroller is still moving.
            if (bool) {
                postInvalidate();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

}
