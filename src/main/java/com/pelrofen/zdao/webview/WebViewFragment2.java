/*
 * Hosts a WebView inside the host activity's toolbar and window, and adds native navigation,
 * sharing, menus, file picking, image upload and a JavaScript bridge around it. onCreate reads the
 * launch arguments. onCreateView inflates the layout, wires the toolbar views, configures the
 * WebView with PageWebViewClient and VideoChromeClient, registers the bridge handlers and loads
 * the start URL through overrideUrlLoading. Page callbacks keep currentUrl up to date and replay
 * the per-URL nav-button and more-menu settings held in navBtnDataMap and moreItemMap, while
 * start, finish and error counters decide when the failure view shows. Picker, camera and crop
 * results return through onActivityResult to either the page's file-chooser callback or the
 * pending upload event. EventBus subscriptions are live between onCreateView and onDestroyView,
 * which also tears down the WebView and the bridge.
 */
package com.pelrofen.zdao.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.activity.camera.TakePictureActivity;
import com.pelrofen.zdao.base.ActionCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.discover.circle.MomentPostActivity;
import com.pelrofen.zdao.discover.circle.entity.ShareEntity;
import com.pelrofen.zdao.eventbus.BuyVipSuccessEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.NetworkStatusChangeEvent;
import com.pelrofen.zdao.eventbus.CountValueEvent;
import com.pelrofen.zdao.eventbus.TextDispatchEvent;
import com.pelrofen.zdao.eventbus.UploadImageEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.WebViewActivityCloseEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.image.UploadCallBackData;
import com.pelrofen.zdao.jsbridge.JsBridge;
import com.pelrofen.zdao.jsbridge.SetCompanyHandler;
import com.pelrofen.zdao.jsbridge.JsBridgeNavHandler;
import com.pelrofen.zdao.jsbridge.SetNoteHandler;
import com.pelrofen.zdao.jsbridge.SetNumberVisibleHandler;
import com.pelrofen.zdao.jsbridge.SetLastPageIdHandler;
import com.pelrofen.zdao.jsbridge.JsBridgeContactPickerHandler;
import com.pelrofen.zdao.jsbridge.ShareMiniProgramHandler;
import com.pelrofen.zdao.jsbridge.JsBridgeUploadHandler;
import com.pelrofen.zdao.jsbridge.JsBridgeCollectHandler;
import com.pelrofen.zdao.jsbridge.JsBridgeMenuHandler;
import com.pelrofen.zdao.jsbridge.JsBridgeLoginHandler;
import com.pelrofen.zdao.jsbridge.JsBridgePayHandler;
import com.pelrofen.zdao.jsbridge.GetCashToAliHandler;
import com.pelrofen.zdao.jsbridge.ShowVipDialogHandler;
import com.pelrofen.zdao.jsbridge.SystemInfoHandler;
import com.pelrofen.zdao.jsbridge.StatusBarStyleHandler;
import com.pelrofen.zdao.jsbridge.HideNavigationBarHandler;
import com.pelrofen.zdao.jsbridge.UploadImageHandler;
import com.pelrofen.zdao.jsbridge.UserInfoHandler;
import com.pelrofen.zdao.jsbridge.CloseWebHandler;
import com.pelrofen.zdao.jsbridge.GetNameByCpIdHandler;
import com.pelrofen.zdao.jsbridge.NavigationBarColorHandler;
import com.pelrofen.zdao.jsbridge.UrlSchemeHandler;
import com.pelrofen.zdao.jsbridge.entity.ItemMoreData;
import com.pelrofen.zdao.jsbridge.entity.SetNavBtnData;
import com.pelrofen.zdao.jsbridge.entity.ShareToData;
import com.pelrofen.zdao.jsbridge.entity.ShowMenuListData;
import com.pelrofen.zdao.jsbridge.entity.UploadImageData;
import com.pelrofen.zdao.jsbridge.entity.UrlSchemeData;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.jsbridge.entity.ZDaoShareData;
import com.pelrofen.zdao.jsbridge.PayHandler;
import com.pelrofen.zdao.jsbridge.ShareHandler;
import com.pelrofen.zdao.jsbridge.OnPageActivatedHandler;
import com.pelrofen.zdao.jsbridge.RemovePageActivatedHandler;
import com.pelrofen.zdao.jsbridge.PayAlertHandler;
import com.pelrofen.zdao.jsbridge.LogoutHandler;
import com.pelrofen.zdao.jsbridge.NotificationHandler;
import com.pelrofen.zdao.jsbridge.SendMsgHandler;
import com.pelrofen.zdao.jsbridge.SetCloseBtnHandler;
import com.pelrofen.zdao.jsbridge.SetFocusFriendsHandler;
import com.pelrofen.zdao.jsbridge.SetFocusTagsHandler;
import com.pelrofen.zdao.jsbridge.SetJobFilterHandler;
import com.pelrofen.zdao.jsbridge.SetMoreBtnHandler;
import com.pelrofen.zdao.jsbridge.ScreenshotHandler;
import com.pelrofen.zdao.jsbridge.LoginByQrcodeHandler;
import com.pelrofen.zdao.jsbridge.UserNoticeHandler;
import com.pelrofen.zdao.jsbridge.SaveLongPictureHandler;
import com.pelrofen.zdao.jsbridge.OpenSysContactsHandler;
import com.pelrofen.zdao.jsbridge.JsBridgeVibrateHandler;
import com.pelrofen.zdao.jsbridge.ShowLimitDialogHandler;
import com.pelrofen.zdao.router.BusRouter;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.share.SharedData;
import com.pelrofen.zdao.share.ShareDialog;
import com.pelrofen.zdao.share.ShareItem;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.ClipboardUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.LogUploader;
import com.pelrofen.zdao.util.Md5Util;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.ShareListener;
import com.pelrofen.zdao.util.ShareUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.StorageUtil;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.IconFontDrawable;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.webview.menu.MenuItem2;
import com.pelrofen.zdao.webview.menu.MenuItemList;
import com.pelrofen.zdao.webview.menu.PopupListMenu;
import com.tencent.tauth.Tencent;

import app.permission.PermissionFragment;
import app.jsbridge.JsError;
import app.jsbridge.ServerCallback;
import app.lib.menu.MenuClickListener;
import app.lib.menu.MenuDialogBuilder;
import app.menu.item.MenuItemInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示网页的Fragment
 */

public class WebViewFragment2 extends Fragment implements DownloadListener, View.OnClickListener {
    private static final String TAG = "WebViewFragment";

    // 启动参数
    private static final String EXTRA_STRAT_URL = "EXTRA_STRAT_URL";
    private static final String EXTRA_INIT_TITLE = "EXTRA_INIT_TITLE";
    private static final String EXTRA_HAS_NO_TOOLBAR = "EXTRA_HAS_NO_TOOLBAR";
    private static final String EXTRA_IS_FIXLABEL = "EXTRA_IS_FIXLABEL";
    private static final String EXTRA_SHOW_MOREMENU = "EXTRA_SHOW_MOREMENU";
    private static final String EXTRA_SHOW_MORE_OPTION_MENU = "EXTRA_SHOW_MORE_OPTION_MENU";
    private static final String EXTRA_SHOW_BACK = "EXTRA_SHOW_BACK";
    private static final String EXTRA_SHOW_ANIMATION = "EXTRA_SHOW_ANIMATION";
    private static final String EXTRA_IS_FROM_NOTIFICATION = "EXTRA_IS_FROM_NOTIFICATION";
    private static final String EXTRA_MSG_ID_NOTIFICATION = "EXTRA_MSG_ID_NOTIFICATION";

    /**
     * Read in onCreate. A non-empty value makes setupNavTitle show this text as a fixed nav button
     * and set NAV_FLAG_TITLE_FLAG, which changes how later pages restore the toolbar.
     */
    private static final String EXTRA_NAV_TEXT = "extra_nav_text";
    private static final String EXTRA_NAV_TEXT_COLOR = "extra_nav_text_color";

    /**
     * Result code of DownloadImageTask for a failed save. A successful save returns 1, and only
     * this value makes onPostExecute show the failure toast.
     */
    private static final int DOWNLOAD_IMAGE_FAILED = 2;

    // Request Code
    private static final int REQ_CODE_FILECHOOSER = 1003;

    /**
     * Bit set of nav modes tested by hasNavFlag. addNavFlag only ORs bits in, and nothing in this
     * class clears them, so a mode set at launch lasts for the fragment's life.
     */
    private int navFlags = 0;
    /**
     * When this bit is also set, restoreNavBar leaves the menu and logo views as they are instead
     * of hiding them.
     */
    private static final int NAV_FLAG_SHOW_FLAG = 0x01;

    /**
     * Two-bit mask 0x300. hasNavFlag requires both bits together, so setting only 0x100 would not
     * count as title mode.
     */
    private static final int NAV_FLAG_TITLE_FLAG = 0x300;

    /**
     * Created in initWebView and destroyed in onDestroyView. onPause, onResume and the event
     * handlers use it directly, so they assume onCreateView has already run.
     */
    private MyScrollWebView webView;

    /**
     * Container for the fullscreen custom view supplied by VideoChromeClient. It stays hidden
     * while no video is in fullscreen.
     */
    private RelativeLayout customViewRoot;

    /**
     * Kept in a field so handleBackPressed can ask it to leave fullscreen video before the back
     * key walks history.
     */
    private VideoChromeClient chromeClient;

    // 页面装载信息
    private int startErrorNum = -1;
    /**
     * Together with startErrorNum, -1 means no error is pending. onReceivedError sets both to one
     * past the current counts so that the next start and finish are recognised as belonging to the
     * failed load. reloadPage resets both to -1 so a retry shows the page again.
     */
    private int finishErrorNum = -1;
    /**
     * The counters count every onPageStarted and onPageFinished over the fragment's life and are
     * never reset. Only their comparison with the error markers matters.
     */
    private int startCount = 0;
    private int finishCount = 0;
    /**
     * Inflated once in initViews and handed to the WebView as its video loading view. onPrepared
     * hides it when the player is ready.
     */
    private View loadingView;

    // 自定义包含导航条的布局
    private Toolbar toolbar;

    /**
     * Looked up in the activity, not the fragment. applyPageStyle adds or removes its BELOW rule
     * so the web content either sits under the toolbar or runs behind it.
     */
    private View fragmentContainer;

    /**
     * Error view that replaces the WebView after a load error. Clicking it reloads through
     * onClick.
     */
    private View failRoot;

    /**
     * This and the following toolbar views come from web_pnl_menu_btn. They all stay null when
     * noToolbar is set, because initToolbarViews is skipped then.
     */
    private IconFontTextView backIcon;

    private IconFontTextView closeIcon;

    private IconFontTextView shareIcon;

    /**
     * The more-menu button. onKeyNavigation checks its visibility to decide whether the menu key
     * opens the popup.
     */
    private TextView menuView;

    private ImageView logoView;

    /**
     * Right-hand custom nav button. onPageStarted disables it and onPageFinished enables it again,
     * so it can't be pressed while a page is loading.
     */
    private View navView;

    private TextView titleView;

    // 启动绘制是否标志
    private boolean pageStartedFlag;

    /**
     * Set after handleBackPressed goes back. If the next http load in overrideUrlLoading is the
     * URL being left, it steps back once more. doUpdateVisitedHistory clears the flag once history
     * has moved.
     */
    private boolean goingBack = false;

    //当前浏览到的页面
    private String currentUrl;

    /**
     * Pending file-chooser callbacks from the page, one per WebView API style.
     * deliverFileChooserResult answers each one once and then nulls it, and openFileChooser
     * cancels any previous one with null before storing a new one.
     */
    private ValueCallback<Uri[]> fileCallbackArray = null;
    private ValueCallback<Uri> fileCallback = null;
    /**
     * MIME type used for the generic chooser intent. The acceptType parameter of openFileChooser
     * only decides between the image dialog and this chooser; it does not change this field.
     */
    private String acceptType = "*/*";

    //当前浏览到的页面头图
    private String currentPageThumb = null;

    // Status
    private String startUrl;
    /**
     * Launch options copied from the arguments in onCreate. They default to false there, except
     * showBack, showAnimation and showMoreOptionMenu, which default to true.
     */
    private boolean noToolbar;
    private String initTitle;
    private boolean fixLabel;
    /**
     * When true, the nav button is shown at toolbar setup and again at every onPageStarted.
     */
    private boolean showMoreMenu2;
    private boolean showBack;
    /**
     * Shows the loading dialog when the WebView is set up. onProgressChanged dismisses it once
     * progress reaches 70.
     */
    private boolean showAnimation;
    private boolean fromNotification;
    private boolean showMoreOptionMenu;

    /**
     * Sent out in WebViewActivityCloseEvent from onDestroyView so listeners can tell which
     * notification's page closed.
     */
    private String msgIdNotification;

    /**
     * Counts history updates that arrive before the current page has finished, that is redirects.
     * handleBackPressed goes back that many steps to skip them, and shouldOverrideUrlLoading
     * resets it when a link is followed from a finished page.
     */
    private int redirectCount = 0;
    /**
     * Once a dialog has been raised for an SSL error that is not a hostname mismatch, every later
     * SSL error in this fragment is cancelled without asking.
     */
    private boolean sslWarningShown = false;
    private ImageView actionImage;
    private TextView actionTitle;
    /**
     * Launch nav-button config built in setupNavTitle. restoreNavBar reapplies it on pages that
     * have no button of their own.
     */
    private SetNavBtnData navBtnData;
    /**
     * When set, a nav button click runs this instead of answering the page through navHandler.
     */
    private ActionCallback navCallback;

    /**
     * Loading dialog. dismissLoadingDialog nulls it, so showLoadingDialog builds a new one on
     * every call.
     */
    private LoadingDialog progressDialog = null;

    /**
     * After the request codes handled here, every onActivityResult is also passed to this bridge.
     */
    private JsBridge bridge;
    /**
     * Holds every registered bridge handler. releaseResources destroys it and nulls it.
     */
    private app.jsbridge.JsBridge jsManager;
    // JSBridge
    private JsBridgeLoginHandler loginHandler;
    private JsBridgeMenuHandler menuHandler;
    private JsBridgeNavHandler navHandler;
    private JsBridgeCollectHandler collectHandler;
    /**
     * Receives the JSON extra of custom more-menu items through setupNavButton.
     */
    private SetMoreBtnHandler callbackHandler;
    /**
     * Besides being a bridge handler, it receives the pay result from CountValueEvent.
     */
    private PayHandler payHandler;

    /**
     * True while the picker or camera was opened for a bridge upload rather than for the page's
     * file input. It sends onActivityResult down the compression and crop path, and the first
     * result clears it.
     */
    private boolean awaitingUpload = false;
    private UploadImageData uploadData;
    /**
     * Maps each URL to whether the network was available when that page started.
     * onNetworkStatusChangeEvent uses it to reload only pages that started offline or were never
     * recorded.
     */
    private Map<String, Boolean> pageLoadStates = new HashMap<String, Boolean>();

    /**
     * Set when a URL containing radio/remai_analyze is routed. The back button reads it to get the
     * elapsed seconds and then zeroes it.
     */
    private long analyzeStartTime = 0;
    /**
     * Keyed by the WebView URL at the moment the page set a button. doUpdateVisitedHistory looks
     * up the entry for each visited URL, so going back restores that page's button.
     */
    private Map<String, SetNavBtnData> navBtnDataMap = new HashMap<>();
    /**
     * Per-URL more-menu config. updateMoreMenu stores only the first value seen for a URL.
     * setupNavTitle stores a hidden entry under the start URL.
     */
    private Map<String, ItemMoreData> moreItemMap = new HashMap<>();
    /**
     * Last upload request. sendLoadResult answers its server callback, so the event must be set
     * before any upload result arrives.
     */
    private UploadImageEvent uploadEvent;
    /**
     * Tells the picker dialog's dismiss listener whether an item was chosen. If no item was
     * chosen, the pending chooser or upload is answered with null.
     */
    private boolean optionChosen = false;
    private SetNoteHandler setNoteHandler;
    private ShareHandler redirectHandler;
    private Dialog vipDialog;
    private SetCompanyHandler companyHandler;
    private SetNumberVisibleHandler toastHandler;
    private OnPageActivatedHandler shareDataHandler;
    private SetFocusTagsHandler browserHandler;
    private SetFocusFriendsHandler downloadHandler;
    private SetJobFilterHandler closeHandler;
    /**
     * Created by the first showMoreMenu call and later only refilled. showMenuPopup does nothing
     * until it exists.
     */
    private PopupListMenu menuPopup;
    private String navText;
    private String navTextColor;
    /**
     * Destination of the last crop request. It is read when request 1004 returns, because the crop
     * result intent is not used for the image.
     */
    private Uri cropOutputUri = null;
    /**
     * Optional listener. When set, it is notified after the fragment's own handling in
     * onPageStarted and onPageFinished.
     */
    private WebViewListener pageListener;

    /**
     * Passes a custom menu item's JSON back to the page. It does nothing if initJsBridges has not
     * created the handler yet.
     */
    private void setupNavButton(JsonObject result) {
        // 右上角按钮点击回调
        if (callbackHandler != null) {
            callbackHandler.sendResult(result);
        }
    }

    /**
     * Ends an upload. The image is compressed through BitmapUtils, and the resulting URL, or null,
     * goes to sendLoadResult. A null input returns at once without answering the page.
     */
    private void handleCropResult(Uri data) {
        if (data == null) {
            return;
        }
        BitmapUtils.compressToUpload(data, url -> sendLoadResult(url));
    }

    /**
     * Answers the pending upload event's server callback. A non-null URL becomes a success
     * payload, and null becomes a JsError with code 500.
     */
    private void sendLoadResult(String result) {
        ServerCallback callback = uploadEvent.getServerCallback();
        if (result != null) {
            UploadCallBackData callBackData = new UploadCallBackData();
            callBackData.setUrl(result);
            callback.respond(null, callBackData);
        } else {
            callback.respond(new JsError(500, ""), null);
        }
    }

    /**
     * Deletes the app cache path, empties each WebView directory and then the context cache dir.
     * An exception stops the remaining steps and is only printed.
     */
    public static void clearWebCache(Context context) {
        try {
            FileUtil.deleteFileByPath(CacheManager.getInstance().getAppCachePath());
            File[] webViews = CacheManager.getInstance().getWebViewDirs();
            if (webViews != null) {
                for (File webView : webViews) {
                    FileUtil.clearDirectory(webView);
                }
            }
            FileUtil.clearDirectory(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.error(TAG, "");
    }

    /**
     * Returns true when back was consumed, either by leaving fullscreen video or by moving through
     * history. When redirects were counted it calls goBack redirectCount times, so two redirects
     * give two goBack calls, and then it clears the count. The passed value is returned only when
     * there is nothing to go back to.
     */
    private boolean handleBackPressed(boolean handled) {
        boolean value = handled;
        if (!chromeClient.exitFullscreenIfShowing()) {
            if (webView == null || !webView.canGoBack()) {
                return value;
            }
            LogUtil.info(TAG, "onBack mRedirectedCount-->" + redirectCount);
            if (redirectCount > 0) {
                while (redirectCount > 0) {
                    webView.goBack();
                    redirectCount--;
                }
                redirectCount = 0;
            } else {
                webView.goBack();
            }
            // Lets overrideUrlLoading step back once more if the page immediately loads the URL
            // being left.
            goingBack = true;
        }
        value = true;
        return value;
    }

    /**
     * Continues the gallery choice after the storage permission request. When write storage is
     * among the returned permissions, it opens an image chooser under REQ_CODE_FILECHOOSER, whose
     * result onActivityResult handles.
     */
    private void onStoragePermissionResult(ArrayList permissions, ArrayList grantResults) {

        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // checkPermission success
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Returns early when no installed activity can handle GET_CONTENT for images.
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                return;
            }
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.whichApplication)), REQ_CODE_FILECHOOSER);
        }
    }

    /**
     * Starts DownloadImageTask for the long-pressed image once the permission callback lists write
     * storage.
     */
    private void downloadImageWithPermission(String url, ArrayList permissions, ArrayList grantResults) {
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new DownloadImageTask().execute(new String[]{url});
        }
    }

    /**
     * Ids 101 to 103 are the fixed items built in showMoreMenu: home, refresh and feedback. Any
     * other id, including 104 from buildMenuItems, sends the item's JSON back to the page.
     */
    private void onMenuItemSelected(MenuItem2 menuItem) {
        int id = menuItem.getId();
        if (id == 101) {
            HomeActivity.start(getActivity());
        } else if (
                id == 102) {
            reloadPage();
        } else if (
                id == 103) {
            LogUploader.openFeedback(getActivity());
        } else {
            setupNavButton(menuItem.getExtra());
        }
    }

    /**
     * With withRefresh the share sheet gets copy-link and refresh actions. Otherwise it gets no
     * callback at all.
     */
    private void shareItem(UrlShareItem item, boolean withRefresh) {
        shareWithCallback(item, withRefresh ? new ShareUtil.ShareCallback() {
            @Override
            public void onCopyLink() {
                copyLink(item);
            }

            @Override
            public void onRefresh() {
                reloadPage();
            }
        } : null);
    }

    // 返回true表示已手动处理
    private boolean overrideUrlLoading(String url, boolean isStartUrl) {
        // Routes a URL both for the first load (isStartUrl true) and for in-page navigation. App
        // URLs go to BusRouter. In-page http(s) links return false so the WebView loads them
        // itself, while the start URL is loaded explicitly. mailto opens an email intent and other
        // schemes open an ACTION_VIEW intent; a start URL handed off that way closes the activity.
        LogUtil.info(TAG, "overridingUrlLoading - > " + url + " isStartUrl-->" + isStartUrl);
        // An empty URL is left to the WebView.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("radio/remai_analyze")) {
            analyzeStartTime = System.currentTimeMillis();
        }
        // App URLs never reach the WebView, so a start URL of this kind leaves the activity with
        // nothing to show and closes it.
        if (CommonUtil.isAppUrl(url)) {
            // 处理应用url
            BusRouter.callUrl(getActivity(), Uri.parse(url));
            if (url.equals(startUrl) || startUrl != null && (startUrl.contains("") || startUrl.contains(""))) {
                getActivity().finish();
            }
            return true;
        }
        // Only the start URL is styled here. Later pages are styled from updateVisitedUrl in
        // PageWebViewClient.
        if (!(!isStartUrl)) {
            applyPageStyle(url);
        }
        boolean manual = false;
        // The scheme check ignores case, and the http prefix also matches https.
        String lower = url.toLowerCase();
        if (lower.startsWith("http")) {
            LogUtil.info(TAG, "shouldOverrideUrlLoading http = " + url);

            if (goingBack) {
                goingBack = false;
                LogUtil.info(TAG, "shouldOverrideUrlLoading onGoBack: " + url + ", " + currentUrl);
                // 如果标志位是正在返回，但是加载的Url与返回的Url相同，则继续返回
                if (url.equals(currentUrl)) {
                    webView.goBack();
                    LogUtil.info(TAG, "shouldOverrideUrlLoading redirect goback more");
                    return true;
                }
            }

            // Returning false lets the WebView follow in-page http links itself.
            if (!isStartUrl) {
                return false;
            }
            // The start URL is loaded directly, which also records it as currentUrl.
            loadUrlInWebView(url);
            manual = true;
        } else {
            if (lower.startsWith("mailto")) {
                LogUtil.info(TAG, "shouldOverrideUrlLoading mailto " + url);

                openMailTo(url);
            } else {
                LogUtil.info(TAG, "shouldOverrideUrlLoading unknown " + url);

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.error(TAG, "Exception", e);
                }
            }
        }
        // A start URL handed to mail or another app leaves an empty page, so the activity
        // finishes.
        if (isStartUrl && !manual) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Clears the pending error markers before reloading, so the next onPageStarted and
     * onPageFinished hide the failure view and show the page.
     */
    private void reloadPage() {
        if (webView != null) {
            startErrorNum = -1;
            finishErrorNum = -1;
            webView.reload();
        }
    }

    /**
     * Rereads the camera photo and rotates it upright. The rotation comes from the content
     * resolver on N and later, and from the EXIF data of the path before that. A rotated copy is
     * saved to the album, and its Uri is returned, or null if decoding or rotating fails.
     */
    private Uri captureUriToBitmap(Uri uri) {
        int rotateAngle = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rotateAngle = BitmapUtils.getImageRotation(getContext(), uri);
        } else {
            rotateAngle = BitmapUtils.getExifRotation(uri.getPath());
        }
        Bitmap capture = BitmapUtils.uriToBitmap(uri);
        if (capture != null) {
            Bitmap sourceBitmap = BitmapUtils.rotateBitmap(rotateAngle, capture);
            if (sourceBitmap != null) {
                // 输出到本地
                return BitmapUtils.saveBitmapToAlbum(sourceBitmap);
            }
        }
        return null;
    }

    /**
     * With fixLabel the title never changes. Otherwise a null title, or one starting with http,
     * clears the label instead of showing a raw URL.
     */
    private void setPageTitle(String title) {
        if (!fixLabel) {
            if (title == null || title.startsWith("http") || titleView == null) {
                if (titleView != null) {
                    titleView.setText(null);
                }
                return;
            }
            titleView.setText(title);
        }
    }

    /**
     * Dims the whole activity window. showMenuPopup sets 0.5, and the popup's onDismiss sets it
     * back to 1.0.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void addNavFlag(int flag) {
        navFlags |= flag;
    }

    /**
     * Makes sure the share item has a local thumbnail before sharing. When only a remote thumbUrl
     * exists, a pool thread downloads it into temp/ under the web cache and calls back from that
     * thread. In every other case the callback runs at once on the caller's thread.
     */
    private void prepareShareImage(UrlShareItem shareItem, ShareCallback callback) {
        if (CommonUtil.isStringEmpty(shareItem.thumb) && !CommonUtil.isStringEmpty(shareItem.thumbUrl)) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {

                    // If the activity is gone or finishing, the callback is skipped and no share
                    // happens.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // The file name is the MD5 of the thumbnail URL, so sharing the same image
                        // again finds the existing file and skips the download.
                        shareItem.thumb = WebViewCacheDir.getInstance(getActivity()).getCachePath() + "temp/" + Md5Util.md5Utf8(shareItem.thumbUrl) + "_share_image.jpg";

                        File file = new File(shareItem.thumb);
                        FileOutputStream fos = null;
                        try {
                            if (!file.exists()) {
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }

                                if (!file.exists()) {
                                    file.createNewFile();
                                }

                                fos = new FileOutputStream(file);
                                CommonUtil.downloadToStream(shareItem.thumbUrl, fos);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The callback fires in finally, so sharing goes on even when the
                            // download threw.
                            CommonUtil.closeQuietly(fos);
                            if (callback != null) {
                                callback.onShareReady(shareItem);
                            }
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onShareReady(shareItem);
            }
        }
    }

    /**
     * Only true changes anything, by painting the toolbar white. False leaves the current
     * background.
     */
    private void setToolbarBackground(boolean hasBoard) {
        if (hasBoard) {
            toolbar.setBackgroundColor(CommonUtil.getColorValue(R.color.color_white));
        }
    }

    /**
     * Applies one colour scheme at once to the status bar, toolbar background, title and the four
     * action views. applyPageStyle uses it for both its resting and its scrolled state.
     */
    private void applyBarColors(int statusBarColor, int actionColor, int titleColor, Drawable toolbarBg, boolean lightBar) {
        StatusBarUtils.applyStatusBarStyle(getActivity(), true, lightBar, statusBarColor);
        toolbar.setBackground(toolbarBg);
        titleView.setTextColor(titleColor);
        closeIcon.setTextColor(actionColor);
        backIcon.setTextColor(actionColor);
        shareIcon.setTextColor(actionColor);
        menuView.setTextColor(actionColor);
    }

    /**
     * Publishes the status bar height to the page in dp as window.safeAreaInsetTop, truncated to
     * an int. For example, 72 px at density 3.0 gives 24. Before Lollipop the value is 0. It runs
     * on every page start and finish so each new document gets it.
     */
    private void updateSafeArea() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int insetTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            insetTop =
                    (int) (CommonUtil.getStatusBarHeight(getContext()) / displayMetrics.density);
        }

        webView.loadUrl("javascript:" + "window.safeAreaInsetTop=" + insetTop);
    }

    /**
     * Shows ShareDialog limited to the channels the page asked for. weixin maps to item type 2,
     * wxcircle to 3 and qq to 4. The chosen type then shares the page-supplied title, description,
     * URL and image along the matching path.
     */
    private void shareToChannels(ZDaoShareData data) {
        Activity activity = getActivity();
        if (CommonUtil.isActivityFinishing(activity)) {
            return;
        }
        List<Integer> list = new ArrayList<>();
        List<String> channel = data.getChannel();
        if (channel.contains("")) {
            list.add(5);
        }
        if (channel.contains("weixin")) {
            list.add(2);
        }
        if (channel.contains("wxcircle")) {
            list.add(3);
        }
        if (channel.contains("qq")) {
            list.add(4);
        }
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setSelectedTypes(list);
        dialog.setItemListener(new ResultCallback2<ShareItem>() {
            @Override
            public void onResult(ShareItem shareItem) {
                if (shareItem != null) {
                    // Type 4 sends a share bundle with req_type 1 through a Tencent SDK instance
                    // created with ISShare.qqAppKey. Types 2 and 3 go through ShareUtil, and type
                    // 5 opens MomentPostActivity with a common share entity.
                    if (shareItem.getType() == 4) {
                        Bundle params = new Bundle();
                        params.putInt("req_type", 1);
                        params.putString(
                                "title",
                                data.getTitle()
                        );
                        params.putString("summary", data.getDesp());
                        params.putString("targetUrl", data.getUrl());
                        params.putString("imageUrl", data.getImage());
                        Tencent tencent = Tencent.createInstance(ISShare.qqAppKey, activity.getApplicationContext());
                        tencent.shareToQQ(activity, params, ShareListener.INSTANCE);
                    } else if (shareItem.getType() == 2) {
                        ShareToData shareData = new ShareToData(
                                ShareToData.TYPE_WEIXIN,
                                data.getTitle(),
                                data.getDesp(),
                                data.getImage(),
                                data.getUrl()
                        );
                        ShareUtil.shareWithData(activity, shareData);
                    } else if (shareItem.getType() == 3) {
                        ShareToData shareData = new ShareToData(
                                ShareToData.TYPE_WXCIRCLE,
                                data.getTitle(),
                                data.getDesp(),
                                data.getImage(),
                                data.getUrl()
                        );
                        ShareUtil.shareWithData(activity, shareData);
                    } else if (shareItem.getType() == 5) {
                        ShareEntity entity = new ShareEntity();
                        entity.setShareType("SHARE_COMMON");
                        entity.setActionDetail("forward");
                        entity.setDetail(data.getTitle());
                        entity.setShareUrl(data.getUrl());
                        entity.setLogoType(0);
                        entity.setLogo(data.getImage());
                        MomentPostActivity.launchWithShare(activity, entity);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Offers the two choices from contact_create_head: index 0 opens the camera under request 100,
     * and index 1 opens the gallery after a storage permission request. Both check free storage
     * first. optionChosen is reset here and set on any click.
     */
    private void showImagePickerDialog() {
        optionChosen = false;
        String[] values = getResources().getStringArray(R.array.contact_create_head);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                optionChosen = true;
                dialog.dismiss();
                switch (which) {
                    case 0:
                        if (StorageUtil.hasEnoughStorage()) {
                            TakePictureActivity.startFromFragment(WebViewFragment2.this, 100);
                        } else {
                            CommonUtil.showToast(R.string.sdcard_not_enough);
                        }
                        break;
                    case 1:
                        if (StorageUtil.hasEnoughStorage()) {
                            requestStoragePermissionForPicker();
                        } else {
                            CommonUtil.showToast(R.string.sdcard_not_enough);
                        }
                        break;
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        // The dismiss listener also fires after a click dismisses the dialog, which is why onClick
        // sets optionChosen before calling dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!optionChosen) {
                    deliverFileChooserResult(null);
                }
            }
        });
    }

    /**
     * With a view, the popup anchors to that view. With null, as from the menu key, it anchors to
     * menuView. The window is dimmed before the popup shows.
     */
    private void showMenuPopup(View v) {
        if (menuPopup == null) {
            return;
        }
        setWindowAlpha(0.5f);
        if (v != null) {
            menuPopup.show(v, 4);
        } else if (menuView != null) {

            menuPopup.showAnchored(menuView, 4);
        }
    }

    /**
     * 构造菜单内容
     */
    private MenuItemList buildMenuItems(List<JsonObject> setItems, MenuItemList menuItems) {
        // Appends id-104 items for entries that have both a title and an image, keeping the whole
        // JSON as the item's extra. Null entries and entries missing either field are skipped. The
        // passed list is filled and returned.
        if (setItems == null) {
            return menuItems;
        }
        for (JsonObject jsonObject : setItems) {
            if (jsonObject == null) {
                continue;
            }
            JsonElement title = jsonObject.get("title");
            JsonElement image = jsonObject.get("image");

            if (title != null && image != null) {
                String t = title.getAsString();
                MenuItem2 menuItem = new MenuItem2(104, t, image.getAsString(), jsonObject);
                menuItems.add(menuItem);
            }
        }
        return menuItems;
    }

    /**
     * Renders a SetNavBtnData. Type "more" only reveals the menu button. Any other type shows the
     * nav view with the remote icon if one is given, else the title in the given colour, else a
     * default share icon drawable.
     */
    private void updateNavButton(SetNavBtnData navBtnData) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        setToolbarBackground(navBtnData.isHideBorder());

        if ("more".equals(navBtnData.getType())) {
            menuView.setVisibility(View.VISIBLE);
        } else {
            String title = null;
            String iconUrl = null;
            String titleColor = null;
            if (navBtnData != null) {
                iconUrl = navBtnData.getIcon();
                title = navBtnData.getTitle();
                titleColor = navBtnData.getTitleColor();
            }

            titleColor = TextUtils.isEmpty(titleColor) ? "" : titleColor;

            if (navView.getVisibility() != View.VISIBLE) {
                navView.setVisibility(View.VISIBLE);
                navView.setEnabled(true);
            }

            int shareColor = getResources().getColor(R.color.color_666666);
            if (!CommonUtil.isStringEmpty(iconUrl)) {
                actionImage.setVisibility(View.VISIBLE);
                actionTitle.setVisibility(View.GONE);

                IconFontDrawable drawable = new IconFontDrawable(getActivity());
                drawable.setIconText(getString(R.string.icon_font_ic_headbar_share));
                drawable.setIconColor(shareColor);
                drawable.setIconSize(24);
                ImageLoader.loadImageForFragment(this, iconUrl, drawable, actionImage);
            } else if (!CommonUtil.isStringEmpty(title)) {
                actionImage.setVisibility(View.GONE);
                actionTitle.setVisibility(View.VISIBLE);
                // parseColor throws on a missing or malformed colour. The exception is swallowed
                // and the text keeps its previous colour.
                try {
                    actionTitle.setTextColor(Color.parseColor("#" + titleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                actionTitle.setText(title);
            } else {
                actionImage.setVisibility(View.VISIBLE);
                actionTitle.setVisibility(View.GONE);

                IconFontDrawable drawable = new IconFontDrawable(getActivity());
                drawable.setIconText(getString(R.string.icon_font_ic_headbar_share));
                drawable.setIconColor(shareColor);
                drawable.setIconSize(24);
                actionImage.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Picks the toolbar layout and colours from the URL path. /radio/remai_analyze drops the BELOW
     * rule so content runs behind a transparent toolbar. /qi/pay_privilege keeps the content below
     * and switches colour schemes as the page scrolls past 150 dp. Every other path uses one fixed
     * scheme and removes any scroll listener. Any exception is swallowed and leaves the bars as
     * they were.
     */
    private void applyPageStyle(String url) {
        try {
            Uri uri = Uri.parse(url);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
            boolean hideScroll = true;
            Drawable scrolledBg;
            int statusColor;
            Drawable toolbarBg;
            int scrolledTitleColor;
            int scrollHeight;
            boolean lightState;
            int scrolledActionColor;
            int actionColor;
            int titleColor;
            if ("/radio/remai_analyze".equals(uri.getPath())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // removeRule exists only from API 17. Before that, a BELOW rule with anchor 0
                    // clears the rule instead.
                    lp.removeRule(RelativeLayout.BELOW);
                } else {
                    lp.addRule(RelativeLayout.BELOW, 0);
                }
                actionColor = CommonUtil.getColorValue(R.color.color_333333);
                titleColor = CommonUtil.getColorValue(R.color.color_333333);
                toolbarBg = new ColorDrawable(0);
                scrolledBg = new ColorDrawable(Color.parseColor(""));
                scrolledActionColor = CommonUtil.getColorValue(R.color.color_666666);
                scrolledTitleColor = CommonUtil.getColorValue(R.color.color_333333);
                scrollHeight = -1;
                hideScroll = false;
                statusColor = 0;
                lightState = true;
            } else if ("/qi/pay_privilege".equals(uri.getPath())) {
                lp.addRule(RelativeLayout.BELOW, toolbar.getId());
                statusColor = Color.parseColor("");
                toolbarBg = new ColorDrawable(statusColor);
                scrolledBg = new ColorDrawable(Color.parseColor(""));
                scrolledActionColor = CommonUtil.getColorValue(R.color.color_666666);
                scrolledTitleColor = CommonUtil.getColorValue(R.color.color_333333);
                scrollHeight = CommonUtil.dpToPx(150.0F);
                actionColor = -1;
                titleColor = -1;
                lightState = false;
            } else {
                lp.addRule(RelativeLayout.BELOW, toolbar.getId());
                scrolledBg = new ColorDrawable(Color.parseColor(""));
                scrolledActionColor = CommonUtil.getColorValue(R.color.color_666666);
                scrolledTitleColor = CommonUtil.getColorValue(R.color.color_333333);
                toolbarBg = scrolledBg;
                actionColor = scrolledActionColor;
                titleColor = scrolledTitleColor;
                scrollHeight = -1;
                hideScroll = false;
                statusColor = 0;
                lightState = true;
            }

            if (hideScroll) {
                // lastY keeps the previous offset so the colours change only when the scroll
                // crosses scrollHeight, not on every event. For example, with 150 dp being 450 px,
                // scrolling from 400 to 460 applies the scrolled scheme, and scrolling from 460
                // back to 300 restores the resting one.
                webView.setOnScrollListener(new MyScrollWebView.OnScrollListener() {
                    private int lastY = 0;

                    @Override
                    public void onScrolled(int y) {
                        if (lastY <= scrollHeight && y > scrollHeight) {
                            applyBarColors(
                                    0,
                                    scrolledActionColor,
                                    scrolledTitleColor,
                                    scrolledBg,
                                    true);
                            if (false) {
                                titleView.setVisibility(View.VISIBLE);
                            }
                        } else if (lastY >= scrollHeight && y <= scrollHeight) {

                            applyBarColors(statusColor,
                                    actionColor,
                                    titleColor,
                                    toolbarBg,
                                    false
                            );
                            if (false) {
                                titleView.setVisibility(View.INVISIBLE);
                            }
                        }

                        lastY = y;
                    }
                });
            } else {
                webView.setOnScrollListener(null);
            }

            // The resting scheme is applied at once, before any scroll happens.
            titleView.setVisibility(View.VISIBLE);
            applyBarColors(statusColor, actionColor, titleColor, toolbarBg, lightState);

        } catch (Exception e) {
        }
    }

    /**
     * 处理web返回的文件地址结果
     */
    private void deliverFileChooserResult(Uri uri) {
        // A null Uri means cancel. A pending bridge upload gets an error, and whichever page
        // chooser callback is pending gets null. A real Uri goes to the single-Uri callback first,
        // or else as a one-element array to the Lollipop-style callback. Each callback is answered
        // once and then nulled.
        if (uri == null) {
            if (awaitingUpload) {
                awaitingUpload = false;
                sendLoadResult(null);
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            } else if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(null);
                fileCallbackArray = null;
            }
        } else {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            } else if (fileCallbackArray != null) {
                Uri[] result = null;
                try {
                    result = new Uri[]{uri};
                } catch (Exception e) {
                }
                fileCallbackArray.onReceiveValue(result);
                fileCallbackArray = null;
            }
        }
    }

    /**
     * True only when every bit of flags is set. For example, navFlags 0x100 fails a check for
     * 0x300.
     */
    private boolean hasNavFlag(int flags) {
        return (navFlags & flags) == flags;
    }

    /**
     * Acts only in fixed-nav-text mode. It reapplies the launch nav button, or just shows its
     * views, and hides the menu and logo unless NAV_FLAG_SHOW_FLAG is also set.
     */
    private void restoreNavBar() {
        if (!hasNavFlag(NAV_FLAG_TITLE_FLAG)) {
            return;
        }
        if (navBtnData != null) {
            onSetNavBtnEvent(navBtnData);
        } else {
            navView.setVisibility(View.VISIBLE);
            actionTitle.setVisibility(View.VISIBLE);
        }
        if (!hasNavFlag(NAV_FLAG_SHOW_FLAG)) {
            menuView.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches activity results. 1003 (file chooser) and 100 (camera) go to the upload path
     * while awaitingUpload is set, and back to the page's chooser otherwise. 1004 finishes a crop,
     * and 1007 and 1008 return job-filter and company picks to their bridge handlers. Every
     * result, handled here or not, is then passed to bridge.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info(TAG, "onActivityResult() resultCode =  " + resultCode + ", requestCode = " + requestCode + ", data=" + data);
        // 文件选择
        if (requestCode == REQ_CODE_FILECHOOSER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final Uri uri = data.getData();
                LogUtil.info(TAG, "uri-->" + uri + "path-->" + uri);
                if (uri == null) {
                    return;
                }
                if (awaitingUpload == true) {
                    awaitingUpload = false;
                    if (uploadData != null) {
                        // An upload skips cropping when the request needs no clipping and the file
                        // is under 10 MB (10 × 1024 × 1024 = 10485760 bytes). Otherwise the crop
                        // activity runs and its output comes back as request 1004.
                        if (!uploadData.isNeedClip() && BitmapUtils.getFileSize(getContext(), uri) < 10 * 1024 * 1024) {
                            handleCropResult(uri);
                        } else {
                            cropOutputUri = startCrop(this, uri);
                        }
                    }
                } else {
                    // js web传人值开始
                    LogUtil.info(TAG, "REQ_CODE_FILECHOOSER path-->" + uri);
                    deliverFileChooserResult(uri);
                    // js web传人值结束
                }
            } else {
                deliverFileChooserResult(null);
            }
        } else if (requestCode == 100) { //拍照
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                if (awaitingUpload == true) {
                    awaitingUpload = false;
                    if (uploadData != null) {
                        if (!uploadData.isNeedClip() && BitmapUtils.getFileSize(getContext(), imageUri) < 10 * 1024 * 1024) {
                            // Camera photos are rotated and saved again by captureUriToBitmap
                            // before compression, unlike gallery picks, which are compressed as
                            // they are.
                            handleCropResult(captureUriToBitmap(imageUri));
                        } else {
                            cropOutputUri = startCrop(this, imageUri);
                        }
                    }
                } else {
                    // js web传人值开始
                    deliverFileChooserResult(imageUri);
                    // js web传人值结束
                }
            } else {
                deliverFileChooserResult(null);
            }
        } else if (requestCode == 1004) { // 图片裁剪返回
            if (resultCode == Activity.RESULT_OK) {
                // Uses the destination recorded by startCrop, because the crop output is written
                // to that Uri rather than returned in the intent.
                handleCropResult(cropOutputUri);
            }
            LogUtil.info(TAG, "requestCode-->" + requestCode);
        } else if (requestCode == 1007) {// js-bridge setJobFilter
            if (resultCode == Activity.RESULT_OK && data != null) {
                String inudstry = data.getStringExtra("EXTRA_NAME");
                closeHandler.sendSelectedTitle(inudstry);
            }
        } else if (requestCode == 1008) {// js-bridge setCompany
            if (resultCode == Activity.RESULT_OK && data != null) {
                SetCompanyHandler.CompanyResultData jobResultData
                        = (SetCompanyHandler.CompanyResultData) data.getSerializableExtra("data");
                companyHandler.sendResult(jobResultData);
            }
        }
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * http(s) links open in a new WebViewActivity and app URLs go to BusRouter. Any other value,
     * or an empty one, is ignored.
     */
    private void handleJumpUrl(String jumpUrl) {
        if (CommonUtil.isStringEmpty(jumpUrl)) {
            return;
        }
        if (jumpUrl.startsWith("http")) {
            WebViewActivity.startUrl(getActivity(), jumpUrl);
        } else if (CommonUtil.isAppUrl(jumpUrl)) {
            BusRouter.callUrl(getActivity(), Uri.parse(jumpUrl));
        }
    }

    /**
     * The back button uses this. Pages whose URL WhiteHostListManager accepts get history
     * navigation, and all others close the activity directly. A null currentUrl counts as not
     * accepted.
     */
    private boolean isShareEnabled() {
        if (currentUrl != null) {
            return WhiteHostListManager.isInWhiteList(currentUrl);
        } else {
            return false;
        }
    }

    /**
     * Called on each history update, so the share icon follows the URL of the page now shown.
     */
    private void updateShareVisibility(String url) {
        if (shareIcon == null) {
            return;
        }
        if (url != null && url.contains("")) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Launches the system crop intent for a 1:1 PNG as wide as the screen, written to a new image
     * Uri instead of returned inline. On N and later, the URI grant flags and ClipData let the
     * crop app write there. It returns the destination even when the launch threw, or null when
     * either Uri is missing.
     */
    private Uri startCrop(Fragment fragment, Uri srcUri) {
        Uri destUri = BitmapUtils.createImageUri();
        int clipSize = CommonUtil.getScreenWidth(fragment.getContext());
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (srcUri == null || destUri == null) {
            return null;
        }
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", clipSize);
        intent.putExtra("outputY", clipSize);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, destUri));
        }
        try {
            fragment.startActivityForResult(intent, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destUri;
    }

    private void copyLink(UrlShareItem shareItem) {
        ClipboardUtil.INSTANCE.copyToClipboard(shareItem.url);
    }

    /**
     * Builds the share payload on the UI thread, because prepareShareImage may call from a pool
     * thread. The text joins title, description and URL with newlines and skips empty parts, so
     * title A with URL u gives "A\nu". The image prefers the local thumb and falls back to
     * thumbUrl, while the second SharedData keeps the fields separate.
     */
    private void shareWithCallback(UrlShareItem shareItem, ShareUtil.ShareCallback callback) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (shareItem != null) {
                    final String title = shareItem.title;
                    String url = shareItem.url;
                    String description = shareItem.description;
                    String imgUrl = shareItem.thumbUrl;
                    String thumbImagePath = shareItem.thumb;
                    // merge desp
                    StringBuilder sb = new StringBuilder();
                    if (!CommonUtil.isStringEmpty(title)) {
                        sb.append(title);
                    }
                    if (!CommonUtil.isStringEmpty(description)) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(description);
                    }
                    if (!CommonUtil.isStringEmpty(url)) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(url);
                    }

                    String imagePath = CommonUtil.isStringEmpty(thumbImagePath) ? imgUrl : thumbImagePath;

                    SharedData sharedData1 = new SharedData(title, url, imagePath, sb.toString());
                    SharedData sharedData2 = new SharedData(title, url, thumbImagePath,
                            description, imgUrl
                    );
                    ShareUtil.share(getActivity(), sharedData1, sharedData2, callback, true);
                }
            }
        });
    }

    /**
     * Parses the mailto URL into an ACTION_SEND of type message/rfc822 carrying to, body, subject
     * and cc. If parsing throws, it falls back to ACTION_SENDTO on the raw URL. A failure to start
     * either intent is only logged, and the intent is returned.
     */
    private Intent openMailTo(String mUrl) {
        Intent sendMail;
        try {
            MailTo m = MailTo.parse(mUrl);
            sendMail =
                    new Intent(android.content.Intent.ACTION_SEND);
            sendMail.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{m.getTo()});
            sendMail.putExtra(Intent.EXTRA_TEXT, m.getBody());
            sendMail.putExtra(Intent.EXTRA_SUBJECT, m.getSubject());
            sendMail.putExtra(Intent.EXTRA_CC, m.getCc());
            sendMail.setType("message/rfc822");
        } catch (Exception e) {
            LogUtil.error(TAG, "mUrl = " + mUrl, e);
            sendMail =
                    new Intent(Intent.ACTION_SENDTO);
            sendMail.setData(Uri.parse(mUrl));
            sendMail.putExtra(Intent.EXTRA_SUBJECT, "");
            sendMail.putExtra(Intent.EXTRA_TEXT, "");
        }
        try {
            startActivity(sendMail);
        } catch (Exception e) {
            LogUtil.error(TAG, "handleMailToUrl Exception", e);
        }
        return sendMail;
    }

    /**
     * Back goes to handleBackPressed. Menu first clicks a visible, enabled nav button, then opens
     * the more popup if the menu button is visible, and counts as handled if either happened.
     * Other keys are never handled.
     */
    boolean onKeyNavigation(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = handleBackPressed(false);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            boolean navClicked = false;
            if (navView != null && navView.getVisibility() == View.VISIBLE && navView.isEnabled()) {
                navView.performClick();
                navClicked = true;
            }
            if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                handled = true;
                showMenuPopup(null);
            } else {
                handled = navClicked;
            }
        }
        return handled;
    }

    /**
     * Applies the more-menu config for a page. In fixed-nav-text mode it only restores the launch
     * bar. Null shows the menu button with the default items, and "hidden" hides both button and
     * logo. Otherwise a moreBtn image replaces the text button, and unless noItem is set the popup
     * gets the setItem list, which replaces the defaults, or else the addItem list, which is
     * appended to them.
     */
    public void updateMoreMenu(ItemMoreData itemMoreData) {
        if (menuView == null) {
            return;
        }
        if (navFlags != 0 && hasNavFlag(NAV_FLAG_TITLE_FLAG)) {
            restoreNavBar();
            return;
        } else if (itemMoreData == null) {
            menuView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.GONE);
            showMoreMenu(false, null);
            return;
        } else if (moreItemMap.get(currentUrl) == null) {
            moreItemMap.put(currentUrl, itemMoreData);
        }
        if ("hidden".equals(itemMoreData.getType())) {
            menuView.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
        } else {
            ItemMoreData.MoreBtn moreBtn = itemMoreData.getMoreBtn();
            if (moreBtn != null && !TextUtils.isEmpty(moreBtn.getImage())) {
                menuView.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithDrawable(getActivity(), moreBtn.getImage(), null, logoView);
            } else {
                menuView.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.GONE);
            }
            if (!itemMoreData.isNoItem()) {
                if (!CommonUtil.isListEmpty(itemMoreData.getSetItemList())) {
                    showMoreMenu(true, itemMoreData.getSetItemList());
                } else {
                    showMoreMenu(false, itemMoreData.getAddItemList());
                }
            }
        }
    }

    /**
     * The download starts only from the permission callback, after the user has answered.
     */
    void requestStoragePermissionForDownload(final String url) {
        PermissionFragment.getOrAddFragment(getActivity()).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (permissions, grantResults) -> downloadImageWithPermission(url, permissions, grantResults));
    }

    /**
     * Closes the VIP dialog and reloads the page, except on pages whose URL contains
     * qi/buy_product.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyVipSuccess(BuyVipSuccessEvent event) {
        if (vipDialog != null) {
            vipDialog.dismiss();
        }
        if (webView.getUrl() != null && !webView.getUrl().contains("qi/buy_product")) {
            reloadPage();
        }
    }

    /**
     * Paints the toolbar background and every text and icon view with one colour. The status bar
     * gets the same light flag that applyBarColors takes, set whenever the text colour is not
     * white.
     */
    public void setTitleColors(int titleColor, int toolbarBg) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(toolbarBg);
        }
        if (actionTitle != null) {
            actionTitle.setTextColor(titleColor);
        }
        if (titleView != null) {
            titleView.setTextColor(titleColor);
        }
        if (menuView != null) {
            menuView.setTextColor(titleColor);
        }
        if (shareIcon != null) {
            shareIcon.setTextColor(titleColor);
        }
        if (closeIcon != null) {
            closeIcon.setTextColor(titleColor);
        }
        if (backIcon != null) {
            backIcon.setTextColor(titleColor);
        }
        StatusBarUtils.applyStatusBarStyle(getActivity(), true, titleColor != Color.WHITE, 0);
    }

    /**
     * Hiding the toolbar also makes the status bar transparent on Lollipop and later. Showing it
     * does not restore the previous colour.
     */
    public void setHeaderVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (getActivity() != null && !visible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void showCloseButton() {
        if (closeIcon != null) {
            closeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses and drops any previous dialog first, so each call creates a fresh LoadingDialog.
     * Failures are reported and swallowed.
     */
    public void showLoadingDialog() {
        try {
            dismissLoadingDialog();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(activity);
                }
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
    }

    /**
     * Only vip-dialog notifications that carry inner data show the dialog. Pages 0 and 2 pick a
     * source string, and other pages pass null. The dialog is kept so buyVipSuccess can close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needBuyVip(WebNotificationEvent event) {
        if (event.getData() == null) {
            return;
        }
        WebNotificationData data = event.getData();
        if (data.isVipDialog()) {
            String source = null;
            WebNotificationData.Data d = data.getData();
            if (d != null) {
                if (d.getPage() == 0) {
                    source = "";
                } else if (d.getPage() == 2) {
                    source = "";
                }
                vipDialog = DialogUtil.showVipDialog(getActivity(), source, d.getPage());
            }
        }
    }

    /**
     * Finishes the activity when neither leaving fullscreen nor a history step used up the back
     * press.
     */
    public void onBackEvent() {
        if (!onKeyNavigation(KeyEvent.KEYCODE_BACK, null)) {
            getActivity().finish();
        }
    }

    /**
     * Saves the long-pressed image to the album off the UI thread. Local paths are decoded
     * directly, and http(s) URLs are fetched into a bitmap first. It returns 1 on success or
     * DOWNLOAD_IMAGE_FAILED, while a non-cancelable progress dialog covers the work.
     */
    private class DownloadImageTask extends AsyncTask<String
            , Void
            , Integer> {

        private ProgressDialog progressDialog;

        @Override
        protected Integer doInBackground(String... params) {
            String url = params[0];
            if (TextUtils.isEmpty(url)) {
                return DOWNLOAD_IMAGE_FAILED;
            }

            // Any value not starting with http is treated as a file path and decoded from disk.
            if (!isHttpUrl(url)) {
                try {
                    Bitmap bitmap = CommonUtil.loadBitmapFromPath(url);
                    BitmapUtils.saveBitmapToAlbum(bitmap);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // Building a URL checks the string first. A malformed one throws and ends as a
                    // failure.
                    URL imgUrl = new URL(url);
                    if (getActivity() == null) {
                        return DOWNLOAD_IMAGE_FAILED;
                    }
                    Bitmap bitmap = BitmapUtils.loadBitmapByGlide(getActivity(), imgUrl.toString()
                    );
                    if (bitmap != null) {
                        BitmapUtils.saveBitmapToAlbum(bitmap);
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return DOWNLOAD_IMAGE_FAILED;
        }

        private boolean isHttpUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            } else {
                return url.startsWith("http");
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // Only the failure code shows a toast. Success is silent.
            if (integer == DOWNLOAD_IMAGE_FAILED) {
                CommonUtil.showToast(R.string.c_image_save_to_local_failed);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Handles the context-menu item with id 1 added in onCreateContextMenu. It asks for storage
     * permission, and the download follows in the permission callback.
     */
    private class SaveImageMenuListener implements MenuItem.OnMenuItemClickListener {
        private String imageUrl;

        SaveImageMenuListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == 1) {
                requestStoragePermissionForDownload(imageUrl);
                return true;
            }
            return false;
        }
    }

    /**
     * Follows navigation for the fragment. It updates currentUrl and the page style, replays
     * per-URL nav and menu settings, counts redirects, shows or hides the failure view, and
     * handles SSL errors and in-page link routing.
     */
    private class PageWebViewClient extends WebViewClient {

        private boolean isCertificateError(SslError error) {
            return error != null && error.getPrimaryError() == SslError.SSL_UNTRUSTED && DeviceUtil.isOppoModel();
        }

        /**
         * Restyles only when the URL really changes, so repeated callbacks for the same page don't
         * reset the bar colours.
         */
        private void updateVisitedUrl(String url) {
            if (!TextUtils.equals(currentUrl, url)) {
                applyPageStyle(url);
            }

            currentUrl = url;
        }

        /**
         * Runs for every history entry, including back navigation, which is why the per-URL button
         * and menu settings are reapplied here rather than at page start.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, final String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            updateVisitedUrl(url);

            updateShareVisibility(url);

            LogUtil.info(TAG, "doUpdateVisitedHistory url-->" + url + " isReload-->" + isReload);
            // 单独设置/取消 导航按钮
            SetNavBtnData navBtnData = navBtnDataMap.get(url);
            // With no stored button, fixed-nav-text mode restores the launch button, and otherwise
            // the nav view is hidden.
            if (navBtnData == null) {
                if (hasNavFlag(NAV_FLAG_TITLE_FLAG)) {
                    restoreNavBar();
                } else if (navView != null)
                    navView.setVisibility(View.GONE);
            } else {
                updateNavButton(navBtnData);
            }

            // 单独设置/取消 更多按钮
            updateMoreMenu(moreItemMap.get(url));

            // A history update before the page has finished is a redirect. handleBackPressed later
            // uses the count to skip over it.
            if (!pageStartedFlag) {
                redirectCount++;
                LogUtil.debug(TAG, "mRedirectedCount ++, and now it is " + redirectCount);
            }

            // History has moved, so any pending extra back step is done.
            goingBack = false;

        }

        /**
         * Remembers the first resource of the page whose URL ends in an image extension as the
         * page thumbnail. onPageStarted resets it for each new page.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtil.info(TAG, "onLoadResource url=" + url);
            if (currentPageThumb == null) {
                if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".bmp") || url.endsWith(".ico")) {
                    currentPageThumb = url;
                }
                LogUtil.info(TAG, "mCurrentPageThumb-->" + currentPageThumb);

            }
        }

        /**
         * Counts the finish and enables the nav button again. The page is shown unless this finish
         * still belongs to a failed load. It then marks the page as finished and pushes the
         * safe-area inset again.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            String title = webView.getTitle();
            setPageTitle(title);
            finishCount++;

            if (navView != null) {
                navView.setEnabled(true);
            }

            LogUtil.info(TAG, "onPageFinished " + finishCount + " : " + url);
            // For example, after an error sets finishErrorNum to 3, finish number 3 keeps the
            // failure view, and finish number 4 of a later load shows the page.
            if (finishCount > finishErrorNum && !pageStartedFlag) {
                webView.setVisibility(View.VISIBLE);
                failRoot.setVisibility(View.GONE);
            }
            pageStartedFlag = true;
            updateSafeArea();
            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
        }

        /**
         * Resets the page thumb and counts the start. The failure view shows on exactly the start
         * that follows an error. The nav button stays disabled until the matching finish.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentPageThumb = null;

            // 单独设置/取消 导航按钮
            if (showMoreMenu2) {

                if (navView != null) {
                    navView.setVisibility(View.VISIBLE);
                }
            }

            startCount++;
            // For example, an error at startCount 3 sets startErrorNum to 4. Start 4 shows the
            // failure view, and start 5 hides it again.
            if (startCount == startErrorNum) {
                webView.setVisibility(View.GONE);
                failRoot.setVisibility(View.VISIBLE);
            } else if (startCount > startErrorNum) {
                failRoot.setVisibility(View.GONE);
            }
            LogUtil.info(TAG, "onPageStarted " + startCount + " : " + url);

            updateVisitedUrl(url);
            // Records whether the network was up when this page started.
            // onNetworkStatusChangeEvent reloads pages that started offline.
            pageLoadStates.put(url, CommonUtil.isNetworkAvailable());
            if (navView != null) {
                navView.setEnabled(false);
            }

            // Stays false until onPageFinished, so history updates in between count as redirects.
            pageStartedFlag = false;

            updateSafeArea();
            if (pageListener != null) {
                pageListener.onPageStarted(view, url);
            }

        }

        /**
         * Marks the next start and finish as belonging to the failed load, hides the page at once
         * and shows the failure view.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description
                , String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            startErrorNum = startCount + 1;
            finishErrorNum = finishCount + 1;
            webView.setVisibility(View.GONE);
            failRoot.setVisibility(View.VISIBLE);
            CommonUtil.reportLoadError();
            LogUtil.info(TAG, "onReceivedError: " + errorCode + " = " + description + " "
                    + "fail url = " + failingUrl + ", start_num = " + startErrorNum + ", " +
                    "finish_num = " + finishErrorNum);
        }

        /**
         * Asks the user once per fragment. The first error that has a URL and is not a hostname
         * mismatch shows a non-cancelable dialog: stop cancels the load and goes back, or finishes
         * when there is no history, and continue proceeds. A hostname mismatch is only logged, and
         * later errors or errors without a URL are cancelled.
         */
        @Override
        public void onReceivedSslError(final WebView webView, final SslErrorHandler
                handler, SslError error) {
            String url, errorUrl;
            url = webView.getUrl();
            errorUrl = error == null ? null : "" + error.getUrl();

            LogUtil.info(TAG, "onReceivedSslError--->" + url + "  " + errorUrl);
            final int primaryError = error != null ? error.getPrimaryError() : -1;
            if (!TextUtils.isEmpty(errorUrl) && !sslWarningShown) {
                if (android.net.http.SslError.SSL_IDMISMATCH == primaryError) {
                    LogUtil.error(TAG, "The-Error-Intercepted" + errorUrl);
                } else {
                    final Activity activity = getActivity();
                    if (!CommonUtil.isActivityFinishing(activity)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.title_notification);
                        builder.setMessage(getString(R.string.msg_ssl_security_error, sslErrorName
                                (primaryError)));
                        builder.setCancelable(false);
                        builder.setNegativeButton(R.string.btn_stop_loading, new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                handler.cancel();
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    activity.finish();
                                }
                            }
                        }
                        );
                        builder.setPositiveButton(R.string.btn_continue_loading, new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                handler.proceed();
                            }
                        });
                        builder.create().show();
                    }
                    sslWarningShown = true;
                }
            } else {
                handler.cancel();
            }
        }

        /**
         * Maps the primary error code to its constant name for the dialog message. Unknown codes
         * give "Unkown".
         */
        String sslErrorName(int error) {
            switch (error) {
                case SslError.SSL_DATE_INVALID:
                    //当 Android 检测到证书的生效时间比当前时间“晚”的情况下，就会拒绝信任该证书
                    return "SSL_DATE_INVALID";

                case SslError.SSL_EXPIRED:
                    //当证书过期的时候，Android 就会不相信该证书。
                    return "SSL_EXPIRED";

                case SslError.SSL_IDMISMATCH:
                    //	当证书的 hostname 不匹配的时候，Android 就不会相信该证书。
                    return "SSL_IDMISMATCH";

                case SslError.SSL_INVALID:
                    //	代表证书有错误，这是对“拒绝信任自颁发证书”的一个默认翻译
                    return "SSL_INVALID";

                case SslError.SSL_NOTYETVALID:
                    //代表证书尚未生效，Android 就不会相信服务器提供的证书
                    return "SSL_NOTYETVALID";

                case SslError.SSL_UNTRUSTED:
                    //代表证书是不被信任的，这是对“Android 没有能够找到可信任证书”的默认翻译
                    return "SSL_UNTRUSTED";
                default:
                    return "Unkown";
            }
        }

        /**
         * Returning null lets the WebView fetch the request as usual. Favicon paths return null
         * without calling super.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request
        ) {
            if (request != null && request.getUrl() != null && request.getUrl().getPath() !=
                    null && request.getUrl().getPath().contains("/favicon.ico")) {
                return null;
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * A link followed from a finished page starts a fresh navigation, so the redirect count is
         * reset. Links left to the WebView also make the header visible with dark text on a white
         * toolbar.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (pageStartedFlag) {
                redirectCount = 0;
            }

            boolean overrideUrl = overrideUrlLoading(url, false);
            if (!overrideUrl) {
                updateVisitedUrl(url);
                overrideUrl = super.shouldOverrideUrlLoading(view, url);
                setHeaderVisible(true);

                setTitleColors(CommonUtil.getColorValue(R.color.color_212121), Color.WHITE);
            }
            return overrideUrl;
        }
    }

    /**
     * Handles fullscreen video, file choosers, titles, progress and window close. onShowCustomView
     * moves the player into customViewRoot and makes the window fullscreen. onHideCustomView
     * undoes this, whether reached from back, video completion or the page's ended event.
     */
    private class VideoChromeClient extends WebChromeClient implements MediaPlayer
            .OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private FrameLayout customViewLayout;
        private boolean fullscreen = false;

        private CustomViewCallback customViewCallback;

        /**
         * Sets or clears the fullscreen and keep-screen-on window flags together, along with
         * low-profile system UI.
         */
        private void setFullscreen(boolean enabled) {
            if (enabled) {
                WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(winParams);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getActivity().getWindow().setAttributes(winParams);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        /**
         * Lets back leave fullscreen video before it touches history.
         */
        public boolean exitFullscreenIfShowing() {
            if (fullscreen) {
                onHideCustomView();
                return true;
            }
            return false;
        }

        /**
         * Answers any pending chooser with null and stores the new callbacks. It then shows the
         * camera and gallery dialog for image types, or a generic chooser under
         * REQ_CODE_FILECHOOSER for everything else.
         */
        void openFileChooser(ValueCallback<Uri> fileUploadCallbackFirst,
                             ValueCallback<Uri[]> fileUploadCallbackSecond,
                             String acceptType) {
            LogUtil.info(TAG, "xxxxxx openFileInput "
                    + "fileUploadCallbackFirst-->" + fileUploadCallbackFirst
                    + " fileUploadCallbackSecond-->" + fileUploadCallbackSecond
                    + " acceptType-->" + acceptType);

            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = fileUploadCallbackFirst;
            if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(null);
            }
            fileCallbackArray = fileUploadCallbackSecond;

            // For example, image/png opens the dialog, while .pdf or a null type opens the generic
            // chooser.
            boolean isImage = !CommonUtil.isStringEmpty(acceptType) ? acceptType.startsWith(
                    "image") : false;
            if (isImage) {
                showImagePickerDialog();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(WebViewFragment2.this.acceptType);
            startActivityForResult(Intent.createChooser(intent, getString(R.string
                    .whichApplication)), REQ_CODE_FILECHOOSER);

        }

        @Override
        public View getVideoLoadingProgressView() {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                return loadingView;
            }
            return super.getVideoLoadingProgressView();
        }

        /**
         * A window close requested by the page ends the host activity.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        /**
         * Can run more than once. The container is always cleared, but the callback, fields and
         * window flags are reset only while fullscreen is set.
         */
        @Override
        public void onHideCustomView() {
            // used for both, native fullscreen video and javascript fullscreen hack
            webView.setVisibility(View.VISIBLE);
            customViewRoot.removeAllViews();
            customViewRoot.setVisibility(View.GONE);

            if (fullscreen) { // native fullscreen video
                webView.setVisibility(View.VISIBLE);
                customViewRoot.removeView(customViewLayout);
                customViewRoot.setVisibility(View.GONE);
                // The callback is not notified for callback classes whose name contains
                // ".chromium.".
                if (customViewCallback != null && !customViewCallback.getClass().getName()
                        .contains(".chromium.")) {
                    customViewCallback.onCustomViewHidden();
                }
                fullscreen = false;
                customViewLayout = null;
                customViewCallback = null;

                setFullscreen(false);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the initial loading dialog once progress reaches 70, before the page has fully
         * finished.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 70 && showAnimation) {
                dismissLoadingDialog();
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.info(TAG, "onReceivedTitle: " + title);
            setPageTitle(title);
        }

        /**
         * Only FrameLayout custom views are handled, and any other view leaves the window
         * unchanged. A focused VideoView reports completion to this client. A SurfaceView gets a
         * script that hooks the first video element's ended event to nativejs.notifyVideoEnd.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (!(view instanceof FrameLayout)) {
                return;
            }

            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();

            // Save the custom view state
            fullscreen = true;
            customViewLayout = frameLayout;
            customViewCallback = callback;
            webView.setVisibility(View.INVISIBLE);
            customViewRoot.addView(customViewLayout, new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                            .MATCH_PARENT));
            customViewRoot.setVisibility(View.VISIBLE);

            if (focusedChild instanceof VideoView) {
                VideoView video = (VideoView) focusedChild;
                video.setOnPreparedListener(this);
                video.setOnCompletionListener(this);
                video.setOnErrorListener(this);
            } else if (focusedChild instanceof SurfaceView) {
                String js = "javascript:";
                js += "var _ytrp_html5_video_last;";
                // JavaScript func content
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                // The _last variable keeps the listener from being added twice to the same element
                // when fullscreen is entered again.
                js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != " +
                        "_ytrp_html5_video_last) {";
                js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                js += "function _ytrp_html5_video_ended() {";
                js += "nativejs.notifyVideoEnd();"; // 调用native
                js += "}";
                js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                js += "}";
                webView.loadUrl(js);
            }
            setFullscreen(true);
        }

        /**
         * Always returns true, which takes ownership of filePathCallback until
         * deliverFileChooserResult answers it. Only the first accept type is passed on.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            String[] sTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() :
                    null;
            String acceptType =
                    sTypes == null || CommonUtil.isArrayEmpty(sTypes) ? null : sTypes[0];
            openFileChooser(null, filePathCallback, acceptType);
            return true;
        }

        /**
         * Returning false lets MediaPlayer go on to call onCompletion, which here leaves
         * fullscreen.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }

    /**
     * Exposed to pages as nativejs. JavascriptInterface calls arrive on a WebView background
     * thread, so the hide is posted to the main thread.
     */
    public class VideoJsInterface {
        @JavascriptInterface
        public void notifyVideoEnd() {
            LogUtil.info(TAG, "notifyVideoEnd");
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    chromeClient.onHideCustomView();
                }
            });
        }
    }

    /**
     * Reads the launch arguments. Missing arguments leave every option at its field default, so
     * startUrl stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            startUrl = args.getString(EXTRA_STRAT_URL);
            noToolbar = args.getBoolean(EXTRA_HAS_NO_TOOLBAR, false);
            initTitle = args.getString(EXTRA_INIT_TITLE);
            fixLabel = args.getBoolean(EXTRA_IS_FIXLABEL, false);
            showMoreMenu2 = args.getBoolean(EXTRA_SHOW_MOREMENU, false);
            showBack = args.getBoolean(EXTRA_SHOW_BACK, true);
            showAnimation = args.getBoolean(EXTRA_SHOW_ANIMATION, true);
            fromNotification = args.getBoolean(EXTRA_IS_FROM_NOTIFICATION, false);
            showMoreOptionMenu = args.getBoolean(EXTRA_SHOW_MORE_OPTION_MENU, true);
            msgIdNotification = args.getString(EXTRA_MSG_ID_NOTIFICATION, null);
            navText = args.getString(EXTRA_NAV_TEXT, null);
            navTextColor = args.getString(EXTRA_NAV_TEXT_COLOR, null);
        }
        LogUtil.info(TAG, "startUrl = " + startUrl + ", initTitle = " + initTitle + ", isFixTitle = " + fixLabel + ", showMoreMenu = " + showMoreMenu2
                + ", mShowAnimation = " + showAnimation + ", mIsFromNotification = " + fromNotification + ", mMsgIdFromNotification = " + msgIdNotification
                 + ", mShowMoreOptionMenu = " + showMoreOptionMenu + ", navText" + navText + ", navColorWithoutSharpSign" + navTextColor);
    }

    /**
     * A long press on an image, plain or inside a link, adds a save item with id 1. The image URL
     * comes from the hit test's extra, and SaveImageMenuListener handles the click.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu
    .ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {

            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result)
                return;
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult
                    .SRC_IMAGE_ANCHOR_TYPE) {
                // 保存图片
                String imageUrl = result.getExtra();
                SaveImageMenuListener saveClick = new SaveImageMenuListener(imageUrl);
                MenuItem saveImage = menu.add(0, 1, 0, R.string.c_save_to_local);
                saveImage.setOnMenuItemClickListener(saveClick);
            }
        }
    }

    /**
     * Normalises the scheme of startUrl before initViews loads it. EventBus registration here is
     * matched by the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_webview, container, false);
        startUrl = WebViewUtils.addHttpSchemeIfNeeded(startUrl);
        initViews(retView);
        EventBus.getDefault().register(this);
        return retView;
    }

    /**
     * The toolbar and the fragment container come from the host activity, so it must provide
     * tool_bar and fragment_container. The toolbar views must exist before initWebView styles the
     * start URL. setupNavTitle runs last, after the start load has set currentUrl.
     */
    private void initViews(View rootView) {
        customViewRoot = (RelativeLayout) rootView.findViewById(R.id.rl_web_custom_root);
        if (getActivity() != null) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        }
        fragmentContainer = getActivity().findViewById(R.id.fragment_container);
        failRoot = rootView.findViewById(R.id.rl_web_fail_root);
        failRoot.setOnClickListener(this);
        loadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout
                .web_pnl_video_loading, null);
        if (!noToolbar) {
            initToolbarViews();
        }
        initWebView(rootView);
        setupNavTitle();
    }

    /**
     * Fixed nav-text mode from launch. It sets the title flag, shows the text as the nav button,
     * hides the more menu for the start URL and keeps the button for restoreNavBar.
     */
    private void setupNavTitle() {

        if (CommonUtil.isStringEmpty(navText)) {
            return;
        }

        addNavFlag(NAV_FLAG_TITLE_FLAG);
        // The extra 10 dp right margin is applied only when the title uses FrameLayout params.
        if (actionTitle != null && actionTitle.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) actionTitle.getLayoutParams();
            layoutParams.rightMargin = CommonUtil.dpToPx(10.0F);
            actionTitle.setLayoutParams(layoutParams);
        }

        SetNavBtnData data = new SetNavBtnData();
        data.setTitle(navText);
        data.setTitleColor(navTextColor);
        onSetNavBtnEvent(data);

        ItemMoreData itemMoreData = new ItemMoreData();
        itemMoreData.setType("hidden");
        moreItemMap.put(currentUrl, itemMoreData);

        this.navBtnData = data;

        if (CommonUtil.isEqualString(navText, "")) {
            navCallback = new ActionCallback() {
                @Override
                public void call() {
                    LogUploader.openFeedback(getActivity());
                }
            };
        }
    }

    /**
     * Inflates the right-side button panel into the activity's Toolbar and wires the click
     * listeners. The menu and nav views start hidden according to the launch options.
     */
    private void initToolbarViews() {

        int height = getResources().getDimensionPixelSize(R.dimen.web_actionbar_btn_size);
        ActionBar.LayoutParams actionBtnParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, height, Gravity.RIGHT);
        View actionBtnRoot = getActivity().getLayoutInflater().inflate(R.layout.web_pnl_menu_btn
                , null, false);
        navView = actionBtnRoot.findViewById(R.id.fl_nav);
        actionImage = (ImageView) actionBtnRoot.findViewById(R.id.action_btn);
        actionTitle = (TextView) actionBtnRoot.findViewById(R.id.action_title);
        titleView = (TextView) actionBtnRoot.findViewById(R.id.tv_title);
        logoView = (ImageView) actionBtnRoot.findViewById(R.id.img_logo);
        menuView = (TextView) actionBtnRoot.findViewById(R.id.ic_menu);
        shareIcon =
                (IconFontTextView) actionBtnRoot.findViewById(R.id.ic_share);
        closeIcon =
                (IconFontTextView) actionBtnRoot.findViewById(R.id.btn_close);
        backIcon =
                (IconFontTextView) actionBtnRoot.findViewById(R.id.btn_back);
        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        if (!showMoreOptionMenu) {
            menuView.setVisibility(View.GONE);
        }
        toolbar.addView(actionBtnRoot, actionBtnParams);
        if (!showMoreMenu2) {
            navView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(initTitle) && titleView != null) {
            titleView.setText(initTitle);
        }
        navView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        if (showBack) {
            backIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes clicks. The failure view reloads. The nav button runs navCallback or answers the
     * page. Share uses the title, a fixed description and the current URL with copy-link and
     * refresh actions. Close finishes the activity, and back walks history.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_web_fail_root) {
            reloadPage();
        } else if (viewId == R.id.fl_nav) {
            if (navCallback != null) {
                navCallback.call();
            } else {
                navHandler.sendSuccess();
            }
        } else if (viewId == R.id.ic_menu) {
            showMenuPopup(view);
        } else if (viewId == R.id.ic_share) {
            UrlShareItem shareItem = new UrlShareItem();
            shareItem.title = titleView.getText().toString();
            shareItem.description = getString(R.string.shared_description);
            shareItem.url = currentUrl;
            shareItem(shareItem, true);
        } else if (viewId == R.id.btn_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (viewId == R.id.btn_back) {
            // On pages outside the share host list, back closes the activity instead of walking
            // history.
            if (!isShareEnabled()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }
            if (!handleBackPressed(false) && getActivity() != null) {
                getActivity().finish();
            }

            if (analyzeStartTime > 0) {
                String.format(Locale.CHINA, "", (System.currentTimeMillis() - analyzeStartTime) / 1000.f);
                analyzeStartTime = 0;
            }
        }
    }

    /**
     * Sets up the WebView: zoom without on-screen controls, a wide viewport, DOM storage and
     * JavaScript, mixed-content compatibility on Lollipop and later, an app suffix on the user
     * agent, app cache, single windows and autoplay without a gesture. Clients, the download
     * listener, nativejs and the bridge handlers are all attached before the start URL loads, so
     * they exist from the first request.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(View rootView) {
        webView = rootView.findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
                + getString(R.string.key_app_id_UA) + "");
        webSettings.setAppCachePath(CacheManager.getInstance().getAppCachePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSavePassword(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        chromeClient = new VideoChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setDownloadListener(this);

        // 清理
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Remote debugging is turned on only outside release builds.
        if (!CommonUtil.isReleaseBuild()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.addJavascriptInterface(new VideoJsInterface(), "nativejs");

        initJsBridges();
        bridge = new JsBridge(this, webView);

        overrideUrlLoading(startUrl, true);
        registerForContextMenu(webView);
        webView.requestFocus(View.FOCUS_DOWN);

        if (showAnimation) {
            showLoadingDialog();
        }
    }

    /**
     * isSet true builds only the page's items. false builds home, refresh and feedback plus any
     * added items. A repeated request for the plain default menu is skipped once it has been
     * built.
     */
    private void showMoreMenu(boolean isSet, List<JsonObject> itemList) {
        if (!isSet && CommonUtil.isListEmpty(itemList) && defaultMenuShown) {
            return;
        }

        MenuItemList menuItems = new MenuItemList(getActivity());

        if (isSet) {
            buildMenuItems(itemList, menuItems);
            defaultMenuShown = false;
        } else {

            menuItems.add(new MenuItem2(101, getString(R.string.web_a_label_menu_go_home), R.string.icon_font_ic_headbar_more_backhome));
            menuItems.add(new MenuItem2(102, getString(R.string.web_a_label_menu_refresh), R.string.icon_font_ic_headbar_more_refresh));
            menuItems.add(new MenuItem2(103, getString(R.string.web_a_label_menu_suggest), R.string.icon_font_ic_headbar_more_feedback));

            buildMenuItems(itemList, menuItems);
            defaultMenuShown = CommonUtil.isListEmpty(itemList);
        }

        // The popup is created once. Later calls only swap its data and keep the listener.
        if (menuPopup == null) {
            menuPopup = new PopupListMenu(getActivity(), menuItems, true);
            menuPopup.setOnMenuListener(new PopupListMenu.MenuListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0F);
                }

                @Override
                public void onItemClick(MenuItem2 menuItem) {
                    WebViewFragment2.this.onMenuItemSelected(menuItem);
                }
            });
        } else {
            menuPopup.setMenuData(menuItems);
        }
    }

    // 默认菜单已构造且没有附加菜单项
    private boolean defaultMenuShown;

    /**
     * Creates the bridge and registers every handler with it. The handlers kept in fields are the
     * ones this fragment later calls back into, for results, activation, menu and pay replies.
     */
    private void initJsBridges() {
        jsManager = new app.jsbridge.JsBridge(webView, false);

        payHandler = new PayHandler(getActivity());
        redirectHandler = new ShareHandler(WebViewFragment2.this);
        navHandler = new JsBridgeNavHandler(this);
        loginHandler = new JsBridgeLoginHandler(this);
        menuHandler = new JsBridgeMenuHandler(this);
        collectHandler = new JsBridgeCollectHandler(this);
        callbackHandler = new SetMoreBtnHandler(this);
        closeHandler = new SetJobFilterHandler(WebViewFragment2.this);
        jsManager.registerHandler(new UrlSchemeHandler(WebViewFragment2.this));
        setNoteHandler = new SetNoteHandler(WebViewFragment2.this);
        jsManager.registerHandler(setNoteHandler);
        // register2 is paired with unregister2 in releaseResources.
        if (setNoteHandler != null) {
            setNoteHandler.register2();
        }
        jsManager.registerHandler(new CloseWebHandler(getActivity()));
        jsManager.registerHandler(new NotificationHandler(getActivity()));
        jsManager.registerHandler(new UploadImageHandler(getActivity()));
        jsManager.registerHandler(new JsBridgeUploadHandler(getActivity()));
        jsManager.registerHandler(new UserInfoHandler(getActivity()));
        jsManager.registerHandler(new JsBridgeVibrateHandler(WebViewFragment2.this));
        jsManager.registerHandler(new SendMsgHandler(getActivity()));
        jsManager.registerHandler(new SetCloseBtnHandler(WebViewFragment2.this));
        jsManager.registerHandler(new JsBridgeContactPickerHandler(WebViewFragment2.this));
        jsManager.registerHandler(new ScreenshotHandler());
        jsManager.registerHandler(new LoginByQrcodeHandler(getActivity()));
        jsManager.registerHandler(new UserNoticeHandler(getActivity()));
        jsManager.registerHandler(new SaveLongPictureHandler(getActivity(), webView));
        jsManager.registerHandler(new StatusBarStyleHandler(WebViewFragment2.this));
        jsManager.registerHandler(payHandler);
        jsManager.registerHandler(menuHandler);
        jsManager.registerHandler(loginHandler);
        jsManager.registerHandler(navHandler);
        jsManager.registerHandler(redirectHandler);
        jsManager.registerHandler(collectHandler);
        jsManager.registerHandler(callbackHandler);
        shareDataHandler = new OnPageActivatedHandler();
        jsManager.registerHandler(shareDataHandler);
        jsManager.registerHandler(new RemovePageActivatedHandler
                (shareDataHandler));
        jsManager.registerHandler(new SystemInfoHandler());
        jsManager.registerHandler(new NavigationBarColorHandler(WebViewFragment2.this));
        jsManager.registerHandler(new JsBridgePayHandler(WebViewFragment2.this));
        jsManager.registerHandler(new HideNavigationBarHandler(WebViewFragment2.this));
        jsManager.registerHandler(new PayAlertHandler(getActivity()));
        jsManager.registerHandler(new LogoutHandler(WebViewFragment2.this));
        jsManager.registerHandler(new ShowLimitDialogHandler(getActivity()));
        jsManager.registerHandler(new ShowVipDialogHandler(getActivity()));
        downloadHandler = new SetFocusFriendsHandler(getActivity());
        jsManager.registerHandler(downloadHandler);
        browserHandler = new SetFocusTagsHandler(getActivity());
        jsManager.registerHandler(browserHandler);
        jsManager.registerHandler(closeHandler);
        companyHandler = new SetCompanyHandler(WebViewFragment2.this);
        jsManager.registerHandler(companyHandler);
        toastHandler = new SetNumberVisibleHandler(WebViewFragment2.this);
        jsManager.registerHandler(toastHandler);
        jsManager.registerHandler(new GetNameByCpIdHandler());
        jsManager.registerHandler(new SetLastPageIdHandler());
        jsManager.registerHandler(new GetCashToAliHandler(getActivity()));
        jsManager.registerHandler(new OpenSysContactsHandler(getActivity()));
        jsManager.registerHandler(new ShareMiniProgramHandler());
    }

    /**
     * Sets currentUrl before loading, so callbacks for the start page compare against it.
     */
    private void loadUrlInWebView(String url) {
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Unregisters from EventBus and posts the close events, including the notification message id.
     * It then stops the WebView, detaches it from its parent, drops both clients and destroys it.
     * The bridge is released last.
     */
    @Override
    public void onDestroyView() {
        LogUtil.info(TAG, "onDestroyView-->mWebView-->" + (webView == null));
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new WebViewActivityCloseEvent(msgIdNotification));
        EventBus.getDefault().post(new TextDispatchEvent(false));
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
        releaseResources();
        super.onDestroyView();
    }

    /**
     * Type "more" hides only the menu button. Any other data, null included, hides and disables
     * the nav button.
     */
    public void onDisableNavBtnEvent(SetNavBtnData navBtnData) {
        if (navBtnData != null && "more".equals(navBtnData.getType())) {
            menuView.setVisibility(View.GONE);
            return;
        }
        if (navView != null) {
            navView.setVisibility(View.GONE);
            navView.setEnabled(false);
        }
    }

    /**
     * Hands the download to DownloadManager, saving it to public Downloads under the last path
     * segment, so .../files/report.pdf becomes report.pdf. If enqueueing fails, the URL is opened
     * externally instead. When the start URL itself was a download, the empty page closes.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimeType, long contentLength) {

        if (getActivity() == null) {
            return;
        }
        String fileName = "download";
        try {
            URL u = new URL(url);
            String path = u.getPath();
            String[] paths = path.split("/");
            // A path of "/" splits into an empty array, so the default name "download" stays.
            if (paths != null && paths.length > 0) {
                fileName = paths[paths.length - 1];
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception", e);
        }

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            CommonUtil.showToast(R.string.web_a_msg_start_download);
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception", e);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e2) {
                LogUtil.error(TAG, "Exception", e2);
            }

        }
        LogUtil.info(TAG, "onDownloadStart put to system : " + url);
        if (url.equals(startUrl)) {
            getActivity().finish();
        }
    }

    /**
     * Reloads first so the page picks up the new login state, then deletes the app cache
     * directory.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        reloadPage();
        // 清除缓存
        FileUtil.deleteFileByPath(CacheManager.getInstance().getAppCachePath());
    }

    /**
     * On reconnect, reloads after 2 s unless the current page was recorded as having started
     * online. A page with no record is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStatusChangeEvent(NetworkStatusChangeEvent event) {
        if (event.isConnected()) {
            boolean needReload = true;
            Boolean loadStart = pageLoadStates.get(currentUrl);
            if (loadStart != null) {
                needReload = !loadStart;
            }

            if (needReload) {

                //网络恢复页面重载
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

    /**
     * Besides resuming the WebView, tells the three activation handlers that the page is visible
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        shareDataHandler.fireActivated();
        browserHandler.fireActivated();
        downloadHandler.fireActivated();
    }

    /**
     * Called from the nav bridge. It renders the button and stores it under the current WebView
     * URL so history updates can replay it. On purchase/list pages the stored object is changed to
     * type "more" after rendering, so a replay only shows the menu button.
     */
    public void onSetNavBtnEvent(SetNavBtnData navBtnData) {
        updateNavButton(navBtnData);
        //更多按钮跳转常用功能列表
        if (webView != null && !CommonUtil.isStringEmpty(webView.getUrl()) && webView.getUrl().contains("purchase/list")) {
            navBtnData.setType("more");
        }

        if (webView != null) {
            navBtnDataMap.put(webView.getUrl(), navBtnData);
        }
    }

    /**
     * Shows an action sheet of page-supplied titles plus Cancel, and maps a choice back to its
     * item by title for menuHandler. Items with the same title map to the last of them. Cancel
     * sends nothing unless a page item has the same text.
     */
    @SuppressLint("RestrictedApi")
    public void onShowMenuListEvent(ShowMenuListData itemList) {
        if (itemList == null || CommonUtil.isArrayEmpty(itemList.getList())) {
            return;
        }
        final ShowMenuListData.ListItem[] list = itemList.getList();
        final Map<String, ShowMenuListData.ListItem> itemMap = new HashMap<>();
        Menu menu = new MenuBuilder(getActivity());
        getActivity().getMenuInflater().inflate(R.menu.menu_set_menu_list_empty, menu);
        for (ShowMenuListData.ListItem item : list) {
            String title = item.getTitle();
            menu.add(title);
            itemMap.put(title, item);
        }
        menu.add(getString(R.string.cancel));
        MenuDialogBuilder menuDialogBuilder = new MenuDialogBuilder(getActivity());
        menuDialogBuilder.setGravity(0);
        menuDialogBuilder.setBackgroundColor(R.color.color_white);
        menuDialogBuilder.setTextColor(R.color.color_1695E3);
        menuDialogBuilder.setTextSize(16);
        menuDialogBuilder.setMenu(menu);
        menuDialogBuilder.setItemClickListener(new MenuClickListener<MenuItemInfo>() {
            @Override
            public void onItemSelected(MenuItemInfo item) {
                ShowMenuListData.ListItem listItem = itemMap.get(item.getTitle());
                if (listItem != null) {
                    menuHandler.sendItemResult(listItem);
                }
            }
        });
        Dialog dialog = menuDialogBuilder.create();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Events from other activities are ignored. A single-image request sets awaitingUpload and
     * opens the picker dialog. A multiple-image request is stored but starts nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadImageEvent(UploadImageEvent event) {
        if (event.getActivity() != getActivity()) {
            return;
        }
        uploadEvent = event;
        uploadData = event.getUploadData();

        if (uploadData != null && !uploadData.isMultiple()) {
            awaitingUpload = true;
            showImagePickerDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayResultEvent(CountValueEvent event) {
        // Passes the pay result count to the handler that is waiting for it.
        if (payHandler != null) {
            payHandler.sendPendingResult(event.getCount());
        }
    }

    /**
     * Jumps to the given URL. When the data needs login and the user is not logged in, it logs in
     * first and jumps only in the success callback.
     */
    public void onZDaoJumpEvent(UrlSchemeData urlSchemeData) {
        if (urlSchemeData == null) {
            return;
        }
        boolean isLogin = urlSchemeData.isNeedLogin();
        final String url = urlSchemeData.getUrl();
        if (isLogin && !AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().login(getActivity(),new AccountManager2.LoginSuccessCallback() {
                @Override
                public void onSuccess() {
                    handleJumpUrl(url);
                }
            });
        } else {
            handleJumpUrl(url);
        }
    }

    /**
     * Copies only the non-empty share fields. With an explicit channel list it shows the channel
     * dialog. Otherwise it fetches the thumbnail if needed and then opens the general share sheet
     * with refresh and copy-link.
     */
    public void onZDaoShareEvent(ZDaoShareData shareData) {
        if (shareData == null) {
            return;
        }

        final UrlShareItem shareItem = new UrlShareItem();
        String title;
        if (!CommonUtil.isStringEmpty(title = shareData.getTitle())) {
            shareItem.title = title;
        }
        String description;
        if (!CommonUtil.isStringEmpty(description = shareData.getDesp())) {
            shareItem.description = description;
        }

        String url;
        if (!CommonUtil.isStringEmpty(url = shareData.getUrl())) {
            shareItem.url = url;
        }

        String thumb;
        if (!CommonUtil.isStringEmpty(thumb = shareData.getImage())) {
            shareItem.thumbUrl = thumb;
        }

        if (!CommonUtil.isListEmpty(shareData.getChannel())) {
            shareToChannels(shareData);
        } else {

            prepareShareImage(shareItem, new ShareCallback() {
                @Override
                public void onShareReady(UrlShareItem item) {
                    shareItem(shareItem, true);
                }
            });
        }
    }

    /**
     * Nulls the dialog so the next showLoadingDialog builds a new one. Errors are reported and
     * swallowed.
     */
    public void dismissLoadingDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportException(e);
        }
    }

    /**
     * Undoes the registrations made in initJsBridges. jsManager is nulled, so a second call does
     * not destroy it again.
     */
    public void releaseResources() {
        if (setNoteHandler != null) {
            setNoteHandler.unregister2();
        }
        if (jsManager != null) {
            jsManager.destroy();
            jsManager = null;
        }
    }

    /**
     * The chooser opens only from the permission callback, in onStoragePermissionResult.
     */
    void requestStoragePermissionForPicker() {
        PermissionFragment.getOrAddFragment(getActivity()).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (permissions, grantResults) -> onStoragePermissionResult(permissions, grantResults));
    }

    /**
     * Lets prepareShareImage report that the item is ready, possibly with a fresh local thumb. It
     * may be called from a pool thread rather than the UI thread.
     */
    public interface ShareCallback {
        void onShareReady(UrlShareItem shareItem);
    }
}
