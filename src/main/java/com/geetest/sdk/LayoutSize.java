/*
 * Bundles the state that a captcha page's JavaScript events act on and exposes it through static
 * getters that take the instance. The page calls JsCallback, which posts one task per event to the
 * handler, so the work runs on the handler's thread in the order the events arrived. The timeout
 * is posted through setPendingRunnable, which keeps the runnable so others can reach it with
 * getPendingRunnable. The page size lives in static fields, so every instance and every GtDialog
 * read the same last-written values.
 */
package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.geetest.sdk.dialog.views.GT3GtWebView;

/**
 * The captcha page's size and everything its page events need: the web view, the page config, the
 * listener registry, and the handler (main thread) the events run on, with the pending timeout.
 * webWidth and webHeight are the page size in px, shared by the dialog that shows it.
 */
public class LayoutSize {

    /**
     * These are 0 until something sets them; GtDialog treats 0 or less as no size and uses
     * WRAP_CONTENT instead.
     */
    public static int webWidth;
    public static int webHeight;

    private final Context context;
    public final GT3GtWebView gtWebView;
    private final WebViewConfig config;
    private final ListenerRegistry registry;
    private final Handler handler;
    /** Height as a percentage of width for the voice version of the page. */
    private final int heightPercent;
    /**
     * Only the last runnable passed in is kept here; an earlier one stays posted on the handler.
     */
    private Runnable pendingRunnable;

    public LayoutSize(Context context, GT3GtWebView webView, WebViewConfig config, ListenerRegistry registry,
                      Handler handler, int heightPercent) {
        this.context = context;
        this.gtWebView = webView;
        this.config = config;
        this.registry = registry;
        this.handler = handler;
        this.heightPercent = heightPercent;
    }

    /** The timeout that fails the captcha if the page never says it is ready. */
    public void setPendingRunnable(Runnable runnable, long delayMillis) {
        pendingRunnable = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    public static GT3GtWebView getWebView(LayoutSize layoutSize) {
        return layoutSize.gtWebView;
    }

    public static WebViewConfig getConfig(LayoutSize layoutSize) {
        return layoutSize.config;
    }

    public static Context getContext(LayoutSize layoutSize) {
        return layoutSize.context;
    }

    public static int getHeightPercent(LayoutSize layoutSize) {
        return layoutSize.heightPercent;
    }

    public static Handler getHandler(LayoutSize layoutSize) {
        return layoutSize.handler;
    }

    public static Runnable getPendingRunnable(LayoutSize layoutSize) {
        return layoutSize.pendingRunnable;
    }

    public static ListenerRegistry getListenerRegistry(LayoutSize layoutSize) {
        return layoutSize.registry;
    }

    /**
     * The page's JavaScript interface ("JSInterface"): each page event becomes a task on the
     * handler's thread.
     */
    public static class JsCallback {

        public final LayoutSize layoutSize;

        public JsCallback(LayoutSize layoutSize) {
            this.layoutSize = layoutSize;
        }

        /** The page is loaded and ready for the user. */
        @JavascriptInterface
        public void gtReady() {
            // WebView calls JavaScript interface methods on its own background thread, so each
            // event is handed to the handler instead of touching views here.
            layoutSize.handler.post(new SensebotDispatchTask(this));
        }

        /** The page switched to its voice version. */
        @JavascriptInterface
        public void gtVoice() {
            layoutSize.handler.post(new ResizeViewTask(this));
        }

        /** A wrong answer: type 1 shows {@code message} as a tip, any other type shakes the page. */
        @JavascriptInterface
        public void gtError(int type, String message) {
            layoutSize.handler.post(new ShakeFeedbackTask(this, type, message));
        }
    }
}
