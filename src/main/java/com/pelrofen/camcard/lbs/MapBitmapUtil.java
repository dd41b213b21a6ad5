/*
 * Static drawing helpers that build map marker bitmaps: an icon with a count badge, circular
 * avatars, shadowed circles, and circles with text. Sizes, colours and the scale come from mutable
 * static fields set through setScale and setSizes. Those settings are shared by all callers, so
 * they must be set before icons are made; icons made earlier keep the old values. Each helper
 * allocates a new ARGB_8888 bitmap and leaves the input bitmap untouched.
 */
package com.pelrofen.camcard.lbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

public class MapBitmapUtil {

    /**
     * Multiplier for shadow widths: createShadowedCircle uses 2.5 * scale, and the large and small
     * text markers pass it as the density argument of createTextMarker.
     */
    static float scale = 1.0f;

    /**
     * Widens and heightens the canvas so a pill-shaped badge can straddle the icon's top-right
     * corner. Example at density 2 with an 80x80 icon and a text width of 22: padding 14,
     * badgeHeight 30, dx 10, badgeWidth 25. The output is 105x90, the icon sits at (0,10)-(80,90),
     * and the pill spans x 55..105, y 0..30.
     */
    public static Bitmap drawBadge(Context context, Bitmap bitmap, int badge) {

        if (bitmap == null) {
            return null;
        }

        Paint p = new Paint();

        int iconWidth = bitmap.getWidth();

        int iconHeight = bitmap.getHeight();

        int width = iconWidth;


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        float density = metrics.density;


        p.setTextSize(10 * density);

        String text = "" + badge;
        float textLength = p.measureText(text);

        float padding = 7 * density;

        float borderSize = 1 * density;

        float badgeHeight = 15 * density;

        // The icon is pushed down by a third of the badge height, so the top part of the badge
        // rises above the icon.
        int dx = (int) (badgeHeight / 3f);

        // This is half the pill width. The pill is centred on the icon's right edge, so this half
        // hangs outside it, which is why the canvas grows by exactly badgeWidth.
        float badgeWidth = (textLength + padding * 2.0f) / 2.0f;

        iconWidth = iconWidth + (int) badgeWidth;
        int badgedHeight = iconHeight + dx;
        Bitmap bm = Bitmap.createBitmap(iconWidth, badgedHeight, Bitmap.Config.ARGB_8888);

        int x = 0;
        int y = dx;
        Canvas canvas = new Canvas(bm);

        Rect src = null;
        // A null source rect draws the whole bitmap; the destination keeps its original size, only
        // offset down by dx.
        Rect dst = new Rect(x, y, x + width, y + badgedHeight - dx);
        canvas.drawBitmap(bitmap, src, dst, null);
        p.setColor(Color.WHITE);

        // A white pill is drawn first, then a coloured pill inset by borderSize on every side,
        // which leaves a 1dp white outline.
        RectF rectF = new RectF(x + width - badgeWidth, y - dx, x + width + badgeWidth, y - dx + badgeHeight);
        canvas.drawRoundRect(rectF, padding, padding, p);

        p.setColor(badgeColor);
        rectF = new RectF(x + width - badgeWidth + borderSize, y - dx + borderSize, x + width + badgeWidth - borderSize, y
                - dx + badgeHeight - borderSize);
        canvas.drawRoundRect(rectF, padding, padding, p);

        p.setColor(Color.WHITE);

        p.setTextAlign(Align.CENTER);
        // The text is centred on the icon's right edge; a baseline at three quarters of the badge
        // height puts the digits roughly in the vertical middle.
        canvas.drawText(text, x + width, y - dx + badgeHeight * 3.0f / 4.0f, p);
        return bm;
    }


    /**
     * Draws a filled disc in the ring colour, then the image inset by strokeWidth, so a ring of
     * that width stays visible. With the defaults, an unfocused avatar is 40 px with a 2 px ring,
     * and a focused one is 50 px with a 6 px ring. With scale true the image is stretched into the
     * square and can distort. With scale false it is fitted by aspect and clipped to a circle
     * through a shader.
     */
    public static Bitmap makeCircleAvatar(Bitmap bitmap, boolean focus, boolean scale) {
        if (bitmap == null) {
            return null;
        }

        int strokeWidth = borderWidth;
        int size = circleSize;
        if (focus) {
            size = selectedSize;
            strokeWidth *= 3;
        }


        Bitmap canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(canvasBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(focus ? badgeColor : normalColor);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);

        RectF rectF = new RectF(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
        if (scale) {
            canvas.drawBitmap(bitmap, null, rectF, null);
        } else {
            Matrix matrix = new Matrix();
            int w, h;
            w = bitmap.getWidth();
            h = bitmap.getHeight();

            // Images are only shrunk, never enlarged. A smaller image stays at the rect's
            // top-left, and CLAMP repeats its edge pixels across the rest of the oval.
            if (w > rectF.width() || h > rectF.height()) {
                float scaleX = rectF.width() / (float) (w);
                float scaleY = rectF.height() / (float) (h);
                float scaleNum = Math.min(scaleX, scaleY);
                // Adding 0.5 before the int cast rounds the centring offset. Example with a
                // focused 38 px rect and a 100x50 image: scale = min(0.38, 0.76) = 0.38, offX = 0,
                // offY = (38 - 19) * 0.5 + 0.5 = 10.
                int offX = (int) ((rectF.width() - w * scaleNum) * 0.5f + 0.5f);
                int offY = (int) ((rectF.height() - h * scaleNum) * 0.5f + 0.5f);
                matrix.setScale(scaleNum, scaleNum);
                matrix.postTranslate(offX, offY);
            }
            matrix.postTranslate(strokeWidth, strokeWidth);

            BitmapShader shaderIcon = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderIcon.setLocalMatrix(matrix);
            paint.setShader(shaderIcon);

            // The shader samples in canvas coordinates, so the matrix offsets include the rect's
            // strokeWidth origin.
            canvas.drawOval(rectF, paint);
        }
        return canvasBitmap;
    }

    /**
     * Arguments are positional, so fillColor here fills the strokeColor parameter of
     * createShadowedCircle (the disc colour), and strokeColor fills its fillColor parameter (the
     * unselected ring colour).
     */
    public static Bitmap createCircleWithShadow(Bitmap bitmap, int radius, boolean selected) {
        int strokeColor = Color.WHITE;
        int fillColor = 0xFF1DA9FF;
        int fillColorpress = Color.WHITE;

        return createShadowedCircle(bitmap, radius, selected, fillColor, strokeColor, fillColorpress);
    }

    /**
     * Selection enlarges the size by 12/10 with integer arithmetic. Example with radius 40,
     * selected, scale 1: radius 48, shadowRadius 2.5, circleRadius = 24 - 1.25 = 22.75, bitmap
     * 53x53, centre 26.
     */
    public static Bitmap createShadowedCircle(Bitmap bitmap, int radius, boolean selected, int strokeColor, int fillColor, int fillColorpress) {
        float shadowRadius = 2.5f * scale;

        if (selected) {
            radius = radius * 12 / 10;
        }
        // radius / 2 is integer division, so for an odd radius the half is rounded down before the
        // shadow share is subtracted.
        float circleRadius = radius / 2 - shadowRadius / 2;
        int bitmapSize = (int) (radius + 2 * shadowRadius);
        int bitmapWidth = bitmapSize;
        int bitmapHeight = bitmapSize;
        Bitmap bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        int centerX = bitmapWidth / 2;
        Canvas canvas = new Canvas(bm);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setShadowLayer(shadowRadius, 0, shadowRadius, 0xFFAAAAAA);
        p.setColor(strokeColor);
        p.setStrokeWidth(shadowRadius);
        p.setStyle(Style.FILL_AND_STROKE);
        canvas.drawCircle(centerX, centerX, circleRadius, p);
        Path path = new Path();
        path.addCircle(centerX, centerX, circleRadius, Path.Direction.CCW);
        canvas.save();
        // The clip masks the square bitmap draw into the circle. save and restore confine the
        // clip, so the ring drawn afterwards is not clipped.
        canvas.clipPath(path);
        RectF rect = new RectF(shadowRadius, shadowRadius, bitmapWidth - shadowRadius, bitmapHeight - shadowRadius);
        canvas.drawBitmap(bitmap, null, rect, null);
        canvas.restore();
        p.setAntiAlias(true);
        p.clearShadowLayer();
        p.setColor(fillColor);
        if (selected) {
            p.setColor(fillColorpress);
        }
        p.setStyle(Style.STROKE);
        // The ring reuses the stroke width shadowRadius and is drawn over the image's edge, in
        // fillColor, or fillColorpress when selected.
        canvas.drawCircle(centerX, centerX, circleRadius, p);
        return bm;
    }

    /**
     * Uses the same disc, shadow and ring layout as createShadowedCircle, but centres text in the
     * circle instead of a bitmap, and takes density and shadow factor as parameters. The text size
     * is 17 * density, or 14 * density for text longer than two characters, plus 3 * density when
     * selected.
     */
    public static Bitmap createTextMarker(int tempSize, float density, float shadeDensity, String text, boolean selected, int color, int strokeColor, int fillColor, int fillColorpress) {
        float shadowRadius = shadeDensity * density;

        if (selected) {
            tempSize = tempSize * 12 / 10;
        }
        float circleRadius = tempSize / 2 - shadowRadius / 2;
        int bitmapSize = (int) (tempSize + 2 * shadowRadius);
        int bitmapWidth = bitmapSize;
        int bitmapHeight = bitmapSize;
        Bitmap bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        int centerX = bitmapWidth / 2;
        Canvas canvas = new Canvas(bm);

        float textSize = 17 * density;
        if (text.length() > 2) {
            textSize = 14 * density;
        }

        if (selected) {
            textSize += 3 * density;
        }


        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setShadowLayer(shadowRadius, 0, shadowRadius, 0xFFAAAAAA);
        p.setColor(strokeColor);
        p.setStrokeWidth(shadowRadius);
        p.setStyle(Style.FILL_AND_STROKE);
        canvas.drawCircle(centerX, centerX, circleRadius, p);

        p.clearShadowLayer();
        p.setColor(fillColor);
        if (selected) {
            p.setColor(fillColorpress);
        }
        p.setStyle(Style.STROKE);
        canvas.drawCircle(centerX, centerX, circleRadius, p);

        p.setColor(color);
        p.setStyle(Style.FILL_AND_STROKE);
        p.setStrokeWidth(1);
        p.setTextSize(textSize);
        p.setTextAlign(Align.CENTER);
        // A baseline a third of the text size below the centre approximately centres the glyphs
        // vertically.
        canvas.drawText(text, centerX, centerX + (textSize * 1.0f / 3.0f), p);
        return bm;
    }

    /**
     * Large marker: a blue disc, a white ring and white text, with a shadow of 2.5 * scale.
     */
    public static Bitmap createLargeTextMarker(int radius, String text, boolean selected) {
        int strokeColor = 0xFF1DA9FF;

        int color = Color.WHITE;

        int fillColor = Color.WHITE;

        int fillColorpress = Color.WHITE;
        return createTextMarker(radius, scale, 2.5f, text, selected, color, strokeColor, fillColor, fillColorpress);

    }

    /**
     * Small marker: a white disc with dark text and a thin 1 * scale shadow; the ring is grey and
     * turns blue when selected.
     */
    public static Bitmap createSmallTextMarker(int radius, String text, boolean selected) {
        int strokeColor = Color.WHITE;

        int color = 0xFF212121;

        int fillColor = 0xFF979797;

        int fillColorpress = 0xFF1DA9FF;
        return createTextMarker(radius, scale, 1.0f, text, selected, color, strokeColor, fillColor, fillColorpress);

    }

    /**
     * Pixel sizes used by makeCircleAvatar; setSizes overwrites them for every later call.
     */
    static int circleSize = 40;
    static int selectedSize = 50;
    static int borderWidth = 2;
    static int badgeColor = 0xFF1DA9FF;
    static int normalColor = 0xFF979797;

    public static void setScale(float value) {
        scale = value;
    }

    public static void setSizes(int circle, int select, int border) {
        borderWidth = border;
        circleSize = circle;
        selectedSize = select;

    }
}
