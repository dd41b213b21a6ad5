package com.pelrofen.zdao;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The program's start under Robolectric, run by {@link Start}: the Application, then the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLaunch {

    static final String LAUNCHER = "com.pelrofen.zdao.activity.SplashActivity";

    @Test
    public void start() throws Exception {
        // the app's HTTP API cannot be had here: its base-URL setting points at the stand-in server
        ApiStubServer server = ApiStubServer.start();
        System.setProperty("zdao.api.base", server.baseUrl());
        System.out.println("API stand-in server: " + server.baseUrl());
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName()
                + ", program: " + ZDaoApplicationLike.getInstance().getClass().getName());
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + LAUNCHER + " is not in the build yet: started the Application only.");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = ZDaoApplicationLike.getInstance().getResumedActivity();
        save(shown != null ? shown : activity, new File("target/start.png"));
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " saved to " + file);
    }
}
