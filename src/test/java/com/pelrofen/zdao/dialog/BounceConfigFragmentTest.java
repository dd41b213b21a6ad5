/*
 * Shows BounceConfigFragment in a bare AppCompatActivity and checks that it fetches the config's
 * background picture and passes its two clicks to the listener. The first test points the picture
 * URL at a freshly started ApiStubServer and only sees the request after the dialog view is
 * measured, laid out and pre-drawn. The second test needs no server.
 */
package com.pelrofen.zdao.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The popup that shows a server config's picture and hands its taps to the caller. */
@RunWith(RobolectricTestRunner.class)
public class BounceConfigFragmentTest {

    @Test
    public void loadsTheConfigsPicture() throws IOException {
        // Started directly rather than through TestSession, since only one plain file path has to
        // be served.
        ApiStubServer server = ApiStubServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BounceConfig config = new BounceConfig();
        // The asserted path "/gift.png" shows that baseUrl ends with a slash.
        config.setBackgroundUrl(server.baseUrl() + "gift.png");
        BounceConfigFragment dialog = new BounceConfigFragment();
        dialog.setConfig(config);
        dialog.show(activity.getSupportFragmentManager(), "bounce");
        shadowOf(getMainLooper()).idle();
        View root = dialog.getView();
        // The dialog view is measured 1080 wide and laid out, and pre-draw is dispatched, so the
        // picture view gets a size; only after these steps is the request awaited.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        root.getViewTreeObserver().dispatchOnPreDraw();
        Screens.waitFor(() -> !server.requests().isEmpty());
        assertEquals("/gift.png", server.requests().get(0).path);
        server.stop();
    }

    @Test
    public void handsItsTapsToTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        BounceConfigFragment dialog = new BounceConfigFragment();
        dialog.setListener(new BounceConfigFragment.OnBounceActionListener() {
            // The close handler dismisses the dialog itself, which the isAdded check below relies
            // on.
            @Override public void onCloseClick() { calls.add("close"); dialog.dismiss(); }
            @Override public void onBackgroundClick() { calls.add("picture"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "bounce");
        shadowOf(getMainLooper()).idle();
        dialog.getView().findViewById(R.id.img_background).performClick();
        dialog.getView().findViewById(R.id.img_close).performClick();
        // Idling lets the dismiss transaction commit before isAdded is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("picture", "close"), calls);
        assertFalse(dialog.isAdded());
    }
}
