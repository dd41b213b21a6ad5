/*
 * A scroll view whose height is capped at three fifths of the display height in pixels, while the
 * width spec passes through unchanged. The cap replaces whatever height spec the parent gave, so
 * short content keeps its own height and taller content scrolls within the cap.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

public class TagCollectScrollView extends ScrollView {
    /**
     * Kept from construction so that measuring can reach the window service.
     */
    private Context mContext;

    public TagCollectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context
                    .WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Integer division comes first: a 2340 px display gives 2340 / 5 = 468, times 3 = 1404
            // px. The AT_MOST spec replaces even an EXACTLY spec from the parent.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(3 * (metrics.heightPixels / 5), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // If the display metrics can't be read, the parent's original height spec is used.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TagCollectScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }
}
