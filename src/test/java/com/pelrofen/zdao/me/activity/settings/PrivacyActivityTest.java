/*
 * Checks the privacy settings screens under Robolectric against the stub API server: the two
 * contact-visibility pickers, reached from the privacy screen and from elsewhere, and the
 * SMS-checked deletion of uploaded contacts. Tests queue answers before the screen makes the
 * matching request, then drive clicks and back presses and call idle so the answers arrive. They
 * then read the recorded requests through last and check the result code, finishing state, toast
 * or next intent.
 */
package com.pelrofen.zdao.me.activity.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.open;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy screen: who sees each contact way (both pickers), and deleting uploaded contacts. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // The order matches the other screen tests: fetch the server, clear the session, then sign
        // in.
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    /**
     * Scans every recorded request and keeps the latest one whose path ends with the suffix, so a
     * repeated call is judged by its final request. It returns null if nothing matched, and
     * callers that then read body throw.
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

    @Test
    public void mobileVisibilityPickedOnThePrivacyScreenIsSavedAndReturned() {
        server.answerData("/user/user_info", JsonParser.parseString("{\"mobile\":{\"visibility\":0}}"));
        server.answerData("/user/profile/submit_settings", JsonNull.INSTANCE);
        PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
        // tap returns the intent the row started, which is checked to be the newer picker before
        // that picker is opened from it.
        Intent picker = tap(privacy, R.id.contact_mobile_visible_management);
        assertEquals(ContactVisibleActivity2.class.getName(), picker.getComponent().getClassName());

        ContactVisibleActivity2 visible = open(ContactVisibleActivity2.class, picker);
        visible.findViewById(R.id.single_item_all).performClick();
        // Back is pressed before idle, so the submit answer arrives only after the picker has been
        // told to close.
        visible.onBackPressed();
        idle();
        // Spaces are stripped from the body so the check does not depend on how the JSON is
        // formatted.
        assertTrue(last("submit_settings").body.replace(" ", "").contains("\"mobile\":{\"private\":2"));
        assertTrue(visible.isFinishing());
        // RESULT_OK here, against RESULT_CANCELED when the save fails in the next test, shows that
        // the result is set from the save's outcome.
        assertEquals(Activity.RESULT_OK, shadowOf(visible).getResultCode());
    }

    @Test
    public void aFailedSaveOfTheMobileVisibilityReturnsNoResult() {
        server.answerData("/user/user_info", JsonParser.parseString("{\"mobile\":{\"visibility\":0}}"));
        // The save answers an error with code 500, so the picker still closes but sends back no
        // result.
        server.answerError("/user/profile/submit_settings", 500, "busy");
        PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
        ContactVisibleActivity2 visible = open(ContactVisibleActivity2.class, tap(privacy, R.id.contact_mobile_visible_management));
        visible.findViewById(R.id.single_item_all).performClick();
        visible.onBackPressed();
        idle();
        assertTrue(visible.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(visible).getResultCode());
    }

    @Test
    public void contactVisibilityFromTheRelationPageClosesOnBackWithoutAChange() {
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is opened with no server answer and closed with back before anything is
        // picked, and it is expected to finish without any idle.
        ContactVisibleActivity.startFromActivityWithPage(caller, "mobile", 1, 1000);
        ContactVisibleActivity visible = open(ContactVisibleActivity.class, shadowOf(caller).getNextStartedActivity());
        visible.onBackPressed();
        assertTrue(visible.isFinishing());
    }

    @Test
    public void olderContactVisibilityScreenSubmitsThePickedOption() {
        // The older picker's user_info answer carries the setting under the private key rather
        // than visibility.
        server.answerData("/user/user_info", JsonParser.parseString("{\"mobile\":{\"private\":0}}"));
        server.answerData("/user/profile/submit_settings", JsonNull.INSTANCE);
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        ContactVisibleActivity.startFromContext(caller, "mobile");
        ContactVisibleActivity visible = open(ContactVisibleActivity.class, shadowOf(caller).getNextStartedActivity());
        visible.findViewById(R.id.single_item_all).performClick();
        visible.onBackPressed();
        idle();
        // Only the private value is checked here, not the mobile key around it.
        assertTrue(last("submit_settings").body.replace(" ", "").contains("\"private\":2"));
    }

    @Test
    public void deletingContactsVerifiesTheSmsCodeFirst() {
        PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
        DeleteContactsActivity delete = open(DeleteContactsActivity.class, tap(privacy, R.id.rl_delete_contacts));
        ((EditText) delete.findViewById(R.id.input_code).findViewById(R.id.et_input)).setText("123456");
        assertTrue(delete.findViewById(R.id.tv_next).isEnabled());
        // Next shows a confirm dialog; the error answer is queued after the dialog opens but
        // before the confirm, which is still in time because the verification request goes out on
        // confirm.
        delete.findViewById(R.id.tv_next).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        server.answerError("/user/verify_sms_vcode", 107, "wrong code");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(delete.getString(R.string.input_vcode_error), ShadowToast.getTextOfLatestToast());
        // A wrong code shows input_vcode_error and starts no next screen.
        assertEquals(null, shadowOf(delete).getNextStartedActivity());
    }

    @Test
    public void aVerifiedCodeDeletesTheUploadedContactsWithItsToken() {
        PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
        DeleteContactsActivity delete = open(DeleteContactsActivity.class, tap(privacy, R.id.rl_delete_contacts));
        ((EditText) delete.findViewById(R.id.input_code).findViewById(R.id.et_input)).setText("123456");
        delete.findViewById(R.id.tv_next).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The token returned by verification is expected to reach the delete request as its
        // sms_token query parameter.
        server.answerData("/user/verify_sms_vcode", JsonParser.parseString("{\"token\":\"sms-1\"}"));
        // The addressbook answer carries JSON null data; only the request and the next screen are
        // checked.
        server.answerData("/user/addressbook", JsonParser.parseString("null"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ApiStubServer.Request deleted = last("/addressbook");
        // last matches any path ending in /addressbook, and the method check tells the delete
        // apart from other calls on that path.
        assertTrue(deleted != null && deleted.method.equals("DELETE"));
        assertEquals("sms-1", deleted.queryParam("sms_token"));
        assertEquals(DeleteContactsResultActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
    }
}
