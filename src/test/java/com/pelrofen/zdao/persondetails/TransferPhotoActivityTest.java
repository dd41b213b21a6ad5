/*
 * Tests TransferPhotoActivity by calling launchWithDrawable on a host, checking that the started
 * intent targets the activity, and then building the activity from that same intent. They cover a
 * shared drawable, a picture that fails to load, and an empty URL.
 */
package com.pelrofen.zdao.persondetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferPhotoActivityTest {

    private Intent launch(String url, Drawable shared) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is passed as null in every test.
        TransferPhotoActivity.launchWithDrawable(host, url, null, shared);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TransferPhotoActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void showsTheSharedPictureAndClosesOnTap() {
        Drawable shared = new ColorDrawable(Color.RED);
        TransferPhotoActivity activity = Robolectric
                .buildActivity(TransferPhotoActivity.class, launch("file:///nonexistent/photo.png", shared))
                .setup().get();

        ImageView photo = activity.findViewById(R.id.iv_photo);
        // assertSame checks that the very drawable object handed in is shown, not a copy or a
        // reload.
        assertSame(shared, photo.getDrawable());
        assertFalse(activity.isFinishing());
        // A tap on the photo finishes the activity.
        photo.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureThatFailsToLoadLeavesNoSpinner() {
        // A file URL that does not exist and no shared drawable: loading fails and the screen
        // shows the load_img_err toast.
        TransferPhotoActivity activity = Robolectric
                .buildActivity(TransferPhotoActivity.class, launch("file:///nonexistent/photo.png", null))
                .setup().get();
        Screens.waitFor(() -> activity.getString(R.string.load_img_err).equals(ShadowToast.getTextOfLatestToast()));

        // Advancing the main looper 300 ms lets work posted with a delay run before the spinner is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void closesAtOnceWithoutAPicture() {
        // An empty URL with no drawable finishes the activity already during setup.
        TransferPhotoActivity activity = Robolectric
                .buildActivity(TransferPhotoActivity.class, launch("", null)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
