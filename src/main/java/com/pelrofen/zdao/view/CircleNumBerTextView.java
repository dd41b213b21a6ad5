/*
 * Draws a count badge. Measuring keeps the view at least as wide as it is tall. Drawing paints a
 * fully rounded fill, then lets the text view draw the number over it. Colour, text colour and
 * centring are all fixed in the constructor, so callers only set the text.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count badge: the number in white on a red circle (a pill when the number is wider than tall).
 */
public class CircleNumBerTextView extends AppCompatTextView {
    private static final int BADGE_COLOR = 0xFFFF4B31;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNumBerTextView(Context context) {
        this(context, null);
    }

    public CircleNumBerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumBerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(BADGE_COLOR);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the text view measure its text first, then widens the result to at least the
        // height. A number 14 px wide and 20 px high becomes a 20 × 20 circle, while 30 × 20 stays
        // a pill.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = Math.max(getMeasuredWidth(), height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height turns both short ends into semicircles. The fill is
        // drawn before super.onDraw so the text lands on top of it.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        super.onDraw(canvas);
    }
}
