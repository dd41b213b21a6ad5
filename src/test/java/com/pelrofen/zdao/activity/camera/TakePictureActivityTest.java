/*
 * Starts TakePictureActivity through its startFromActivity helper with the camera permission
 * already granted, then builds the started screen. It checks that the camera view is a CameraView,
 * that the take-picture button is laid out and visible, and that the close button finishes the
 * activity.
 */
package com.pelrofen.zdao.activity.camera;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.otaliastudios.cameraview.CameraView;
import com.pelrofen.zdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera, as the avatar picker starts it once the camera is allowed: it opens on the camera view and closes. */
@RunWith(RobolectricTestRunner.class)
public class TakePictureActivityTest {

    @Test
    public void opensOnTheCameraViewAndCloses() {
        // Grants CAMERA on the application shadow beforehand so the start is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TakePictureActivity.startFromActivity(caller, 1000);
        // Lets any start that was posted to the main looper run before the caller's started queue
        // is read.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), started.getComponent().getClassName());

        TakePictureActivity camera = Robolectric.buildActivity(TakePictureActivity.class, started).setup().get();
        assertTrue(camera.findViewById(R.id.camera) instanceof CameraView);
        View takePicture = camera.findViewById(R.id.takePicture);
        // A height above 0 shows the button was actually laid out, not just present in the view
        // tree.
        assertTrue(takePicture.isShown() && takePicture.getHeight() > 0);
        camera.findViewById(R.id.close).performClick();
        assertTrue(camera.isFinishing());
    }
}
