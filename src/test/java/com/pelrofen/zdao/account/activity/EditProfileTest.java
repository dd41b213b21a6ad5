/*
 * Robolectric tests of the profile editing screens, run against ApiStubServer. Each test resets
 * the program's static state, starts the server and points the API base at it, signs in, and
 * scripts answers for the paths a screen will call. It then drives the screen through clicks and
 * text and checks the recorded requests and what the screen shows or hands back. Robolectric only
 * records started activities, so each started screen is built by hand from the recorded intent,
 * and results go back through receiveResult. Answers arrive off the main thread, so await polls a
 * condition while idling the main looper. Tests marked with ShadowAlbum make the album return one
 * chosen picture.
 */
package com.pelrofen.zdao.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.splash.WeChatLoginActivity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.me.activity.settings.ChangeBindMobileActivity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.view.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static com.pelrofen.zdao.home.HomeScreens.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile: the edit page opens a field's screen, which saves the value on the server and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private ApiStubServer server;
    /**
     * Set by pickFemale and read afterward to send the sex screen's result back, so it is valid
     * only after that call.
     */
    private ShadowActivity.IntentForResult sexRequest;

    @Before
    public void setUp() throws Exception {
        // Clears what earlier tests left in statics before the server and sign-in, so this test's
        // clients and account are built new.
        TestSession.reset();
        server = TestSession.server();
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test starts its own.
        server.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each time.
     * The closing assert turns a timeout into a test failure. For example, a condition that
     * becomes true after the third sleep returns after about 75 ms.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first request the server received that matches. */
    private ApiStubServer.Request first(Predicate<ApiStubServer.Request> match) {
        // get() throws when no recorded request matches, which fails the test.
        return server.requests().stream().filter(match).findFirst().get();
    }

    private EditProfileActivity open() {
        // A plain activity acts as the caller. start only records the intent, and the edit page is
        // then built from that intent so it gets the same extras.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditProfileActivity.start(caller);
        return Robolectric.buildActivity(EditProfileActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The sex screen as the edit page opens it, with female picked and complete pressed. */
    private EditSexActivity pickFemale(EditProfileActivity profile) {
        profile.findViewById(R.id.sex_parent).performClick();
        // The edit page starts the sex screen for a result. The record is kept so the result can
        // be fed back later.
        sexRequest = shadowOf(profile).getNextStartedActivityForResult();
        EditSexActivity sexPage = Robolectric.buildActivity(EditSexActivity.class, sexRequest.intent).setup().get();
        sexPage.findViewById(R.id.female_panel).performClick();
        // After female is picked, the toolbar's right button sends the choice.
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

        // Keeps the last modify_profile request, unlike first(), which keeps the earliest.
        ApiStubServer.Request save = null;
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.equals("/user/modify_profile")) {
                save = request;
            }
        }
        // The female choice is sent as sex "2".
        assertEquals("{\"sex\":\"2\"}", save.body);
        assertEquals(Activity.RESULT_OK, shadowOf(sexPage).getResultCode());
        // Hands the sex screen's result back to the edit page, as the system would, before its
        // label is checked.
        shadowOf(profile).receiveResult(sexRequest.intent, Activity.RESULT_OK, shadowOf(sexPage).getResultIntent());
        assertEquals(profile.getString(R.string.woman), ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
    }

    @Test
    public void aRefreshedProfileWithoutTheVipFlagReplacesTheStoredOne() throws Exception {
        TestSession.signIn();
        // Sets a VIP flag locally first. The refreshed profile has no such flag, so a cleared flag
        // shows the stored profile was replaced rather than merged.
        AccountManager2.getInstance().getProfile().setPersonalVipFlag("1");
        server.answerData("/user/query_profile", JsonParser.parseString(
                "{\"cp_id\":\"" + TestSession.CP_ID + "\",\"name\":\"Test User\"}"));
        java.util.List<Object> answered = new java.util.ArrayList<>();
        // The callback adds whatever it is given, so a non-empty list means the fetch has
        // answered.
        AccountManager2.getInstance().fetchProfile(answered::add);
        await(() -> !answered.isEmpty());
        assertEquals(null, AccountManager2.getInstance().getProfile().getPersonalVipFlag());
    }

    @Test
    public void aFailedSaveKeepsTheScreenOpenAndASignedOutUserIsSentToLogin() throws Exception {
        TestSession.signIn();
        EditProfileActivity profile = open();
        server.answerError("/user/modify_profile", 500, "failed");
        EditSexActivity sexPage = pickFemale(profile);
        // Waits for the save_fail toast that follows the 500 answer.
        await(() -> sexPage.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sexPage.isFinishing());

        // After logout, a newly opened edit page finishes at once and starts the WeChat login
        // screen.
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

        ApiStubServer.Request save = first(request -> request.path.equals("/user/add_contact_info"));
        // The token goes in the query string, and the email goes in the body under "email" with
        // pri "0".
        assertEquals(TestSession.TOKEN, save.queryParam("token"));
        assertEquals("{\"email\":{\"data\":\"li@acme.example\",\"pri\":\"0\"}}", save.body);
        assertEquals("li@acme.example", shadowOf(emailPage).getResultIntent().getStringExtra("EXTRA_EDIT_EMAIL"));
    }

    /** Lays the list out tall enough for all its rows and taps the row that reads text. */
    private static void tapRow(RecyclerView list, String text) {
        // Measures the list 1080 wide and 20000 tall, both exact, so the RecyclerView creates a
        // child for every row. Each child is cast to TextView, so the rows must be plain
        // TextViews.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no laid-out row has the text.
        fail("no row " + text);
    }

    @Test
    public void aResideChosenOnTheEditPageIsSavedAsTheTown() throws Exception {
        TestSession.signIn();
        EditProfileActivity profile = open();
        server.answerData("/user/user_specific_info", JsonParser.parseString("null"));
        profile.findViewById(R.id.reside_parent).performClick();
        // The reside row opens a PopupWindow, which is found through the application shadow's
        // latest popup.
        View picker = shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView();
        // Picks a province in the left list and then a city in the right one.
        tapRow(picker.findViewById(R.id.left_recycler_view), "浙江");
        tapRow(picker.findViewById(R.id.right_recycler_view), "杭州市");

        TextView reside = profile.findViewById(R.id.tv_reside);
        // Waits until the edit page's reside label shows the chosen city.
        await(() -> "杭州市".equals(reside.getText().toString()));
        // The save is recognised by its type query parameter, and its body must carry exactly the
        // codes shown.
        ApiStubServer.Request save = first(request -> "modify_extra_info".equals(request.queryParam("type")));
        assertEquals("{\"town_province\":\"ZJ\",\"town_city\":\"330100\"}", save.body);
    }

    @Test
    public void theCompanyPickerListsTheServersSuggestions() throws Exception {
        TestSession.signIn();
        EditProfileActivity profile = open();
        // The user_specific_info answer carries modify_company_right 1 before the company row is
        // tapped.
        server.answerData("/user/user_specific_info", JsonParser.parseString("{\"modify_company_right\":1}"));
        server.answerData("/search/CCAppService/enterprise/getCompanyInstantList", JsonParser.parseString(
                "{\"list\":[{\"id\":\"e1\",\"name\":\"Acme\"},{\"id\":\"e2\",\"name\":\"杭州科技\",\"is_monitor\":1}]}"));
        profile.findViewById(R.id.company_parent).performClick();
        // The picker starts only after that answer arrives, so the test waits for the recorded
        // start.
        await(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        OptionSelectActivity picker = Robolectric.buildActivity(OptionSelectActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) picker.findViewById(R.id.et_input)).setText("Ac");
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Waits until the typed text's suggestions fill the adapter with the two entries the
        // search answer lists.
        await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        // Both suggestions appear in the search answer's order, read from each row's
        // tv_suggest_content.
        assertEquals(Arrays.asList("Acme", "杭州科技"), rowTexts(list, R.id.tv_suggest_content));
    }

    @Test
    public void deletingAWorkEntryDeletesItOnTheServer() throws Exception {
        TestSession.signIn();
        server.answerData("/user/user_specific_info", JsonParser.parseString("null"));
        server.answerData("/user/remark/comment_list", JsonParser.parseString("null"));
        // Builds the work entry with Gson and hands it straight to the company screen, without
        // going through the edit page.
        UserAllDataEntity.WorkInfo work = new Gson().fromJson("{\"data_key\":\"w1\",\"company\":\"Acme\"}",
                UserAllDataEntity.WorkInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCompanyActivity.class)
                .putExtra("EXTRA_EDIT_WORK_INFO", work);
        EditCompanyActivity page = Robolectric.buildActivity(EditCompanyActivity.class, intent).setup().get();
        // The delete button sends a delete for the entry's data_key.
        page.findViewById(R.id.btn_delete_company).performClick();
        await(page::isFinishing);

        ApiStubServer.Request delete = first(request -> request.path.equals("/user/user_specific_info"));
        // The delete is sent as query parameters: type delete_specific_info and the entry's
        // data_key.
        assertEquals("delete_specific_info", delete.queryParam("type"));
        assertEquals("w1", delete.queryParam("data_key"));
    }

    @Test
    public void theMobileRowOffersToChangeTheBoundNumber() throws Exception {
        TestSession.signIn();
        EditProfileActivity profile = open();
        // The mobile row first shows a notice dialog. Its positive button starts
        // ChangeBindMobileActivity.
        profile.findViewById(R.id.phone_parent).performClick();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof AlertDialog && notice.isShowing());
        ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(ChangeBindMobileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = ShadowAlbum.class)
    public void savedPersonShowImagesAreShownOnTheEditPage() throws Exception {
        TestSession.signIn();
        // Grants the storage and camera permissions beforehand, so no permission step holds up the
        // album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A three-byte temp file, whose size matches the 3 given to Photo.
        File picture = File.createTempFile("show", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        ShadowAlbum.pick(new Photo("show.jpg", Uri.fromFile(picture), 3));
        // The upload answer is a raw body carrying the picture's URL. tag_manage is answered
        // separately, for the save that follows.
        server.answer("/yemai/qiye/vip/common_upload_picture", 200, "{\"url\":\"http://img.example/show.jpg\"}");
        server.answerData("/user/tag_manage", JsonParser.parseString("null"));
        EditProfileActivity profile = open();
        profile.findViewById(R.id.add_person_show).performClick();

        // Waits for PersonShowListActivity to be started after the upload and save.
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent shown = shadowOf(profile).getNextStartedActivity();
        assertEquals(PersonShowListActivity.class.getName(), shown.getComponent().getClassName());
        // The uploaded URL is both passed to the list screen and shown in the edit page's image
        // list.
        assertEquals(Arrays.asList("http://img.example/show.jpg"), shown.getStringArrayListExtra("EXTRA_SHOW_LIST"));
        RecyclerView images = profile.findViewById(R.id.person_img_list);
        assertEquals(Arrays.asList("http://img.example/show.jpg"), ((BaseQuickAdapter<?, ?>) images.getAdapter()).getData());
    }

    /** Grants the album's permissions and has the album pick one picture. */
    private static void pickOnePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picture = File.createTempFile("show", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        ShadowAlbum.pick(new Photo("show.jpg", Uri.fromFile(picture), 3));
    }

    @Test
    @Config(shadows = ShadowAlbum.class)
    public void theLoadingShownWhileSavingPersonShowImagesGoesAwayWhenTheNetworkDrops() throws Exception {
        TestSession.signIn();
        pickOnePicture();
        server.answer("/yemai/qiye/vip/common_upload_picture", 200, "{\"url\":\"http://img.example/show.jpg\"}");
        server.answerData("/user/tag_manage", JsonParser.parseString("null"));
        EditProfileActivity profile = open();
        profile.findViewById(R.id.add_person_show).performClick();

        // The loading dialog has to be showing right after the tap.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Drops the active network while the save runs. The test waits for the tag_manage request
        // and then for the dialog to close.
        shadowOf((ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        await(() -> server.requests().stream().anyMatch(request -> request.path.equals("/user/tag_manage")));
        await(() -> !loading.isShowing());
    }

    @Test
    @Config(shadows = ShadowAlbum.class)
    public void aServerErrorOnSavingPersonShowImagesIsTold() throws Exception {
        TestSession.signIn();
        pickOnePicture();
        server.answer("/yemai/qiye/vip/common_upload_picture", 200, "{\"url\":\"http://img.example/show.jpg\"}");
        // A 500 on tag_manage must end in the handle_error toast.
        server.answerError("/user/tag_manage", 500, "failed");
        EditProfileActivity profile = open();
        profile.findViewById(R.id.add_person_show).performClick();

        await(() -> profile.getString(R.string.handle_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEditedWorkEntryIsSavedWithItsCompanyId() throws Exception {
        TestSession.signIn();
        server.answerData("/user/user_specific_info", JsonParser.parseString("null"));
        server.answerData("/user/remark/comment_list", JsonParser.parseString("null"));
        // The entry carries a company_id, which the save must send along with the other fields.
        UserAllDataEntity.WorkInfo work = new Gson().fromJson("{\"data_key\":\"w1\",\"company\":\"Acme\","
                + "\"company_id\":\"e1\",\"department\":\"Research\",\"title\":\"Engineer\"}", UserAllDataEntity.WorkInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCompanyActivity.class)
                .putExtra("EXTRA_EDIT_WORK_INFO", work);
        EditCompanyActivity page = Robolectric.buildActivity(EditCompanyActivity.class, intent).setup().get();
        // The toolbar's right button saves the unchanged entry.
        page.findViewById(R.id.tv_toolbar_right).performClick();
        await(page::isFinishing);

        // The save is recognised by type modify_specific_info and keeps the entry's data_key.
        // company_id comes first in the expected body.
        ApiStubServer.Request save = first(request -> "modify_specific_info".equals(request.queryParam("type")));
        assertEquals("w1", save.queryParam("data_key"));
        assertEquals("{\"company_id\":\"e1\",\"company\":\"Acme\",\"department\":\"Research\",\"title\":\"Engineer\"}", save.body);
    }

    @Test
    public void deletingAnEducationEntryDeletesItOnTheServer() throws Exception {
        TestSession.signIn();
        server.answerData("/user/user_specific_info", JsonParser.parseString("null"));
        server.answerData("/user/remark/comment_list", JsonParser.parseString("null"));
        // Same flow as the work entry, using the education extra and the screen's
        // btn_delete_company button.
        UserAllDataEntity.EducationInfo education = new Gson().fromJson(
                "{\"data_key\":\"e1\",\"academy\":\"Zhejiang University\"}", UserAllDataEntity.EducationInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditEduActivity.class)
                .putExtra("EXTRA_EDIT_EDU_INFO", education);
        EditEduActivity page = Robolectric.buildActivity(EditEduActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_delete_company).performClick();
        await(page::isFinishing);

        ApiStubServer.Request delete = first(request -> request.path.equals("/user/user_specific_info"));
        assertEquals("delete_specific_info", delete.queryParam("type"));
        assertEquals("e1", delete.queryParam("data_key"));
    }

    @Test
    public void aShortenedWeChatIdIsSaved() throws Exception {
        TestSession.signIn();
        server.answerData("/user/modify_contact_info", JsonParser.parseString("null"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the WeChat editor for a result with request code 4009 and the current id, then
        // builds it from the recorded intent.
        EditSimpleMessageActivity.Companion.startForWeChat(caller, 4009, "li_wei88", null);
        EditSimpleMessageActivity page = Robolectric.buildActivity(EditSimpleMessageActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) page.findViewById(R.id.message_edit)).setText("li_wei8");
        page.findViewById(R.id.tv_toolbar_right).performClick();
        await(page::isFinishing);

        // A successful save finishes the editor with RESULT_OK and sends the edited id under
        // "weixin" with pri "0".
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ApiStubServer.Request save = first(request -> request.path.equals("/user/modify_contact_info"));
        assertEquals("{\"weixin\":{\"data\":\"li_wei8\",\"pri\":\"0\"}}", save.body);
    }
}
