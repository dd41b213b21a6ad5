/*
 * Draws the scanner overlay on a camera preview: a translucent mask outside a square scan area, a
 * thin frame with corner brackets, an optional label above it and a moving laser line, or a result
 * bitmap in place of those. onDraw takes the scan rectangle from setScanAreaRect or, if none was
 * set, a 240dp square centered on the screen, then calls the draw helpers in order. All helpers
 * share one Paint, so each sets its color first and drawLaser clears its shader afterwards. While
 * no result bitmap is set, onDraw schedules a redraw of the scan rectangle every 10 ms, which
 * moves the laser.
 */
package com.pelrofen.zdao.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.zdao.Styleable;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser
 * scanner animation.
 */
public final class ViewfinderView extends View {

    /**
     * Colors and label settings are fixed at construction from XML attributes and cannot change
     * afterwards.
     */
    private final int laserColor;
    private final int cornerColor;
    private final int frameColor;
    private final int resultColor;
    private final int maskColor;
    private final int resultMaskColor;
    private final int labelColor;
    private final String labelText;
    private final float labelTextSize;
    /**
     * Zero in either field means the laser bounds are not seeded yet; onDraw then sets them from
     * the frame's top and bottom. After that they are not refreshed when the scan rectangle
     * changes.
     */
    private int scanLinePosition = 0;
    private int scanLineBottom = 0;

    private boolean laserVisible = true;
    private final Paint paint;
    private Bitmap resultBitmap;
    private Rect scanRect;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index within Styleable.ViewfinderView, so each index must match
        // that array's order; every read has a fallback, e.g. the mask defaults to black at alpha
        // 0x60.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ViewfinderView);
        laserColor = typedArray.getColor(5, 0xFF00FF00);
        cornerColor = typedArray.getColor(0, 0xFF00FF00);
        frameColor = typedArray.getColor(1, 0xFFFFFFFF);
        resultColor = typedArray.getColor(8, 0xC0FFFF00);
        maskColor = typedArray.getColor(6, 0x60000000);
        resultMaskColor = typedArray.getColor(7, 0xB0000000);
        labelColor = typedArray.getColor(3, 0x90FFFFFF);
        // Null when the attribute is absent; onDraw skips the label in that case.
        labelText = typedArray.getString(2);
        labelTextSize = typedArray.getFloat(4, 36f);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private Rect computeFrameRect() {
        int screenWidth = CommonUtils.getScreenWidth();
        int screenHeight = CommonUtils.getScreenHeight();
        // Example: on a 1080x1920 screen where dpToPx(240) returns 720, the frame spans 180..900
        // horizontally and 600..1320 vertically.
        int size = CommonUtils.dpToPx(240);

        Rect frameRect = new Rect();
        frameRect.left = screenWidth / 2 - size / 2;
        frameRect.right = screenWidth / 2 + size / 2;
        frameRect.top = screenHeight / 2 - size / 2;
        frameRect.bottom = screenHeight / 2 + size / 2;

        return frameRect;
    }

    /**
     * 绘制扫描框四个角
     */
    private void drawCorners(Canvas canvas, Rect frameRect) {
        // 每个角分两条
        paint.setColor(cornerColor);
        // top-left
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + 8, frameRect.top + 40, paint);
        // With the bar above this forms an L, one 8x40 and one 40x8 bar in raw pixels rather than
        // dp, lying inside the frame; the other three corners mirror it.
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + 40, frameRect.top + 8, paint);

        // top-right
        canvas.drawRect(frameRect.right - 8, frameRect.top, frameRect.right, frameRect.top + 40, paint);
        canvas.drawRect(frameRect.right - 40, frameRect.top, frameRect.right, frameRect.top + 8, paint);

        // bottom-left
        canvas.drawRect(frameRect.left, frameRect.bottom - 8, frameRect.left + 40, frameRect.bottom, paint);
        canvas.drawRect(frameRect.left, frameRect.bottom - 40, frameRect.left + 8, frameRect.bottom, paint);

        // bottom-right
        canvas.drawRect(frameRect.right - 8, frameRect.bottom - 40, frameRect.right, frameRect.bottom, paint);
        canvas.drawRect(frameRect.right - 40, frameRect.bottom - 8, frameRect.right, frameRect.bottom, paint);
    }

    /**
     * 绘制扫描框背景和外面的遮罩层。
     */
    private void drawMask(Canvas canvas, Rect frameRect, int width, int height) {
        // A darker mask is used while a result bitmap is shown. The side strips and bottom band
        // use right + 1 and bottom + 1, so with right = 900 the right strip starts at column 901.
        paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
        // top
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        // left
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint);
        // right
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);
        // bottom
        canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);
    }

    /**
     * 绘制扫描框。
     */
    private void drawFrame(Canvas canvas, Rect frameRect) {
        // top
        paint.setColor(frameColor);
        // Lines are 2 px thick; the right and bottom edges end on the right and bottom pixels,
        // just before the column and row where the mask begins.
        canvas.drawRect(frameRect.left, frameRect.top, frameRect.right + 1, frameRect.top + 2, paint);
        //left
        canvas.drawRect(frameRect.left, frameRect.top + 2, frameRect.left + 2, frameRect.bottom - 1, paint);
        // right
        canvas.drawRect(frameRect.right - 1, frameRect.top, frameRect.right + 1, frameRect.bottom - 1, paint);
        // bottom
        canvas.drawRect(frameRect.left, frameRect.bottom - 1, frameRect.right + 1, frameRect.bottom + 1, paint);
    }

    /**
     * 绘制线条
     */
    private void drawLaser(Canvas canvas, Rect frameRect) {
        paint.setColor(laserColor);
        //垂直渐变
        LinearGradient linearGradient = new LinearGradient(frameRect.left, scanLinePosition, frameRect.left, scanLinePosition + 5, translucentColor(laserColor), laserColor, Shader.TileMode.MIRROR);
        //中心渐变
        RadialGradient radialGradient = new RadialGradient(frameRect.left + frameRect.width() / 2f, scanLinePosition + 2.5f, 360, laserColor, translucentColor(laserColor), Shader.TileMode.MIRROR);
        //扫描线
        SweepGradient sweepGradient = new SweepGradient(frameRect.left + frameRect.width() / 2, scanLinePosition + 5, translucentColor(laserColor), laserColor);
        //混合模式
        ComposeShader composeShader = new ComposeShader(radialGradient, linearGradient, PorterDuff.Mode.ADD);
        // The paint uses a radial gradient centered on the line's middle, fading from laserColor
        // to its translucent form over a 360 px radius.
        paint.setShader(radialGradient);

        // The line moves down 5 px per frame and is drawn as a 5 px tall oval inset 10 px from
        // each side. Once it passes scanLineBottom, that frame draws nothing and the line jumps
        // back to the top: with top 600 and bottom 1320 it is drawn at 600, 605, up to 1320, then
        // reset at 1325.
        if (scanLinePosition <= scanLineBottom) {
            canvas.drawOval(new RectF(frameRect.left + 10, scanLinePosition, frameRect.right - 10, scanLinePosition + 5), paint);
            scanLinePosition += 5;
        } else {
            scanLinePosition = frameRect.top;
        }
        // Clears the shader so later fills with the shared paint use plain colors.
        paint.setShader(null);
    }

    /**
     * 绘制label
     */
    private void drawLabel(Canvas canvas, Rect frameRect) {
        paint.setColor(labelColor);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centered horizontally on the frame, with its baseline 40 px above the frame top.
        canvas.drawText(labelText, frameRect.left + frameRect.width() / 2, frameRect.top - 40, paint);
    }

    public void setLaserVisible(boolean visible) {
        // Takes effect on the next onDraw; no redraw is requested here.
        laserVisible = visible;
    }

    // Keeps the RGB part of the color and sets its alpha to 0x20.
    public int translucentColor(int mask) {
        // Example: 0xFF00FF00 becomes 0x2000FF00.
        return 0x20000000 | (mask & 0x00FFFFFF);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // An explicit scan area wins; otherwise the centered square is recomputed on every draw.
        Rect frameRect = scanRect != null ? scanRect : computeFrameRect();
        if (frameRect == null) {
            return;
        }
        if (scanLinePosition == 0 || scanLineBottom == 0) {
            scanLinePosition = frameRect.top;
            scanLineBottom = frameRect.bottom;
        }

        // Draw the exterior (i.e. outside the framing rect) darkened
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawMask(canvas, frameRect, width, height);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            // The alpha is set to 255 just before this because the paint still carries the mask
            // color's alpha from drawMask.
            canvas.drawBitmap(resultBitmap, frameRect.left, frameRect.top, paint);
        } else {
            drawFrame(canvas, frameRect);
            drawCorners(canvas, frameRect);
            // Skipped when labelText is null or empty.
            if (!TextUtils.isEmpty(labelText)) {
                drawLabel(canvas, frameRect);
            }

            if (laserVisible) {
                drawLaser(canvas, frameRect);
            }

            // Request another update at the animation interval, repainting only the scan rectangle.
            paint.setAlpha(127);
            paint.setColor(resultColor);
            // Redraws only the scan rectangle after 10 ms; this loop runs only while no result
            // bitmap is shown, and each pass moves the laser 5 px.
            postInvalidateDelayed(
                    10,
                    frameRect.left,
                    frameRect.top,
                    frameRect.right,
                    frameRect.bottom);
        }
    }

    public void setScanAreaRect(Rect rect) {
        // Used from the next onDraw, which is not triggered here; passing null returns to the
        // centered square. The laser bounds stay as first seeded.
        scanRect = rect;
    }
}
