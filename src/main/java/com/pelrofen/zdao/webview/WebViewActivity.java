/*
 * Hosts a web page screen. The static start methods pack the URL with menu, back, navigation-text
 * and jump options into intent extras. onCreate first checks that a WebView can be built, then
 * adds channel and last_page_id query parameters to the URL and hands all extras to a
 * WebViewFragment2 placed in fragment_container. Key presses go to the fragment first. A
 * global-layout listener shrinks the root view to the visible area whenever the soft keyboard
 * covers more than a quarter of the window. A nested intent in EXTRA_JUMP_INTENT is started as
 * soon as the activity is created or receives a new intent.
 */
package com.pelrofen.zdao.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.util.BuglyHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.UriUtil;

public class WebViewActivity extends AppCompatActivity {

    private WebViewFragment2 webViewFragment;

    /* ==== softkeyboard ==== */
    private View rootView;
    private FrameLayout.LayoutParams rootLayoutParams;
    /**
     * Last measured visible height. It starts at 0, so the first layout pass always sets the root
     * height.
     */
    private int lastVisibleHeight;
    private Intent jumpIntent = null;

    /**
     * Height of the window area that system windows such as the soft keyboard do not cover.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * Starts the intent nested under EXTRA_JUMP_INTENT immediately and keeps it in jumpIntent,
     * which is null when the extra is absent.
     */
    private void handleJumpIntent(Intent intent) {
        jumpIntent = intent.getParcelableExtra( "EXTRA_JUMP_INTENT" );
        if (jumpIntent != null) {
            startActivity(jumpIntent);
        }
    }

    /**
     * Runs on every global layout but acts only when the visible height changed. Example: with a
     * root of 2000 px and 1200 px visible, softHeight is 800, above 2000/4 = 500, so the root is
     * limited to 1200 px. With 1900 px visible, softHeight is 100 and the root goes back to
     * MATCH_PARENT.
     */
    private void onLayoutChanged() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int fullHeight = rootView.getRootView().getHeight();
            int softHeight = fullHeight - visibleHeight;

            if (softHeight > (fullHeight / 4)) {
                rootLayoutParams.height = fullHeight - softHeight;
            } else {
                rootLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            rootView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
    /* //==== softkeyboard ==== */

    public static void startUrl(Context context, String startUrl) {
        // Defaults here are no more-menu, option menu shown, back shown and no jump intent.
        startUrlWithOptions(context, startUrl, false, true, null);
    }

    // The same start in the forms the other screens call it.

    public static void start(Context context, String startUrl) {
        startUrl(context, startUrl);
    }

    /** Opens the page; {@code jumpIntent} is started when the page closes. */
    public static void start(Context context, String startUrl, Intent jumpIntent) {
        startUrlWithOptions(context, startUrl, false, true, jumpIntent);
    }

    public static void start(Context context, String startUrl, boolean showMoreMenu, boolean showMoreOptionMenu, Intent jumpIntent) {
        startUrlWithOptions(context, startUrl, showMoreMenu, showMoreOptionMenu, jumpIntent);
    }

    public static void start(Context context, String startUrl, boolean showMoreMenu, boolean showMoreOptionMenu, boolean showBack, Intent jumpIntent) {
        startUrlWithBack(context, startUrl, showMoreMenu, showMoreOptionMenu, showBack, jumpIntent);
    }

    /** The intent that opens the page, for a screen that starts it later. */
    public static Intent getIntent(Context context, String startUrl) {
        // Sets the same defaults as startUrl but adds no NEW_TASK flag and no jump intent. This
        // static overload takes arguments, so the plain getIntent() used in onCreate is still the
        // Activity method.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("EXTRA_STRAT_URL", startUrl);
        intent.putExtra("EXTRA_SHOW_MOREMENU", false);
        intent.putExtra("EXTRA_SHOW_MORE_OPTION_MENU", true);
        intent.putExtra("EXTRA_SHOW_BACK", true);
        return intent;
    }

    public static void startWithTitle(Context context, String startUrl, String initTitle, boolean showMoreMenu, boolean fixLabel) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // A non-Activity context has no task to launch into, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Unlike the other start paths, this one skips the context check and sets no option-menu,
        // back or jump extras. It passes an initial title and the fixLabel flag instead.
        intent.putExtra("EXTRA_STRAT_URL", startUrl);
        intent.putExtra("EXTRA_INIT_TITLE", initTitle);
        intent.putExtra("EXTRA_SHOW_MOREMENU", showMoreMenu);
        intent.putExtra("EXTRA_IS_FIXLABEL", fixLabel);
        context.startActivity(intent);
    }


    public static void startUrlWithMoreMenu(Context context, String startUrl, boolean showMoreMenu) {
        startUrlWithOptions(context, startUrl, showMoreMenu, true, null);
    }

    public static void startUrlWithOptions(Context context, String startUrl, boolean showMoreMenu, boolean showMoreOptionMenu, Intent jumpIntent) {
        // startUrlWithOptions, startUrlWithBack and every start overload end in
        // startUrlWithNavText. Each step fills one more default: back shown, then null navigation
        // text and color.
        startUrlWithBack(context, startUrl, showMoreMenu, showMoreOptionMenu, true, jumpIntent);
    }

    public static void startUrlWithBack(Context context, String startUrl, boolean showMoreMenu, boolean showMoreOptionMenu, boolean showBack, Intent jumpIntent) {
        startUrlWithNavText(context, startUrl, showMoreMenu, showMoreOptionMenu, showBack, null, null, jumpIntent);
    }

    public static void startUrlWithNavText(Context context, String startUrl, boolean showMoreMenu, boolean showMoreOptionMenu, boolean showBack, String navText, String navTextColor, Intent jumpIntent) {
        // Returns without launching when CommonUtils rejects the context.
        if (!CommonUtils.isContextValid(context)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("EXTRA_STRAT_URL", startUrl);
        intent.putExtra("EXTRA_SHOW_MOREMENU", showMoreMenu);
        intent.putExtra("EXTRA_SHOW_MORE_OPTION_MENU", showMoreOptionMenu);
        intent.putExtra("EXTRA_SHOW_BACK", showBack);
        // May be null, in which case handleJumpIntent starts nothing.
        intent.putExtra("EXTRA_JUMP_INTENT", jumpIntent);

        intent.putExtra("extra_nav_text", navText);
        intent.putExtra("extra_nav_text_color", navTextColor);
        context.startActivity(intent);
    }

    // softkeyboard
    public void initLayoutListener() {
        // Reads the first child of the content frame, so this must run after setContentView.
        // onLayoutChanged depends on the rootView and rootLayoutParams set here.
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        rootView = content.getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });
        rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // enableSlowWholeDocumentDraw has to be called before any WebView is created, so it
            // comes before the probe below. A failure is reported, not fatal.
            WebView.enableSlowWholeDocumentDraw();
        } catch (Exception e) {
            BuglyHelper.reportException(e);
        }

        try {
            // Builds a throwaway WebView only to see whether the system WebView works. If
            // construction throws, an error dialog appears, dismissing it finishes the activity,
            // and the rest of onCreate is skipped.
            new MyScrollWebView(this);
        } catch (Exception e) {
            LogUtil.error("WebViewActivity", "exception: ", e);
            AlertDialog.Builder dialogBt = new AlertDialog.Builder(this);
            dialogBt.setTitle("错误");
            dialogBt.setMessage("手机系统中没有可用的WebView组件，无法打开此页面，请确保存在WebView组件后再重试！");
            dialogBt.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialogBt.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    WebViewActivity.this.finish();
                }
            });
            dialogBt.show();
            return;
        }
        // The jump intent is started before this screen's own content is set.
        handleJumpIntent(getIntent());

        setContentView(R.layout.activity_webview);

        Bundle parse = getIntent().getExtras();
        if (parse != null) {
            String startUrl = parse.getString("EXTRA_STRAT_URL");
            if (startUrl != null && !CommonUtils.shouldKeepUrlUnchanged(startUrl)) {
                try {
                    Uri uri = Uri.parse(startUrl);
                    uri = UriUtil.appendQueryParamIfAbsent(uri, "channel", ZDaoApplicationLike.mVenderId);
                    uri = UriUtil.appendQueryParamIfAbsent(uri, "last_page_id", LogAgent.currPageId);
                    parse.putString("EXTRA_STRAT_URL", uri.toString());
                } catch (Exception e) {

                }
            }
        }

        webViewFragment = new WebViewFragment2();
        // The fragment receives the whole extras bundle, including the rewritten URL; the bundle
        // is null when the intent had no extras.
        webViewFragment.setArguments(parse);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, webViewFragment);
        transaction.commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // From Lollipop on, content is laid out behind the status bar, so the toolbar is padded
        // down by the status bar height to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            toolbar.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        }

        // Installed last, once the content view exists.
        initLayoutListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets each key first; only keys it does not consume reach the default
        // handling.
        if (webViewFragment.onKeyNavigation(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance also starts any jump intent carried by the new intent.
        handleJumpIntent(intent);
        super.onNewIntent(intent);
    }

}
