/*
 * A container for the share card that inflates its layout and, on every draw, clips drawing to a
 * rounded rectangle with a half-circle notch bitten into each side. onDraw rebuilds the outline
 * from the current size and padding, then clips the canvas with it before the normal drawing runs.
 * Only the two-argument constructor inflates the layout and creates path and bounds, which onDraw
 * needs.
 */
package com.pelrofen.zdao.uploadcontact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtil;

public class ShareCardView extends FrameLayout {

    // 槽偏移位置
    private int notchOffset = CommonUtil.dp2px(90);
    // 背景圆角度数
    private int cornerRadius = CommonUtil.dp2px(6);
    // 槽圆角度数
    private int notchRadius = CommonUtil.dp2px(8);

    /**
     * The padded content rectangle, in view-local coordinates, recomputed on every draw.
     */
    RectF bounds;
    private Path path;

    public ShareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.item_share, this);
        // Makes this view render in software while the path clip is applied.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        path = new Path();
        bounds = new RectF();
        // ViewGroups skip onDraw by default. Without this call the clip would never be set.
        setWillNotDraw(false);
    }

    public ShareCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置Path
     * 这里设置Path 填充类型为：FillType.INVERSE_EVEN_ODD
     * 效果为：镂空、内缘-名片内容、外圈-空白
     */
    private void setPath(Path path) {

        // For example, a view 300 px wide and 500 px tall with 10 px padding gives bounds from
        // (10, 10) to (290, 490).
        bounds.set(getPaddingLeft(),
                getPaddingTop(),
                getRight() - getLeft() - getPaddingRight(),
                getBottom() - getTop() - getPaddingBottom());

        path.reset();
        // 背景起始:左上圆角
        path.moveTo(cornerRadius, bounds.top);
        path.lineTo(bounds.width() - cornerRadius, bounds.top);
        // The arc starts at 270 degrees (the top) and sweeps 90 degrees clockwise, rounding the
        // top-right corner down onto the right edge.
        path.arcTo(new RectF(bounds.right - cornerRadius * 2,
                        bounds.top,
                        bounds.right,
                        bounds.top + cornerRadius * 2),
                270,
                90);

        // 右侧 顶部-->槽顶部
        path.lineTo(bounds.right, bounds.bottom - notchOffset - notchRadius);
        // 槽
        path.arcTo(new RectF(
                        bounds.right - notchRadius,
                        bounds.bottom - notchOffset - notchRadius,
                        bounds.right + notchRadius,
                        bounds.bottom - notchOffset + notchRadius),
                270,
                -180);

        // 背景右侧 槽底部-->底部
        path.lineTo(bounds.right, bounds.bottom - cornerRadius);

        // 右下圆角
        path.arcTo(new RectF(bounds.right - cornerRadius * 2,
                        bounds.bottom - cornerRadius * 2,
                        bounds.right,
                        bounds.bottom),
                0,
                90);

        //底部 右端-->左端
        path.lineTo(bounds.left + cornerRadius, bounds.bottom);
        // 左下圆角
        path.arcTo(new RectF(bounds.left,
                        bounds.bottom - cornerRadius * 2,
                        bounds.left + cornerRadius * 2,
                        bounds.bottom),
                90,
                90);

        // 左侧 底部-->槽底部
        path.lineTo(bounds.left, bounds.bottom - notchOffset + notchRadius);
        // 槽
        path.arcTo(new RectF(
                        bounds.left - notchRadius,
                        bounds.bottom - notchOffset - notchRadius,
                        bounds.left + notchRadius,
                        bounds.bottom - notchOffset + notchRadius),
                90,
                -180);

        // 左侧 槽顶部-->顶部
        path.lineTo(bounds.left, bounds.top + cornerRadius);

        // 左上圆角
        path.arcTo(new RectF(bounds.left,
                        bounds.top,
                        bounds.left + cornerRadius * 2,
                        bounds.top + cornerRadius * 2),
                180,
                90);
        // The inverse fill makes the path's region everything outside the outline. Clipping that
        // region away with DIFFERENCE in onDraw leaves only the notched card shape drawable.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw, so a change of size or padding is picked up without using
        // onSizeChanged.
        setPath(path);
        // 布局clip
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        // The clip is not saved or restored here, so drawing that follows on this canvas in the
        // same pass stays inside the outline.
        super.onDraw(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
