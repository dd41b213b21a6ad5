/*
 * Shows the exporting dialog on a bare host and posts an ExportIdEvent on the default EventBus.
 * The dialog must then close and start the status screen with that export id. The status screen
 * must show the file name the dialog was given and finish on confirm. Idling after showing the
 * dialog and after posting the event lets pending main-thread work run before the checks.
 */
package com.pelrofen.zdao.search;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.ExportIdEvent;
import com.pelrofen.zdao.view.dialog.ExportingDataDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The export status screen that the exporting dialog opens once the server names the export. */
@RunWith(RobolectricTestRunner.class)
public class ExportDataStatusActivityTest {

    @Test
    public void theFinishedExportShowsItsFileName() {
        FragmentActivity results = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The third argument is the file name the status screen later shows in tv_export_name.
        ExportingDataDialog exporting = ExportingDataDialog.showExportingDialog(results, "腾讯", "腾讯_公司_20250101");
        SearchScreens.idle();

        EventBus.getDefault().post(new ExportIdEvent("e42"));
        SearchScreens.idle();

        assertFalse(exporting.isShowing());
        // The intent the dialog started is opened as a real activity, so its extras and views can
        // be checked.
        ExportDataStatusActivity status = SearchScreens.open(ExportDataStatusActivity.class, SearchScreens.nextStarted(results));
        assertEquals("e42", status.getIntent().getStringExtra("EXTRA_EXPORT_ID"));
        assertEquals("腾讯_公司_20250101", ((TextView) status.findViewById(R.id.tv_export_name)).getText().toString());
        status.findViewById(R.id.btn_confirm).performClick();
        assertTrue(status.isFinishing());
    }
}
