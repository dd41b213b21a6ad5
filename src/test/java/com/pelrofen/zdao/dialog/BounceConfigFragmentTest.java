package com.pelrofen.zdao.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.api.retrofit.entity.BounceConfig;
import com.pelrofen.zdao.enterprise.Screens;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The popup that shows a server config's picture. */
@RunWith(RobolectricTestRunner.class)
public class BounceConfigFragmentTest {

    @Test
    public void loadsTheConfigsPicture() throws IOException {
        ApiStubServer server = ApiStubServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BounceConfig config = new BounceConfig();
        config.setBackgroundUrl(server.baseUrl() + "gift.png");
        BounceConfigFragment dialog = new BounceConfigFragment();
        dialog.setConfig(config);
        dialog.show(activity.getSupportFragmentManager(), "bounce");
        shadowOf(getMainLooper()).idle();
        View root = dialog.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        root.getViewTreeObserver().dispatchOnPreDraw();
        Screens.waitFor(() -> !server.requests().isEmpty());
        assertEquals("/gift.png", server.requests().get(0).path);
        server.stop();
    }
}
