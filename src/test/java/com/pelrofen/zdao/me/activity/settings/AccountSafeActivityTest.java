/*
 * Robolectric tests for the account-safety screen, run against the ApiStubServer from TestSession.
 * setUp resets the session, stores an account whose only accounts entry carries PHONE, and opens
 * AccountSafeActivity. Each test then taps rows, opens the started Intent as the next activity
 * with the shared open, tap and idle helpers, and reads back what the stub received through last.
 * Stub answers are registered before the click that sends their request. idle follows each click
 * so the HTTP reply and its main-thread callback have landed before anything is asserted.
 */
package com.pelrofen.zdao.me.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.me.activity.settings.password.SetPasswordFragment;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.open;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.tap;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account safety: the bound mobile shown, setting the password and changing the mobile, each behind an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {

    /**
     * The bound mobile put into the saved account JSON; the tests expect it back in the mobile row
     * and as the EXTRA_PHONE extra of the screens opened from here.
     */
    private static final String PHONE = "13800000000";
    private ApiStubServer server;
    private AccountSafeActivity safe;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        // Reset runs before saveAccountState so the account stored next is the one the screen
        // reads.
        TestSession.reset();
        // The single entry in accounts carries PHONE;
        // showsTheBoundMobileAndAsksWhetherAPasswordIsSet expects exactly that text in the mobile
        // row.
        String json = "{\"uid\":\"u-test-1\",\"token\":\"" + TestSession.TOKEN + "\",\"type\":1,"
                + "\"profileInfo\":{\"cp_id\":\"" + TestSession.CP_ID + "\",\"name\":\"Test User\"},"
                + "\"accountInfo\":{\"need_bind_mobile\":0,\"need_bind_weixin\":0,"
                + "\"accounts\":[{\"type\":1,\"account\":\"" + PHONE + "\"}]}}";
        AccountManager2.getInstance().saveAccountState(GsonUtil.getGson().fromJson(json, AccountInfoEntity.class));
        // open already idles, so the query_account request sent while the screen starts is
        // recorded before any test body runs.
        safe = open(AccountSafeActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    /**
     * Scans every recorded request and keeps overwriting with later matches, so after repeated
     * calls to one endpoint it returns the newest; null when no path ends with the suffix.
     */
    private ApiStubServer.Request last(String path) {
        ApiStubServer.Request found = null;
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    /** Types the code into the shown old-mobile step and sends it; the server answers a token. */
    private void verifyOldMobile(FragmentActivity activity) {
        // The answer is registered before the click so the stub already has a token to return when
        // the request arrives.
        server.answerData("/user/verify_sms_vcode", JsonParser.parseString("{\"token\":\"t-old\"}"));
        ((EditText) activity.findViewById(R.id.input_layout).findViewById(R.id.et_input)).setText("123456");
        activity.findViewById(R.id.btn_next).performClick();
        // Waits for the HTTP call and its callback; without it the query check below could see an
        // older request or none.
        idle();
        assertEquals("123456", last("verify_sms_vcode").queryParam("vcode"));
    }

    @Test
    public void anAccountWithoutAMobileOpensWithAnEmptyMobileRow() {
        // Drops the account saved in setUp and signs in with TestSession's own account instead,
        // which this test expects to have no mobile entry, so the row must read as an empty
        // string.
        TestSession.reset();
        TestSession.signIn();
        AccountSafeActivity page = open(AccountSafeActivity.class, new Intent());
        assertEquals("", ((TextView) page.findViewById(R.id.account_phone_number)).getText().toString());
    }

    @Test
    public void showsTheBoundMobileAndAsksWhetherAPasswordIsSet() {
        assertEquals(PHONE, ((TextView) safe.findViewById(R.id.account_phone_number)).getText().toString());
        // The screen sends query_account while opening, and open's idle has let it reach the stub.
        assertTrue(last("query_account") != null);
    }

    @Test
    public void settingThePasswordVerifiesTheMobileThenAsksForTheNewPassword() {
        // tap returns the Intent the row started; Robolectric does not launch it, so the test
        // opens it itself.
        Intent intent = tap(safe, R.id.rl_account_password);
        assertEquals(PHONE, intent.getStringExtra("EXTRA_PHONE"));
        SetPasswordActivity setPassword = open(SetPasswordActivity.class, intent);
        verifyOldMobile(setPassword);
        // The same SMS step as changing the mobile, told apart only by the reason query parameter.
        assertEquals("login", last("verify_sms_vcode").queryParam("reason"));
        // A second idle lets the fragment change that follows the verify reply be committed before
        // the fragment is looked up.
        idle();
        assertTrue(setPassword.getSupportFragmentManager().findFragmentById(R.id.fl_set_password)
                instanceof SetPasswordFragment);
    }

    @Test
    public void changingTheMobileVerifiesTheOldOneThenAsksForTheNewOne() {
        // Changing the mobile asks for confirmation first, and the positive button of the latest
        // AlertDialog continues.
        safe.findViewById(R.id.rl_account_mobile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The next screen is started only after confirming, so it is read here rather than through
        // tap.
        Intent intent = shadowOf(safe).getNextStartedActivity();
        assertEquals(PHONE, intent.getStringExtra("EXTRA_PHONE"));
        ChangeBindMobileActivity change = open(ChangeBindMobileActivity.class, intent);
        verifyOldMobile(change);
        assertEquals("change_mobile", last("verify_sms_vcode").queryParam("reason"));
        idle();
        assertTrue(change.getSupportFragmentManager().findFragmentById(R.id.fl_change_bind_mobile)
                instanceof ChangeBindMobileActivity.NewPhoneFragment);
    }

    @Test
    public void aRejectedNewPasswordSaysSo() {
        SetPasswordActivity setPassword = open(SetPasswordActivity.class, tap(safe, R.id.rl_account_password));
        verifyOldMobile(setPassword);
        idle();
        // set_password is made to fail with code 105; the toast check below expects the screen's
        // default message, not the server's text.
        server.answerError("/user/set_password", 105, "token expired");
        ((EditText) setPassword.findViewById(R.id.input_password)).setText("abcd1234");
        ((EditText) setPassword.findViewById(R.id.input_confirm_password)).setText("abcd1234");
        setPassword.findViewById(R.id.btn_finish).performClick();
        idle();
        assertEquals(setPassword.getString(R.string.setting_modify_pwd_default_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theResendCountdownGoesOnAfterTheScreenWasLeft() {
        server.answerData("/user/send_sms_vcode", JsonParser.parseString("{}"));
        ActivityController<SetPasswordActivity> controller =
                Robolectric.buildActivity(SetPasswordActivity.class, tap(safe, R.id.rl_account_password)).setup();
        idle();
        View resend = controller.get().findViewById(R.id.btn_get_vcode);
        resend.performClick();
        idle();
        // Right after a successful send the resend button is disabled while the countdown runs.
        assertFalse(resend.isEnabled());
        // the user leaves to read the SMS and comes back
        controller.pause().stop();
        controller.start().resume();
        // Advances the main looper's clock by 61 seconds; the same button view must be enabled
        // again, so the countdown has to keep running through the stop and restart.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
    }
}
