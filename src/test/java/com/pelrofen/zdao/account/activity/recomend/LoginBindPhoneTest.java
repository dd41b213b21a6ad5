/*
 * Drives the mobile-binding step of a WeChat login through Robolectric against the ApiStubServer,
 * then checks the rows of the recommended-company adapter. setUp resets the shared TestSession and
 * stores an account whose accountInfo asks for a mobile, and open relies on that to reach
 * LoginBindPhoneActivity. Each flow queues answers on the server before clicking, because requests
 * go out asynchronously and each answer is used in turn. await then pumps the main looper until
 * the posted result shows. Requests are read back by index, so their order in server.requests() is
 * part of what is checked.
 */
package com.pelrofen.zdao.account.activity.recomend;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.view.DrawableSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a mobile after a WeChat login: the SMS code is sent, the number bound, and home opens. Also
 * the rows of the recommended companies' list in this package.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBindPhoneTest {

    /**
     * Typed into et_phone by open and expected back as the mobile and account query parameters.
     */
    private static final String PHONE = "13912345678";
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // reset comes first so that account state and queued answers from an earlier test do not
        // leak, and the server is then taken from the fresh session.
        TestSession.reset();
        server = TestSession.server();
        // a WeChat account that has no mobile yet, as the login stores it
        AccountInfoEntity account = GsonUtil.getGson().fromJson("{\"uid\":\"u-1\",\"token\":\"" + TestSession.TOKEN + "\",\"type\":3,"
                + "\"accountInfo\":{\"need_bind_mobile\":1,\"need_bind_weixin\":0}}", AccountInfoEntity.class);
        // Saved before any test runs so that the login call in open finds a mobile to bind and
        // starts the bind page rather than home.
        AccountManager2.getInstance().saveAccountState(account);
    }

    @After
    public void tearDown() {
        // Stops the server taken from TestSession so its port and threads do not carry into the
        // next test.
        server.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling the main looper after each sleep
     * because network callbacks are posted there; the final assert fails with no message if the
     * condition never held.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The bind page as the login step opens it for this account, with the number and code typed. */
    private LoginBindPhoneActivity open(String vcode) {
        // A bare Activity acts as the caller so that the intent login starts can be captured with
        // getNextStartedActivity instead of being launched.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager2.getInstance().login(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginBindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the page gets the same extras the login step put in.
        LoginBindPhoneActivity page = Robolectric.buildActivity(LoginBindPhoneActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) page.findViewById(R.id.et_vcode)).setText(vcode);
        return page;
    }

    @Test
    public void theSmsCodeBindsTheMobileAndHomeOpens() throws Exception {
        server.answerData("/user/send_sms_vcode", JsonParser.parseString("{}"));
        // An empty code lets the send-code click go through without any bind request.
        LoginBindPhoneActivity page = open("");
        page.findViewById(R.id.btn_get_vcode).performClick();
        // Waits for the success toast, which can only appear once the send_sms_vcode answer has
        // been handled on the main thread.
        await(() -> page.getString(R.string.vcode_send_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PHONE, server.requests().get(0).queryParam("mobile"));
        // After a successful send the button is expected to be disabled.
        assertFalse(page.findViewById(R.id.btn_get_vcode).isEnabled());

        // Both answers are queued before the click: bind_mobile answers a JSON null, and the
        // account info then reports nothing left to bind.
        server.answerData("/user/bind_mobile", JsonParser.parseString("null"));
        server.answerData("/user/query_account_info", JsonParser.parseString("{\"need_bind_mobile\":0,\"need_bind_weixin\":0}"));
        ((EditText) page.findViewById(R.id.et_vcode)).setText("123456");
        page.findViewById(R.id.btn_bind).performClick();
        // peek leaves the intent in place so the getNextStartedActivity call further down still
        // finds it.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);

        // Index 1 because index 0 is the send_sms_vcode request from earlier in this test.
        ApiStubServer.Request bind = server.requests().get(1);
        assertEquals("/user/bind_mobile", bind.path);
        assertEquals("123456", bind.queryParam("vcode"));
        assertEquals(PHONE, bind.queryParam("account"));
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AccountManager2.getInstance().isLoggedIn());
    }

    @Test
    public void aWrongCodeIsToldAndNoCodeSendsNothing() throws Exception {
        // With no code typed, the bind click is rejected before any network call.
        LoginBindPhoneActivity page = open("");
        page.findViewById(R.id.btn_bind).performClick();
        assertEquals(page.getString(R.string.show_error_vcode_number), ShadowToast.getTextOfLatestToast());
        // No request at all reaches the server for an empty code.
        assertTrue(server.requests().isEmpty());

        // Error code 107 from bind_mobile is expected to show the input_vcode_error toast and
        // leave the user logged out.
        server.answerError("/user/bind_mobile", 107, "wrong code");
        ((EditText) page.findViewById(R.id.et_vcode)).setText("000000");
        page.findViewById(R.id.btn_bind).performClick();
        await(() -> page.getString(R.string.input_vcode_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager2.getInstance().isLoggedIn());
    }

    @Test
    public void aBindWhoseAccountInfoComesBackEmptyIsStillReported() throws Exception {
        server.answerData("/user/bind_mobile", JsonParser.parseString("null"));
        server.answerData("/user/query_account_info", JsonParser.parseString("null"));
        List<String> calls = new ArrayList<>();
        // Calls loginByOneKey directly with "sms", the code and the phone, and passes null for the
        // other three arguments.
        AccountManager.getInstance().loginByOneKey(RuntimeEnvironment.getApplication(), "sms", "123456", PHONE, null, null, null,
                new AccountManager.RequestCallback<JsonNull>() {
                    @Override
                    public void onSuccess(JsonNull result) {
                        calls.add("success");
                    }

                    @Override
                    public void onFinally() {
                        calls.add("finally");
                    }
                });
        await(() -> calls.contains("finally"));
        // The exact list proves that success fires despite the null account info, that it comes
        // before finally, and that each fires once.
        assertEquals(Arrays.asList("success", "finally"), calls);
        // The second request shows the account info is still queried after the bind.
        assertEquals("/user/query_account_info", server.requests().get(1).path);
    }

    @Test
    public void aRecommendedCompanyRowShowsTheCompany() {
        // Parsed with the app's Gson so that the JSON field names map the way the app's own
        // parsing maps them.
        DayRecmdCompanyEntity.DayRecmdCompany company = GsonUtil.getGson().fromJson(
                "{\"id\":\"c1\",\"name\":\"Acme Ltd\",\"reg_capi\":\"100万\",\"business\":[\"Software\"]}",
                DayRecmdCompanyEntity.DayRecmdCompany.class);
        // Screens.list binds the adapter on a plain screen and lays it out so the row views exist.
        RecyclerView list = Screens.list(new RecommendCompanyAdapter(), Arrays.asList(company));

        assertTrue(Screens.shows(list, "Acme Ltd"));
        // The reg_capi value is expected inside a longer label, which shows finds because it
        // matches by substring.
        assertTrue(Screens.shows(list, "注册资本100万"));
        assertTrue(Screens.shows(list, "Software"));
    }

    @Test
    public void aVerifiedRecommendedCompanyShowsItsNameWithTheVerifiedIcon() {
        // auth_status 1 is the case expected to add the verified icon to the name.
        DayRecmdCompanyEntity.DayRecmdCompany company = GsonUtil.getGson().fromJson(
                "{\"id\":\"c1\",\"name\":\"Acme Ltd\",\"auth_status\":1}", DayRecmdCompanyEntity.DayRecmdCompany.class);
        RecyclerView list = Screens.list(new RecommendCompanyAdapter(), Arrays.asList(company));

        CharSequence name = Screens.find(list, "Acme Ltd").getText();
        // The name text must be a Spanned carrying exactly one DrawableSpan; the cast fails if the
        // row sets plain text.
        assertEquals(1, ((Spanned) name).getSpans(0, name.length(), DrawableSpan.class).length);
    }
}
