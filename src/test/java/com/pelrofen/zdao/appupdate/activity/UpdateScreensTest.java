/*
 * Walks the app-update flow across SplashActivity, UpdateAppActivity and DownLoadingActivity.
 * Update data saved in AppPreferences decides what the splash does. UpdateAppActivity queries
 * /query_updates2, which answers in response headers. DownLoadingActivity writes an apk named
 * after the version into CacheManager's download directory. AppUpdateManager's static downloading
 * flag is read by reflection to tell when a failed download has ended. await() bridges the
 * server's background threads to the main looper.
 */
package com.pelrofen.zdao.appupdate.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.activity.SplashActivity;
import com.pelrofen.zdao.appupdate.entity.UpdateAppData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.update.AppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update: the splash holds on a saved update, the update screen checks and downloads, the download screen shows progress. */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreensTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSession.reset();
        server = TestSession.server();
        // Set before any test runs, so every splash starts from the same stored guide state.
        AppPreferences.setGuideShown(RuntimeEnvironment.getApplication());
        // a normal permission, granted on install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * Static because it uses no instance state: up to 200 rounds of a 25 ms sleep and a
     * main-looper drain, then a hard assert.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The update query answers in headers, as the update service does. */
    private void answerUpdate(String version, String url, String note) {
        // Each value goes in its own header and the body stays empty; passing "N/A" in all three
        // headers produces the no-update message in the last test.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-IS-Update-Version", version);
        headers.put("X-IS-Update-URL", url);
        headers.put("X-IS-Update-Note", note);
        server.answer("/query_updates2", 200, "", headers);
    }

    @Test
    public void aForcedUpdateHoldsTheSplashOnADialogThatCannotBeCancelled() {
        AppPreferences.saveUpdateAppData(RuntimeEnvironment.getApplication(),
                new UpdateAppData("9.0.0", server.baseUrl() + "zdao.apk", null, "must update", 0, 1, 1));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the looper clock by three seconds lets the splash's delayed work run, so the
        // dialog it shows can be inspected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This saved update must not be dismissable, and the splash neither finishes nor starts
        // another screen.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anOfferedUpdateOpensTheUpdateScreenWhichChecksThenDownloadsWithProgress() throws Exception {
        AppPreferences.saveUpdateAppData(RuntimeEnvironment.getApplication(),
                new UpdateAppData("9.0.0", server.baseUrl() + "zdao.apk", null, "old note", 1, 0, 0));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This saved update sends the splash straight to UpdateAppActivity during setup, with no
        // clock advance needed.
        Intent updateIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpdateAppActivity.class.getName(), updateIntent.getComponent().getClassName());

        // The live check returns a different note from the saved one, so seeing "faster search" in
        // the note view proves that the query ran.
        answerUpdate("9.0.0", server.baseUrl() + "zdao.apk", "faster search");
        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, updateIntent).setup().get();
        TextView note = update.findViewById(R.id.tv_update_note);
        await(() -> "faster search".contentEquals(note.getText()));
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_skip).getVisibility());

        update.findViewById(R.id.btn_update).performClick();
        Intent downloadIntent = shadowOf(update).getNextStartedActivity();
        assertEquals(DownLoadingActivity.class.getName(), downloadIntent.getComponent().getClassName());

        // The apk is answered only now; it is fetched once DownLoadingActivity has been set up.
        server.answer("/zdao.apk", 200, "apk-bytes-0123456789");
        DownLoadingActivity downloading = Robolectric.buildActivity(DownLoadingActivity.class, downloadIntent).setup().get();
        assertEquals(View.VISIBLE, downloading.findViewById(R.id.tv_cancel).getVisibility());
        // The file name is built from the version: 9.0.0 gives ZDao_V9.0.0.apk.
        File apk = new File(CacheManager.getInstance().getDownloadDir(), "ZDao_V9.0.0.apk");
        await(apk::exists);
        await(downloading::isFinishing);
        // Once the file is written the screen finishes with the percentage reading 100%.
        assertEquals("100%", ((TextView) downloading.findViewById(R.id.tv_percent_size)).getText().toString());
    }

    @Test
    public void aDownloadThatFailedCanBeStartedAgain() throws Exception {
        // first from a port where nothing listens: the download fails
        AppPreferences.saveUpdateAppData(RuntimeEnvironment.getApplication(),
                new UpdateAppData("9.1.0", "http://127.0.0.1:1/zdao.apk", null, "note", 0, 1, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoadingActivity.start(caller, "http://127.0.0.1:1/zdao.apk", true);
        Intent first = shadowOf(caller).getNextStartedActivity();
        DownLoadingActivity failed = Robolectric.buildActivity(DownLoadingActivity.class, first).setup().get();
        // Started with the flag true, the download screen hides its cancel button.
        assertEquals(View.GONE, failed.findViewById(R.id.tv_cancel).getVisibility());
        // the failure is told on the main thread once the connection is refused
        await(() -> !ReflectionHelpers.<Boolean>getStaticField(AppUpdateManager.class, "downloading"));

        server.answer("/zdao.apk", 200, "apk-bytes");
        AppPreferences.saveUpdateAppData(RuntimeEnvironment.getApplication(),
                new UpdateAppData("9.1.0", server.baseUrl() + "zdao.apk", null, "note", 0, 1, 0));
        // A second screen built from the same intent retries after the flag has cleared, this time
        // fetching from the server that the newly saved data points at.
        Robolectric.buildActivity(DownLoadingActivity.class, first).setup();
        await(new File(CacheManager.getInstance().getDownloadDir(), "ZDao_V9.1.0.apk")::exists);
    }

    @Test
    public void theCheckTellsWhenThereIsNoUpdateAndWhenTheServerFails() throws Exception {
        // Two answers queued for the same path are used in turn by the two screens: first no
        // update, then a 502.
        answerUpdate("N/A", "N/A", "N/A");
        server.answer("/query_updates2", 502, "");
        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        TextView message = update.findViewById(R.id.tv_no_update_found);
        await(() -> update.getString(R.string.no_update).contentEquals(message.getText()));

        UpdateAppActivity failed = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        TextView failure = failed.findViewById(R.id.tv_no_update_found);
        await(() -> failed.getString(R.string.server_error).contentEquals(failure.getText()));
        // After a failed check, the acknowledge button closes the screen.
        failed.findViewById(R.id.btn_i_know).performClick();
        assertTrue(failed.isFinishing());
    }
}
