/*
 * Tests the app's sharing flows under Robolectric against a stub API server with a signed-in test
 * session. The flows are the company share helper's copy, text and shareToQQ2 paths, the card
 * page's share panel, and the link chooser that ShareUtil and ISShare build. Each test starts from
 * the server, session reset and sign-in done in setUp, and tearDown stops the server. Apps a share
 * can go to are faked as ResolveInfo entries on the shadow package manager, so a test must
 * register them before it opens a page or starts a share. Chooser checks find the dialog fragment
 * by its "ISShare" tag and read the names on its rows.
 */
package com.pelrofen.zdao.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.me.activity.settings.QrCodeCardActivity;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.util.ShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pelrofen.zdao.home.HomeScreens.waitUntil;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.idle;
import static com.pelrofen.zdao.me.activity.settings.SettingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a company (link, text, QQ) and one's own card page; WeChat and QQ are not installed here. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private ApiStubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is taken before the session is reset and signed in, so tearDown can stop this
        // same instance.
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
        // A bare Activity run through its whole lifecycle. It gives the context, clipboard,
        // package manager and started-intent record that the tests read.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test's start sees no signed-in account, so it sets no work going for this one
        TestSession.reset();
    }

    @Test
    public void aCompanyIsCopiedAsALinkSentAsTextAndNotSharedToAMissingQq() {
        // copyLink gets no context, yet the link is read back from the activity's clipboard
        // service, so the helper must write to the clipboard that the whole app sees.
        CompanyShareHelper.INSTANCE.copyLink("e-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip returns null and this line throws, so the test
        // fails here rather than at the assertion.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("e-42"));

        CompanyShareHelper.INSTANCE.shareText(activity, "e-42", "Acme", "");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Acme"));
        // The sent text must end with exactly the link copied above, so both paths have to build
        // the same link for "e-42".
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        CompanyShareHelper.INSTANCE.shareToQQ2(activity, "e-42", "Acme", "");
        // No app that this share needs is registered on the package manager, so the test expects
        // the toast text that shareToQQ2 shows when it cannot send.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardPageCannotBeSharedWithoutAnAppToShareTo() {
        QrCodeCardActivity card = open(QrCodeCardActivity.class, new Intent(activity, QrCodeCardActivity.class));
        // The answer is queued after the page opens but before the tap. The request that the share
        // panel sends is therefore served when idle() runs the pending work.
        server.answerData("/user/distribution/team_share_link", JsonParser.parseString(
                "{\"title\":\"Join\",\"text\":\"my team\",\"url\":\"https://example.invalid/t\"}"));
        card.findViewById(R.id.panel_share).performClick();
        idle();
        // No app is registered for an image send, so tapping the share panel must end in the
        // qrcode_share_app_error toast and show no share dialog.
        assertEquals(card.getString(R.string.qrcode_share_app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardPageOffersItsShareWaysWhenAnImageCanBeShared() {
        ResolveInfo imageApp = new ResolveInfo();
        imageApp.activityInfo = new ActivityInfo();
        imageApp.activityInfo.packageName = "org.example.gallery";
        imageApp.activityInfo.name = "org.example.gallery.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), imageApp);
        QrCodeCardActivity card = open(QrCodeCardActivity.class, new Intent(activity, QrCodeCardActivity.class));
        server.answerData("/user/distribution/team_share_link", JsonParser.parseString(
                "{\"title\":\"Join\",\"text\":\"my team\",\"url\":\"https://example.invalid/t\"}"));
        card.findViewById(R.id.panel_share).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView ways = dialog.findViewById(R.id.recycler_view);
        // The adapter count is checked, not the rows on screen, so every share way counts even if
        // it is not yet laid out.
        assertEquals(3, ways.getAdapter().getItemCount());
    }

    /** A page that shares a link with refresh and copy link, as a web page does; its chooser is shown. */
    private ActivityController<AppCompatActivity> shareALink() {
        // Two fake targets are registered for a send intent of any type with the default category.
        // The chooser then has apps to list besides its own entries.
        for (String app : new String[]{"org.example.notes", "org.example.mail"}) {
            ResolveInfo shareTo = new ResolveInfo();
            shareTo.activityInfo = new ActivityInfo();
            shareTo.activityInfo.packageName = app;
            shareTo.activityInfo.name = app + ".Share";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                    .addCategory(Intent.CATEGORY_DEFAULT).setType("*/*"), shareTo);
        }
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SharedData link = new SharedData("Acme", "https://example.invalid/c", null, "a company");
        // The same SharedData is passed twice, and the callbacks are left empty because these
        // tests only check what the chooser lists and whether it closes, not what a tap does.
        ShareUtil.share(page.get(), link, link, new ShareUtil.ShareCallback() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onCopyLink() {
            }
        }, true);
        idle();
        return page;
    }

    @Test
    public void aRecreatedShareChooserOffersRefreshAndCopyLinkOnce() {
        ActivityController<AppCompatActivity> page = shareALink();
        // Four rows are expected: the two registered apps plus the refresh and copy-link entries.
        assertEquals(4, choices(page.get()).size());
        String refresh = activity.getString(R.string.web_a_label_menu_refresh);
        String copyLink = activity.getString(R.string.web_a_label_menu_copy_link);

        // a rotation while the chooser shows: the dialog is made again from its saved arguments
        page.recreate();
        idle();
        List<String> choices = choices(page.get());
        // After the recreate, each of the two entries must appear exactly once. Rebuilding from
        // saved arguments must not add them a second time, and it must not drop them.
        assertEquals(choices.toString(), 1, Collections.frequency(choices, refresh));
        assertEquals(choices.toString(), 1, Collections.frequency(choices, copyLink));
    }

    @Test
    public void aTapInARecreatedShareChooserClosesIt() {
        ActivityController<AppCompatActivity> page = shareALink();
        page.recreate();
        idle();
        RecyclerView list = chooser(page.get()).getDialog().findViewById(R.id.recycler_view);
        // The first laid-out row is tapped in the rebuilt dialog, so a click handler that was lost
        // when the dialog was recreated would leave it open.
        list.getChildAt(0).performClick();
        // The check polls until no fragment with the "ISShare" tag is left in the fragment
        // manager.
        waitUntil("the chooser to close", () -> chooser(page.get()) == null);
    }

    @Test
    public void aChooserLeftWithItsPreferredAppAloneListsIt() {
        // The preferred target and a notes app are both registered. Without the exclude below, the
        // chooser would have two apps to list.
        for (String[] app : new String[][]{{"com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"},
                {"org.example.notes", "org.example.notes.Share"}}) {
            ResolveInfo shareTo = new ResolveInfo();
            shareTo.activityInfo = new ActivityInfo();
            shareTo.activityInfo.packageName = app[0];
            shareTo.activityInfo.name = app[1];
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                    .addCategory(Intent.CATEGORY_DEFAULT).setType("*/*"), shareTo);
        }
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the notes app is left out, so WeChat, the preferred app, is the one entry
        ISShare.Options options = ISShare.Options.get().style(1, 3).setBottomSheetNeedMore(true)
                .exclude(new String[]{"org.example.notes.Share"})
                .collapse(new String[]{"com.tencent.mm.ui.tools.ShareImgUI"});
        // A null callback is passed, so this share has no refresh or copy-link handling to report
        // back to.
        ISShare.share(page, new SharedData("Acme", "https://example.invalid/c", null, "a company"), options, null);
        idle();
        // The whole list is compared, so even with setBottomSheetNeedMore(true) no row other than
        // the preferred app's own label may be shown.
        assertEquals(Collections.singletonList(activity.getString(R.string.isshare_share_to_wechat)), choices(page));
    }

    /** The names the share chooser shown on page lists. */
    private static List<String> choices(AppCompatActivity page) {
        // This throws if no chooser is showing. getChildCount counts only the rows that are laid
        // out, which covers every row of the short lists used here.
        RecyclerView list = chooser(page).getDialog().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(String.valueOf(((TextView) row.findViewById(R.id.list_name_id)).getText()));
        }
        return names;
    }

    private static DialogFragment chooser(AppCompatActivity page) {
        // Returns null once the dialog is dismissed and removed, which is the condition
        // aTapInARecreatedShareChooserClosesIt waits for.
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ISShare");
    }
}
