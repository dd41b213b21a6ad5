/*
 * Draws a row of page markers, one per count, with the marker at selectedIndex styled differently,
 * using either a pair of drawables or one reused circular ShapeDrawable. onSizeChanged works out
 * the item size, starting x and vertical position from the view size, padding and spacing, and
 * onDraw steps across from startX drawing each marker. setCount reruns onSizeChanged with the
 * current size so the layout matches the new count before redrawing. When both radii are set, dots
 * are placed by radius about a centre line instead of by item size.
 */
package com.pelrofen.zdao.message.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.View;

import com.pelrofen.zdao.R;

/*
 * 页面指示器，用Drawable或圆点绘制
 */
public class Indicator extends View {

    /**
     * 当前的下标
     */
    private int selectedIndex = 0;

    /**
     * 总的个数
     */
    private int count = 1;

    /**
     * 间距
     */
    private float spacing = 4.0f;
    /**
     * Set by onSizeChanged once both radii are nonzero; it switches onDraw to the radius-based
     * layout and step.
     */
    private boolean hasCustomSpacing = false;

    private float itemSize;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    // 以下是用ShapeDrawable 圆点
    // 选中色
    private int selectedColor;
    private float selectedRadius;

    // 未选中色
    private int unselectedColor;
    private float unselectedRadius;
    private float startX;
    private float startY;
    private float dotCenterY;
    /**
     * One ShapeDrawable serves every dot; onDraw sets its bounds and colour again before each
     * draw.
     */
    ShapeDrawable dotDrawable = new ShapeDrawable(new ArcShape(0, 360));

    /**
     * Without attributes both radii are 0 and both drawables null, so dots are sized from the view
     * height.
     */
    public Indicator(Context context) {
        super(context);

        selectedColor = 0xFFFFFFFF;
        unselectedColor = 0xFF666666;
    }

    public Indicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator, defStyle, 0);

        selectedIndex = a.getInteger(R.styleable.Indicator_index, 0);
        count = a.getInteger(R.styleable.Indicator_count, 1);
        spacing = a.getDimension(R.styleable.Indicator_spacing, 4.0f);
        selectedRadius = a.getDimension(R.styleable.Indicator_selected_radius, 0);
        unselectedRadius = a.getDimension(R.styleable.Indicator_unselected_radius, 0);

        // Bounds at the intrinsic size, anchored at the origin, so onDraw only has to translate
        // the canvas to place each drawable.
        if (null != (selectedDrawable = a.getDrawable(R.styleable.Indicator_selected_drawable))) {
            selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(), selectedDrawable
                    .getIntrinsicHeight());
        }
        if (null != (unselectedDrawable = a.getDrawable(R.styleable.Indicator_unselected_drawable))) {
            unselectedDrawable.setBounds(0, 0, unselectedDrawable.getIntrinsicWidth(), unselectedDrawable
                    .getIntrinsicHeight());
        }

        selectedColor = a.getInteger(R.styleable.Indicator_selected_color, 0xFFFFFFFF);
        unselectedColor = a.getInteger(R.styleable.Indicator_unselected_color, 0xFF666666);
        a.recycle();
    }

    // 获取当前点
    public int getPosition() {
        return selectedIndex;
    }

    // 设置当前点
    public void setPosition(int position) {
        // An index outside 0 to count - 1 is ignored without redrawing.
        if (position >= count || position < 0) {
            return;
        }
        selectedIndex = position;
        invalidate();
    }

    // 获取数量
    public int getCount() {
        return count;
    }

    // 设置数量
    public void setCount(int n) {
        // A negative count becomes 1, while 0 is kept; the selection is pulled back inside the new
        // range.
        count = n < 0 ? 1 : n;
        // 重新调整当前点
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        int w = getWidth();
        int h = getHeight();
        // Passing the current size as both old and new recomputes startX and itemSize for the new
        // count without waiting for a real resize.
        onSizeChanged(w, h, w, h);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 200, h 20, no padding, count 5, spacing 4: itemSize 20 and startX = (200 - 24
        // * 5) / 2 + 2 = 42, centring the 120px row.
        int length = Math.min(w, h);
        int padding = getPaddingTop() + getPaddingBottom();
        if (selectedDrawable != null && unselectedDrawable != null) {
            itemSize = selectedDrawable.getIntrinsicHeight();
        } else {
            itemSize = length - padding;
        }
        startX = (w - (itemSize + spacing) * count) / 2.0f + spacing / 2;
        startY = getPaddingTop();
        if (unselectedRadius != 0 && selectedRadius != 0) {
            // dotCenterY is the vertical middle of the area inside the padding, so dots sit at
            // mid-height of the content area.
            dotCenterY = (h + getPaddingTop() - getPaddingBottom()) / 2.0f;
            hasCustomSpacing = true;
            // Example: w 200, count 3, selectedRadius 10: startX = (200 - 5 * 10) / 2 = 75, the
            // first dot's centre.
            startX = (w - ((count * 2) - 1) * selectedRadius) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = (int) startX;
        int y = (int) startY;
        int size = (int) itemSize;
        // A tenth of the slot is left empty on each side, so a 20px slot draws a 16px dot.
        int padding = size / 10;

        // Drawables are used only when both are present; otherwise every marker is a circle.
        if (null == selectedDrawable || null == unselectedDrawable) {
            // shapedrawable
            for (int i = 0; i < count; i++) {
                if (i == selectedIndex) {
                    if (hasCustomSpacing) {
                        dotDrawable.setBounds((int) (x - selectedRadius), (int) (dotCenterY - selectedRadius),
                                (int) (x + selectedRadius),
                                (int) (dotCenterY + selectedRadius));
                    } else {
                        dotDrawable.setBounds(x + padding, y + padding, x + size - padding, y + size - padding);
                    }
                    dotDrawable.getPaint().setColor(selectedColor);
                } else {
                    if (hasCustomSpacing) {
                        dotDrawable.setBounds((int) (x - unselectedRadius), (int) (dotCenterY - unselectedRadius),
                                (int) (x + unselectedRadius), (int) (dotCenterY + unselectedRadius));
                    } else {
                        dotDrawable.setBounds(x + padding, y + padding, x + size - padding, y + size - padding);
                    }
                    dotDrawable.getPaint().setColor(unselectedColor);
                }
                dotDrawable.draw(canvas);
                if (hasCustomSpacing) {
                    // In radius mode dot centres are always 3 * selectedRadius apart, whatever
                    // spacing is set.
                    x += 3 * selectedRadius;
                } else {
                    x += (size + spacing);
                }
            }
        } else {
            // drawable
            Drawable drawable;
            for (int i = 0; i < count; i++) {
                drawable = i == selectedIndex ? selectedDrawable : unselectedDrawable;
                canvas.save();
                // Each drawable's bounds sit at the origin, so translating moves it to the current
                // slot and restore undoes the move for the next one.
                canvas.translate(x, y);
                drawable.draw(canvas);
                canvas.restore();
                x += (size + spacing);
            }
        }
    }
}
