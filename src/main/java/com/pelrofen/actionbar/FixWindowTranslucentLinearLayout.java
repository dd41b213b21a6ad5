/*
 * A LinearLayout that, from KitKat on, copies the left, top and right system window insets into an
 * array that getInsets exposes. It then zeroes those sides, so the default handling sees only the
 * bottom inset.
 */
package com.pelrofen.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FixWindowTranslucentLinearLayout extends LinearLayout
{
    /**
     * Holds left, top and right in slots 0 to 2. Slot 3 is never written and stays 0.
     */
    private int[] insets = new int[4];

    /**
     * Returns the live array rather than a copy, so callers see later inset updates.
     */
    public final int[] getInsets()
    {
        return this.insets;
    }

    protected final boolean fitSystemWindows(Rect windowInsets)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
          this.insets[0] = windowInsets.left;
          this.insets[1] = windowInsets.top;
          this.insets[2] = windowInsets.right;
          windowInsets.left = 0;
          windowInsets.top = 0;
          windowInsets.right = 0;
        }
        return super.fitSystemWindows(windowInsets);
    }

    public FixWindowTranslucentLinearLayout(Context context)
    {
        super(context);
    }

    public FixWindowTranslucentLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FixWindowTranslucentLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
