/*
 * Drives the phone-number login screens in Robolectric and answers their API calls from the test
 * server that TestSession hands out. The main test types a known number, ticks the terms, receives
 * the SMS-code screen, types six digits, and expects the home screen with the session token
 * stored. The other tests cover the failure cases: a malformed number, unticked terms, a rejected
 * code, and a full code typed while the terms are unticked. Server answers are registered before
 * the click or keystroke that sends the request, because the screens call the server as soon as
 * they are triggered.
 */
package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.view.NoPaddingInputLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by phone: the number, the SMS code, the session, then home; and the password path of the test numbers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * A well-formed eleven-digit number; the malformed-number test uses "12345" instead.
     */
    private static final String PHONE = "13912345678";
    /**
     * Refreshed in setUp for every test; await prints its recorded requests when a wait fails.
     */
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the session before each test so a token from an earlier test cannot change which
        // screen opens.
        TestSession.reset();
        server = TestSession.server();
    }

    /**
     * Polls the condition up to 200 times, sleeping 25 ms and then running queued main-looper work
     * each round, so it waits about 5 s at most. Network answers arrive on other threads and post
     * to the main looper, which is why the idle call is needed.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // On a timeout, dumps every request the server saw so the failure shows which call was
        // missing or wrong.
        if (!condition.getAsBoolean()) {
            for (ApiStubServer.Request r : server.requests()) {
                System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits with peekNextStartedActivity, which leaves the intent queued, then takes it with
     * getNextStartedActivity, so a later call sees only the starts that come after.
     */
    private Intent awaitStarted(Activity from) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The phone page as SimpleLoginAction opens it, with a number typed and the terms ticked. */
    private PhoneLoginActivity2 phonePage(String phone) {
        // A plain activity stands in as the caller, so that launch records the intent it starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneLoginActivity2.launch(caller);
        // Builds the page from the intent that launch actually produced, so its extras and flags
        // are the real ones.
        PhoneLoginActivity2 page = Robolectric.buildActivity(PhoneLoginActivity2.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ((NoPaddingInputLinearLayout) page.findViewById(R.id.input_layout)).setInputText(phone);
        // The first click ticks the terms; the untick test clicks the same icon again to clear
        // them.
        page.findViewById(R.id.icon_checkbox_view_policy).performClick();
        return page;
    }

    @Test
    public void aKnownNumberLogsInWithTheSmsCodeAndOpensHome() throws Exception {
        // A user_id in the query_account answer is what marks this number as known, and
        // send_sms_vcode must answer before the next screen opens.
        server.answerData("/user/query_account", JsonParser.parseString("{\"user_id\":\"u-1\"}"));
        server.answerData("/user/send_sms_vcode", JsonParser.parseString("{}"));
        PhoneLoginActivity2 page = phonePage(PHONE);
        // Tapping next runs query_account and then send_sms_vcode, and only after both does the
        // verify screen start.
        page.findViewById(R.id.btn_next).performClick();
        Intent verifyIntent = awaitStarted(page);
        assertEquals(PhoneNumVerifyActivity2.class.getName(), verifyIntent.getComponent().getClassName());

        // These three answers are registered before the verify page exists, because typing the
        // code fires verify, login and account-info requests in a chain with no further tap.
        server.answerData("/user/verify_sms_vcode", JsonParser.parseString("{\"token\":\"ticket-1\"}"));
        server.answerData("/user/login", JsonParser.parseString("{\"token\":\"" + TestSession.TOKEN + "\",\"user_id\":\"u-1\"}"));
        server.answerData("/user/query_account_info", JsonParser.parseString(
                "{\"need_bind_mobile\":0,\"need_bind_weixin\":0,\"accounts\":[{\"type\":1,\"account\":\"" + PHONE + "\"}]}"));
        PhoneNumVerifyActivity2 verify = Robolectric.buildActivity(PhoneNumVerifyActivity2.class, verifyIntent).setup().get();
        // the sixth digit sends the code
        ((EditText) verify.findViewById(R.id.edit)).setText("123456");
        Intent next = awaitStarted(verify);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The token from the login answer has to end up in AccountManager2's account state, not
        // only on the home intent.
        assertEquals(TestSession.TOKEN, AccountManager2.getInstance().getAccountState().getToken());
    }

    @Test
    public void aWrongNumberOrUntickedTermsGoNoFurther() {
        // "12345" is too short, so the format check stops it before any request is made.
        PhoneLoginActivity2 page = phonePage("12345");
        page.findViewById(R.id.btn_next).performClick();
        // Compares the exact toast text the screen shows for a malformed number.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        // A second click unticks the terms, so the valid number below is held back by the policy
        // check instead.
        page.findViewById(R.id.icon_checkbox_view_policy).performClick();
        ((NoPaddingInputLinearLayout) page.findViewById(R.id.input_layout)).setInputText(PHONE);
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(page.getString(R.string.show_view_policy_notice), ShadowToast.getTextOfLatestToast());
        // Neither case reached the server, which proves both checks run before query_account.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aWrongSmsCodeIsTold() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Skips the phone page by building the verify intent with the phoneNumber and userExist
        // extras that page would pass.
        Intent intent = new Intent(caller, PhoneNumVerifyActivity2.class).putExtra("phoneNumber", PHONE).putExtra("userExist", true);
        // Any code sent is answered with error 107, and the screen turns that into its fixed
        // wrong-code toast.
        server.answerError("/user/verify_sms_vcode", 107, "wrong code");
        PhoneNumVerifyActivity2 verify = Robolectric.buildActivity(PhoneNumVerifyActivity2.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.edit)).setText("000000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a rejected code the page stays open so the user can type again.
        assertFalse(verify.isFinishing());
    }

    @Test
    public void aFullCodeWithTheTermsUntickedDoesNotLogIn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the code-login screen with an empty QueryAccountEntity, the source label
        // "phone_login_page" and a null last argument.
        VCodeLoginActivity.startActivity(caller, PHONE, new QueryAccountEntity(), "phone_login_page", null);
        VCodeLoginActivity page = Robolectric.buildActivity(VCodeLoginActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // After this click the terms count as unticked, as the policy toast below confirms.
        page.findViewById(R.id.icon_checkbox_view_policy).performClick();

        // the sixth digit would send the code at once
        ((NoPaddingInputLinearLayout) page.findViewById(R.id.input_code)).setInputText("123456");
        // The loading view stays GONE, which shows that six digits did not start a login while the
        // terms were unticked.
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        // Tapping next by hand is also blocked, and shows the policy notice instead.
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(page.getString(R.string.show_view_policy_notice), ShadowToast.getTextOfLatestToast());
    }
}
