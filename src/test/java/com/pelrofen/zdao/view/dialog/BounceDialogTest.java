/*
 * Checks the server-configured prompt from start to finish. A BounceConfig parsed from JSON is
 * handed to BounceDialog through setData, and the test expects that call alone to open the dialog
 * and fill in its title, content and cancel texts. Both dialog instances write into one shared
 * events list, so the final assertion proves the order of callbacks across them: show, then the
 * action, then the close. The second dialog's onAction records a marker that must never appear, so
 * tapping cancel may only reach onClose.
 */
package com.pelrofen.zdao.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server-configured home prompt: it shows the config and hands the action or the close back. */
@RunWith(RobolectricTestRunner.class)
public class BounceDialogTest {

    /**
     * Gson maps these snake_case keys onto BounceConfig; the ok title is parsed but never
     * asserted, only its view is clicked.
     */
    private static final String CONFIG = "{\"title\":\"新功能\",\"content\":\"查看附近的公司\",\"url\":\"https://example.com/near\","
            + "\"cancel_title\":\"以后再说\",\"ok_title\":\"去看看\"}";

    @Test
    public void showsThePromptAndReportsTheAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BounceConfig config = new Gson().fromJson(CONFIG, BounceConfig.class);
        // Collects callback labels from both dialogs in the order they fire.
        List<String> events = new ArrayList<>();
        BounceDialog dialog = new BounceDialog(activity);
        dialog.setListener(new BounceDialog.BounceDialogListener() {
            @Override public void onShow(View dialogView) { events.add("show"); }
            // The action entry carries the URL read back from the same config, so the final list
            // also proves the url field was parsed.
            @Override public void onAction(View dialogView) { events.add("action " + config.getUrl()); }
            @Override public void onClose() { events.add("close"); }
        });
        dialog.setData(config);
        // Drains queued main-looper work so showing has finished and onShow has fired before the
        // views are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("新功能", ((TextView) dialog.findViewById(R.id.tv_bounce_title)).getText().toString());
        assertEquals("查看附近的公司", ((TextView) dialog.findViewById(R.id.tv_bounce_content)).getText().toString());
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.tv_bounce_cancel)).getText().toString());
        // Tapping ok is expected to call onAction and dismiss in the same step.
        dialog.findViewById(R.id.tv_bounce_ok).performClick();
        assertFalse(dialog.isShowing());

        BounceDialog second = new BounceDialog(activity);
        second.setListener(new BounceDialog.BounceDialogListener() {
            // onShow records nothing here, which keeps the expected list at exactly three entries.
            @Override public void onShow(View dialogView) { }
            @Override public void onAction(View dialogView) { events.add("wrong action"); }
            @Override public void onClose() { events.add("close"); }
        });
        second.setData(config);
        // No looper idle here, so the cancel click must dismiss and call onClose at once.
        second.findViewById(R.id.tv_bounce_cancel).performClick();
        assertFalse(second.isShowing());
        // Any extra show, a second action or the marker would make this list differ.
        assertEquals(List.of("show", "action https://example.com/near", "close"), events);
    }
}
