/*
 * Shows a PIN-style password field that draws its own cells in place of its text: one filled dot
 * per typed character over either a rounded box with dividers (drawStyle 0) or a row of underlines
 * (drawStyle 1). The constructor reads attributes, builds paints and caps input at maxCount.
 * onSizeChanged derives the cell geometry that the draw helpers use, and onTextChanged records the
 * length for drawing. When the field is full, onTextChanged reports to the compare listener:
 * onPasswordInput when no compare password is set, otherwise onPasswordMatch or
 * onPasswordMismatch. A collapsed cursor is kept at the end of the text.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelrofen.zdao.Styleable;

public class PayPsdInputView extends AppCompatEditText {

    //需要比较的密码
    private String comparePassword = null;
    //输入圆点的半径
    private int dotRadius = 10;
    //当前输入的长度
    private int inputLength = 0;
    // 输入的最大长度
    private int maxCount = 6;
    // 输入圆点的颜色
    private int dotColor = 0xff000000;
    // 底部横线的颜色
    private int lineColor = Color.GRAY;
    // 外框颜色
    private int borderColor = Color.parseColor("#E9E9E9");
    // 分隔线宽度
    private int dividerWidth = 2;
    // 强调色
    private int accentColor = Color.GRAY;
    // 聚焦颜色
    private int focusColor = Color.BLUE;
    // 外框倒角半径
    private int cornerRadius;
    RectF boundsRect = new RectF();
    private Context context;
    //输入每个圆点的画笔
    private Paint dotPaint;
    //下划线的画笔
    private Paint underlinePaint;
    private Paint borderPaint;
    private Paint dividerPaint;
    //view的宽高
    private int viewWidth, viewHeight;
    //每个格子的宽度距离
    private int cellWidth;
    private float halfCell;
    private float centerY, lastCenterX;
    // 下划线长度
    private int lineLength;
    /**
     * 0 draws the box with dividers, 1 draws underlines, and any other value draws only the dots.
     */
    private int drawStyle = 0; // 绘制风格
    private PasswordCompareListener compareListener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before initPaints, because the paints take their colours and
        // divider width from them, and before the length filter, which uses maxCount.
        readAttributes(attrs);
        initPaints();
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        int maxLength = maxCount;
        // Replaces any filters so that the text cannot grow past maxCount, which keeps inputLength
        // at most maxCount.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Each underline is centred under its cell at halfCell × (2i + 1) and drawn along the bottom
     * edge. With a width of 600 and 6 cells, halfCell is 50, lineLength is 600 / 8 = 75, and the
     * first line runs from 12.5 to 87.5.
     */
    private void drawUnderlines(Canvas canvas) {
        float startX, stopX;
        int y = viewHeight;
        float halfLineLength = lineLength / 2.0F;
        for (int i = 0; i < maxCount; i++) {
            //计算横线的x y坐标
            startX = lastCenterX = halfCell + i * 2 * halfCell;
            stopX = startX + halfLineLength;
            startX -= halfLineLength;
            canvas.drawLine(startX, y, stopX, y, underlinePaint);
        }
    }

    /**
     * Dots use the same cell centres as the underlines, so with halfCell 50 the third dot sits at
     * x = 250 on the vertical middle.
     */
    private void drawDots(Canvas canvas) {
        //只画当前已经输入的那几个圆点
        for (int i = 0; i < inputLength; i++) {
            //从左边的圆点开始画
            //计算圆点的x坐标
            float x = halfCell + i * 2 * halfCell;
            //画圆
            canvas.drawCircle(x, centerY, dotRadius, dotPaint);
        }
    }

    /**
     * The outer rounded box is stroked, then maxCount - 1 vertical dividers are drawn at whole
     * multiples of cellWidth; with cellWidth 100 and 6 cells they fall at 100 through 500.
     */
    private void drawBorder(Canvas canvas) {
        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, borderPaint);
        // 画竖线
        for (int i = 0; i < maxCount - 1; i++) {
            float x = cellWidth * (i + 1);
            canvas.drawLine(x, 0, x, viewHeight, dividerPaint);
        }
    }

    /**
     * 读取属性值
     */
    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by numeric index into the styleable array, and each one falls back
        // to the field's current value. dotRadius is read as a truncated pixel offset, and
        // dividerWidth as a rounded pixel size.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.PayPsdInputView);
        maxCount = ta.getInt(7, maxCount);
        dotColor = ta.getColor(2, dotColor);
        lineColor = ta.getColor(1, lineColor);
        dotRadius = ta.getDimensionPixelOffset(5, dotRadius);
        dividerWidth = ta.getDimensionPixelSize(4, dividerWidth);
        accentColor = ta.getColor(3, accentColor);
        drawStyle = ta.getInt(8, drawStyle);
        cornerRadius = ta.getDimensionPixelOffset(9, cornerRadius);
        focusColor = ta.getColor(6, focusColor);
        borderColor = ta.getColor(0, borderColor);
        ta.recycle();
    }

    private Paint createPaint(int width, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(width);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    private void initPaints() {
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        underlinePaint = createPaint(2, Paint.Style.FILL, lineColor);
        borderPaint = createPaint(3, Paint.Style.STROKE, borderColor);
        // Dividers use the border colour at dividerWidth, while the border itself is stroked at a
        // fixed width of 3.
        dividerPaint = createPaint(dividerWidth, Paint.Style.FILL, borderColor);
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public String getPasswordString() {
        return getText().toString().trim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the field's own text, hint and cursor are never painted;
        // only the cells and dots show.
        if (drawStyle == 0) {
            // 画外框
            drawBorder(canvas);
        } else if (drawStyle == 1) {
            // 画下划线
            drawUnderlines(canvas);
        }
        drawDots(canvas);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed cursor is moved to the end, so typing and deleting always happen at the
        // end, while a range selection is left alone.
        if (selStart == selEnd) {
            //保证光标始终在最后面
            setSelection(getText().length());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;

        // cellWidth uses integer division but halfCell is a float, so with a width of 605 the
        // dividers sit at multiples of 100 while the dot centres use 50.42.
        cellWidth = w / maxCount;
        halfCell = (float) w / maxCount / 2;
        centerY = (float) h / 2; //view的高度的一半
        // Dividing by maxCount + 2 leaves a gap between neighbouring underlines; with 6 cells each
        // line is one eighth of the width.
        lineLength = w / (maxCount + 2); // 底线的长度
        boundsRect.set(0, 0, w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        inputLength = text.toString().length();
        // The listener fires only when the length reaches exactly maxCount. The length counts the
        // raw text, but the compared value is trimmed. A null or empty comparePassword selects
        // onPasswordInput.
        if (inputLength == maxCount && compareListener != null) {
            if (TextUtils.isEmpty(comparePassword)) {
                compareListener.onPasswordInput(getPasswordString());
            } else {
                if (TextUtils.equals(comparePassword, getPasswordString())) {
                    compareListener.onPasswordMatch(getPasswordString());
                } else {
                    compareListener.onPasswordMismatch(comparePassword, getPasswordString());
                }
            }
        }
        // Redraws so the dot count follows the new inputLength.
        invalidate();
    }

    /**
     * Despite its name, this overload only registers the listener that receives the full-input
     * results.
     */
    public void setComparePassword(PasswordCompareListener compareListener) {
        this.compareListener = compareListener;
    }

    /**
     * 设置比较密码
     */
    public void setComparePassword(String comparePassword) {
        this.comparePassword = comparePassword;
    }

    public interface PasswordCompareListener {

        /**
         * 输入密码不一致
         */
        void onPasswordMismatch(String oldPassword, String newPassword);

        /**
         * 输入密码一致
         */
        void onPasswordMatch(String newPassword);

        /**
         * 输入密码完毕
         */
        void onPasswordInput(String newPassword);
    }
}
