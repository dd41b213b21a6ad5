package com.pelrofen.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * On API 19 and later, records the left, top and right system window insets and keeps them out of
 * the layout's own padding.
 */
public class FixWindowTranslucentLinearLayout extends LinearLayout
{
    /**
     * Order is left, top, right, bottom. Index 3 is not written here, so it stays 0.
     */
    private int[] insets = new int[4];

    /**
     * Returns the live array, not a copy. Values are only valid after the layout has received its
     * insets.
     */
    public final int[] getInsets()
    {
        return this.insets;
    }

    protected final boolean fitSystemWindows(Rect paramRect)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
          this.insets[0] = paramRect.left;
          this.insets[1] = paramRect.top;
          this.insets[2] = paramRect.right;
          // Zeroing these before calling super stops LinearLayout from padding for the status bar.
          // The bottom inset still passes through.
          paramRect.left = 0;
          paramRect.top = 0;
          paramRect.right = 0;
        }
        return super.fitSystemWindows(paramRect);
    }

    public FixWindowTranslucentLinearLayout(Context paramContext)
    {
        super(paramContext);
    }

    public FixWindowTranslucentLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public FixWindowTranslucentLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }
}
