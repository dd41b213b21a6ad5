/*
 * Launches the program's splash screen under Robolectric in a chosen start state. It then builds
 * whatever screen the splash starts and saves both screens as PNG images under target.
 */
package com.pelrofen.zdao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelrofen.zdao.activity.SplashActivity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.stub.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, run by {@link Start}: the Application, then the launcher
 * SplashActivity, then the screen it leads to once its delay has passed. The way out depends on the
 * state the start gives the program (system property zdao.start): "first" (a new install: the
 * guide), "login" (the guide seen, no account: the login screen), "home" (a signed-in account:
 * HomeActivity). The state goes to the program's own preferences and the API stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLaunch {

    @Test
    public void start() throws Exception {
        // the app's HTTP API cannot be had here: its base-URL setting points at the stand-in server
        ApiStubServer server = TestSession.server();
        System.out.println("API stand-in server: " + server.baseUrl());
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName()
                + ", program: " + ZDaoApplicationLike.getInstance().getClass().getName());
        // Any value other than first marks the guide as seen, and only home also signs an account
        // in, so an unknown value acts like login.
        String mode = System.getProperty("zdao.start", "first");
        if (!"first".equals(mode)) {
            AppPreferences.setGuideShown(application);
        }
        if ("home".equals(mode)) {
            TestSession.signIn();
        }
        System.out.println("Start state: " + mode);
        // setup takes the splash through create, start and resume. The idle then runs the work it
        // queued on the main looper, so the first PNG shows the splash as set up.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(splash, new File("target/start.png"));
        // the splash waits two seconds, then starts the guide, the login screen or HomeActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity takes the intent off the application's queue. If there is no
        // intent, the run ends without a failure.
        Intent next = shadowOf(application).getNextStartedActivity();
        if (next == null) {
            System.out.println("The splash started no other screen.");
            return;
        }
        // The target class comes from the intent's component. The screen is built with that same
        // intent so its extras reach it.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The mode names the second image, for example target/start-home.png.
        save(shown, new File("target/start-" + mode + ".png"));
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A decor view that was never laid out reports 0, so a 1080 by 1920 canvas is used
        // instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the target folder if it is missing. The path must have a parent, which both
        // callers' paths do.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " saved to " + file);
    }
}
