/*
 * Drives one captcha from the main thread; init must run first, because every other call reads the
 * config it stores. getGeetest turns the API1 answer into a session, a JavaScript-enabled web view
 * inside a GtDialog, a listener registry and a LayoutSize that the page calls through
 * "JSInterface". A timeout runnable is armed before the page loads and fails the attempt if it
 * fires; destory removes it and cancels the web view. Each getGeetest replaces the previous
 * session, dialog and layout, so only the latest attempt can be ended.
 */
package com.geetest.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.geetest.sdk.dialog.views.GT3GtWebView;

import org.json.JSONObject;

/**
 * The captcha's entry point for the app: init with a config, startCustomFlow when the user asks
 * for a captcha (the app then fetches API1, hands it to the config and calls getGeetest), and
 * showSuccessDialog / showFailedDialog with the result of API2.
 */
public class GT3GeetestUtils {

    static final String PAGE_URL = "https://static.geetest.com/static/appweb/app3-index.html";
    /** The voice page's height as a percentage of its width. */
    private static final int VOICE_HEIGHT_PERCENT = 50;

    public final DialogHolder holder;
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread whichever
     * thread built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3ConfigBean configBean;
    private CaptchaSession session;
    private LayoutSize layoutSize;

    public GT3GeetestUtils(Context context) {
        holder = new DialogHolder(context);
    }

    public void init(GT3ConfigBean configBean) {
        this.configBean = configBean;
        // The pattern is copied once, so changing the config's pattern after init does not change
        // the mode.
        holder.mode = configBean.getPattern();
        holder.configured = true;
    }

    /** The user asked for a captcha: the app fetches API1 now. */
    public void startCustomFlow() {
        GT3Listener listener = configBean.getListener();
        if (listener != null) {
            listener.onButtonClick();
        }
    }

    /**
     * Loads the captcha page for the API1 answer in the config. Without a challenge there is no
     * captcha to show, and the attempt fails at once.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void getGeetest() {
        final GT3Listener listener = configBean.getListener();
        JSONObject api1 = configBean.getApi1Json();
        final CaptchaParams params = CaptchaParams.fromApi1(api1);
        if (listener != null) {
            // The listener hears the raw API1 answer, or an empty string when there is none,
            // before the answer is checked.
            listener.onApi1Result(api1 == null ? "" : api1.toString());
        }
        if (params.gt == null || params.challenge == null) {
            if (listener != null) {
                // The duration is 0 because no page was loaded; params.challenge may itself be
                // null here.
                listener.onFailed(new GT3ErrorBean("202", "api1 gave no challenge", 0, params.challenge, "api1"));
            }
            return;
        }
        // A monotonic clock, so the error report's timing is not affected by wall-clock changes.
        final long startNanos = System.nanoTime();
        GT3GtWebView webView = new GT3GtWebView(holder.context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The dialog is created here for every mode but shown below only for mode 1.
        holder.dialog = new GtDialog(holder.context, webView);
        holder.dialog.setCanceledOnTouchOutside(configBean.isCanceledOnTouchOutside());
        session = new CaptchaSession(params, configBean, holder);
        ListenerRegistry registry = new ListenerRegistry();
        layoutSize = new LayoutSize(holder.context, webView, holder.geetestConfig, registry, handler,
                VOICE_HEIGHT_PERCENT);
        // The flow's listener joins the registry before the page loads, so the page's ready event
        // can reach it.
        new CaptchaFlow(session).listenOn(registry);
        // Added before loadUrl, so the first page loaded can call into LayoutSize under this name.
        webView.addJavascriptInterface(new LayoutSize.JsCallback(layoutSize), "JSInterface");
        // The builder percent-encodes each value; with no language set, the query ends in lang=zh.
        final String url = Uri.parse(PAGE_URL).buildUpon()
                .appendQueryParameter("gt", params.gt)
                .appendQueryParameter("challenge", params.challenge)
                .appendQueryParameter("lang", configBean.getLang() == null ? "zh" : configBean.getLang())
                .build().toString();
        // Only onReceivedError is overridden; each failing resource starts its own report thread,
        // so several errors mean several reports.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The failing address is reported to the monitor off the UI thread.
                new Thread(new ExceptionReportTask(url, params.gt, params.challenge, startNanos)).start();
            }
        });
        // The timeout failure is handed to LayoutSize with webviewTimeout as its delay; destory
        // removes this same runnable from the handler, so an ended attempt does not also time out.
        layoutSize.setPendingRunnable(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(new GT3ErrorBean("204", "captcha page timed out", configBean.getWebviewTimeout(),
                            params.challenge, "webview"));
                }
                // A timed-out attempt tears itself down, so the dialog closes after the listener
                // hears the failure.
                destory();
            }
        }, configBean.getWebviewTimeout());
        webView.loadUrl(url);
        // Mode 1 pops the dialog up at once, showing the page while it loads; the other modes
        // wait for the page to be ready.
        if (holder.mode == 1) {
            // prepare runs before show, so the dialog appears with the page configuration already
            // applied.
            holder.dialog.prepare(holder.geetestConfig);
            holder.dialog.show();
            // dismiss resets this to HIDDEN.
            holder.showState = DialogHolder.ShowState.SHOW_WEB;
        }
    }

    public CaptchaSession getSession() {
        return session;
    }

    public LayoutSize getLayoutSize() {
        return layoutSize;
    }

    /**
     * Only closes the dialog and marks it hidden; the timeout and the web view are left to
     * destory.
     */
    public void showSuccessDialog() {
        dismiss();
    }

    public void showFailedDialog() {
        dismiss();
    }

    /** Ends the captcha: the page's late events are ignored and the dialog goes. */
    public void destory() {
        if (layoutSize != null) {
            // The timeout is removed before the page is cancelled, so it cannot report a failure
            // for an attempt that has ended.
            handler.removeCallbacks(LayoutSize.getPendingRunnable(layoutSize));
            layoutSize.gtWebView.cancel();
        }
        dismiss();
    }

    private void dismiss() {
        // Guarded, so a call with no dialog, or with one already closed, only resets the state.
        if (holder.dialog != null && holder.dialog.isShowing()) {
            holder.dialog.dismiss();
        }
        holder.showState = DialogHolder.ShowState.HIDDEN;
    }
}
