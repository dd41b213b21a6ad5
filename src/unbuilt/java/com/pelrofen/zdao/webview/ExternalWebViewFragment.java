/*
 * Hosts a single WebView page inside a Fragment and decides where each URL goes. HTTP loads stay
 * in the view, app scheme URLs go to BusRouter, mailto opens an email app, and anything else goes
 * to an ACTION_VIEW intent. onCreate reads the start URL from the arguments. onCreateView
 * normalizes it, builds the views, loads it through overrideUrl and registers for EventBus login
 * and network events. PageClient and ChromeClient share the fragment's fields: start and finish
 * counters, redirect and back-navigation flags, the fullscreen video state and the pending
 * file-chooser callbacks. onDestroyView tears the WebView and JsBridge down and unregisters from
 * EventBus.
 */
package com.pelrofen.zdao.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import app.jsbridge.JsBridge;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.NetworkStatusChangeEvent;
import com.pelrofen.zdao.jsbridge.JsAppInfoHandler;
import com.pelrofen.zdao.jsbridge.JsDialogHandler;
import com.pelrofen.zdao.jsbridge.JsFragmentHandler;
import com.pelrofen.zdao.jsbridge.JsLoginHandler;
import com.pelrofen.zdao.jsbridge.JsCameraHandler;
import com.pelrofen.zdao.jsbridge.RemovePageActivatedHandler;
import com.pelrofen.zdao.jsbridge.OnPageActivatedHandler;
import com.pelrofen.zdao.jsbridge.JsLocationHandler;
import com.pelrofen.zdao.jsbridge.JsPageHandler;
import com.pelrofen.zdao.jsbridge.entity.ItemMoreData;
import com.pelrofen.zdao.jsbridge.entity.SetNavBtnData;
import com.pelrofen.zdao.jsbridge.entity.UrlSchemeData;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.FileUtils;
import com.pelrofen.zdao.view.LoadingDrawable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener for the error view, which retries, and the back button, which
 * navigates back or finishes the activity.
 */
public class ExternalWebViewFragment extends Fragment implements View.OnClickListener {
    private MyScrollWebView webView;
    private JsBridge jsBridge;
    private String startUrl;
    /**
     * Both are -1 while no load error is pending. onReceivedError sets them to the current counts
     * plus one, and reload puts them back to -1.
     */
    private int startNum = -1;
    private int finishNum = -1;
    /**
     * Counts every onPageStarted and onPageFinished call for the fragment's lifetime and is never
     * reset. The error view logic compares these counts with startNum and finishNum.
     */
    private int startCount = 0;
    private int finishCount = 0;
    private String currentUrl;
    /**
     * Set by goBack and read once by overrideUrl to spot a redirect that sends the page straight
     * back. doUpdateVisitedHistory clears it.
     */
    private boolean goingBack = false;
    private RelativeLayout customViewContainer;
    private View failView;
    private FrameLayout customView;
    private View videoLoadingView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * MIME type put on the GET_CONTENT intent that openFileChooser starts.
     */
    private String acceptType = "*/*";
    /**
     * At most one pending callback of each kind. openFileChooser fills them and answerFileChooser
     * answers and clears them.
     */
    private ValueCallback<Uri[]> fileCallbacks = null;
    private ValueCallback<Uri> fileCallback = null;
    /**
     * URL of the first image-like resource loaded since the last page start.
     */
    private String currentPageThumb = null;
    /**
     * Once the SSL dialog has been shown, any later SSL error on this fragment is cancelled
     * without asking.
     */
    private boolean sslErrorShown = false;
    private ChromeClient chromeClient;
    /**
     * Maps a URL to whether the network was available when that page started loading. The
     * reconnect handler uses it to decide whether to reload.
     */
    private Map<String, Boolean> pageStartTimes = new HashMap<>();
    private long backClickTime = 0;
    /**
     * Counts history entries added while the page was still loading, so goBack can jump over them
     * in one step.
     */
    private int redirectCount = 0;
    private boolean showAnimation;
    private LoadingDrawable loadingDrawable;
    private View loadingContainer;
    private Map<String, SetNavBtnData> navButtons = new HashMap<>();
    private Map<String, ItemMoreData> moreItems = new HashMap<>();
    private PageListener pageListener;
    /**
     * Kept so onResume can fire it. The same instance is also handed to
     * RemovePageActivatedHandler.
     */
    private OnPageActivatedHandler jsNavHandler;

    /**
     * With no arguments bundle, startUrl stays null and showAnimation stays false. The default of
     * true only applies when the bundle exists but lacks the key.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            startUrl = data.getString("EXTRA_STRAT_URL");
            showAnimation = data.getBoolean("EXTRA_SHOW_ANIMATION", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // Normalized before initViews because initWebView loads startUrl right away.
        startUrl = WebUrlHelper.normalize(startUrl);
        initViews(rootView);
        // Paired with the unregister in onDestroyView, so events only arrive while the view and
        // WebView exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // jsNavHandler is created in onCreateView, so it is set whenever onResume runs on a live
        // view. Firing it tells the page through the bridge that it is active again.
        webView.onResume();
        jsNavHandler.fireActivated();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code openFileChooser uses, and results for any other request are
        // ignored.
        if (requestCode != 1003) {
            return;
        }
        answerFileChooser(resultCode, data);
    }

    /** Hands the page's file input what the chooser returned, or null for none, and forgets the input. */
    private void answerFileChooser(int resultCode, Intent data) {
        if (fileCallback != null) {
            // The single-Uri callback receives the picked Uri only on RESULT_OK with data,
            // otherwise null. Clearing the field afterwards guarantees each callback is answered
            // once.
            fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            fileCallback = null;
        }
        if (fileCallbacks != null) {
            // parseResult turns the result code and intent into a Uri array, or null when nothing
            // was chosen.
            fileCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallbacks = null;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("WebViewFragment", "onDestroyView-->mWebView-->" + (webView == null));
        // Unregistering first keeps a login or network event from calling reload on a WebView that
        // is about to be destroyed.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            // The WebView is detached from its parent and its clients are cleared before destroy,
            // so no more callbacks reach this fragment's fields.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        // jsBridge is created in onCreateView, so it is non-null here whenever the view was built.
        jsBridge.destroy();
        jsBridge = null;
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        customViewContainer = rootView.findViewById(R.id.rl_web_custom_root);
        loadingContainer = rootView.findViewById(R.id.loading_container);
        View loadingView = rootView.findViewById(R.id.loading_view);
        loadingDrawable = new LoadingDrawable(getActivity());
        loadingView.setBackground(loadingDrawable);
        failView = rootView.findViewById(R.id.rl_web_fail_root);
        // Tapping the error view goes through onClick, which calls reload.
        failView.setOnClickListener(this);
        // Inflated without a parent because getVideoLoadingProgressView hands it to the WebView as
        // is.
        videoLoadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.web_pnl_video_loading, null);
        initWebView(rootView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(View view) {
        webView = view.findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
        // Pinch zoom keeps working through the built-in controls, but the on-screen zoom buttons
        // stay hidden.
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTPS pages may load some insecure content under the platform's
            // compatibility rules.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Keeps the default user agent and appends a space, the app id string and a fixed version
        // suffix.
        String ua = webSettings.getUserAgentString() + " "
                + getString(R.string.key_app_id_UA)
                + "/4.0.2.10212138";
        webSettings.setUserAgentString(ua);
        // onLoginStateChangeEvent deletes this same directory.
        webSettings.setAppCachePath(CacheManager.getInstance().getAppCachePath());
        webSettings.setAppCacheEnabled(true);
        // Fixed at 100 so the system font scale does not resize page text.
        webSettings.setTextZoom(100);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSavePassword(false);
        chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageClient());

        // These interface names are removed before the app adds its own interface.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        int sdkVersion = Build.VERSION.SDK_INT;
        Object jsBridge = new JsVideoBridge();
        // The name "nativejs" must match the script injected in onShowCustomView, which calls
        // nativejs.notifyVideoEnd.
        webView.addJavascriptInterface(jsBridge, "nativejs");

        // The bridge is set up before the first load so its handlers exist when the start page
        // runs.
        initJsBridge();

        // The start URL goes through the same routing as in-page navigation, with forWebView true.
        // HTTP loads in this view. A scheme URL equals startUrl, so the activity finishes, and
        // mailto or other URLs also finish it after handing off. An empty start URL loads nothing.
        overrideUrl(startUrl, true);
        registerForContextMenu(webView);
        webView.requestFocus(View.FOCUS_DOWN);
        if (showAnimation) {
            // The loading animation runs until onProgressChanged reports 70 percent.
            loadingContainer.setVisibility(View.VISIBLE);
            loadingDrawable.start();
        }
    }

    private void initJsBridge() {
        jsBridge = new JsBridge(webView, false);
        jsBridge.registerHandler(new JsPageHandler(getActivity()));
        jsBridge.registerHandler(new JsFragmentHandler(ExternalWebViewFragment.this));
        jsBridge.registerHandler(new JsDialogHandler(getActivity()));
        jsBridge.registerHandler(new JsCameraHandler(getActivity()));
        jsBridge.registerHandler(new JsLocationHandler(getActivity()));
        jsBridge.registerHandler(new JsAppInfoHandler(getActivity()));
        // The same handler is registered directly and wrapped by RemovePageActivatedHandler, so
        // both act on one instance.
        jsNavHandler = new OnPageActivatedHandler();
        jsBridge.registerHandler(jsNavHandler);
        jsBridge.registerHandler(new RemovePageActivatedHandler(jsNavHandler));
        jsBridge.registerHandler(new JsLoginHandler(getActivity()));
    }

    /**
     * When the target needs login and the user is logged out, the URL is handled only from the
     * login success callback. Otherwise it is handled at once.
     */
    public void onZDaoJumpEvent(final UrlSchemeData jumpEvent) {
        if (jumpEvent == null) {
            return;
        }
        boolean needLogin = jumpEvent.isNeedLogin();
        final String url = jumpEvent.getUrl();
        if (needLogin && !AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(getActivity(), new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    handleUrl(url);
                }
            });
            return;
        }
        handleUrl(url);
    }

    private void handleUrl(String url) {
        if (CommonUtils.isEmpty(url)) {
            return;
        }
        // This prefix check is case-sensitive, unlike overrideUrl. URLs that are neither HTTP nor
        // scheme URLs are dropped silently.
        if (url.startsWith("http")) {
            loadUrl(url);
        } else if (CommonUtils.isSchemeUrl(url)) {
            BusRouter.callUrl(getActivity(), Uri.parse(url));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // Reloads the page and then deletes the WebView app cache directory.
        reload();
        FileUtils.deleteDir(CacheManager.getInstance().getAppCachePath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChangeEvent(NetworkStatusChangeEvent event) {
        if (event.isConnected()) {
            Boolean loadStatus = pageStartTimes.get(currentUrl);
            // A URL with no record counts as needing a reload. For example, currentUrl started
            // while offline maps to false and gets reloaded 2000 ms after reconnecting, while a
            // page that started online maps to true and is left alone.
            boolean needFix = loadStatus != null ? !loadStatus : true;
            if (needFix) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Returns true when it handled the back press. Otherwise it returns the caller's consumed flag
     * unchanged.
     */
    public boolean goBack(boolean consumed) {
        // A fullscreen video is closed first, without touching history.
        if (chromeClient.exitFullscreenIfShowing()) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            LogUtil.debug("WebViewFragment", "onBack mRedirectedCount-->" + redirectCount);
            // Jumps back over every entry added during the redirect chain. For example, with
            // redirectCount 2 it calls goBackOrForward(-2) and resets the count to 0.
            if (redirectCount > 0) {
                webView.goBackOrForward(-redirectCount);
                redirectCount = 0;
            } else {
                webView.goBack();
            }
            // Lets overrideUrl spot a redirect page that immediately navigates forward again after
            // the back step.
            goingBack = true;
            return true;
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_web_fail_root) {
            reload();
        } else if (id == R.id.btn_back) {
            // When there is no page history left to go back through, the back button closes the
            // hosting activity.
            if (!goBack(false)) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            if (backClickTime > 0) {
                float seconds = (System.currentTimeMillis() - backClickTime) / 1000f;
                String text = String.format(Locale.CHINA, "%.3f", seconds);
                backClickTime = 0;
            }
        }
    }

    /**
     * Returns true when the WebView must not load the URL itself. forWebView is true only for the
     * start URL from initWebView and false when called from shouldOverrideUrlLoading.
     */
    private boolean overrideUrl(String url, boolean forWebView) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (CommonUtils.isSchemeUrl(url)) {
            BusRouter.callUrl(getActivity(), Uri.parse(url));
            // After routing a scheme URL, the activity finishes if that URL was the start URL or
            // if startUrl contains "app.example".
            if (url.equals(startUrl) || (startUrl != null && startUrl.contains("app.example"))) {
                getActivity().finish();
            }
            return true;
        }
        // For the start URL, handled starts true, so every branch except HTTP ends by finishing
        // the activity at the bottom.
        boolean handled = forWebView;
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("http")) {
            LogUtil.debug("WebViewFragment", "shouldOverrideUrlLoading http = " + url);
            // If the first navigation after goBack asks for the URL being left, a redirect is
            // sending the user forward again. The code steps back once more and blocks the load.
            if (goingBack) {
                goingBack = false;
                LogUtil.debug("WebViewFragment", "shouldOverrideUrlLoading onGoBack: " + url + ", " + currentUrl);
                if (url.equals(currentUrl)) {
                    webView.goBack();
                    LogUtil.debug("WebViewFragment", "shouldOverrideUrlLoading redirect goback more");
                    return true;
                }
            }
            // From the WebView client, HTTP URLs are returned as not handled, so the WebView loads
            // them itself.
            if (!forWebView) {
                return false;
            }
            loadUrl(url);
            // The start page was loaded here, so the activity must stay open.
            handled = false;
        } else if (lowerUrl.startsWith("mailto")) {
            LogUtil.debug("WebViewFragment", "shouldOverrideUrlLoading mailto " + url);
            handleMailTo(url);
        } else {
            LogUtil.debug("WebViewFragment", "shouldOverrideUrlLoading unknown " + url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.error("WebViewFragment", "Exception", e);
            }
        }
        // Only the start URL can reach here with handled still true. Its non-HTTP target has been
        // handed off, so nothing is left to show.
        if (forWebView && handled) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * 重载本页面
     */
    public void reload() {
        if (webView != null) {
            // Resetting to -1 makes the next onPageStarted hide the error view and the next
            // onPageFinished show the WebView again.
            startNum = finishNum = -1;
            webView.reload();
        }
    }

    public void loadUrl(String url) {
        // currentUrl is updated before loading because the reconnect check and the back-redirect
        // check both read it.
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Parses the mailto URI into an ACTION_SEND message/rfc822 intent. If parsing throws, it falls
     * back to ACTION_SENDTO with the raw URI and empty subject and text. A missing email app is
     * only logged.
     */
    private Intent handleMailTo(String mMailToUrl) {
        Intent intent;
        try {
            MailTo mt = MailTo.parse(mMailToUrl);
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mt.getCc());
            intent.setType("message/rfc822");
        } catch (Exception e) {
            LogUtil.error("WebViewFragment", "mUrl = " + mMailToUrl, e);
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(mMailToUrl));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("WebViewFragment", "handleMailToUrl Exception", e);
        }
        return intent;
    }

    /**
     * Tracks navigation: it counts redirects, records currentUrl, and switches between the WebView
     * and the error view using the start and finish counters.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            recordUrl(url);
            LogUtil.debug("WebViewFragment", "doUpdateVisitedHistory url-->" + url + " isReload-->" + isReload);
            SetNavBtnData btn = navButtons.get(url);
            // A history entry added before the current page finished is treated as one more
            // redirect step.
            if (!pageFinished) {
                redirectCount++;
            }
            // Once history has been updated, the back navigation is over, so overrideUrl no longer
            // treats the next URL as a bounce.
            goingBack = false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A navigation that begins after a page finished starts a new chain, so earlier
            // redirects no longer count.
            if (pageFinished) {
                redirectCount = 0;
            }
            boolean retVal = overrideUrl(url, false);
            if (!retVal) {
                recordUrl(url);
                // The default implementation returns false, so the WebView loads the URL.
                retVal = super.shouldOverrideUrlLoading(view, url);
            }
            return retVal;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            LogUtil.debug("WebViewFragment", "onReceivedSslError and proceed");
            final String url = view.getUrl();
            LogUtil.debug("WebViewFragment", "onReceivedSslError--->" + url);
            // Asks the user only when the view has a URL and no SSL dialog was shown before.
            if (!TextUtils.isEmpty(url) && !sslErrorShown) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog cannot be dismissed, so the handler is always answered with cancel or
                // proceed.
                builder.setTitle(R.string.title_notification)
                        .setMessage(getString(R.string.msg_ssl_security_error, sslErrorText(error.getPrimaryError())))
                        .setCancelable(false)
                        .setNegativeButton(R.string.btn_stop_loading,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After cancelling, the view goes back a page, or the
                                        // activity closes when there is no history.
                                        handler.cancel();
                                        if (view.canGoBack()) {
                                            view.goBack();
                                        } else {
                                            getActivity().finish();
                                        }
                                    }
                                })
                        .setPositiveButton(R.string.btn_continue_loading, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                sslErrorShown = true;
            } else {
                // without the user's consent the page with an invalid certificate is not loaded
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Targets the next start and finish. For example, if the first page started
            // (startCount 1) and failed before finishing (finishCount 0), startNum becomes 2 and
            // finishNum 1. The failed page's own finish then brings finishCount to 1, which is not
            // above 1, so the error view stays up.
            startNum = startCount + 1;
            finishNum = finishCount + 1;
            webView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            CommonUtils.hideLoading();
            LogUtil.debug("WebViewFragment", "onReceivedError: " + errorCode + " = " + description
                    + " fail url = " + failingUrl + ", start_num = " + startNum + ", finish_num = " + finishNum);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtil.debug("WebViewFragment", "onLoadResource url=" + url);

            // Keeps only the first match per page. The suffix check is case-sensitive and exact,
            // so a URL such as "a.png?x=1" is not picked.
            if (currentPageThumb == null) {
                if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")
                        || url.endsWith(".gif") || url.endsWith(".bmp") || url.endsWith(".ico")) {
                    currentPageThumb = url;
                }
                LogUtil.debug("WebViewFragment", "mCurrentPageThumb-->" + currentPageThumb);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page clears the thumbnail so onLoadResource can pick one for this page.
            currentPageThumb = null;
            startCount++;
            // The start matching startNum keeps the error view up. Any later start hides it, and
            // the WebView reappears on a finish above finishNum.
            if (startCount == startNum) {
                webView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            } else if (startCount > startNum) {
                failView.setVisibility(View.GONE);
            }
            LogUtil.debug("WebViewFragment", "onPageStarted " + startCount + " : " + url);
            recordUrl(url);
            // Records whether the network was up when this URL started, for
            // onNetworkStatusChangeEvent.
            pageStartTimes.put(url, CommonUtils.isNetworkAvailable());
            pageFinished = false;
            // The safe-area value is sent again on every start and finish.
            updateSafeArea();
            if (pageListener != null) {
                pageListener.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishCount++;
            LogUtil.debug("WebViewFragment", "onPageFinished " + finishCount + " : " + url);
            if (finishCount > finishNum) {
                // The WebView is shown only on the first finish after a start and only once
                // finishCount is above finishNum, so a failed load's finish leaves the error view
                // visible.
                if (!pageFinished) {
                    webView.setVisibility(View.VISIBLE);
                    failView.setVisibility(View.GONE);
                }
            }
            pageFinished = true;
            updateSafeArea();
            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
        }

        /**
         * Makes url the current URL.
         */
        private void recordUrl(String url) {
            boolean equal = TextUtils.equals(currentUrl, url);
            currentUrl = url;
        }

        /**
         * Turns an SslError code into its constant name for the dialog message, with a fixed
         * fallback text for other codes.
         */
        String sslErrorText(int primaryError) {
            switch (primaryError) {
                case SslError.SSL_UNTRUSTED:
                    return "SSL_UNTRUSTED";
                case SslError.SSL_EXPIRED:
                    return "SSL_EXPIRED";
                case SslError.SSL_IDMISMATCH:
                    return "SSL_IDMISMATCH";
                case SslError.SSL_NOTYETVALID:
                    return "SSL_NOTYETVALID";
                case SslError.SSL_DATE_INVALID:
                    return "SSL_DATE_INVALID";
                case SslError.SSL_INVALID:
                    return "SSL_INVALID";
                default:
                    return "Unkown";
            }
        }
    }

    /**
     * Handles load progress, fullscreen HTML5 video, file input and window close. It listens to a
     * VideoView's MediaPlayer events itself, so playback can end fullscreen mode.
     */
    private class ChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.debug("WebViewFragment", "onReceivedTitle: " + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 70 percent, the loading animation started in initWebView stops and its container
            // is hidden.
            if (newProgress >= 70 && showAnimation) {
                loadingDrawable.stop();
                loadingContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only a FrameLayout is shown fullscreen. Any other view is ignored and its callback
            // is never stored.
            if (view instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) view;
                View focusedChild = frameLayout.getFocusedChild();
                customViewShowing = true;
                customView = frameLayout;
                customViewCallback = callback;
                webView.setVisibility(View.INVISIBLE);
                customViewContainer.addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                customViewContainer.setVisibility(View.VISIBLE);
                // A VideoView is followed through MediaPlayer callbacks. For a SurfaceView, a
                // script adds an 'ended' listener on the page's first video element, and that
                // listener calls nativejs.notifyVideoEnd.
                if (focusedChild instanceof VideoView) {
                    VideoView videoView = (VideoView) focusedChild;
                    videoView.setOnPreparedListener(this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                } else if (focusedChild instanceof SurfaceView) {
                    String js = "javascript:";
                    // A var without an initializer keeps an existing global value, so running the
                    // script again does not give the same video element a second listener.
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                    js += "function _ytrp_html5_video_ended() {";
                    js += "nativejs.notifyVideoEnd();";
                    js += "}";
                    js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    js += "}";
                    webView.loadUrl(js);
                }
                setFullscreen(true);
            }
        }

        @Override
        public void onHideCustomView() {
            webView.setVisibility(View.VISIBLE);
            customViewContainer.removeAllViews();
            customViewContainer.setVisibility(View.GONE);
            if (customViewShowing) {
                webView.setVisibility(View.VISIBLE);
                customViewContainer.removeView(customView);
                customViewContainer.setVisibility(View.GONE);
                if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                    customViewCallback.onCustomViewHidden();
                }
                customViewShowing = false;
                customView = null;
                customViewCallback = null;
                setFullscreen(false);
            }
        }

        /**
         * Sets or clears both the fullscreen and keep-screen-on window flags, and switches between
         * low-profile and visible system UI.
         */
        private void setFullscreen(boolean enabled) {
            if (enabled) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The view returned here is hidden again in onPrepared once the video is ready.
            if (videoLoadingView != null) {
                videoLoadingView.setVisibility(View.VISIBLE);
                return videoLoadingView;
            } else {
                return super.getVideoLoadingProgressView();
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (videoLoadingView != null) {
                videoLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        /**
         * True between onShowCustomView accepting a FrameLayout and onHideCustomView resetting it.
         */
        private boolean customViewShowing = false;

        /**
         * Used by goBack so that back leaves fullscreen video before leaving the page.
         */
        public boolean exitFullscreenIfShowing() {
            if (customViewShowing) {
                onHideCustomView();
                return true;
            }
            return false;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            String[] acceptTypes = null;
            String acceptType = null;
            if (fileChooserParams != null) {
                acceptTypes = fileChooserParams.getAcceptTypes();
                if (!CommonUtils.isEmpty(acceptTypes)) {
                    acceptType = acceptTypes[0];
                }
            }
            openFileChooser(null, filePathCallback, acceptType);
            return true;
        }

        protected void openFileChooser(ValueCallback<Uri> fileUploadCallbackFirst,
                ValueCallback<Uri[]> fileUploadCallbackSecond, String acceptType) {
            LogUtil.info("WebViewFragment", "xxxxxx openFileInput fileUploadCallbackFirst-->"
                    + fileUploadCallbackFirst + " fileUploadCallbackSecond-->" + fileUploadCallbackSecond
                    + " acceptType-->" + acceptType);
            // Any earlier input still waiting is answered with null before the new callbacks
            // replace it, so no page request stays unanswered.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = fileUploadCallbackFirst;

            if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
            }
            fileCallbacks = fileUploadCallbackSecond;

            // Image accept types are answered at once as cancelled, so the page gets null.
            if (!CommonUtils.isEmpty(acceptType) && acceptType.startsWith("image")) {
                // image types are not picked here
                answerFileChooser(Activity.RESULT_CANCELED, null);
                return;
            }
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(ExternalWebViewFragment.this.acceptType);
            startActivityForResult(Intent.createChooser(i, getString(R.string.whichApplication)), 1003);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    // Video notify the end
    public class JsVideoBridge {

        /**
         * JavascriptInterface methods run on a background thread, so the call is posted to the
         * main looper before it touches views.
         */
        @JavascriptInterface
        public void notifyVideoEnd() {
            LogUtil.debug("WebViewFragment", "notifyVideoEnd");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    chromeClient.onHideCustomView();
                }
            });
        }
    }


    /**
     * False from onPageStarted until onPageFinished. The redirect counting in
     * doUpdateVisitedHistory and shouldOverrideUrlLoading reads it.
     */
    private boolean pageFinished;

    /**
     * Converts the status bar height from pixels to density-independent units and hands it to the
     * page as window.safeAreaInsetTop. For example, 72 px at density 3.0 gives 24. Below API 21
     * the value is 0.
     */
    public void updateSafeArea() {
        DisplayMetrics display = getResources().getDisplayMetrics();
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = (int) (CommonUtils.getStatusBarHeight(getContext()) / display.density);
        }
        webView.loadUrl("javascript:window.safeAreaInsetTop=" + statusBarHeight);
    }

    /**
     * The listener receives every page start and finish. Null turns those notifications off.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }
}
