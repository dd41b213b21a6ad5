/*
 * Hosts a WebView in a fragment. It loads the start URL from the arguments and sends each
 * navigation to one of four places: this view, an in-app route, a mail app or another app. It also
 * switches between the page, a fail view and a loading animation as pages start, finish or fail.
 * MyWebViewClient, VideoChromeClient and handleBack share the fragment's page state: currentUrl,
 * the start/finish/error counters, goingBack, redirectCount and the pending file callbacks.
 * JsBridge handlers and the "nativejs" interface let the page call back in. onCreate must read the
 * arguments before onCreateView builds the views, loads the page and registers for EventBus
 * events, and onDestroyView tears all of it down.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.NetworkStatusChangeEvent;
import com.pelrofen.zdao.jsbridge.CloseWebHandler;
import com.pelrofen.zdao.jsbridge.LogoutHandler;
import com.pelrofen.zdao.jsbridge.NotificationHandler;
import com.pelrofen.zdao.jsbridge.OnPageActivatedHandler;
import com.pelrofen.zdao.jsbridge.PayAlertHandler;
import com.pelrofen.zdao.jsbridge.RemovePageActivatedHandler;
import com.pelrofen.zdao.jsbridge.SetNoteHandler;
import com.pelrofen.zdao.jsbridge.ShareMiniProgramHandler;
import com.pelrofen.zdao.jsbridge.ShowLimitDialogHandler;
import com.pelrofen.zdao.jsbridge.UploadImageHandler;
import com.pelrofen.zdao.jsbridge.UrlSchemeHandler;
import com.pelrofen.zdao.jsbridge.UserInfoHandler;
import com.pelrofen.zdao.jsbridge.entity.SetNavBtnData;
import com.pelrofen.zdao.jsbridge.entity.UrlSchemeData;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.view.LoadingDrawable;

import app.jsbridge.JsBridge;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 普通的Web页面
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "WebViewFragment";

    /**
     * Argument keys read in onCreate; the animation flag defaults to true when the key is absent.
     */
    public static final String EXTRA_SHOW_ANIMATION = "EXTRA_SHOW_ANIMATION";
    public static final String EXTRA_STRAT_URL = "EXTRA_STRAT_URL";

    private MyScrollWebView webView;
    private WebViewListener pageListener;
    private LoadingDrawable loadingAnimView;

    private JsBridge jsBridge;
    private SetNoteHandler pageJsHandler;
    private OnPageActivatedHandler statusHandler;

    private String startUrl;
    private VideoChromeClient videoChromeClient;
    private RelativeLayout customViewContainer;
    private View videoLoadingView;
    private View failView;

    private boolean showAnimation;

    /**
     * Both error markers are -1 while no error is pending. onReceivedError sets them one past the
     * current counts so the fail view survives the failing load's own finish callback.
     */
    private int errorStartNum = -1;
    private int errorFinishNum = -1;
    private int startedCount = 0;
    private int finishedCount = 0;
    /**
     * Set by handleBack and cleared by the next history update or URL check, so a redirect
     * straight after a back press can be skipped.
     */
    private boolean goingBack = false;
    /**
     * MIME type given to the ACTION_GET_CONTENT intent when the file chooser is opened.
     */
    private String acceptType = "*/*";
    /**
     * At most one pending callback of each form is held; openFileChooser answers any older one
     * with null before replacing it, and answerFileChooser clears them.
     */
    private ValueCallback<Uri[]> fileCallbackArray = null;
    private ValueCallback<Uri> fileCallback = null;
    private String currentUrl;
    /**
     * First image-looking resource URL seen since the last page start; null until one loads.
     */
    private String thumbUrl = null;

    /**
     * Once true, every later SSL error is cancelled without a dialog.
     */
    private boolean sslDialogShown = false;
    /**
     * Maps a URL to whether the network was available when its load started; read when the network
     * comes back to decide on a reload.
     */
    private Map<String, Boolean> pageFinishedMap = new HashMap<String, Boolean>();
    private View loadingContainer;
    private long startTime = 0;
    private boolean pageFinished;
    /**
     * History entries added while a page was still loading; handleBack steps over this many
     * entries at once.
     */
    private int redirectCount = 0;
    private Map<String, SetNavBtnData> navBtnMap = new HashMap<>();

    public WebViewFragment() {
        new HashMap<>();
    }

    /**
     * Only URLs starting with lowercase "http" are loaded here and app schemes go to BusRouter;
     * anything else, and empty input, is ignored.
     */
    private void handleUrl(String url) {
        if (CommonUtil.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            loadUrl(url);
        } else if (CommonUtil.isAppScheme(url)) {
            BusRouter.callUrl(getActivity(), Uri.parse(url));
        }
    }

    /**
     * Parses the mailto URL into a send intent with recipient, body, subject and cc. If parsing
     * throws, it falls back to ACTION_SENDTO with the raw URI. A launch failure is only logged,
     * and the built intent is returned either way.
     */
    private Intent handleMailTo(String mUrl) {
        Intent intent = null;
        try {
            MailTo mailTo = MailTo.parse(mUrl);
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            intent.setType("message/rfc822");
        } catch (Exception e) {
            LogUtil.error(TAG, "mUrl = " + mUrl, e);
            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(mUrl));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.error(TAG, "handleMailToUrl Exception", e);
        }
        return intent;
    }

    /**
     * Needs webView to be set already. pageJsHandler and statusHandler are kept in fields because
     * onDestroyView calls unregister2 on one and onResume calls fireActivated on the other.
     */
    private void initJsBridge() {
        jsBridge = new JsBridge(webView, false);
        jsBridge.registerHandler(new UrlSchemeHandler(this));
        jsBridge.registerHandler(pageJsHandler = new SetNoteHandler(this));
        if (pageJsHandler != null) {
            pageJsHandler.register2();
        }
        jsBridge.registerHandler(new CloseWebHandler(getActivity()));
        jsBridge.registerHandler(new NotificationHandler(getActivity()));
        jsBridge.registerHandler(new UploadImageHandler(getActivity()));
        jsBridge.registerHandler(new UserInfoHandler(getActivity()));
        jsBridge.registerHandler(statusHandler = new OnPageActivatedHandler());
        // Gets the same OnPageActivatedHandler instance, so the page can remove what it registered
        // through the handler above.
        jsBridge.registerHandler(new RemovePageActivatedHandler(statusHandler));
        jsBridge.registerHandler(new PayAlertHandler(getActivity()));
        jsBridge.registerHandler(new LogoutHandler(this));
        jsBridge.registerHandler(new ShowLimitDialogHandler(getActivity()));
        jsBridge.registerHandler(new ShareMiniProgramHandler());
    }

    /**
     * Finds failView, loadingContainer and the custom-view container before initWebView runs,
     * because the first load's callbacks already show or hide them.
     */
    private void initViews(View rootView) {
        customViewContainer = (RelativeLayout) rootView.findViewById(R.id.rl_web_custom_root);
        loadingContainer = rootView.findViewById(R.id.loading_container);
        loadingAnimView = new LoadingDrawable(getActivity());
        rootView.findViewById(R.id.loading_view).setBackground(loadingAnimView);
        failView = rootView.findViewById(R.id.rl_web_fail_root);
        failView.setOnClickListener(this);

        // 视频播放时显示的view
        videoLoadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.web_pnl_video_loading, null);

        initWebView(rootView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(final View rootView) {
        webView = (MyScrollWebView) rootView.findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);// 开启缩放功能
        settings.setBuiltInZoomControls(true);// 显示缩放控件
        settings.setDisplayZoomControls(false); // 设置是否隐藏缩放控件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure content load inside secure pages, following
            // the WebView's own rules for which kinds.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);// 让webview接受页面的viewport
                                               // meta属性， 缩放到屏幕宽度.
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true); // 设置文档对象模型（DOM） Storage启用
        settings.setJavaScriptEnabled(true); // 设置可以使用javascript
        // Appends the app id string and a fixed suffix to the default user agent, so pages can
        // tell they run in this app.
        settings.setUserAgentString(settings.getUserAgentString()+ " " + getString(R.string.key_app_id_UA) + "/6.10.0.05281106");
        settings.setAppCachePath(CacheManager.getInstance().getAppCachePath());
        settings.setAppCacheEnabled(true); // 开启内置缓存
        // Fixed at 100 so the system font scale does not resize page text.
        settings.setTextZoom(100);
        settings.setSupportMultipleWindows(false); // 不支持多窗口
        settings.setSavePassword(false); // 不保存密码

        videoChromeClient = new VideoChromeClient();
        webView.setWebChromeClient(videoChromeClient);
        webView.setWebViewClient(new MyWebViewClient());

        // Removes three interface names, so the page cannot call anything registered under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        NativeJsBridge nativeJsBridge = new NativeJsBridge();
        webView.addJavascriptInterface(nativeJsBridge, "nativejs");

        initJsBridge();

        // With myAcitity true, an http start URL loads here. Any other start URL is handed off,
        // and the host activity is finished because this view has nothing to show.
        handleLoadUrl(startUrl, true);

        registerForContextMenu(webView);
        webView.requestFocus(View.FOCUS_DOWN);

        if (showAnimation) {
            loadingContainer.setVisibility(View.VISIBLE);
            loadingAnimView.start();
        }
    }

    /**
     * Returns true when the URL was dealt with here and the WebView must not load it itself.
     * initWebView calls it with myAcitity true; shouldOverrideUrlLoading calls it with false.
     * Empty input returns false.
     */
    private boolean handleLoadUrl(String url, boolean myAcitity) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (CommonUtil.isAppScheme(url)) {
            BusRouter.callUrl(getActivity(), Uri.parse(url));
            // An app-scheme link is routed and the activity kept open. The activity is finished
            // only when the URL is the start URL itself, or when startUrl is non-null and contains
            // one of the two host strings. For example, an http start page linking to an app
            // scheme keeps its activity.
            if (!url.equals(startUrl) && ((startUrl == null) || (!startUrl.contains("zd.cc.co") && !startUrl.contains("zd8.co")))) {
                return true;
            }
            getActivity().finish();
            return true;
        }
        boolean finishActivity = true;
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("http")) {
            LogUtil.info(TAG, "shouldOverrideUrlLoading http = " + url);
            // Right after a back press, a redirect to the URL already current means the earlier
            // page sent the user forward again, so one more goBack is made and the load is
            // cancelled.
            if (goingBack) {
                goingBack = false;
                LogUtil.info(TAG, "shouldOverrideUrlLoading onGoBack: " + url + ", " + currentUrl);
                if (url.equals(currentUrl)) {
                    webView.goBack();
                    LogUtil.info(TAG, "shouldOverrideUrlLoading redirect goback more");
                    return true;
                }
            }
            // From shouldOverrideUrlLoading, http URLs return false so the WebView loads them in
            // place and its history stays intact.
            if (myAcitity == false) {
                return false;
            }
            loadUrl(url);
            finishActivity = false;
        } else if (lowerUrl.startsWith("mailto")) {
            LogUtil.info(TAG, "shouldOverrideUrlLoading mailto " + url);
            handleMailTo(url);
        } else {
            LogUtil.info(TAG, "shouldOverrideUrlLoading unknown " + url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.error(TAG, "Exception", e);
            }
        }
        // finishActivity stays true only for mailto and other-scheme URLs. At startup these leave
        // the view empty, so the activity is closed once the URL has been handed off.
        if (myAcitity && finishActivity) {
            getActivity().finish();
        }
        return true;
    }

    public void loadUrl(String url) {
        // currentUrl is set before loading because both the back-redirect check and the reconnect
        // lookup compare against it.
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * An inner class, so it reads and writes the fragment's counters and flags directly.
     */
    private class MyWebViewClient extends WebViewClient {
        private void setCurrentUrl(String url) {
            currentUrl = url;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            setCurrentUrl(url);
            LogUtil.info(TAG, "doUpdateVisitedHistory url-->" + url + " isReload-->" + isReload);
            SetNavBtnData data = navBtnMap.get(url);
            if (!pageFinished) {
                redirectCount++;
            }
            goingBack = false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtil.info(TAG, "onLoadResource url=" + url);
            if (thumbUrl == null) {
                if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".bmp") ||
                        url.endsWith(".ico")) {
                    thumbUrl = url;
                }
                LogUtil.info(TAG, "mCurrentPageThumb-->" + thumbUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishedCount++;
            LogUtil.info(TAG, "onPageFinished " + finishedCount + " : " + url);
            if (finishedCount > errorFinishNum) {
                if (!pageFinished) {
                    webView.setVisibility(View.VISIBLE);
                    failView.setVisibility(View.GONE);
                }
            }
            pageFinished = true;
            injectSafeAreaInsets();
            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            thumbUrl = null;
            startedCount++;
            // With errorStartNum 4, the fourth start keeps the fail view up and hides the page.
            // Any start beyond it hides the fail view, and the page returns at the next qualifying
            // finish.
            if (startedCount == errorStartNum) {
                webView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            } else if (startedCount > errorStartNum) {
                failView.setVisibility(View.GONE);
            }
            LogUtil.info(TAG, "onPageStarted " + startedCount + " : " + url);
            setCurrentUrl(url);
            pageFinishedMap.put(url, CommonUtil.isNetworkAvailable());
            pageFinished = false;
            injectSafeAreaInsets();
            if (pageListener != null) {
                pageListener.onPageStarted(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            errorStartNum = startedCount + 1;
            errorFinishNum = finishedCount + 1;
            webView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            CommonUtil.reportWebError();
            LogUtil.info(TAG, "onReceivedError: " + errorCode + " = " + description + " fail url = " + failingUrl + ", start_num = " + errorStartNum
                    + ", finish_num = " + errorFinishNum);
        }

        /**
         * Turns an SslError primary error code into a readable name for the dialog message; -1,
         * passed when the error is null, falls to the default.
         */
        String sslErrorText(int errorId) {
            switch (errorId) {
                case 0:
                    return "SSL_NOTYETVALID";
                case 1:
                    return "SSL_EXPIRED";
                case 2:
                    return "SSL_IDMISMATCH";
                case 3:
                    return "SSL_UNTRUSTED";
                case 4:
                    return "SSL_DATE_INVALID";
                case 5:
                    return "SSL_INVALID";
                default:
                    return "Unkown";
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            LogUtil.info(TAG, "onReceivedSslError and proceed");
            String url = null;
            if (error != null) {
                url = error.getUrl();
            }
            LogUtil.info(TAG, "onReceivedSslError --->" + url);

            final Activity activity = getActivity();
            if (TextUtils.isEmpty(url) || sslDialogShown || CommonUtil.isActivityFinishing(activity)) {
                handler.cancel();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.title_notification);
            builder.setMessage(getString(R.string.msg_ssl_security_error, sslErrorText(error != null ? error.getPrimaryError() : -1)));
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.btn_stop_loading, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    if (view.canGoBack()) {
                        view.goBack();
                    } else {
                        activity.finish();
                    }
                }
            });
            builder.setPositiveButton(R.string.btn_continue_loading, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Set after the first dialog, so for the rest of this fragment's life SSL errors are
            // cancelled without asking.
            sslDialogShown = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (pageFinished) {
                redirectCount = 0;
            }
            boolean result = handleLoadUrl(url, false);
            if (result == false) {
                setCurrentUrl(url);
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

    }

    /**
     * Order matters: a fullscreen video is closed first, and only then is the history walked.
     * Returns the passed value unchanged when there is nothing to go back to; onClick's false then
     * closes the activity. With redirectCount 2 it moves back two entries in one call, and
     * goingBack lets handleLoadUrl step back once more if the target redirects to the current URL.
     */
    public boolean handleBack(boolean goBack) {
        if (videoChromeClient.hideCustomViewIfShowing()) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            LogUtil.info(TAG, "onBack mRedirectedCount-->" + redirectCount);
            if (redirectCount > 0) {
                webView.goBackOrForward(-redirectCount);
                redirectCount = 0;
            } else {
                webView.goBack();
            }
            goingBack = true;
            goBack = true;
        }
        return goBack;
    }

    /**
     * Shows fullscreen video in customViewContainer in place of the WebView, answers page file
     * inputs, and hides the loading animation as progress rises.
     */
    private class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private FrameLayout customView;
        private CustomViewCallback customViewCallback;
        private boolean isCustomViewShowing = false;

        /**
         * Sets or clears fullscreen and keep-screen-on together with the low-profile system UI; it
         * needs the fragment to be attached, because it uses getActivity() without a check.
         */
        private void setFullscreen(boolean enabled) {
            if (enabled) {
                WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(winParams);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(winParams);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        /**
         * Used by handleBack so the back key closes a playing fullscreen video before touching
         * history.
         */
        public boolean hideCustomViewIfShowing() {
            if (isCustomViewShowing) {// 在显示video的效果时
                onHideCustomView();
                return true;
            }
            return false;
        }

        /**
         * Any callback still waiting from an earlier chooser is answered with null first, so that
         * input is not left hanging. Image accept types are answered with null right away, without
         * opening the chooser. Otherwise the chooser starts with request code 1003, which
         * onActivityResult matches.
         */
        protected void openFileChooser(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, String acceptType) {
            LogUtil.info(TAG, "xxxxxx openFileInput fileUploadCallbackFirst-->" + fileUploadCallbackFirst + " fileUploadCallbackSecond-->" +
                    fileUploadCallbackSecond + " acceptType-->" + acceptType);
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = fileUploadCallbackFirst;

            if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(null);
            }
            fileCallbackArray = fileUploadCallbackSecond;

            if (!CommonUtil.isEmpty(acceptType)) {
                // 图片类型不打开文件选择器
                // The page's input is answered with nothing chosen, so that it can be used again.
                if (acceptType.startsWith("image")) {
                    answerFileChooser(null);
                    return;
                }
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(WebViewFragment.this.acceptType);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.whichApplication)), 1003);
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (videoLoadingView != null) {
                videoLoadingView.setVisibility(View.VISIBLE);
                return videoLoadingView;
            } else {
                return super.getVideoLoadingProgressView();
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @SuppressLint("WrongViewCast")
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Playback finishing in a VideoView leaves fullscreen the same way the back key does.
            onHideCustomView();
        }

        @Override
        public void onHideCustomView() {
            webView.setVisibility(View.VISIBLE);
            customViewContainer.removeAllViews();
            customViewContainer.setVisibility(View.GONE);

            if (isCustomViewShowing) {
                webView.setVisibility(View.VISIBLE);
                customViewContainer.removeView(customView);
                customViewContainer.setVisibility(View.GONE);

                // chromium 的回调不在这里通知
                if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                    customViewCallback.onCustomViewHidden();
                }

                isCustomViewShowing = false;
                customView = null;
                customViewCallback = null;

                setFullscreen(false);
            }
        }

        @SuppressLint("WrongViewCast")
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (videoLoadingView != null) {
                videoLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 70) {
                if (showAnimation) {
                    loadingAnimView.stop();
                    loadingContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.info(TAG, "onReceivedTitle: " + title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (view instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) view;
                View focusedChild = frameLayout.getFocusedChild();

                // Save video related variables
                isCustomViewShowing = true;
                customView = frameLayout;
                customViewCallback = callback;

                // Hide the content view.
                webView.setVisibility(View.INVISIBLE);

                // Add the custom view to its container.
                customViewContainer.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                customViewContainer.setVisibility(View.VISIBLE);

                // A VideoView gets this client as its prepared, completion and error listener, so
                // its end or failure hides the custom view.
                if (focusedChild instanceof VideoView) {
                    VideoView videoView = (VideoView) focusedChild;
                    videoView.setOnPreparedListener(this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                } else if (focusedChild instanceof SurfaceView) {
                    String script = "javascript:";

                    script += "var _ytrp_html5_video_last;";
                    script += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    script += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    script += "_ytrp_html5_video_last = _ytrp_html5_video;";

                    script += "function _ytrp_html5_video_ended() {";
                    script += "nativejs.notifyVideoEnd();";
                    script += "}";

                    script += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    script += "}";

                    webView.loadUrl(script);

                }
                setFullscreen(true);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            String acceptType = null;
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (!CommonUtil.isEmptyArray(acceptTypes)) {
                    acceptType = acceptTypes[0];
                }
            }
            openFileChooser(null, callback, acceptType);
            return true;
        }
    }

    public void setPageListener(WebViewListener listener) {
        pageListener = listener;
    }

    /**
     * Clearing the error markers to -1 makes the next start hide the fail view and lets the next
     * finish show the page again.
     */
    public void reloadPage() {
        if (webView != null) {
            errorStartNum = -1;
            errorFinishNum = -1;
            webView.reload();
        }
    }

    /**
     * Converts the status bar height from pixels to CSS pixels; for example, 72 px at density 3.0
     * gives 24. Below Lollipop it is 0. It runs at every page start and finish, and needs webView
     * to exist.
     */
    public void injectSafeAreaInsets() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int overlayPadding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overlayPadding = (int) (CommonUtil.getStatusBarHeight(getContext()) / dm.density);
        }
        webView.loadUrl("javascript:window.safeAreaInsetTop=" + overlayPadding);
    }

    /**
     * Exposed to pages as "nativejs". JavascriptInterface methods run off the main thread, so the
     * view work is posted to the main thread.
     */
    public class NativeJsBridge {
        @JavascriptInterface
        public void notifyVideoEnd() {
            LogUtil.info(TAG, "notifyVideoEnd");
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    videoChromeClient.onHideCustomView();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_web_fail_root:
                reloadPage();
                break;
            case R.id.btn_back:
                boolean backResult = handleBack(false);
                if (backResult == false && getActivity() != null) {
                    getActivity().finish();
                }
                if (startTime > 0) {
                    String duration = String.format(Locale.CHINA, "%.3f", (System.currentTimeMillis() - startTime) / 1000f);
                    startTime = 0;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化数据
        Bundle data = getArguments();
        if (data != null) {
            startUrl = data.getString(EXTRA_STRAT_URL);
            showAnimation = data.getBoolean(EXTRA_SHOW_ANIMATION, true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // The start URL is normalized before initViews loads it.
        startUrl = WebViewUtils.addHttpSchemeIfNeeded(startUrl);
        initViews(view);
        // Registered only after the views exist, because both event handlers touch the WebView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        LogUtil.info(TAG, "onDestroyView-->mWebView-->" + (webView == null));
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
        if (pageJsHandler != null) {
            pageJsHandler.unregister2();
        }
        jsBridge.destroy();
        jsBridge = null;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        reloadPage();
        //清除缓存
        FileUtil.deleteFileByPath(CacheManager.getInstance().getAppCachePath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChangeEvent(NetworkStatusChangeEvent event) {
        if (event.isConnected()) {
            Boolean pageFinished = pageFinishedMap.get(currentUrl);
            if (pageFinished == null ? true : !pageFinished) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadPage();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        statusHandler.fireActivated();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1003) {
            return;
        }
        answerFileChooser((resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null);
    }

    /** Hands the page's file input the chosen file, or null for none, and forgets the input. */
    private void answerFileChooser(Uri result) {
        // The array form gets a one-element array, or null for none. Both callbacks are cleared
        // after answering so neither is answered twice.
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(result != null ? new Uri[] {result} : null);
            fileCallbackArray = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    /**
     * When login is required and the user is logged out, the URL is handled only from the login
     * success callback and is dropped otherwise; null data does nothing.
     */
    public void onZDaoJumpEvent(UrlSchemeData data) {
        if (data == null) {
            return;
        }
        boolean needLogin = data.isNeedLogin();
        final String url = data.getUrl();
        if (needLogin && !AccountManager2.getInstance().isLoggedIn()) {

            AccountManager2.getInstance().login(getActivity(), new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    handleUrl(url);
                }
            });
        } else {
            handleUrl(url);
        }
    }
}
