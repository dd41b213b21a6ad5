/*
 * Draws a horizontal two-thumb range slider and turns drags into a left and right value on a
 * stepped scale from minValue to maxValue. initAttributes reads colours, sizes, range and starting
 * values once. onMeasure converts initLeft and initRight into thumb pixel positions and builds the
 * bar and range rectangles. onDraw paints the track, the selected span and both thumbs.
 * onTouchEvent moves the thumb nearer the touch, clamps it, converts pixels back to values, stores
 * them in initLeft/initRight and reports them to the listener. Thumbs are bitmaps when both
 * drawable attributes are set and painted circles otherwise, and every geometry step branches on
 * useBallBitmap.
 */
package com.pelrofen.android.ui.biseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelrofen.zdao.R;

public class BiSeekBar extends View {
    /**
     * Colour of the selected span between the thumbs; withoutColor paints the full track
     * underneath it.
     */
    private int withinColor;
    private int withoutColor;
    /**
     * Track thickness in pixels, centred vertically on the thumbs' centre line; defaults to 5 px.
     */
    private int barHeight;
    private int leftSolidColor;
    private int rightSolidColor;
    private int leftStrokeColor;
    private int rightStrokeColor;
    /**
     * Circle thumb radius in pixels; also the left and right inset of the track, so a thumb centre
     * never comes closer than this to either edge.
     */
    private int ballRadius;
    /**
     * Width of the ring drawn in the stroke colour around each circle thumb; 0 lets the fill
     * colour cover the whole circle.
     */
    private int ballStrokeWidth;
    /**
     * Value range and step: with 0, 100 and 1 the track has 100 steps and values are whole numbers
     * from 0 to 100.
     */
    private float minValue;
    private float maxValue;
    private float valueUnit;
    /**
     * Starting values that onMeasure uses to place the thumbs; onTouchEvent overwrites them with
     * the dragged values.
     */
    private float initLeft;
    private float initRight;
    /**
     * Pixel span a thumb can travel: the measured width minus the thumb inset at each end, which
     * is ballRadius or half of each bitmap's width.
     */
    private float usableWidth;
    /**
     * Drawable resource ids for bitmap thumbs; 0 means unset, and circle thumbs are used unless
     * both are non-zero.
     */
    private int leftBallDrawableId;
    private int rightBallDrawableId;

    private Paint trackPaint;
    private Paint rangePaint;
    private Paint leftBallFillPaint;
    private Paint rightBallFillPaint;
    private Paint leftBallStrokePaint;
    private Paint rightBallStrokePaint;

    /**
     * X of the last ACTION_DOWN, used only to pick and place the touched thumb.
     */
    private float downX;
    /**
     * X of the previous ACTION_MOVE; its difference from the current x gives the drag direction
     * while the thumbs overlap.
     */
    private float lastX;
    /**
     * Circle-mode thumb centres in view pixels. Values are derived from these positions, and after
     * each touch event both are kept within [ballRadius, width - ballRadius].
     */
    private float leftBallX;
    private float rightBallX;
    private float centerY; // 滑块的Y轴坐标
    /**
     * Which thumb a drag moves: 0x10 for left, 0x11 for right; stored as a float and compared
     * after an int cast.
     */
    private float touchedBall;
    /**
     * Whole track rectangle, rebuilt on each measure pass; rangeRect is the part between the
     * thumbs, rebuilt by updateRangeRect.
     */
    private RectF barRect;
    private RectF rangeRect;

    /**
     * Decoded in onMeasure, so in bitmap mode any method that reads their sizes needs a measure
     * pass to have run first.
     */
    private Bitmap leftBallBitmap;
    private Bitmap rightBallBitmap;
    /**
     * Bounds of the bitmap thumbs in view coordinates: X is the left edge, Right the right edge, Y
     * stays 0 and Bottom is the bitmap height; the thumb centre is X plus half the bitmap width.
     */
    private float leftBitmapX;
    private float rightBitmapX;
    private float leftBitmapY;
    private float rightBitmapY;
    private float leftBitmapRight;
    private float rightBitmapRight;
    private float leftBitmapBottom;
    private float rightBitmapBottom;
    private Paint bitmapPaint;
    /**
     * Set once in initAttributes and never changed; selects bitmap or circle handling for drawing,
     * hit testing and clamping.
     */
    private boolean useBallBitmap;
    /**
     * Integer destination rectangles for drawBitmap, copied from the float bounds after each
     * change; the source rectangles below cover the whole bitmap.
     */
    private Rect leftBallRect;
    private Rect rightBallRect;
    private Rect leftBallSrcRect;
    private Rect rightBallSrcRect;


    /**
     * When set, called on every touch event with the left and right values as ints.
     */
    private OnRangeChangeListener rangeListener;
    /**
     * When set, called at the end of every onDraw.
     */
    private OnDrawFinishedListener drawFinishedListener;

    /**
     * Values computed from the thumb positions on the last touch event, before conversion to int.
     */
    float leftValue;
    float rightValue;

    public BiSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BiSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Paint for bitmap thumbs: filtering and dithering smooth a bitmap drawn into a destination
     * rectangle of a different size.
     */
    private Paint createDefaultPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        return paint;
    }

    /**
     * Builds a solid paint; every caller here passes 0 for text size and stroke width and FILL
     * style, so only the colour differs.
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * 绘制左侧的滑块
     */
    private void drawLeftBall(Canvas canvas) {
        if (useBallBitmap) {
            canvas.drawBitmap(leftBallBitmap, leftBallSrcRect, leftBallRect, bitmapPaint);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Log.i("测试的TAG", "ball位置在" + leftBallX);
            // The ring comes from two filled circles: the outer one at full radius in the stroke
            // colour, then an inner one shrunk by ballStrokeWidth in the fill colour. With radius
            // 30 and stroke 4, a 4 px ring surrounds a 26 px fill.
            canvas.drawCircle(leftBallX, centerY, ballRadius, leftBallStrokePaint);
            canvas.drawCircle(leftBallX, centerY, ballRadius - ballStrokeWidth, leftBallFillPaint);
        }
    }

    /**
     * 绘制右侧的滑块
     */
    private void drawRightBall(Canvas canvas) {
        if (useBallBitmap) {
            canvas.drawBitmap(rightBallBitmap, rightBallSrcRect, rightBallRect, bitmapPaint);
        } else {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            canvas.drawCircle(rightBallX, centerY, ballRadius, rightBallStrokePaint);
            canvas.drawCircle(rightBallX, centerY, ballRadius - ballStrokeWidth, rightBallFillPaint);
        }
    }

    /**
     * 绘制滑块之间的区域
     */
    private void drawRange(Canvas canvas) {
        canvas.drawRect(rangeRect, rangePaint);
    }

    /**
     * 绘制整个滑块的区域
     */
    private void drawBar(Canvas canvas) {
        canvas.drawRect(barRect, trackPaint);
    }


    /**
     * 判断离哪个滑块更近
     */
    private int nearestBall(float posX) {
        if (useBallBitmap) {
            // In bitmap mode the distance to the left thumb's left edge is compared with the
            // distance to the right thumb's right edge.
            float r = Math.abs(leftBitmapX - posX) -
                Math.abs(rightBitmapRight - posX);
            return r > 0 ? 0x11 : 0x10;
        } else {
            // Returns 0x11 (right) when posX is strictly farther from the left thumb than from the
            // right one, otherwise 0x10 (left), so a tie picks the left thumb. Example: thumbs at
            // 30 and 270, touch at 100: 70 - 170 = -100, so left.
            float r = Math.abs(leftBallX - posX) -
                Math.abs(rightBallX - posX);
            return r > 0 ? 0x11 : 0x10;
        }
    }

    private float pixelToValue(float pos) {
        // Removes the left inset so that 0 is the minValue position, divides by the pixels per
        // step and rounds to the nearest step. Example: width 660 and radius 30 give usableWidth
        // 600; range 0..100 with unit 1 gives 100 segments of 6 px; pos 333 gives 303 / 6 = 50.5,
        // which rounds to 51.
        float posx = useBallBitmap ? pos - (leftBallBitmap.getWidth() / 2) : pos - ballRadius;
        float segment = (maxValue - minValue) / valueUnit;
        return Math.round(posx / (usableWidth / segment)) * valueUnit + minValue;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Reads the BiSeekBar styleable attributes; the second argument of each getter is the
        // default used when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(
            attrs, R.styleable.BiSeekBar);
        withinColor =
            array.getColor(R.styleable.BiSeekBar_pb_within_color,
                Color.parseColor("#111111"));
        withoutColor =
            array.getColor(R.styleable.BiSeekBar_pb_without_color,
                Color.parseColor("#AAAAAA"));
        barHeight =
            array.getDimensionPixelOffset(R.styleable.BiSeekBar_pb_height, 5);

        leftBallDrawableId = array.getResourceId(R.styleable.BiSeekBar_ball_left_drawable, 0);
        rightBallDrawableId = array.getResourceId(R.styleable.BiSeekBar_ball_right_drawable, 0);
        // Bitmap thumbs need both drawables. If either is missing, the colour and size attributes
        // for circle thumbs are read instead; in bitmap mode they are not read at all.
        if (leftBallDrawableId != 0 && rightBallDrawableId != 0) {
            useBallBitmap = true;
        } else {
            leftSolidColor = array.getColor(R.styleable.BiSeekBar_ball_left_solid_color,
                Color.parseColor("#118811"));
            rightSolidColor = array.getColor(R.styleable.BiSeekBar_ball_right_solid_color,
                Color.parseColor("#118811"));
            leftStrokeColor = array.getColor(R.styleable.BiSeekBar_ball_left_stroke_color,
                Color.parseColor("#777777"));
            rightStrokeColor = array.getColor(R.styleable.BiSeekBar_ball_right_stroke_color,
                Color.parseColor("#777777"));
            ballRadius = array.getDimensionPixelOffset(R.styleable.BiSeekBar_ball_radius_size,
                30);
            ballStrokeWidth = array.getDimensionPixelOffset(R.styleable.BiSeekBar_ball_stroke_size,
                0);
        }

        // Bounds and step are read as integers and kept as floats.
        minValue = (float) array.getInt(R.styleable.BiSeekBar_text_left_num, 0);
        maxValue = (float) array.getInt(R.styleable.BiSeekBar_text_right_num, 100);
        valueUnit = (float) array.getInt(R.styleable.BiSeekBar_text_min_unit, 1);

        // Starting values default to the ends of the range, so a bar without init attributes
        // starts fully selected.
        initLeft = array.getFloat(R.styleable.BiSeekBar_init_left_num, minValue);
        initRight = array.getFloat(R.styleable.BiSeekBar_init_right_num, maxValue);

        // The TypedArray must be recycled after the last read; no attribute is read after this.
        array.recycle();

        // The left thumb is the default target until a touch picks one.
        touchedBall = 0x10;

        trackPaint = createPaint(withoutColor, 0, Paint.Style.FILL, 0);
        rangePaint = createPaint(withinColor, 0, Paint.Style.FILL, 0);
        // Only the paints for the chosen mode are created; the others stay null, and every draw
        // path checks useBallBitmap before using them.
        if(!useBallBitmap){
            leftBallFillPaint = createPaint(leftSolidColor, 0, Paint.Style.FILL, 0);
            rightBallFillPaint = createPaint(rightSolidColor, 0, Paint.Style.FILL, 0);
            leftBallStrokePaint = createPaint(leftStrokeColor, 0, Paint.Style.FILL, 0);
            rightBallStrokePaint = createPaint(rightStrokeColor, 0, Paint.Style.FILL, 0);
        }else {
            bitmapPaint = createDefaultPaint();
        }

    }

    private void updateRangeRect() {
        if (useBallBitmap) {
            // Spans from the left thumb centre to the right thumb centre, vertically centred on
            // half the left bitmap height, matching barRect.
            rangeRect =
                new RectF(leftBitmapX + leftBallBitmap.getWidth() / 2, leftBallBitmap.getHeight() / 2 - barHeight / 2f, rightBitmapX + rightBallBitmap.getWidth() / 2, leftBallBitmap.getHeight() / 2 + barHeight / 2f);
        } else {
            // In circle mode the thumb centres are used directly, and the vertical centre
            // ballRadius equals centerY.
            rangeRect =
                new RectF(leftBallX, ballRadius - barHeight / 2f,
                    rightBallX, ballRadius + barHeight / 2f);
        }
    }

    public int getInitLeftNum() {
        // Reports the value under the left thumb's current position, converted to int, rather than
        // the stored initLeft. In bitmap mode the centre x is passed because pixelToValue
        // subtracts half the width.
        return useBallBitmap ? Float.valueOf(pixelToValue(leftBitmapX + leftBallBitmap.getWidth() / 2)).intValue()
            : Float.valueOf(pixelToValue(leftBallX)).intValue();
    }

    public int getInitRightNum() {
        return useBallBitmap ? Float.valueOf(pixelToValue(rightBitmapX + rightBallBitmap.getWidth() / 2)).intValue()
            : Float.valueOf(pixelToValue(rightBallX)).intValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The order matters: the track first, then the range over it, then the thumbs on top.
        drawBar(canvas);
        drawRange(canvas);
        drawLeftBall(canvas);
        drawRightBall(canvas);

        if (drawFinishedListener != null) {
            drawFinishedListener.onDrawFinished();
        }
    }

    /**
     * Ball positions are rebuilt from initLeft/initRight on every measure pass. Touch handling
     * keeps those in step with the dragged values, so a relayout keeps the selected range.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured width used below; the height may be replaced at the
        // end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (useBallBitmap) {
            // Bitmaps are decoded again on every measure pass, replacing the previous ones.
            leftBallBitmap = BitmapFactory.decodeResource(getResources(), leftBallDrawableId);
            rightBallBitmap = BitmapFactory.decodeResource(getResources(), rightBallDrawableId);

            leftBallSrcRect = new Rect(0, 0, leftBallBitmap.getWidth(), leftBallBitmap.getHeight());
            rightBallSrcRect = new Rect(0, 0, rightBallBitmap.getWidth(), rightBallBitmap.getHeight());

            // Thumb left edges run from 0 to usableWidth, so the thumb centre runs from half the
            // left width to the width minus half the right width.
            usableWidth = getMeasuredWidth() - leftBallBitmap.getWidth() / 2 - rightBallBitmap.getWidth() / 2;

            // An exact minValue pins the left thumb to the left edge; otherwise its left edge goes
            // at the proportional distance along usableWidth.
            if (initLeft == minValue) {
                leftBitmapX = 0;
                leftBitmapY = 0;
                leftBitmapRight = leftBallBitmap.getWidth();
                leftBitmapBottom = leftBallBitmap.getHeight();
            } else {
                float curViewLength = usableWidth * (initLeft - minValue) / (maxValue - minValue);
                leftBitmapX = 0 + curViewLength;
                leftBitmapY = 0;
                leftBitmapRight = curViewLength + leftBallBitmap.getWidth();
                leftBitmapBottom = leftBallBitmap.getHeight();
            }

            // An exact maxValue pins the right thumb's right edge to the view width.
            if (initRight == maxValue) {
                rightBitmapX = getMeasuredWidth() - rightBallBitmap.getWidth();
                rightBitmapY = 0;
                rightBitmapRight = getMeasuredWidth();
                rightBitmapBottom = rightBallBitmap.getHeight();
            } else {
                float curViewLength = usableWidth * (initRight - minValue) / (maxValue - minValue);
                rightBitmapX = 0 + curViewLength;
                rightBitmapY = 0;
                rightBitmapRight = rightBallBitmap.getWidth() + curViewLength;
                rightBitmapBottom = rightBallBitmap.getHeight();
            }

            leftBallRect = new Rect((int) leftBitmapX, (int) leftBitmapY, (int) leftBitmapRight, (int) leftBitmapBottom);
            rightBallRect = new Rect((int) rightBitmapX, (int) rightBitmapY, (int) rightBitmapRight, (int) rightBitmapBottom);
            // The track runs between the thumb centres at their extreme positions and is
            // vertically centred on half the left bitmap height.
            barRect = new RectF(0 + leftBallBitmap.getWidth() / 2, leftBallBitmap.getHeight() / 2 - barHeight / 2f,
                getMeasuredWidth() - rightBallBitmap.getWidth() / 2, leftBallBitmap.getHeight() / 2 + barHeight / 2f);

            updateRangeRect();
            // Under AT_MOST the height becomes the taller bitmap or the bar, whichever is larger,
            // within the parent's limit; EXACTLY and UNSPECIFIED keep the height set by
            // super.onMeasure.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                int specHeight = Math.max(leftBallBitmap.getHeight() > rightBallBitmap.getHeight() ?
                    leftBallBitmap.getHeight() : rightBallBitmap.getHeight(), barHeight);
                int viewHeight = resolveSize(specHeight, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), viewHeight);
            }
        } else {

            usableWidth = getMeasuredWidth() - (2 * ballRadius);

            // Example: width 660, radius 30, range 0..100 and initLeft 25 give usableWidth 600 and
            // leftBallX = 30 + 25 * 600 / 100 = 180; initRight 100 gives rightBallX 630.
            leftBallX = ballRadius +
                (initLeft == minValue ? 0 : (initLeft - minValue) * usableWidth / (maxValue - minValue));

            rightBallX = initRight == maxValue ?
                getMeasuredWidth() - ballRadius :
                usableWidth * (initRight - minValue) / (maxValue - minValue) + ballRadius;

            // The thumbs sit at the top with their centre one radius down, so a view 2 *
            // ballRadius tall fits them exactly.
            centerY = ballRadius;
            barRect = new RectF(ballRadius,
                ballRadius - barHeight / 2f,
                getMeasuredWidth() - ballRadius,
                ballRadius + barHeight / 2f);

            updateRangeRect();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // With radius 30 and bar height 5, AT_MOST asks for 60 px, limited by the parent.
                int specHeight = Math.max(2 * ballRadius, barHeight);
                int viewHeight = resolveSize(specHeight, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), viewHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float posX = 0;

        // Only DOWN and MOVE change positions. Every other action, UP included, falls to default
        // but still runs the clamping, value update and listener call below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // 判断离哪个滑块更近
                touchedBall = nearestBall(downX);

                // On DOWN the chosen thumb jumps so it is centred on the touch point, limited only
                // at its own outer edge; the shared clamp after the switch does the rest.
                if (0x10 == (int) touchedBall) {
                    if (useBallBitmap) {
                        leftBitmapX = downX < (leftBallBitmap.getWidth() / 2) ? 0 : downX - leftBallBitmap.getWidth() / 2;
                        leftBitmapRight = downX < (leftBallBitmap.getWidth() / 2) ? (leftBallBitmap.getWidth() / 2) : downX + leftBallBitmap.getWidth() / 2;
                        leftBallRect.set((int) leftBitmapX, (int) leftBitmapY, (int) leftBitmapRight, (int) leftBitmapBottom);
                    } else {
                        posX = downX;
                        leftBallX = (posX < ballRadius ? ballRadius : posX);
                    }
                } else if (0x11 == (int) touchedBall) {
                    if (useBallBitmap) {
                        rightBitmapX = downX > getMeasuredWidth() - (rightBallBitmap.getWidth() / 2) ?
                            getMeasuredWidth() - (rightBallBitmap.getWidth() / 2) : downX - (rightBallBitmap.getWidth() / 2);
                        rightBitmapRight = downX > getMeasuredWidth() - (rightBallBitmap.getWidth() / 2) ?
                            getMeasuredWidth() : downX + (rightBallBitmap.getWidth() / 2);
                        rightBallRect.set((int) rightBitmapX, (int) rightBitmapY, (int) rightBitmapRight, (int) rightBitmapBottom);
                    } else {
                        posX = downX;
                        rightBallX = (posX > getMeasuredWidth() - ballRadius ? getMeasuredWidth() - ballRadius : posX);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                posX = event.getX();
                // The thumbs are stuck when their centres coincide; then position cannot pick one,
                // so the drag direction decides: rightwards moves the right thumb, otherwise the
                // left.
                boolean ballStuck = useBallBitmap ? leftBitmapX + leftBallBitmap.getWidth() / 2 ==
                    rightBitmapX + rightBallBitmap.getWidth() / 2 :
                    leftBallX == rightBallX;

                if (ballStuck) {
                    // 如果位置没有拉开
                    // 当用户向右滑动时
                    if (posX - lastX > 0) {
                        // touchedBall is switched here so that later MOVE events, once the thumbs
                        // part, keep moving the same thumb.
                        touchedBall = 0x11;
                        // 右滑块移动，左滑块固定
                        if (useBallBitmap) {
                            rightBitmapX = posX - rightBallBitmap.getWidth() / 2;
                            rightBitmapRight = posX + rightBallBitmap.getWidth() / 2;
                            rightBallRect.set((int) rightBitmapX, (int) rightBitmapY, (int) rightBitmapRight, (int) rightBitmapBottom);
                        } else {
                            // While stuck, the moving thumb follows posX with no limit of its own;
                            // the clamp after the switch keeps it inside the track.
                            rightBallX = posX;
                        }
                        lastX = posX;
                    } else {    // 当用户向左滑动时
                        touchedBall = 0x10;
                        // 左滑块移动，右滑块固定
                        if (useBallBitmap) {
                            leftBitmapX = posX - leftBallBitmap.getWidth() / 2;
                            leftBitmapRight = posX + leftBallBitmap.getWidth() / 2;
                            leftBallRect.set((int) leftBitmapX, (int) leftBitmapY, (int) leftBitmapRight, (int) leftBitmapBottom);
                        } else {
                            leftBallX = posX;
                        }
                        lastX = posX;
                    }
                } else {
                    // lastX is updated on every MOVE, so the direction check compares consecutive
                    // events.
                    lastX = posX;
                    if (0x10 == (int) touchedBall) {
                        // 如果按的是左滑块，且和右滑块还没重合
                        if (useBallBitmap) {
                            // The crossing test uses the new left x, so one move cannot carry
                            // the left bitmap past the right one.
                            leftBitmapX = Math.min(posX < (leftBallBitmap.getWidth() / 2) ? 0 : posX - leftBallBitmap.getWidth() / 2, rightBitmapX);
                            // When the left edge has reached the right thumb, leftBitmapRight
                            // copies the right thumb's right edge so both rectangles coincide;
                            // otherwise the bitmap is centred on posX.
                            leftBitmapRight = leftBitmapX - rightBitmapX >= 0 ? rightBitmapRight : (posX < (leftBallBitmap.getWidth() / 2) ? leftBallBitmap.getWidth() : posX + leftBallBitmap.getWidth() / 2);
                        } else {
                            // The left centre stays at ballRadius or above and never passes the
                            // right centre; the thumbs can meet, which makes them stuck on the
                            // next move.
                            leftBallX = Math.min(posX < ballRadius ? ballRadius : posX, rightBallX);
                        }
                    } else if (0x11 == (int) touchedBall) {
                        // 如果按的是右滑块，且和左滑块还没重合
                        if (useBallBitmap) {
                            rightBitmapX = Math.max(posX > getMeasuredWidth() - (rightBallBitmap.getWidth() / 2) ? getMeasuredWidth() - rightBallBitmap.getWidth() : posX - rightBallBitmap.getWidth() / 2, leftBitmapX);
                            rightBitmapRight = leftBitmapX - rightBitmapX >= 0 ? leftBitmapRight : (posX > getMeasuredWidth() - (rightBallBitmap.getWidth() / 2) ? getMeasuredWidth() : posX + rightBallBitmap.getWidth() / 2);
                        } else {
                            // Mirror of the left case: the right centre stays at width -
                            // ballRadius or below and never goes left of the left centre.
                            rightBallX = Math.max(posX > getMeasuredWidth() - ballRadius ? getMeasuredWidth() - ballRadius : posX, leftBallX);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Final clamp for every action: each bitmap stays fully within 0 and the measured width,
        // and its right edge is moved with it to keep the bitmap's width.
        if (useBallBitmap) {
            if (leftBitmapX <= 0) {
                leftBitmapX = 0;
                leftBitmapRight = leftBallBitmap.getWidth();
            }
            if (rightBitmapX > getMeasuredWidth() - rightBallBitmap.getWidth()) {
                rightBitmapX = getMeasuredWidth() - rightBallBitmap.getWidth();
                rightBitmapRight = getMeasuredWidth();
            }
            if (leftBitmapX > getMeasuredWidth() - leftBallBitmap.getWidth()) {
                leftBitmapX = getMeasuredWidth() - leftBallBitmap.getWidth();
                leftBitmapRight = getMeasuredWidth();
            }
            if (rightBitmapX <= 0) {
                rightBitmapX = 0;
                rightBitmapRight = rightBallBitmap.getWidth();
            }
            leftBallRect.set((int) leftBitmapX, (int) leftBitmapY, (int) leftBitmapRight, (int) leftBitmapBottom);
            rightBallRect.set((int) rightBitmapX, (int) rightBitmapY, (int) rightBitmapRight, (int) rightBitmapBottom);
        } else {
            // Each circle centre is kept within [ballRadius, width - ballRadius], so a thumb never
            // leaves the view horizontally.
            if (leftBallX < ballRadius) {
                leftBallX = ballRadius;
            }
            if (rightBallX < ballRadius) {
                rightBallX = ballRadius;
            }
            if (leftBallX > getMeasuredWidth() - ballRadius) {
                leftBallX = getMeasuredWidth() - ballRadius;
            }
            if (rightBallX > getMeasuredWidth() - ballRadius) {
                rightBallX = getMeasuredWidth() - ballRadius;
            }
        }

        // The range rectangle follows the clamped positions before the values are derived.
        updateRangeRect();

        if (useBallBitmap) {
            // Values come from the clamped pixel positions and are snapped to valueUnit steps.
            leftValue = pixelToValue(leftBitmapX + leftBallBitmap.getWidth() / 2);
            rightValue = pixelToValue(rightBitmapX + rightBallBitmap.getWidth() / 2);
        } else {
            leftValue = pixelToValue(leftBallX);
            rightValue = pixelToValue(rightBallX);
        }
        initLeft = leftValue;
        initRight = rightValue;

        if (rangeListener != null) {
            // minValue and valueUnit are read as ints, so the values are whole numbers and
            // intValue only changes their type; the listener fires on every event, even when
            // nothing moved.
            rangeListener.onRangeChanged(Float.valueOf(leftValue).intValue(),
                Float.valueOf(rightValue).intValue());
        }
        invalidate();
        // Returning true for every event, DOWN included, keeps the rest of the gesture's MOVE and
        // UP events coming to this view.
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Redraws the view when its window's visibility changes.
        super.onWindowVisibilityChanged(visibility);
        invalidate();
    }

    /**
     * 设置初始的左边范围数
     */
    public void setInitLeftNum(int initLeft) {
        // Clamped to initRight so the left thumb cannot start past the right one; requestLayout
        // makes onMeasure recompute the positions from the new value.
        this.initLeft = Float.valueOf(initLeft);
        if(this.initLeft >= initRight){
            this.initLeft = initRight;
        }
        this.requestLayout();
        this.invalidate();
    }

    /**
     * 设置初始的右边范围数
     */
    public void setInitRightNum(int initRight) {
        // Clamped to initLeft so the right thumb cannot start before the left one, then laid out
        // again the same way.
        this.initRight = Float.valueOf(initRight);
        if(this.initRight <= initLeft){
            this.initRight = initLeft;
        }
        this.requestLayout();
        this.invalidate();
    }

    /**
     * 设置左边范围数
     */
    public void setLeftNum(int minValue) {
        // Changes the lower bound; on the next measure the thumb positions are recomputed from
        // initLeft and initRight against the new bounds.
        this.minValue = Float.valueOf(minValue);
        this.requestLayout();
        this.invalidate();
    }

    /**
     * 设置监听
     */
    public void setOnSeekBarChangeListener(OnRangeChangeListener listener) {
        this.rangeListener = listener;
    }

    /**
     * 设置seekbar绘制完成监听
     */
    public void setOnSeekBarDrawnFinishListener(OnDrawFinishedListener listener) {
        this.drawFinishedListener = listener;
    }

    /**
     * 设置右边范围数
     */
    public void setRightNum(int maxValue) {
        // Same as setLeftNum, for the upper bound.
        this.maxValue = Float.valueOf(maxValue);
        this.requestLayout();
        this.invalidate();
    }

    /**
     * A callback that notifies clients when the range value has changed.
     */
    public interface OnRangeChangeListener {

        /**
         * Notification that the left or right progress has changed.
         *
         * @param leftValue  左滑块的值
         * @param rightValue 右滑块的值
         */
        void onRangeChanged(int leftValue, int rightValue);
    }

    /**
     * Called from onDraw on each redraw, after the track, the range and both thumbs are drawn.
     */
    public interface OnDrawFinishedListener {
        void onDrawFinished();
    }
}
