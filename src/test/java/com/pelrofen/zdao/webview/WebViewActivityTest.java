/*
 * Robolectric tests that start the web page screen with a URL and drive it the way its page script
 * would. open starts the screen through startUrl and builds it from the intent that call records.
 * send calls the page bridge's CallApp method with a JSON call. callApp then reads the JavaScript
 * callback the app ran and parses its argument. TestSession is reset before each test, and the
 * tests that need a user call signIn themselves.
 */
package com.pelrofen.zdao.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: it loads the page it is started with, and the page's bridge calls reach the app's handlers. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PAGE = "https://m.zdao.com/detail?id=7";

    @Before
    public void setUp() {
        // Session state is cleared here so a sign-in made by one test never carries into the next.
        TestSession.reset();
    }

    private WebViewActivity open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startUrl(caller, url);
        // The screen is built from the intent recorded as started by the caller, so the URL
        // reaches it through the same intent startUrl builds in the app.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Running the main looper's pending work lets the page load before the test reads the
        // loaded URL.
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** The page calls the app through the bridge the way its script does. */
    private void send(WebView webView, String action) throws Exception {
        // the WebView calls the bridge's interface object by reflection, as here
        Object bridge = shadowOf(webView).getJavascriptInterface("ISANDNative");
        // getMethod finds only public methods, and setAccessible lets invoke reach it even when
        // the bridge's class itself is not public.
        java.lang.reflect.Method callApp = bridge.getClass().getMethod("CallApp", String.class);
        callApp.setAccessible(true);
        // The callback id cb1 is echoed back in every answer, which lets the tests match an answer
        // to this call.
        callApp.invoke(bridge, "{\"jsCallBackId\":\"cb1\",\"action\":\"" + action + "\",\"params\":{}}");
        // The app handles the call on the main looper, so it is run here before any answer is
        // read.
        shadowOf(getMainLooper()).idle();
    }

    /** Sends the call and returns the answer the app ran in the page. */
    private JSONObject callApp(WebView webView, String action) throws Exception {
        send(webView, action);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:window.ISJSBridge.AppCallBack("));
        // a real WebView stays on its page after running the answer's script; Robolectric's takes the script as its URL
        webView.loadUrl(PAGE);
        // The JSON is the text between the first '(' and the last ')'; for example,
        // AppCallBack({"a":1}) yields {"a":1}. The prefix checked above has no earlier '('.
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
    }

    @Test
    public void loadsTheStartedPageAndAnswersItsBridgeCalls() throws Exception {
        TestSession.signIn();
        WebViewActivity page = open(PAGE);
        WebView webView = page.findViewById(R.id.webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // PAGE already has a query, so the channel parameter the screen adds follows an '&'.
        assertTrue(loaded, loaded.startsWith(PAGE + "&channel="));

        JSONObject answer = callApp(webView, "getUserInfo");
        assertEquals("cb1", answer.getString("jsCallBackId"));
        // The signed-in session's token must appear somewhere in the getUserInfo answer.
        assertTrue(answer.toString(), answer.toString().contains(TestSession.TOKEN));

        assertFalse(page.isFinishing());
        callApp(webView, "closeweb");
        assertTrue(page.isFinishing());
    }

    @Test
    public void theToolbarMenuOpensWithItsRows() throws Exception {
        TestSession.signIn();
        WebViewActivity page = open(PAGE);
        // setMoreBtn from the page is sent before the toolbar menu button is clicked.
        send(page.findViewById(R.id.webView), "setMoreBtn");
        page.findViewById(R.id.ic_menu).performClick();
        shadowOf(getMainLooper()).idle();

        // The menu rows are read from the most recent popup window the application showed.
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_listview);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(page.getString(R.string.web_a_label_menu_go_home), ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPageOutsideTheAppsHostsGetsNoAnswerFromTheBridge() throws Exception {
        TestSession.signIn();
        WebView webView = open("https://pages.example/offer").findViewById(R.id.webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        send(webView, "getUserInfo");
        // The last loaded URL is unchanged, so no callback script was run for this host.
        assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aBlobDownloadFromThePageIsHandedToAViewerWithoutCrashing() {
        TestSession.signIn();
        WebViewActivity page = open(PAGE);
        WebView webView = page.findViewById(R.id.webView);
        // the download manager takes only http and https addresses
        shadowOf(webView).getDownloadListener().onDownloadStart("blob:https://m.zdao.com/5f1c", "", "", "image/png", 10);
        shadowOf(getMainLooper()).idle();
        // The blob address is passed unchanged to a view intent instead of a download.
        android.content.Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("blob:https://m.zdao.com/5f1c", viewer.getDataString());
    }

    @Test
    public void aBridgeImageUploadWhosePickerIsCancelledAnswersThePage() throws Exception {
        TestSession.signIn();
        WebViewActivity page = open(PAGE);
        WebView webView = page.findViewById(R.id.webView);
        send(webView, "uploadImage");
        // the user picks the album, then leaves the picker without a picture
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        // The cancelled result is delivered straight to each WebViewFragment2 the screen holds, in
        // place of the picker returning.
        for (androidx.fragment.app.Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebViewFragment2) {
                fragment.onActivityResult(1003, Activity.RESULT_CANCELED, null);
            }
        }
        shadowOf(getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:window.ISJSBridge.AppCallBack("));
        // The answer must carry the call's id cb1 and the value 500.
        assertTrue(url, url.contains("cb1") && url.contains("500"));
    }
}
