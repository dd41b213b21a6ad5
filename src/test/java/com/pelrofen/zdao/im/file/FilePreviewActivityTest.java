/*
 * Robolectric tests for FilePreviewActivity. It is started with a file URL on the API stub,
 * downloads the file, and then shows a button that opens it or, after a failure, downloads it
 * again. setUp grants storage write permission so the download runs without a prompt, and tearDown
 * stops the stub server. A success is checked through the open button's visibility together with
 * the FileCache entry for the exact URL.
 */
package com.pelrofen.zdao.im.file;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.FileCache;
import com.pelrofen.zdao.im.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;
import com.pelrofen.zdao.view.PdfPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** File preview: a file message's file is downloaded, then opened; a failed download is offered again. */
@RunWith(RobolectricTestRunner.class)
public class FilePreviewActivityTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.signIn();
        // Granted on the application's shadow before any screen starts, so the permission check
        // passes when the download begins.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FilePreviewActivity open(String path) {
        // The path loses its leading slash before being joined to baseUrl, giving the same URL
        // that FileCache is asked about below.
        FilePreviewActivity.start(Screens.host(), server.baseUrl() + path.substring(1), "offer.pdf", 7, "msg-1");
        // from is null, so only the starts recorded on the application are polled for the preview
        // screen.
        return Screens.open(null, FilePreviewActivity.class);
    }

    @Test
    public void theFileIsDownloadedAndThenOffersToOpen() {
        server.answer("/files/offer.pdf", 200, "%PDF-1.4");
        FilePreviewActivity preview = open("/files/offer.pdf");
        assertEquals("offer.pdf", Screens.text(preview, R.id.tv_file_name));
        TextView openFile = preview.findViewById(R.id.tv_open_file);
        // Both conditions must hold: the button shows, and the file is cached under the URL the
        // screen was given.
        Screens.waitUntil("the download", () -> openFile.getVisibility() == View.VISIBLE
                && FileCache.getInstance().hasDigitalDocument(server.baseUrl() + "files/offer.pdf"));
        // The progress bar is hidden once the download has finished.
        assertEquals(View.GONE, preview.findViewById(R.id.progressBar).getVisibility());

        // a PDF opens in the program's own viewer
        openFile.performClick();
        assertEquals(PdfPreviewActivity.class.getName(), Screens.nextStarted(preview).getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadOffersToDownloadAgain() {
        server.answer("/files/offer.pdf", 404, "");
        FilePreviewActivity preview = open("/files/offer.pdf");
        TextView openFile = preview.findViewById(R.id.tv_open_file);
        Screens.waitUntil("the failed download", () -> openFile.getVisibility() == View.VISIBLE);
        // After a failure the same button stays visible with the download-again label.
        assertEquals("重新下载", openFile.getText().toString());

        server.answer("/files/offer.pdf", 200, "%PDF-1.4");
        openFile.performClick();
        // At least two requests must have been made, the last one for the file, so the click
        // started a new download.
        Screens.waitUntil("the second download", () -> server.requests().size() >= 2
                && server.requests().get(server.requests().size() - 1).path.equals("/files/offer.pdf"));
    }

    @Test
    public void aFileDownloadedOnTheSecondTryOpens() {
        // the first download fails, the second succeeds
        server.answer("/files/retry.pdf", 404, "");
        server.answer("/files/retry.pdf", 200, "%PDF-1.4");
        FilePreviewActivity preview = open("/files/retry.pdf");
        TextView openFile = preview.findViewById(R.id.tv_open_file);
        Screens.waitUntil("the failed download", () -> openFile.getVisibility() == View.VISIBLE);
        openFile.performClick();
        Screens.waitUntil("the second download", () -> FileCache.getInstance().hasDigitalDocument(server.baseUrl() + "files/retry.pdf"));

        // Once the file is cached, the same button opens the PDF viewer instead of downloading
        // again.
        openFile.performClick();
        assertEquals(PdfPreviewActivity.class.getName(), Screens.nextStarted(preview).getComponent().getClassName());
    }
}
