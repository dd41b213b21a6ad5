/*
 * Exercises two patch services against the PatchManager singleton, which setUp initialises with
 * the test application and which passes events on to the listener registered here. The download
 * test serves bytes from a one-shot loopback HTTP server and starts DownloadFileService with that
 * URL. It then polls until the service's worker thread reports, and checks the written file, the
 * success event and the saved URL preference. The result test hands TinkerResultService a failed
 * PatchResult and expects a single "failed" event and nothing stored under "stage". Because
 * PatchManager is shared, tearDown removes the listener so that later tests do not record into
 * this instance's list.
 */
package com.belvoro.tinkerlib;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.belvoro.tinkerlib.listener.PatchListener;
import com.belvoro.tinkerlib.service.DownloadFileService;
import com.belvoro.tinkerlib.service.TinkerResultService;
import com.belvoro.tinkerlib.utils.PatchStatusStore;
import com.tencent.tinker.lib.service.PatchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatchServicesTest {

    /**
     * Synchronized because callbacks can arrive on the service's worker thread while the test
     * thread reads the list.
     */
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<String>());
    private final PatchListener listener = new PatchListener() {
        @Override
        public void onDownloadSuccess(String patchPath) {
            events.add("downloaded:" + patchPath);
        }

        @Override
        public void onDownloadSkipped(Exception reason) {
            events.add("skipped");
        }

        @Override
        public void onPatchSuccess() {
            events.add("patched");
        }

        @Override
        public void onPatchFail(String result) {
            events.add("failed");
        }
    };

    @Before
    public void setUp() {
        PatchManager.getInstance().init(RuntimeEnvironment.getApplication());
        PatchManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        PatchManager.getInstance().removeListener(listener);
    }

    /** Serves one HTTP response with the given body on loopback. */
    private static ServerSocket serveOnce(final byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, a backlog of 1 suits the single expected
        // connection, and binding to loopback keeps the server off the network.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[4096];
                // One read consumes the request without parsing it; the response is the same
                // whatever was asked.
                in.read(buffer);
                OutputStream out = socket.getOutputStream();
                // Content-Length together with Connection: close tells the client exactly where
                // the body ends.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        // A daemon thread keeps a server that is never connected to from holding the JVM open.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void downloadsThePatchIntoThePatchFolderAndRemembersItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] patch = "patch-bytes".getBytes(StandardCharsets.US_ASCII);
        ServerSocket server = serveOnce(patch);
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/patch.apk";

        Intent intent = new Intent(app, DownloadFileService.class).putExtra("patch_url", url);
        ServiceController<DownloadFileService> controller = Robolectric.buildService(DownloadFileService.class, intent);
        controller.create().startCommand(0, 1);
        // The service downloads on its own worker thread.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds for the first event; if none arrives, the assertions below
        // fail instead of hanging.
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        server.close();

        // The stored name is chosen by the service, not taken from the URL's "/patch.apk" path.
        File file = new File(PatchManager.getInstance().getPatchDir(), "patch_vendor_7zip.apk");
        assertTrue(file.exists());
        assertEquals("patch-bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
        // The success event carries the full path of the file that was written.
        assertEquals("downloaded:" + file.getPath(), events.get(0));
        assertEquals(url, PreferenceManager.getDefaultSharedPreferences(app).getString("KEY_PATCH_URL", ""));
    }

    @Test
    public void failedMergeIsReportedToTheListeners() {
        TinkerResultService service = Robolectric.buildService(TinkerResultService.class).create().get();
        PatchResult result = new PatchResult();
        result.isSuccess = false;
        result.rawPatchFilePath = "/data/patch.apk";

        service.onPatchResult(result);
        // Idling runs anything the service posted to the main looper before the events are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("[failed]", events.toString());
        // Getting back the -1 default shows that nothing was stored under "stage" for a failed
        // merge.
        assertEquals(-1, PatchStatusStore.getInt(RuntimeEnvironment.getApplication(), "stage", -1));
    }
}
