package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.splash.WeChatLoginActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile: the edit page opens a field's screen, which saves the value on the server and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private ApiStubServer server;
    private ShadowActivity.IntentForResult sexRequest;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = TestSession.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private EditProfileActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditProfileActivity.start(caller);
        return Robolectric.buildActivity(EditProfileActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The sex screen as the edit page opens it, with female picked and complete pressed. */
    private EditSexActivity pickFemale(EditProfileActivity profile) {
        profile.findViewById(R.id.sex_parent).performClick();
        sexRequest = shadowOf(profile).getNextStartedActivityForResult();
        EditSexActivity sexPage = Robolectric.buildActivity(EditSexActivity.class, sexRequest.intent).setup().get();
        sexPage.findViewById(R.id.female_panel).performClick();
        sexPage.findViewById(R.id.tv_toolbar_right).performClick();
        return sexPage;
    }

    @Test
    public void aChangedSexIsSavedAndShownOnTheEditPage() throws Exception {
        TestSession.signIn();
        EditProfileActivity profile = open();
        server.answerData("/user/modify_profile", JsonParser.parseString("null"));
        EditSexActivity sexPage = pickFemale(profile);
        await(sexPage::isFinishing);

        ApiStubServer.Request save = null;
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.equals("/user/modify_profile")) {
                save = request;
            }
        }
        assertEquals("{\"sex\":\"2\"}", save.body);
        assertEquals(Activity.RESULT_OK, shadowOf(sexPage).getResultCode());
        shadowOf(profile).receiveResult(sexRequest.intent, Activity.RESULT_OK, shadowOf(sexPage).getResultIntent());
        assertEquals(profile.getString(R.string.woman), ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void aFailedSaveKeepsTheScreenOpenAndASignedOutUserIsSentToLogin() throws Exception {
        TestSession.signIn();
        EditProfileActivity profile = open();
        server.answerError("/user/modify_profile", 500, "failed");
        EditSexActivity sexPage = pickFemale(profile);
        await(() -> sexPage.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sexPage.isFinishing());

        AccountManager2.getInstance().logout();
        EditProfileActivity signedOut = open();
        assertTrue(signedOut.isFinishing());
        assertEquals(WeChatLoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewEmailIsAddedUnderItsPathWithTheToken() throws Exception {
        TestSession.signIn();
        EditProfileActivity profile = open();
        server.answerData("/user/add_contact_info", JsonParser.parseString("null"));
        profile.findViewById(R.id.email_parent).performClick();
        EditEmailActivity emailPage = Robolectric.buildActivity(EditEmailActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) emailPage.findViewById(R.id.email_edit)).setText("li@acme.example");
        emailPage.findViewById(R.id.tv_toolbar_right).performClick();
        await(emailPage::isFinishing);

        ApiStubServer.Request save = server.requests().stream()
                .filter(request -> request.path.equals("/user/add_contact_info")).findFirst().get();
        assertEquals(TestSession.TOKEN, save.queryParam("token"));
        assertEquals("{\"email\":{\"data\":\"li@acme.example\",\"pri\":\"0\"}}", save.body);
        assertEquals("li@acme.example", shadowOf(emailPage).getResultIntent().getStringExtra("EXTRA_EDIT_EMAIL"));
    }
}
