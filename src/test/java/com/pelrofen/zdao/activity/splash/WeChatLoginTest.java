/*
 * Runs WeChat login end to end without the WeChat app. The account manager's login() chooses the
 * screen. The auth response is packed into an intent by WXEntryActivityTest.fromWeChat and handed
 * to WXEntryActivity, as the SDK would hand it. The ApiStubServer answers /user/login and
 * /user/query_account_info. await() polls for the asynchronous outcome while draining the main
 * looper, and the server is stopped after every test.
 */
package com.pelrofen.zdao.activity.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.recomend.LoginBindPhoneActivity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.wxapi.WXEntryActivity;
import com.pelrofen.zdao.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login: the WeChat app is not here; its answer comes back through WXEntryActivity and the code logs in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = TestSession.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 200 rounds of a 25 ms sleep, roughly five seconds, each idling the main looper so that
     * callbacks posted from network threads run. The final assert fails the test if the condition
     * never turned true.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The login screen as the account page opens it (no account stored). */
    private WeChatLoginActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With no account stored, login() must launch WeChatLoginActivity from the caller; the
        // assert pins that choice before the intent is replayed.
        AccountManager2.getInstance().login(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(WeChatLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WeChatLoginActivity.class, intent).setup().get();
    }

    /** WeChat answers the login request: its callback screen gets the auth response. */
    private void weChatAnswers(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "zdao_app_android_login_com.pelrofen.zdao_6.10.0.05281106";
        Activity callback = Robolectric.buildActivity(WXEntryActivity.class, WXEntryActivityTest.fromWeChat(WXEntryActivity.class, resp)).setup().get();
        // The callback screen must finish during its own setup; idling afterwards lets the result
        // it passed on reach the login screen.
        assertTrue(callback.isFinishing());
        shadowOf(getMainLooper()).idle();
    }

    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null when no dialog has been shown yet, so await conditions can compare against
        // it without a null check.
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void theWeChatCodeLogsInAndANewAccountIsAskedToBindAMobile() throws Exception {
        WeChatLoginActivity page = open();
        // No WeChat app is installed under Robolectric, so the login button only shows the
        // not-installed toast, and the login itself is driven through the callback below.
        page.findViewById(R.id.constraint_login).performClick();
        assertEquals(page.getString(R.string.wx_uninstall), ShadowToast.getTextOfLatestToast());

        // The login answer carries the session token. The account info answer with
        // need_bind_mobile 1 is what sends the new account on to the bind-phone screen.
        server.answerData("/user/login", JsonParser.parseString("{\"token\":\"" + TestSession.TOKEN + "\",\"user_id\":\"u-1\"}"));
        server.answerData("/user/query_account_info", JsonParser.parseString("{\"need_bind_mobile\":1,\"need_bind_weixin\":0}"));
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        await(page::isFinishing);

        // The code from the auth response reaches /user/login as its ticket query parameter, in
        // the first request the server received.
        assertEquals("wx-code-1", server.requests().get(0).queryParam("ticket"));
        assertEquals(TestSession.TOKEN, AccountManager2.getInstance().getAccountState().getToken());
        assertEquals(LoginBindPhoneActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePolicyLineLinksTheUserTermsAndThePrivacyPolicy() {
        WeChatLoginActivity page = open();
        Spanned line = (Spanned) ((TextView) page.findViewById(R.id.tv_agree_policy)).getText();
        ClickableSpan[] links = line.getSpans(0, line.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // There are exactly two clickable spans, in text order: the user terms first, then the
        // privacy policy, each matched on its full bracketed title.
        assertEquals("《找到用户协议》", line.subSequence(line.getSpanStart(links[0]), line.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", line.subSequence(line.getSpanStart(links[1]), line.getSpanEnd(links[1])).toString());
    }

    @Test
    public void aRefusedCodeOrACancelIsTold() throws Exception {
        WeChatLoginActivity page = open();
        // An error answer with code 107 to the login call must end in the auth-failed message,
        // shown in a dialog rather than a toast.
        server.answerError("/user/login", 107, "auth failed");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-2");
        await(() -> page.getString(R.string.wechat_auth_failed).equals(latestDialogMessage()));

        // A cancel carries no code. Its message shows at once without a server call, so the
        // request count stays at one and the screen stays open.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(page.getString(R.string.user_cancel), latestDialogMessage());
        assertEquals(1, server.requests().size());
        assertTrue(!page.isFinishing());
    }
}
