package com.pelrofen.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("NewApi")
public class ActionBarActivity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * DrawerLayout variant that forces exact measure specs and survives errors thrown while
     * intercepting touches.
     */
    public static class HackyDrawerLayout extends DrawerLayout
    {
        public HackyDrawerLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
        {
            super(paramContext, paramAttributeSet, paramInt);
        }

        public HackyDrawerLayout(Context paramContext, AttributeSet paramAttributeSet)
        {
            super(paramContext, paramAttributeSet);
        }

        protected void onMeasure(int paramInt1, int paramInt2)
        {
            // DrawerLayout rejects measure specs that are not EXACTLY (1073741824), so both sizes
            // are re-wrapped as EXACTLY while their values are kept.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(paramInt1), 1073741824), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(paramInt2), 1073741824));
        }

        public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
        {
          try
          {
            // Any exception from the drawer's intercept logic is logged and treated as "not
            // intercepted", so the touch goes on to the children.
            boolean f = super.onInterceptTouchEvent(paramMotionEvent);
            return f;
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
          return false;
        }
    }
}
