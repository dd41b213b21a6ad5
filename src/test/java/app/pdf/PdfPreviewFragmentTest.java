/*
 * Checks that PdfPreviewFragment loads its PDF path into the bundled showpdf.html viewer, in a
 * WebView with JavaScript and file access turned on.
 */
package app.pdf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfPreviewFragmentTest {

    @Test
    public void opensTheDocumentInTheAssetViewer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PdfPreviewFragment fragment = PdfPreviewFragment.Companion.newInstance("/data/files/report.pdf");
        // commitNow attaches the fragment at once, so its view exists for the checks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        WebView webView = fragment.requireView().findViewById(R.id.web_pdf_preview);
        // The path is appended raw after '?', so the asset page receives it as its query string.
        assertEquals("file:///android_asset/showpdf.html?/data/files/report.pdf", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // File access is on, so the asset page can open the local path it is given.
        assertTrue(webView.getSettings().getAllowFileAccess());
    }
}
