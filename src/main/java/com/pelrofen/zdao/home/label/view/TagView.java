/*
 * Lays out and paints a single tag with no child views. onMeasure sizes it from the padding, the
 * measured title and the optional cross area. onDraw fills and strokes a rounded rectangle, draws
 * the title at the left padding and, if enabled, an X inside the right padding. The setters only
 * store a value and then ask for a redraw or, when the size can change, a new layout. Once a
 * listener is set and the view is clickable, onTouchEvent takes the whole gesture and picks the
 * callback on finger-up from the touch's x position.
 */
package com.pelrofen.zdao.home.label.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.pelrofen.zdao.home.label.UserTagData;

/**
 * One chosen user tag drawn as a rounded, bordered label with its title and, when the cross is
 * enabled, a small cross at its end. A tap on the cross area reports onTagCrossClick, a tap
 * elsewhere onTagClick; the position reported is the view's int tag.
 */
public class TagView extends View {

    public interface OnTagClickListener {
        void onTagClick(int position);

        void onTagCrossClick(boolean clicked, int position, String text);
    }

    /**
     * Kept only to hand back through getTagEntity; the title is copied into text once in the
     * constructor, so later changes to the entity do not reach the view.
     */
    private final UserTagData.TagEntity tagEntity;
    /**
     * Shared by measuring and drawing; each pass sets the text size and typeface again before
     * measuring, since onDraw also changes the style, colour and stroke width.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnTagClickListener listener;
    private String text;
    private int backgroundColor;
    private int borderColor;
    private int textColor;
    private float borderWidth;
    private float borderRadius;
    private float textSize;
    private int horizontalPadding;
    private int verticalPadding;
    private int paddingLeft;
    private int paddingRight;
    private int tagMaxLength;
    /**
     * Flipped on every cross tap and passed to onTagCrossClick, so the listener sees alternating
     * values; setClicked sets the starting state.
     */
    private boolean clicked;
    /**
     * When false, touches go to the default View handling and no callback fires.
     */
    private boolean viewClickable;
    private float bdDistance;
    private boolean enableCross;
    private float crossAreaWidth;
    private float crossAreaPadding;
    private int crossColor;
    private float crossLineWidth;
    private boolean supportLettersRtl;
    private Typeface typeface = Typeface.DEFAULT;

    public TagView(Context context, UserTagData.TagEntity tagEntity, boolean clickable) {
        super(context);
        this.tagEntity = tagEntity;
        this.viewClickable = clickable;
        // A null entity and a null title both end as the empty string, so measuring and drawing
        // never see null text.
        this.text = tagEntity == null ? "" : tagEntity.getTag_title();
        if (this.text == null) {
            this.text = "";
        }
    }

    public UserTagData.TagEntity getTagEntity() {
        return tagEntity;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTagBackgroundColor(int color) {
        backgroundColor = color;
        // Colour and border changes keep the size, so a redraw is enough; setters that change the
        // measured size call requestLayout instead.
        invalidate();
    }

    public void setTagBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setTagTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderRadius(float radius) {
        borderRadius = radius;
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size;
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        requestLayout();
    }

    public void setTagMaxLength(int maxLength) {
        tagMaxLength = maxLength;
        requestLayout();
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setIsViewClickable(boolean clickable) {
        viewClickable = clickable;
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        requestLayout();
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
        requestLayout();
    }

    public void setPaddingLeft(int padding) {
        paddingLeft = padding;
        requestLayout();
    }

    public void setPaddingRight(int padding) {
        paddingRight = padding;
        requestLayout();
    }

    public void setBdDistance(float distance) {
        bdDistance = distance;
    }

    public void setEnableCross(boolean enable) {
        enableCross = enable;
        requestLayout();
    }

    public void setCrossAreaWidth(float width) {
        crossAreaWidth = width;
        requestLayout();
    }

    public void setCrossAreaPadding(float padding) {
        crossAreaPadding = padding;
        invalidate();
    }

    public void setCrossColor(int color) {
        crossColor = color;
        invalidate();
    }

    public void setCrossLineWidth(float width) {
        crossLineWidth = width;
        invalidate();
    }

    public void setTagSupportLettersRTL(boolean support) {
        supportLettersRtl = support;
    }

    /**
     * The title cut to the maximum length, when one is set.
     */
    private String shownText() {
        // Cuts by char count, then adds three dots: with a max of 4, "Marketing" shows as
        // "Mark...". A max of zero or less means no limit.
        if (tagMaxLength > 0 && text.length() > tagMaxLength) {
            return text.substring(0, tagMaxLength) + "...";
        }
        return text;
    }

    private float crossWidth() {
        // The width reserved at the end for the cross, the cross itself plus its padding, or 0
        // when the cross is off; for example 12 + 4 gives 16.
        return enableCross ? crossAreaWidth + crossAreaPadding : 0;
    }

    private int leftPadding() {
        // A positive side-specific padding overrides the shared horizontal one; 0 or less falls
        // back to horizontalPadding.
        return paddingLeft > 0 ? paddingLeft : horizontalPadding;
    }

    private int rightPadding() {
        return paddingRight > 0 ? paddingRight : horizontalPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Text width plus both paddings plus the cross area, truncated to int: 10 + 52.6 + 16 + 10
        // gives 88.
        int width = (int) (leftPadding() + paint.measureText(shownText()) + crossWidth() + rightPadding());
        // The font's ascent-to-descent span plus the vertical padding on both sides; the paint is
        // set up first so these metrics match those onDraw uses.
        int height = (int) (verticalPadding * 2 + (fm.descent - fm.ascent));
        // resolveSize lets the parent's exact or at-most limit win over the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderWidth / 2;
        // Inset by half the border, so the stroke, which is centred on the rect's edge, stays
        // inside the view.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // Fill first, then stroke, so the background does not cover the border.
        canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically; ascent is negative, so with height 40, ascent -28 and
        // descent 8 the baseline is 20 - (-10) = 30.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(shownText(), leftPadding(), baseline, paint);
        if (enableCross) {
            // The cross is a square of side crossAreaWidth that ends at the right padding and is
            // centred vertically; crossAreaPadding is only the gap before it, counted in the
            // measured width.
            float right = getWidth() - rightPadding();
            float left = right - crossAreaWidth;
            float top = getHeight() / 2f - crossAreaWidth / 2f;
            float bottom = top + crossAreaWidth;
            paint.setColor(crossColor);
            paint.setStrokeWidth(crossLineWidth);
            // Two diagonals form the X, drawn in the cross colour and line width.
            canvas.drawLine(left, top, right, bottom, paint);
            canvas.drawLine(left, bottom, right, top, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or when the view is not clickable, touch falls back to the normal View
        // handling.
        if (!viewClickable || listener == null) {
            return super.onTouchEvent(event);
        }
        // A callback fires only on finger-up, but returning true for every action keeps the rest
        // of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The position comes from the view's tag as set by whoever adds it; a missing or
            // non-Integer tag reports -1.
            int position = getTag() instanceof Integer ? (Integer) getTag() : -1;
            // The cross hit area starts where the reserved cross width begins: with width 88,
            // right padding 10 and cross width 16, any x from 62 up counts.
            if (enableCross && event.getX() >= getWidth() - rightPadding() - crossWidth()) {
                clicked = !clicked;
                // Passes the full title, not the shortened text on screen.
                listener.onTagCrossClick(clicked, position, text);
            } else {
                listener.onTagClick(position);
            }
        }
        return true;
    }
}
