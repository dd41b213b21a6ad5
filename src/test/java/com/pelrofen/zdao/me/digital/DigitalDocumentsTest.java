/*
 * Exercises the digital-assets screens reached from the my-digital hub under Robolectric against
 * the stub API server. These cover the document list with its share dialog and share lists, paging
 * of that list, uploading by QR scan or from the phone, and text, image and voice phrases. Most
 * tests open the hub through myDigital, tap a panel, open the intent it starts and drive that
 * screen, with server answers queued in the order the screen asks. Lists are measured and laid out
 * before rows are read, and the paging test polls with Screens.waitUntil while it scrolls, reading
 * page starts from the recorded requests.
 */
package com.pelrofen.zdao.me.digital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.cache.PhraseCache;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.rongim.AudioPlayer;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.open;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The digital assets: documents (list, share, upload), phrases, followings and people one knows. */
@RunWith(RobolectricTestRunner.class)
public class DigitalDocumentsTest {

    private ApiStubServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
        // The caller only records the intents it starts; myDigital and the direct starts read them
        // back from its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    /**
     * Starts the hub through its own start method and opens the intent that call recorded, so each
     * test begins at a fresh hub instance.
     */
    private MyDigitalActivity myDigital() {
        MyDigitalActivity.start(caller);
        return open(MyDigitalActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void myDocumentsListTheServersFilesAndShareOneWithAContactOrSeeWhoGotIt() {
        server.answerData("/yemai/personal_property/document/get_doc", JsonParser.parseString(
                "{\"doc_list\":[{\"doc_id\":\"d1\",\"file_name\":\"plan.pdf\",\"file_type\":\"pdf\",\"share_count\":2}]}"));
        MyDocumentsActivity documents = open(MyDocumentsActivity.class, tap(myDigital(), R.id.panel_documents));
        RecyclerView list = documents.findViewById(R.id.detail_list);
        // An exact 1080 by 1920 measure and a layout pass are needed before
        // findViewHolderForAdapterPosition(0) can return a bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        // Share opens a dialog, and its first item leads to picking a friend.
        row.findViewById(R.id.tv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_share_item_0).performClick();
        Intent select = shadowOf(documents).getNextStartedActivity();
        assertEquals(com.pelrofen.zdao.home.supercontact.activity.SelectFriendActivity.class.getName(),
                select.getComponent().getClassName());

        // The share count area on the same row opens the list of people the document was shared
        // with.
        row.findViewById(R.id.view_share_note).performClick();
        Intent people = shadowOf(documents).getNextStartedActivity();
        assertEquals(SharePersonListActivity.class.getName(), people.getComponent().getClassName());
        // This answer is queued after the intent is captured but before the list screen is opened,
        // which is when that screen asks for the people.
        server.answerData("/yemai/personal_property/document/share_person_list", JsonParser.parseString(
                "{\"list\":[{\"cp_id\":\"c1\",\"name\":\"Ann\",\"company_name\":\"Acme\"}]}"));
        SharePersonListActivity persons = open(SharePersonListActivity.class, people);
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((RecyclerView) persons.findViewById(R.id.recycler_view)).getAdapter()).getData().size());
    }

    @Test
    public void aDocumentSharedToQqCarriesTheFileItself() {
        // A package is installed in the shadow package manager so the share target behind dialog
        // item 2 counts as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = "com.tencent.mobileqq";
        shadowOf(caller.getPackageManager()).installPackage(qq);
        server.answerData("/yemai/personal_property/document/get_doc", JsonParser.parseString(
                "{\"doc_list\":[{\"doc_id\":\"d1\",\"file_name\":\"plan.pdf\",\"file_type\":\"pdf\"}]}"));
        // The download answers the raw 8-character body %PDF-1.4, which is why the shared file's
        // SIZE column is expected to be 8.
        server.answer("/yemai/personal_property/document/download", 200, "%PDF-1.4");
        MyDocumentsActivity documents = open(MyDocumentsActivity.class, tap(myDigital(), R.id.panel_documents));
        RecyclerView list = documents.findViewById(R.id.detail_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_item_2).performClick();
        // idle lets the download finish before the share intent is read.
        idle();
        Intent share = shadowOf(documents).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        Object stream = share.getExtras().get(Intent.EXTRA_STREAM);
        // The stream extra must be a Uri; the failure message shows what it was otherwise.
        assertTrue(String.valueOf(stream), stream instanceof Uri);
        // the receiving app finds the downloaded file behind it
        try (Cursor file = documents.getContentResolver().query((Uri) stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("plan.pdf", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(8, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aDocumentPageThatFailedIsAskedForAgainFromTheFooter() {
        // Three answers for the same path are used in order: a first page of 20, a failure with
        // code 500, then a page of 5 for the retry.
        server.answerData(GET_DOC, JsonParser.parseString(documents("a", 20)));
        server.answer(GET_DOC, 500, "");
        server.answerData(GET_DOC, JsonParser.parseString(documents("b", 5)));
        MyDocumentsActivity documents = open(MyDocumentsActivity.class, tap(myDigital(), R.id.panel_documents));
        RecyclerView list = documents.findViewById(R.id.detail_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Polls until all 20 documents of the first page are in the adapter.
        Screens.waitUntil("the first page", () -> adapter.getData().size() == 20);
        // the first page turns load-more back on once it is seen to fill the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // Scrolls to the end on each poll until a second get_doc page request is recorded; that
        // request meets the queued failure.
        Screens.waitUntil("the second page's request", () -> scrolledToEnd(list) && pages().size() == 2);
        idle();
        // the footer shows the failure; a tap on it asks for the page again
        Screens.waitUntil("the second page", () -> {
            // Each poll scrolls to the end again and, if the load-more footer is laid out, taps
            // it, until the retry's 5 documents bring the total to 25.
            scrolledToEnd(list);
            View footer = list.getLayoutManager().findViewByPosition(adapter.getLoadMoreViewPosition());
            if (footer != null) {
                footer.performClick();
            }
            return adapter.getData().size() == 25;
        });
        // Starts of 0, 1, 1 show that the failed second page was asked for again with the same
        // start, and that start counts pages here, not documents.
        assertEquals(Arrays.asList("0", "1", "1"), pages());
    }

    /**
     * This path is shared by the queued answers and by pages, which matches requests by this
     * suffix.
     */
    private static final String GET_DOC = "/yemai/personal_property/document/get_doc";

    /** A page of count documents, with ids prefix0 to prefix(count - 1). */
    private static String documents(String prefix, int count) {
        // Example: documents("b", 2) gives
        // {"doc_list":[{"doc_id":"b0","file_name":"b0.pdf","file_type":"pdf"},{"doc_id":"b1",...}]}.
        // The comma goes only before entries after the first, and a count of 0 gives an empty
        // list.
        StringBuilder json = new StringBuilder("{\"doc_list\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"doc_id\":\"").append(prefix).append(i)
                    .append("\",\"file_name\":\"").append(prefix).append(i).append(".pdf\",\"file_type\":\"pdf\"}");
        }
        return json.append("]}").toString();
    }

    /** The pages of my documents that were asked for, in order. */
    private List<String> pages() {
        // Requests on the get_doc path are kept only when their type parameter is doc, and each
        // adds its start value in request order; a request without start adds null.
        List<String> pages = new ArrayList<>();
        for (ApiStubServer.Request request : server.requests()) {
            if (request.path.endsWith(GET_DOC) && "doc".equals(request.queryParam("type"))) {
                pages.add(request.queryParam("start"));
            }
        }
        return pages;
    }

    /**
     * Scrolls to the last adapter position and lays the list out so the rows there get bound. It
     * always returns true so it can sit inside waitUntil conditions.
     */
    private static boolean scrolledToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.layout(list);
        return true;
    }

    @Test
    public void uploadFromTheComputerScansItsCode() {
        caller.startActivity(new Intent(caller, UploadModeSelectActivity.class));
        UploadModeSelectActivity mode = open(UploadModeSelectActivity.class, shadowOf(caller).getNextStartedActivity());
        Intent scan = tap(mode, R.id.tv_upload_from_computer);
        assertEquals(CaptureQR4DocumentActivity.class.getName(), scan.getComponent().getClassName());

        CaptureQR4DocumentActivity capture = open(CaptureQR4DocumentActivity.class, scan);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.upload_doc_panel).getVisibility());
        // A scan result that is not a URL under the QR base is rejected with the uuid_expire toast
        // before any server answer is needed.
        capture.handleScanResult("not-ours");
        assertEquals(capture.getString(R.string.uuid_expire), ShadowToast.getTextOfLatestToast());

        server.answerData("/user/qr/push_status", JsonNull.INSTANCE);
        // A URL under getQrBaseUrl with a uuid after it leads to push_status, and after idle the
        // screen finishes with RESULT_OK.
        capture.handleScanResult(ApiClient.UrlConfig.getQrBaseUrl() + "/uuid-1");
        idle();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
    }

    @Test
    public void aFilePickedOnThePhoneIsUploadedToMyDocuments() throws Exception {
        caller.startActivity(new Intent(caller, UploadModeSelectActivity.class));
        UploadModeSelectActivity mode = open(UploadModeSelectActivity.class, shadowOf(caller).getNextStartedActivity());
        Intent pick = tap(mode, R.id.tv_upload_from_phone);
        // Only the action of the pick intent is checked; no picker is run.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the picked file reaches the upload screen in the list the pickers hand on
        File picked = File.createTempFile("plan", ".pdf");
        Files.write(picked.toPath(), "%PDF-1.4".getBytes());
        ArrayList<File> files = new ArrayList<>();
        files.add(picked);
        // The picker is skipped, and the upload screen is handed the file directly as an ArrayList
        // of File under SELECT_FILE_RESULT.
        Intent upload = new Intent(mode, UploadDocumentActivity.class).putExtra("SELECT_FILE_RESULT", files);
        UploadDocumentActivity uploading = open(UploadDocumentActivity.class, upload);
        // Queued after the screen opens but before tv_upload is pressed, since the press is what
        // sends the upload.
        server.answerData("/yemai/personal_property/document/upload", JsonParser.parseString("{\"doc_id\":\"d9\"}"));
        uploading.findViewById(R.id.tv_upload).performClick();
        // Several idle rounds give the upload and the steps after its answer each a turn before
        // the toast and result code are read.
        for (int i = 0; i < 5; i++) idle();
        assertEquals(uploading.getString(R.string.upload_document_success), ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(uploading).getResultCode());
    }

    @Test
    public void phrasesEnterAndLeaveEditModeAndShowOneInDetail() {
        PhraseEditActivity phrases = open(PhraseEditActivity.class, tap(myDigital(), R.id.panel_phrases));
        // The bottom-right edit control enters edit mode and shows the toolbar's right item;
        // tapping that item leaves edit mode and hides it again.
        phrases.findViewById(R.id.edit_phrase_bottom_right).performClick();
        assertEquals(View.VISIBLE, phrases.findViewById(R.id.tv_toolbar_right).getVisibility());
        phrases.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals(View.GONE, phrases.findViewById(R.id.tv_toolbar_right).getVisibility());

        PhraseEntity phrase = new PhraseEntity(1);
        phrase.content = "See you at ten";
        // The detail screen is handed the phrase directly, with no server answer involved.
        PhraseDetailActivity.start(caller, phrase);
        PhraseDetailActivity detail = open(PhraseDetailActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("See you at ten", ((TextView) detail.findViewById(R.id.phrase_text)).getText().toString());
    }

    @Test
    public void anImagePhraseWhoseUploadFailsIsKeptAndShownAsALocalOne() throws Exception {
        // The picture upload answers with code 500.
        server.answer("/yemai/qiye/vip/common_upload_picture", 500, "");
        PhraseEditActivity phrases = open(PhraseEditActivity.class, tap(myDigital(), R.id.panel_phrases));
        File image = File.createTempFile("card", ".jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        PhraseEntity phrase = new PhraseEntity(3);
        // The image data points at a real 3-byte temp file, so the phrase has a local file to fall
        // back on.
        phrase.setImageData(new PhraseEntity.ImageData(image.getPath(), image.getName(), null, 10, 10));
        phrase.content = "Our business card";
        // saved from the image phrase's dialog, as the screen opens it for a picked image
        new ImageSaveCallback(phrases).onSave(phrase);

        // Polls until the saved phrase's content shows up in the list adapter's data.
        RecyclerView list = phrases.findViewById(R.id.phrase_recycler_view);
        Screens.waitUntil("the image phrase in the list", () -> ((BaseQuickAdapter<PhraseEntity, ?>) list.getAdapter())
                .getData().stream().anyMatch(p -> "Our business card".equals(p.content)));
        // After the failed upload, the cache is expected to hold an entry at status 1 whose local
        // path is the temp image.
        assertTrue(PhraseCache.getInstance().getPhrasesByStatus(1).stream()
                .anyMatch(d -> image.getPath().equals(d.getLocalPath())));
    }

    @Test
    public void aVoicePhraseWhoseFileIsGoneStreamsItFromTheServer() {
        // Every media source reports 3000 ms of duration and no preparation delay, so the shadow
        // player can prepare whatever URL it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // This local voice file does not exist, so playback is expected to use the server download
        // of doc-7 instead.
        PhraseEntity.VoiceData voice = new PhraseEntity.VoiceData("/sdcard/phrases/gone.amr", 3);
        voice.docId = "doc-7";
        PhraseDetailActivity.start(caller, new PhraseEntity(voice, 2));
        PhraseDetailActivity detail = open(PhraseDetailActivity.class, shadowOf(caller).getNextStartedActivity());
        detail.findViewById(R.id.layout_container).performClick();
        // The uri is read and the shared player is stopped before asserting, so a failing check
        // still leaves the single player instance stopped for later tests.
        String played = String.valueOf(AudioPlayer.getInstance().getPlayingUri());
        AudioPlayer.getInstance().stop();
        assertTrue(played, played.contains("document/download") && played.contains("doc_id=doc-7"));
    }
}
