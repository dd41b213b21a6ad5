/*
 * Performs one of two feedback actions chosen by type: 1 passes the message to every registered
 * tips listener with visibility true, while any other value shakes the web view sideways. Without
 * a listener registry neither happens.
 */
package com.geetest.sdk;

import android.animation.ObjectAnimator;

import com.geetest.sdk.dialog.views.GT3GtWebView;

public class ShakeFeedbackTask implements Runnable {
    public final LayoutSize.JsCallback outer;
    public final int type;
    public final String message;

    public ShakeFeedbackTask(LayoutSize.JsCallback jsCallback, int type, String message) {
        this.outer = jsCallback;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        if (LayoutSize.getListenerRegistry(outer.layoutSize) == null) return;
        if (type == 1) {
            boolean geetestTipsvisibility = true;
            ListenerRegistry registry = LayoutSize.getListenerRegistry(outer.layoutSize);
            String message = this.message;
            for (TipsListener listener : registry.listeners) {
                listener.onTips(geetestTipsvisibility, message);
            }
        } else {
            GT3GtWebView webView = outer.layoutSize.gtWebView;
            if (webView != null) {
                // Keyframes swing translationX up to 4px each way through two cycles and end at 0,
                // so the view returns to its place after 500 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(webView, "translationX", 0, 2, 4, 2, 0, -2, -4, -2, 0, 2, 4, 2, 0, -2, -4, -2, 0);
                animator.setDuration(500);
                animator.start();
            }
        }
    }
}
