/*
 * Robolectric tests for the app's popups: MemberGiftDialog and BounceConfigFragment, which show a
 * picture with a close button; the AlertDialog built by LimitDialogHelper; and ContactDialog's
 * upload progress. Each test builds its own AppCompatActivity and drains the main looper after
 * actions that post work, such as a dismiss. One test starts an ApiStubServer to serve the popup
 * picture, waits for the request to reach it, recreates the activity and then stops the server.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaign popup and the export-limit notice that result lists show. */
@RunWith(RobolectricTestRunner.class)
public class GiftAndLimitDialogsTest {

    @Test
    public void giftPopupReportsItsClicksAndAMissingPicture() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // A plain Dialog built on the activity; the listener below receives picture load failures
        // and taps on the two image views.
        MemberGiftDialog dialog = new MemberGiftDialog(activity);
        dialog.setListener(new MemberGiftDialog.MemberGiftListener() {
            @Override public void onLoadFailed() { calls.add("failed"); }
            @Override public void onBackgroundClick(View view) { calls.add("picture"); }
            @Override public void onCloseClick(View view) { calls.add("close"); }
        });
        // A config without a picture cannot be shown.
        dialog.showWithConfig(new BounceConfig());
        // A BounceConfig with no picture leaves the dialog hidden and reports onLoadFailed, which
        // is why "failed" is first in the expected list.
        assertFalse(dialog.isShowing());

        // showDialog opens the dialog without a config, so its views exist and can be tapped
        // directly.
        dialog.showDialog();
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.img_background).performClick();
        dialog.findViewById(R.id.img_close).performClick();
        // The order is failed from showWithConfig, then one entry per tap in tap order.
        assertEquals(Arrays.asList("failed", "picture", "close"), calls);
    }

    @Test
    public void exportLimitNoticeSaysTheDailyTotal() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The daily total, 500 here, is passed in and must appear in the message text.
        AlertDialog dialog = LimitDialogHelper.showLimitDialog(activity, 500);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("500"));
        // The positive button dismisses the dialog; idling lets the dismissal finish before
        // isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uploadProgressShowsPercentThenAnalysingAndLetsTheUserLeave() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ContactDialog dialog = new ContactDialog(activity);
        dialog.setListener(() -> calls.add("later"));
        dialog.show();
        // With max 200 and progress 50 the label shows 50 × 100 / 200 = 25, rendered as "25%";
        // setMax must come first for that ratio to hold.
        dialog.setMax(200);
        dialog.setProgress(50);
        TextView progress = dialog.findViewById(R.id.tv_progress);
        assertEquals("25%", progress.getText().toString());
        // Analysing mode swaps the title to the contact_upload_analyzing string and hides the
        // percent label.
        dialog.setAnalyzing();
        assertEquals(activity.getString(R.string.contact_upload_analyzing),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
        // The cancel view both closes the dialog and calls the listener's single method once.
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("later"), calls);
    }

    @Test
    public void configPopupLoadsItsPictureAndStaysOpenAfterARotation() throws IOException {
        ApiStubServer server = ApiStubServer.start();
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BounceConfig config = new BounceConfig();
        // The picture URL points at the stub server, so the image request can be seen among its
        // recorded requests.
        config.setBackgroundUrl(server.baseUrl() + "gift.png");
        BounceConfigFragment dialog = new BounceConfigFragment();
        dialog.setConfig(config);
        dialog.show(screen.get().getSupportFragmentManager(), "bounce");
        shadowOf(getMainLooper()).idle();
        View root = dialog.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        // Fires the view tree's pre-draw listeners once the root has a size; the request to the
        // server is only awaited after this.
        root.getViewTreeObserver().dispatchOnPreDraw();
        // Polls until the server has recorded at least one request, because the load happens off
        // the test's thread.
        Screens.waitFor(() -> !server.requests().isEmpty());
        assertEquals("/gift.png", server.requests().get(0).path);

        // The recreated popup has no config: it opens without a picture.
        screen.recreate();
        shadowOf(getMainLooper()).idle();
        // After recreation the FragmentManager restores a new fragment instance under the same
        // tag; the test reads that instance, not the original.
        DialogFragment restored = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("bounce");
        assertTrue(restored.getDialog().isShowing());
        // The server is stopped only after the recreated dialog is checked, so nothing is left
        // running for the next test.
        server.stop();
    }

    @Test
    public void configPopupHandsItsTapsToTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        BounceConfigFragment dialog = new BounceConfigFragment();
        dialog.setListener(new BounceConfigFragment.OnBounceActionListener() {
            // The fragment does not close itself in this test; the listener dismisses it, and
            // isAdded turns false only after the looper runs that dismissal.
            @Override public void onCloseClick() { calls.add("close"); dialog.dismiss(); }
            @Override public void onBackgroundClick() { calls.add("picture"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "bounce");
        shadowOf(getMainLooper()).idle();
        dialog.getView().findViewById(R.id.img_background).performClick();
        dialog.getView().findViewById(R.id.img_close).performClick();
        // Runs the dismiss transaction started in onCloseClick before the asserts.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("picture", "close"), calls);
        assertFalse(dialog.isAdded());
    }
}
