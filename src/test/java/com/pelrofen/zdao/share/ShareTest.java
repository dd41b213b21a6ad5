/*
 * Exercises sharing against a stubbed API server with a reset, signed-in test session and a bare
 * activity used as context. The company tests cover copying a link to the clipboard, sending it as
 * plain text, and the failure toast when no app can take the share. The card page tests click the
 * share panel: it reports an error when nothing can receive an image, and otherwise lists its ways
 * to share. The card page only gets that far once the package manager resolves an image send.
 */
package com.pelrofen.zdao.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.me.activity.settings.QrCodeCardActivity;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // The stub server is fetched before the session is reset and signed in, and it is stopped
        // again in tearDown.
        server = TestSession.server();
        TestSession.reset();
        TestSession.signIn();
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
        CompanyShareHelper.INSTANCE.copyLink("e-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the link. It is kept so the text share can be checked to end
        // with this same link.
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.contains("e-42"));

        CompanyShareHelper.INSTANCE.shareText(activity, "e-42", "Acme", "");
        // Sharing as text starts an ACTION_SEND activity. Robolectric only records it, so the next
        // started intent is read back.
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Acme"));
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        // No app can receive this share in the test environment, so the helper shows its failure
        // toast.
        CompanyShareHelper.INSTANCE.shareToQQ2(activity, "e-42", "Acme", "");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardPageCannotBeSharedWithoutAnAppToShareTo() {
        QrCodeCardActivity card = open(QrCodeCardActivity.class, new Intent(activity, QrCodeCardActivity.class));
        // The share-link answer is put in place before the panel is clicked, so that the work the
        // click sets going can get it.
        server.answerData("/user/distribution/team_share_link", JsonParser.parseString(
                "{\"title\":\"Join\",\"text\":\"my team\",\"url\":\"https://example.invalid/t\"}"));
        card.findViewById(R.id.panel_share).performClick();
        // idle, shared with SettingActivityTest, lets the answer arrive and the resulting toast be
        // shown before the check.
        idle();
        // No activity resolves an image send here, so the card page shows its share error toast
        // rather than a dialog.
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
        // With an image share possible, the dialog's list holds three share ways.
        assertEquals(3, ways.getAdapter().getItemCount());
    }
}
