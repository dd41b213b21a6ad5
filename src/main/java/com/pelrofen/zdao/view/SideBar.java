/*
 * Vertical index bar that draws the strings from setNavigators in 27 equal slots below a 20 px top
 * padding and maps touches to those slots. dispatchTouchEvent turns the touch Y into a slot index,
 * reports down, change and up through the listener, and stores selectedIndex, which onDraw marks
 * with a filled circle. onMeasure may shrink the text size shared by the three paints so 27 rows
 * fit an exact height. The listener starts as a no-op so touch handling never needs a null check.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.Styleable;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    private Paint textPaint;
    private Paint selectedTextPaint;
    private Paint circlePaint;
    private int topPadding = 20;
    private List<String> navigators;
    private OnTouchingLetterChangedListener listener;

    private int letterSpacing = 0;
    /**
     * -1 means no letter is highlighted; set on touch and cleared on up or cancel.
     */
    private int selectedIndex;

    /**
     * Starts from the styled size and is lowered in measureHeight when the exact height is too
     * small.
     */
    float textSize;

    /**
     * The letter touches. Screens implement them under either of two sets of names
     * (onLetterChanged/Down/Up or onTouchingLetterChanged/Down/Up); the bar calls the first set,
     * whose defaults hand each touch to the second.
     */
    public interface OnTouchingLetterChangedListener {
        default void onLetterChanged(String letter) {
            onTouchingLetterChanged(letter);
        }

        default void onLetterDown(String letter) {
            onTouchingDown(letter);
        }

        default void onLetterUp(String letter) {
            onTouchingUp(letter);
        }

        default void onTouchingLetterChanged(String letter) {
        }

        default void onTouchingDown(String letter) {
        }

        default void onTouchingUp(String letter) {
        }
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Overrides the three methods the bar calls, so the default forwarding to the other set never
     * runs.
     */
    private OnTouchingLetterChangedListener getDummyListener() {
        return new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String key) {

            }

            @Override
            public void onLetterDown(String key) {

            }

            @Override
            public void onLetterUp(String key) {

            }
        };
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        listener = getDummyListener();
        navigators = new ArrayList<>(0);
        int selectedColor;
        int unselectedColor;
        selectedIndex = -1;
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.SideBar);
        // Defaults to 60 px; attribute 1 is the normal text colour and attribute 0 the highlighted
        // one.
        textSize = array.getDimension(2,
                60f);
        unselectedColor = array.getColor(1,
                ContextCompat.getColor(getContext(), android.R.color.white));
        selectedColor = array.getColor(0,
                ContextCompat.getColor(getContext(), android.R.color.holo_blue_bright));
        array.recycle();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(unselectedColor);
        textPaint.setTextSize(textSize);
        selectedTextPaint = new Paint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setColor(selectedColor);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setTextSize(textSize);
        // The circle colour comes from a theme colour resource, not from the styled attributes.
        circlePaint.setColor(CommonUtils.getColor(R.color.color_theme_4_0));
    }

    private int measureHeight(int specSize) {
        int size;
        int specModel = MeasureSpec.getMode(specSize);
        int specHeight = MeasureSpec.getSize(specSize);

        if (specModel == MeasureSpec.EXACTLY) {
            size = specHeight;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = (fontMetrics.bottom - fontMetrics.top) / 2;
            // Shrinks all three paints one pixel at a time until 27 half-heights fit, e.g. a 540
            // px height stops once half the font height is 20 px or less; it stops at size 0.
            while (textHeight * 27 > specHeight) {
                if (textSize > 0) {
                    textSize--;
                    textPaint.setTextSize(textSize);
                    fontMetrics = textPaint.getFontMetrics();
                    textHeight = (fontMetrics.bottom - fontMetrics.top) / 2;
                    selectedTextPaint.setTextSize(textSize);
                    circlePaint.setTextSize(textSize);
                } else {
                    break;
                }
            }
        } else {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // Other modes use the full font height per entry plus letterSpacing, capped at the
            // given size under AT_MOST.
            size = (int) (navigators.size() * (textHeight + letterSpacing));
            if (specModel == MeasureSpec.AT_MOST) {
                size = Math.min(size, specHeight);
            }
        }

        return size;
    }

    private int measureWidth(int specSize) {
        int size;
        int specModel = MeasureSpec.getMode(specSize);
        int specWidth = MeasureSpec.getSize(specSize);

        if (specModel == MeasureSpec.EXACTLY) {
            size = specWidth;
        } else {
            size = getSuggestedMinWidth();
            if (specModel == MeasureSpec.AT_MOST) {
                size = Math.min(size, specWidth);
            }
        }

        return size;
    }

    private int getSuggestedMinWidth() {
        String maxString = "";
        for (String text : navigators) {
            // Picks the longest string by character count, not by measured width; the +0.5 below
            // rounds the measured width.
            if (maxString.length() < text.length()) {
                maxString = text;
            }
        }

        return (int) (textPaint.measureText(maxString) + 0.5);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        final int index = getIndexForY(y);

        // getIndexForY clamps to a valid slot, so -1 only comes back when the list is empty; the
        // event is then not consumed.
        if (index == -1)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break, so a down also falls through and reports the letter as changed when it
                // differs from the previous one.
                listener.onLetterDown(navigators.get(index));
            default:
                if (oldIndex != index) {
                    if (index >= 0 && index < navigators.size()) {
                        listener.onLetterChanged(navigators.get(index));
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                invalidate();
                // Up and cancel clear the highlight and report the letter under the finger at
                // release.
                listener.onLetterUp(navigators.get(index));
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Holds the full width; the text and circle are centred at half of it.
        int centerX = getWidth();

        if (height == 0)
            return;

        // Integer slot height, e.g. a 560 px height gives 20 px, so slot 0 is centred at y = 30.
        int indexItemHeight = (height - topPadding) / 27;
        float ML = textPaint.measureText("M");

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fmH = (float) ((fontMetrics.bottom - fontMetrics.top) / 2);
        // Circle radius is half the diagonal of an "M" width by half the font height, plus 1 px.
        float radius = (float) (Math.sqrt(ML * ML + fmH * fmH) / 2) + 1;

        for (int i = 0; i < navigators.size(); i++) {
            float xPos = centerX / 2f - textPaint.measureText(navigators.get(i)) / 2;
            float yPos = topPadding + indexItemHeight * i + indexItemHeight / 2f
                    + Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
            float dotY = topPadding + indexItemHeight * i + indexItemHeight / 2f;

            if (i == selectedIndex) {
                canvas.drawOval(centerX / 2f - radius, dotY - radius, centerX / 2f + radius, dotY + radius, circlePaint);
                canvas.drawText(navigators.get(i), xPos, yPos, selectedTextPaint);
            } else {
                canvas.drawText(navigators.get(i), xPos, yPos, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int getIndexForY(float y) {
        // Clamped to 0..size-1. For example, a height of 560 (20 px slots) and y = 120 gives slot 5.
        int index = (int) ((y - topPadding) / ((getHeight() - topPadding) / 27));
        if (index >= navigators.size()) {
            index = navigators.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    public void setNavigators(List<String> navigators) {
        // Stores the caller's list without copying and only invalidates, so the measured size is
        // not recomputed.
        this.navigators = navigators;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
