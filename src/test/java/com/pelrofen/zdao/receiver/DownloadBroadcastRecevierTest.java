/*
 * Checks that a receiver for ACTION_DOWNLOAD_COMPLETE reacts only to the download whose id is
 * saved under the APK_DOWNLOAD_REFERENCE preference. The test enqueues a request through
 * DownloadManager to get an id and stores that id. It then broadcasts completion, first for
 * another id and then for the stored one, and drains the main looper after each broadcast so the
 * receiver has run before the checks. Only the matching broadcast may start a chooser that wraps a
 * view intent for the APK file, and it must also remove the stored reference.
 */
package com.pelrofen.zdao.receiver;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastRecevierTest {

    @Test
    public void theFinishedUpdateDownloadOpensTheInstallChooserOnce() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = Uri.fromFile(new File(app.getCacheDir(), "ZDao_V6.11.apk"));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/app/ZDao_V6.11.apk"));
        request.setDestinationUri(apk);
        // The id returned here is the value the receiver compares with EXTRA_DOWNLOAD_ID in each
        // broadcast.
        long id = downloads.enqueue(request);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes synchronously, so the reference is in place before the first broadcast
        // is sent.
        prefs.edit().putLong("APK_DOWNLOAD_REFERENCE", id).commit();

        // Another download finishing is not the update: nothing opens.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        // Under Robolectric the broadcast is delivered through the main looper, so idling it runs
        // the receiver before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // id + 100 can never equal id, so this broadcast must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real install intent as its EXTRA_INTENT, so the view action,
        // file URI and MIME type are read from there.
        Intent install = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk, install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The reference is used up, so the same broadcast again opens nothing.
        assertFalse(prefs.contains("APK_DOWNLOAD_REFERENCE"));
    }
}
