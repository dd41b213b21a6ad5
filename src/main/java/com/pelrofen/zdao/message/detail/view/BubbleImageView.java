/*
 * Draws the view's image cut to a speech-bubble outline with rounded corners and a tail on the
 * left or right, optionally covered by a dimming layer, a pie-shaped progress wedge and a
 * percentage label. Each image setter turns its input into a Bitmap and calls updateShader, which
 * wraps it in a BitmapShader whose matrix scales and centres the image to cover the whole view.
 * onDraw rebuilds the bubble path from the padded bounds on every frame, fills it white, fills it
 * again with the shader paint, then hands the same path to drawProgress. onSizeChanged reruns
 * updateShader so the matrix follows the current size.
 */
package com.pelrofen.zdao.message.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 气泡图片View
 */

public class BubbleImageView extends AppCompatImageView {

    /**
     * 图片Config
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * 圆角
     */
    private int radius = dpToPx(10);

    /**
     * 箭头Y点
     */
    private int tailY = dpToPx(40);

    /**
     * 箭头宽
     */
    private int tailWidth = dpToPx(20);

    /**
     * 箭头长
     */
    private int tailHeight = dpToPx(20);

    /**
     * 箭头offset
     */
    private int tailOffset = 0;

    /**
     * 位置
     */
    private int tailPosition = 0;

    /**
     * 进度
     */
    private int percent = 0;

    /**
     * 进度是否显示文字
     */
    private boolean progressVisible = true;

    /**
     * 进度是否在圆圈内显示
     */
    private boolean progressRingVisible = true;

    /**
     * Path
     */
    Path path = new Path();

    /**
     * 位图Shader
     */
    private BitmapShader shader;

    /**
     * 矩阵
     */
    private Matrix matrix;

    /**
     * 画图画笔
     */
    private Paint bitmapPaint;

    /**
     * 白色画图画笔
     */
    private Paint whitePaint;

    /**
     * 进度画笔
     */
    private Paint progressPaint;

    /**
     * 位图
     */
    private Bitmap bitmap;

    /**
     * 内容Rect
     */
    private Rect contentRect;

    /**
     * Bubble Rect
     */
    RectF bubbleRect = new RectF();

    /**
     * 位图宽度
     */
    private int bitmapWidth;

    /**
     * 位图高度
     */
    private int bitmapHeight;

    /**
     * 构造函数
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Field initialisers that call dpToPx run after super returns, so getContext() is already
        // usable there; attributes are then read over those defaults.
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        this.progressPaint = new Paint();
    }

    /**
     * 设置Progress
     *
     * @param percent int
     */
    public void setPercent(int percent) {
        // No clamping is done; drawProgress treats the value as 0 to 100, and postInvalidate lets
        // this be called from a non-UI thread.
        this.percent = percent;
        postInvalidate();
    }

    /**
     * 设置Progress可以显示的
     *
     * @param visible boolean
     */
    public void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
        postInvalidate();
    }

    /**
     * 构造
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 读取自定义属性
     *
     * @param attrs AttributeSet
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // getDimension returns pixels, and most fallbacks are the field's current value, so an
            // attribute missing from XML keeps the dp default set at field initialisation.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            radius = (int) a.getDimension(R.styleable.BubbleImageView_crop_radius, radius);
            tailHeight = (int) a.getDimension(R.styleable.BubbleImageView_crop_tail_height, tailHeight);
            tailOffset = (int) a.getDimension(R.styleable.BubbleImageView_crop_tail_offset, tailOffset);
            tailY = (int) a.getDimension(R.styleable.BubbleImageView_crop_tail_start_y, tailY);
            tailWidth = (int) a.getDimension(R.styleable.BubbleImageView_crop_tail_width, radius);
            // onDraw builds the left-tail path only for 0; any other value gives the right-tail
            // path.
            tailPosition = a.getInt(R.styleable.BubbleImageView_bubbleViewPosition, tailPosition);
            progressVisible = a.getBoolean(R.styleable.BubbleImageView_progressVisible, progressVisible);
            progressRingVisible = a.getBoolean(R.styleable.BubbleImageView_progressRingVisible, progressRingVisible);
            // The TypedArray goes back to the framework pool here and must not be read afterwards.
            a.recycle();
        }
    }

    /**
     * 绘图
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // Right minus left and bottom minus top give the view's own width and height, so the
            // rect is in local coordinates with the padding removed.
            bubbleRect.set(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getRight() - getLeft() - getPaddingRight(),
                    getBottom() - getTop() - getPaddingBottom());
            // path is a reused field, so without reset each frame would append a second outline to
            // the previous one.
            path.reset();
            if (tailPosition == 0) {
                buildLeftBubblePath(bubbleRect, path);
            } else {
                buildRightBubblePath(bubbleRect, path);
            }
            // Filling white first means transparent pixels of the image show white inside the
            // bubble instead of what lies behind the view.
            canvas.drawPath(path, whitePaint);
            canvas.drawPath(path, bitmapPaint);
            // Passing the bubble path lets the dimming layer follow exactly the same outline as
            // the image.
            drawProgress(path, canvas, radius);
        }
    }

    /**
     * 绘制进度
     *
     * @param path   Path
     * @param canvas Canvas
     * @param radius Radius
     */
    private void drawProgress(Path path, Canvas canvas, int radius) {
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        if (progressRingVisible) {
            // A translucent black fill over the whole bubble path dims the image beneath the
            // progress wedge.
            progressPaint.setColor(Color.parseColor("#80000000"));
            Rect rect = tailPosition == 0 ? new Rect(tailWidth, 0, getWidth(), getHeight()) :
                    new Rect(0, 0, getWidth() - tailWidth, getHeight());
            canvas.drawPath(path, progressPaint);

            progressPaint.setColor(Color.parseColor("#B3ffffff"));
            Rect progressRect;
            if (tailPosition == 0) {
                // Centres a 30dp square in the part right of the tail; e.g. width 200, tailWidth
                // 20, 15dp = 30px gives left 20 + 90 - 30 = 80, so the square spans 80 to 140
                // around centre 110.
                int left = tailWidth + (getWidth() - tailWidth) / 2 -
                        CommonUtils.dpToPx(15.0F);
                int top = getHeight() / 2 - CommonUtils.dpToPx(15.0F);
                progressRect = new Rect(left, top, left + CommonUtils.dpToPx(
                        30.0F), top + CommonUtils.dpToPx(30.0F));
            } else {
                // With the tail on the right the square is centred in the span from 0 to width
                // minus tailWidth.
                int left = (getWidth() - tailWidth) / 2 -
                        CommonUtils.dpToPx(15.0F);
                progressRect = new Rect(left, getHeight() / 2 - CommonUtils.dpToPx(15.0F), left +
                        CommonUtils.dpToPx(30.0F), getHeight() / 2 - CommonUtils.dpToPx(15.0F) +
                        CommonUtils.dpToPx(30.0F));
            }
            canvas.save();
            // Angle 270 is the top of the circle, and integer division trims the sweep: percent 33
            // gives 11880 / 100 = 118 degrees; useCenter true draws a pie slice rather than an
            // arc.
            canvas.drawArc(new RectF(progressRect), 270, (percent * 360) / 100, true, progressPaint);
            canvas.restore();
        }

        // Text size 30 is in raw pixels, and with Paint's default left alignment x is where the
        // label starts while getHeight() / 2 is its baseline.
        if (progressVisible) {
            progressPaint.setTextSize(30);
            progressPaint.setColor(Color.parseColor("#FFFFFF"));
            progressPaint.setStrokeWidth(2);
            Rect rect;
            int x;
            if (tailPosition == 0) {
                rect = new Rect(tailWidth, 0, 0, 0);
                x = (getWidth() - tailWidth) / 2;
            } else {
                rect = new Rect(tailWidth, 0, 0, 0);
                x = getWidth() / 2 - tailWidth;
            }
            progressPaint.getTextBounds("100%", 0, "100%".length(), rect);
            canvas.drawText((percent + "%"), x, (getHeight() / 2),
                    progressPaint);
        }

    }

    /**
     * 建立右侧气泡path
     *
     * @param bubbleRect RectF
     * @param path       Path
     */
    public void buildRightBubblePath(RectF bubbleRect, Path path) {

        // Traces the outline clockwise from the top-left: top edge, top-right corner inset by
        // tailWidth, down to tailY, the tail, bottom-right corner, bottom edge, bottom-left and
        // top-left corners. arcTo links each arc's start to the current point with a straight
        // line.
        path.moveTo(radius, bubbleRect.top);
        path.lineTo((bubbleRect.width()), bubbleRect.top);
        path.arcTo(new RectF(bubbleRect.right - radius * 2 - tailWidth, bubbleRect.top, bubbleRect.right
                - tailWidth, bubbleRect.top + radius * 2), 270,
                90);
        // 切换方向
        path.lineTo(bubbleRect.right - tailWidth, tailY);
        // The tail is a 7dp horizontal step out, then a cubic curve back to the body's edge 15dp
        // below tailY; its shape uses these fixed dp values rather than tailHeight.
        path.lineTo((bubbleRect.right - tailWidth) + CommonUtils.dpToPx(7.0F), tailY);
        path.cubicTo((bubbleRect.right - tailWidth) + CommonUtils.dpToPx(11.0F), tailY + CommonUtils.dpToPx(3.0F),
                (bubbleRect.right - tailWidth) + CommonUtils.dpToPx(3.5f), tailY,
                bubbleRect.right - tailWidth, tailY + CommonUtils.dpToPx(15.0F));

        path.lineTo(bubbleRect.right - tailWidth, bubbleRect.height() - radius);
        path.arcTo(new RectF(bubbleRect.right - radius * 2 - tailWidth, bubbleRect.bottom - radius * 2, bubbleRect.right - tailWidth, bubbleRect.bottom),
                0, 90);

        path.lineTo(bubbleRect.left, bubbleRect.bottom);
        path.arcTo(new RectF(bubbleRect.left, bubbleRect.bottom - radius * 2, bubbleRect.left + radius * 2, bubbleRect.bottom), 90, 90);

        path.lineTo(bubbleRect.left, bubbleRect.top);
        path.arcTo(new RectF(bubbleRect.left, bubbleRect.top, bubbleRect.left + radius * 2, bubbleRect.top + radius * 2),
                180, 90);
        path.close();
    }

    /**
     * 建立左侧气泡path
     *
     * @param bubbleRect RectF
     * @param path       Path
     */
    public void buildLeftBubblePath(RectF bubbleRect, Path path) {

        // Clockwise from the top edge of the body, which starts tailWidth in from the left so the
        // tail has a strip of its own.
        path.moveTo(tailWidth + radius, bubbleRect.top);
        path.lineTo((bubbleRect.width()), bubbleRect.top);
        path.arcTo(new RectF(bubbleRect.right - radius * 2, bubbleRect.top, bubbleRect.right, bubbleRect.top + radius * 2), 270, 90);
        path.lineTo(bubbleRect.right, bubbleRect.bottom - radius);

        path.arcTo(new RectF(bubbleRect.right - radius * 2, bubbleRect.bottom - radius * 2, bubbleRect.right, bubbleRect.bottom), 0, 90);

        path.lineTo(bubbleRect.left + tailWidth, bubbleRect.bottom);
        path.arcTo(new RectF(bubbleRect.left + tailWidth, bubbleRect.bottom - radius * 2, bubbleRect.left + radius * 2 + tailWidth, bubbleRect.bottom), 90, 90);

        // The tail runs from the body edge at tailY + tailHeight along a cubic curve to a point
        // near the left edge at tailY, then straight back to the body edge at tailY.
        path.lineTo(bubbleRect.left + tailWidth, tailY + tailHeight);
        path.cubicTo(CommonUtils.dpToPx(7.5f), tailY,
                bubbleRect.left, tailY + CommonUtils.dpToPx(3.0F), CommonUtils.dpToPx(4.0F), tailY);

        path.lineTo(bubbleRect.left + tailWidth, tailY);

        path.arcTo(new RectF(bubbleRect.left + tailWidth, bubbleRect.top, bubbleRect.left + radius * 2 + tailWidth, bubbleRect.top + radius * 2), 180, 90);
        path.close();
    }

    /**
     * SizeChanged回调
     *
     * @param w    int
     * @param h    int
     * @param oldw int
     * @param oldh int
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the width and height are 0, so the matrix has to be rebuilt here once real
        // sizes are known.
        updateShader();
    }

    /**
     * 设置Bitmap回调
     *
     * @param bitmap Bitmap
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateShader();
    }

    /**
     * 设定Drawable回调
     *
     * @param drawable Drawable
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = toBitmap(drawable);
        updateShader();
    }

    /**
     * 设定ImageResourceId回调
     *
     * @param resId int
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * Drawable转成bitmap
     *
     * @param drawable Drawable
     * @return bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable gives its own backing bitmap; other drawables are painted into a new
        // bitmap, and null or out-of-memory return null, which leaves updateShader with nothing to
        // do.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                if (drawable instanceof ColorDrawable) {
                    // A ColorDrawable has no intrinsic size, so one pixel of its colour is enough
                    // for the clamped shader to stretch over the bubble.
                    bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    // createBitmap needs positive sizes, so a missing intrinsic width or height
                    // becomes 1 pixel; only OutOfMemoryError is caught.
                    bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(bitmap);
                // Bounds must cover the whole bitmap, or the drawable would paint only part of it.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }

    /**
     * 更新Shader
     */
    private void updateShader() {
        // With a null bitmap the existing shader and paints stay as they were; otherwise both
        // paints are created anew on every call.
        if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint = new Paint();
            whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);
            whitePaint.setStyle(Paint.Style.FILL);
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
            updateMatrix();
            invalidate();
        }

    }

    /**
     * 更新matrix
     */
    private void updateMatrix() {
        float scale;
        float dx = 0.0F;
        float dy = 0.0F;
        matrix = new Matrix();
        matrix.set(null);
        // The matrix is sized to the full view bounds, padding included, while the path that clips
        // it uses the padded bounds.
        contentRect = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());
        // Compares aspect ratios by cross-multiplying to get center-crop scaling; e.g. bitmap
        // 400x200 in a 100x100 view: 40000 > 20000, so scale = 100 / 200 = 0.5, width becomes 200
        // and dx = (100 - 200) / 2 = -50, hiding 50px each side.
        if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {
            scale = (float) contentRect.height() / (float) bitmapHeight;
            dx = (contentRect.width() - bitmapWidth * scale) * 0.5F;
        } else {
            scale = (float) contentRect.width() / (float) bitmapWidth;
            dy = (contentRect.height() - bitmapHeight * scale) * 0.5F;
        }

        matrix.setScale(scale, scale);
        // Adding 0.5 before the int cast rounds positive offsets to the nearest whole pixel.
        matrix.postTranslate((int) (dx + 0.5F), (int) (dy + 0.5F));
        shader.setLocalMatrix(matrix);
    }

    /**
     * dp转px
     *
     * @param value int
     * @return pix
     */
    private int dpToPx(int value) {
        // applyDimension multiplies by the screen density and the cast drops the fraction, so 10dp
        // at density 2.75 gives 27.5, stored as 27.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getContext().getResources().getDisplayMetrics()
        );
    }
}
