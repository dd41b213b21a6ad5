/*
 * Holds a DrawerLayout subclass nested in an AppCompatActivity subclass that adds nothing else.
 * The layout forces exact measure specs and absorbs exceptions thrown while deciding whether to
 * intercept touches.
 */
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
    public static class HackyDrawerLayout extends DrawerLayout
    {
        public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }

        public HackyDrawerLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        /**
         * DrawerLayout refuses specs that are not EXACTLY, so the size is kept and the mode is
         * forced. For example, AT_MOST 1080 is measured as EXACTLY 1080.
         */
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY));
        }

        /**
         * If interception throws, the error is printed and false is returned, so the event is not
         * intercepted and goes on to the children.
         */
        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
          try
          {
            return super.onInterceptTouchEvent(ev);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          return false;
        }
    }
}
