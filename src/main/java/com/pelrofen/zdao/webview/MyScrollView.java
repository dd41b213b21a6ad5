/*
 * A WebView that reports whether it is scrolled away from the top. Each scroll change logs the
 * vertical offset and, if a listener is set, passes it true when scrollY is above 0 and false at
 * the top.
 */
package com.pelrofen.zdao.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.pelrofen.zdao.util.LogUtil;

/**
 * MyScrollView
 * <p>
 * 自定义 WebView
 */
public class MyScrollView extends WebView {
    /**
     * Public, so it can be assigned directly as well as through the setter.
     */
    public OnScrollChangedListener scrollListener; //滑动监听

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    /**
     * 滑动监听
     */
    public interface OnScrollChangedListener {
        void onScrolled(boolean scrolled);  //是否已向下滑动
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtil.debug("MyScrollView", "getScrollY()---->" + getScrollY());
        if (scrollListener != null) {
            // Called on every scroll step, not only when the state flips, so the listener gets the
            // same value repeatedly.
            scrollListener.onScrolled(getScrollY() > 0);
        }
    }

    /**
     * 设置滑动监听
     *
     * @param scrollListener 滑动监听
     */
    public void setOnScrollChangeListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
