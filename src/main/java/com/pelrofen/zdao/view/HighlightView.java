/*
 * Draws and edits a crop frame over an image view. setup must run first: it keeps a copy of the
 * image-to-view matrix, the image bounds and the crop rectangle in image coordinates (cropRectF),
 * and derives the on-screen cropRect from them. getDirectionAt classifies a point in view
 * coordinates. resizeBy takes that direction code with view-space deltas, converts the deltas to
 * image units, and calls moveCropRect or growCropRect. Those methods keep cropRectF inside the
 * image, recompute cropRect and invalidate the host view. draw paints a dimmed mask outside the
 * frame, the border and, in Grow mode, the resize handles.
 */
package com.pelrofen.zdao.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelrofen.zdao.R;

public class HighlightView {

    public enum ModifyMode {
        None, Move, Grow
    }

    /**
     * Grow makes draw add the resize handles. setMode invalidates only when the mode actually
     * changes.
     */
    private ModifyMode modifyMode = ModifyMode.None;
    View view;
    /**
     * Whether the cropping frame is focused or not
     */
    boolean focused;
    /**
     * Is the cropping frame hidden
     */
    boolean hidden;
    /**
     * Width divided by height of the crop rectangle as given to setup. It is used to keep the
     * proportions while growing when fixedAspect is set.
     */
    private float aspectRatio;
    private Drawable widthHandle;
    private Drawable heightHandle;
    private Drawable cornerHandle;

    /**
     * cropping frame
     */
    Rect cropRect;
    /**
     * Transformation matrix
     */
    Matrix matrix;
    /**
     * Image area
     */
    private RectF imageRect;
    /**
     * Crop box
     */
    RectF cropRectF;
    /**
     * Fixed aspect?
     */
    private boolean fixedAspect = false;
    /**
     * Is it circular
     */
    private boolean circle = false;

    private final Paint focusedPaint = new Paint();
    private final Paint unfocusedPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public HighlightView(View ctx) {
        view = ctx;
    }

    /**
     * Maps cropRectF through the matrix into view coordinates and rounds each edge to a whole
     * pixel. Each call allocates new rects.
     */
    private Rect computeDisplayRect() {
        RectF r = new RectF(cropRectF.left, cropRectF.top, cropRectF.right, cropRectF.bottom);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * Load the needed resources
     */
    private void loadDrawables() {
        Resources resources = view.getResources();
        widthHandle = resources.getDrawable(R.drawable.camera_crop_width);
        heightHandle = resources.getDrawable(R.drawable.camera_crop_height);
        cornerHandle = resources.getDrawable(R.drawable.camera_crop_height);
    }

    /**
     * Draw to canvas
     */
    protected void draw(Canvas canvas) {

        if (hidden) {
            return;
        }

        canvas.save();
        Path path = new Path();
        if (!isFocused()) {
            // 未选中，绘制黑色边框
            borderPaint.setColor(0xFF000000);
            canvas.drawRect(cropRect, borderPaint);
        } else {
            // 已选中，绘制裁剪区域蒙版和边框
            Rect outsideRect = new Rect();
            view.getDrawingRect(outsideRect);
            // 圆形裁剪框
            if (circle) {
                float width = cropRect.width();
                float height = cropRect.height();
                // The radius comes from the frame width alone.
                path.addCircle(cropRect.left + (width / 2), cropRect.top + (height / 2), width / 2, Path.Direction.CW);
                borderPaint.setColor(0xFFEF04D6);
            } else {
                // 绘制矩形裁剪框
                final RectF rect = new RectF(cropRect);
                path.addRect(rect, Path.Direction.CW);
                borderPaint.setColor(0xFFFF8A00);
            }
            try {
                // Clipping out the frame's own path with DIFFERENCE leaves only the outside, so
                // the fill that follows dims everything except the crop region.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawRect(outsideRect, isFocused() ? focusedPaint : unfocusedPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restoring drops the clip, so the border path is drawn over the frame edge instead of
            // being clipped away.
            canvas.restore();
            canvas.drawPath(path, borderPaint);

            if (modifyMode == ModifyMode.Grow) {
                if (circle) {
                    int handlerWidth = cornerHandle.getIntrinsicWidth();
                    int handlerHeight = cornerHandle.getIntrinsicHeight();
                    // Puts the corner handle on the circle at 45 degrees up and to the right of
                    // center. For a 200-wide frame, x = round(100 * 0.7071) = 71, so the handle is
                    // centered 71 right of and 71 above the center.
                    int x = (int) Math.round(cropRect.width() / 2.0 * Math.cos(Math.PI / 4));
                    int left = cropRect.left + cropRect.width() / 2 + x - handlerWidth / 2;
                    int top = cropRect.top + cropRect.height() / 2 - x - handlerHeight / 2;
                    cornerHandle.setBounds(left, top, left + cornerHandle.getIntrinsicWidth(),
                            top + cornerHandle.getIntrinsicHeight());
                    cornerHandle.draw(canvas);
                } else {
                    // 矩形裁剪框调整方向指示
                    // left
                    int left = cropRect.left + 1;
                    // right
                    int right = cropRect.right + 1;
                    // top
                    int top = cropRect.top + 4;
                    // bottom
                    int bottom = cropRect.bottom + 3;

                    int widthWidth = widthHandle.getIntrinsicWidth() / 2;
                    int widthHeight = widthHandle.getIntrinsicHeight() / 2;
                    int heightHeight = heightHandle.getIntrinsicHeight() / 2;
                    int heightWidth = heightHandle.getIntrinsicWidth() / 2;
                    // Width handles sit on the left and right edges at mid-height, and height
                    // handles sit on the top and bottom edges at mid-width. Each is centered by
                    // subtracting half its intrinsic size.
                    int xMiddle = cropRect.left + ((cropRect.right - cropRect.left) / 2);
                    int yMiddle = cropRect.top + ((cropRect.bottom - cropRect.top) / 2);
                    widthHandle.setBounds(left - widthWidth, yMiddle - widthHeight, left + widthWidth,
                            yMiddle + widthHeight);
                    widthHandle.draw(canvas);
                    widthHandle.setBounds(right - widthWidth, yMiddle - widthHeight, right + widthWidth,
                            yMiddle + widthHeight);
                    widthHandle.draw(canvas);
                    heightHandle.setBounds(xMiddle - heightWidth, top - heightHeight, xMiddle + heightWidth,
                            top + heightHeight);
                    heightHandle.draw(canvas);
                    heightHandle.setBounds(xMiddle - heightWidth, bottom - heightHeight, xMiddle + heightWidth,
                            bottom + heightHeight);
                    heightHandle.draw(canvas);
                }
            }
        }
    }

    /**
     * Get cropping rectangle
     */
    public Rect getCropRect() {
        // Truncates cropRectF toward zero, giving the crop bounds in image coordinates, unlike
        // cropRect, which is in view coordinates.
        return new Rect((int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.right, (int) cropRectF.bottom);
    }

    /**
     * Returns a bit code for what a touch at (x, y) in view coordinates grabs: 1 nothing, 2 left,
     * 4 right, 8 top, 16 bottom, 32 interior (move). Rectangle edges add onto the base 1, so a
     * point near the top-left corner gives 1|2|8 = 11.
     */
    public int getDirectionAt(float x, float y) {
        int direction;

        int areaWidth = computeDisplayRect().width();
        int areaHeight = computeDisplayRect().height();
        int areaLeft = computeDisplayRect().left;
        int areaTop = computeDisplayRect().top;
        int areaBottom = computeDisplayRect().bottom;
        int areaRight = computeDisplayRect().right;
        int areaCenterX = computeDisplayRect().centerX();
        int areaCenterY = computeDisplayRect().centerY();
        if (circle) {
            float deltaX = x - areaCenterX;
            float deltaY = y - areaCenterY;

            // A point within 20 pixels of the rim counts as an edge. The larger component of its
            // offset from center picks the edge, so a point mostly above the center reports top.
            int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            // The radius uses the on-screen width, matching the view-space distance computed
            // above.
            int radius = cropRect.width() / 2;

            int DELTA = 20;

            if (Math.abs(distance - radius) <= DELTA) {
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    if (deltaY < 0) {
                        direction = 1 << 3; // top
                    } else {
                        direction = 1 << 4; // bottom
                    }
                } else {
                    if (deltaX < 0) {
                        direction = 1 << 1; // left
                    } else {
                        direction = 1 << 2; // right
                    }
                }
            } else if (distance < radius) {
                direction = 32;
            } else {
                direction = 1;
            }
        } else {
            // Edge hits are limited to the frame's extent widened by 20 pixels, so a point level
            // with an edge but far beyond the frame does not match.
            boolean xBetweenY = y >= areaTop - 20 && y < areaTop + areaHeight + 20;
            boolean yBetweenX = x >= areaLeft - 20 && x < areaLeft + areaWidth + 20;
            direction = 1;
            direction |= Math.abs(areaLeft - x) < 20 && xBetweenY ? 1 << 1 : 0;
            direction |= Math.abs(areaLeft + areaWidth - x) < 20 && xBetweenY ? 1 << 2 : 0;
            direction |= Math.abs(areaTop - y) < 20 && yBetweenX ? 1 << 3 : 0;
            direction |= Math.abs(areaTop + areaHeight - y) < 20 && yBetweenX ? 1 << 4 : 0;
            // 中心区域，允许移动
            if (direction == 1 && computeDisplayRect().contains((int) x, (int) y)) {
                // MOVE
                direction = 1 << 5;
            }
        }
        return direction;
    }

    /**
     * Image frame, zoom operation, if it exceeds the border and moves back
     */
    void growCropRect(float dx, float dy) {
        if (fixedAspect) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }

        RectF r = new RectF(cropRectF);
        float minSize = 25;
        // Growth that would exceed the image is cut to what is left. An image 400 wide with a
        // frame of 380 turns dx 20 into (400 - 380) / 2 = 10.
        if (dx > 0f && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2f;
            if (fixedAspect) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0f && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2f;
            if (fixedAspect) {
                dx = dy * aspectRatio;
            }
        }
        r.inset(-dx, -dy);
        // Enforces a minimum width of 25 image units. With a fixed aspect, the minimum height
        // becomes 25 divided by the ratio, e.g. 12.5 for ratio 2.
        if (r.width() < minSize) {
            float dLeft = (minSize - r.width()) / 2f;
            r.inset(-dLeft, 0.f);
        }
        if (fixedAspect) {
            minSize = minSize / aspectRatio;
        }
        if (r.height() < minSize) {
            float dTop = (minSize - r.height()) / 2f;
            r.inset(0.f, -dTop);
        }

        // The grown frame is shifted, not shrunk, back inside the image; on each axis only one
        // side is corrected.
        float adjustX = 0;
        if (r.left < imageRect.left) {
            adjustX = imageRect.left - r.left;
        } else if (r.right > imageRect.right) {
            adjustX = -(r.right - imageRect.right);
        }

        float adjustY = 0;

        if (r.top < imageRect.top) {
            adjustY = imageRect.top - r.top;
        } else if (r.bottom > imageRect.bottom) {
            adjustY = -(r.bottom - imageRect.bottom);
        }
        r.offset(adjustX, adjustY);
        cropRectF.set(r);
        cropRect = computeDisplayRect();
        view.invalidate();
    }

    /**
     * View-space deltas are scaled by the ratio of image size to on-screen size. A horizontal drag
     * resizes only when a left or right bit (0x6) is set, and widthCap carries the vertical drag
     * only for top or bottom bits (0x18). Left and top flip the sign, so dragging outward grows
     * the frame.
     */
    void resizeBy(int direction, float dx, float dy) {
        Rect r = computeDisplayRect();
        if (direction == 1) {
            // 不在裁剪框上，不处理
        } else if (direction == 1 << 5) {
            // 移动
            moveCropRect(dx * (cropRectF.width() / r.width()), dy * (cropRectF.height() / r.height()));
        } else {
            float widthCap = ((direction & 0x18) != 0) ? dy : 0;
            float heightCap = ((direction & 0x6) != 0) ? dx : 0;
            float factorLeft = ((direction & 0x2) != 0) ? -1 : 1;
            float factorTop = ((direction & 0x8) != 0) ? -1 : 1;
            growCropRect(factorLeft * heightCap * (cropRectF.width() / r.width()),
                    factorTop * widthCap * (cropRectF.height() / r.height()));
        }
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Refresh the cropping frame
     */
    public void refreshDisplayRect() {
        cropRect = computeDisplayRect();
    }

    /**
     * Offsets the frame, then pushes it back inside the image. The first correction moves it right
     * or down when the left or top edge is outside; the second moves it left or up when the right
     * or bottom edge is outside.
     */
    void moveCropRect(float dx, float dy) {
        Rect invalRect = new Rect(cropRect);
        cropRectF.offset(dx, dy);
        cropRectF.offset(Math.max(0, imageRect.left - cropRectF.left), Math.max(0, imageRect.top - cropRectF.top));
        cropRectF.offset(Math.min(0, imageRect.right - cropRectF.right), Math.min(0, imageRect.bottom - cropRectF.bottom));
        cropRect = computeDisplayRect();
        invalRect.union(cropRect);
        // The invalidated area covers the old and new on-screen frames padded by 10 pixels, so the
        // border stroke at both positions gets redrawn.
        invalRect.inset(-10, -10);
        view.invalidate(invalRect);
    }

    public void setFocused(boolean value) {
        focused = value;
    }

    public void setMode(ModifyMode mode) {
        if (mode != modifyMode) {
            modifyMode = mode;
            view.invalidate();
        }
    }

    /**
     * A circle forces a fixed aspect. The matrix and image bounds are copied, while cropRectF is
     * kept by reference, so later moves and grows edit the caller's rectangle in place.
     * aspectRatio is fixed here, e.g. 2 for a 300 by 150 crop.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRectF, boolean circle, boolean fixedAspect) {
        if (circle) fixedAspect = true;
        matrix = new Matrix(m);
        this.cropRectF = cropRectF;
        this.imageRect = new RectF(imageRect);
        this.fixedAspect = fixedAspect;
        this.circle = circle;
        aspectRatio = this.cropRectF.width() / this.cropRectF.height();

        cropRect = computeDisplayRect();

        // Both mask paints use the same fill with alpha 125 of 255, so the dim level does not
        // depend on focus.
        this.focusedPaint.setARGB(125, 50, 50, 50);
        this.unfocusedPaint.setARGB(125, 50, 50, 50);
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        modifyMode = ModifyMode.None;
        loadDrawables();
    }

}
