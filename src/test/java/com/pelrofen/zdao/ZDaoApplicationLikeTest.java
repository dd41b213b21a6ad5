/*
 * Checks ZDaoApplicationLike's lifecycle bookkeeping and the patch path. The first test walks
 * activities through setup, finish, pause and destroy, reading the resumed activity, the existence
 * check and the background flag at each step. It then expects a BackgroundTimeEvent when an
 * activity appears after all were gone. The second test feeds a successful PatchResult to
 * TinkerResultService and expects a NewHotFixEvent on the default EventBus.
 */
package com.pelrofen.zdao;

import android.app.Activity;
import android.app.Application;

import com.belvoro.tinkerlib.service.TinkerResultService;
import com.pelrofen.zdao.eventbus.BackgroundTimeEvent;
import com.pelrofen.zdao.eventbus.NewHotFixEvent;
import com.tencent.tinker.lib.service.PatchResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZDaoApplicationLikeTest {

    @Test
    public void startsFromTheManifestAndKeepsTheActivityStack() {
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's Application class, and the like object must wrap that
        // same instance.
        assertTrue(application instanceof ZDaoApplication);
        ZDaoApplicationLike like = ZDaoApplicationLike.getInstance();
        assertSame(application, like.getApplication());
        assertSame(application, ZDaoApplicationLike.getAppContext());
        assertEquals(application.getPackageName(), like.getPackageID());
        // With no activity yet, the application counts as in the background.
        assertTrue(like.isInBackground());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Both activities are resumed, and the one set up last is reported as resumed.
        assertSame(second.get(), like.getResumedActivity());
        assertFalse(like.isActivityNotExist(Activity.class));
        assertFalse(like.isInBackground());

        // Finishes every tracked activity except the one given. Finishing only flags first; it is
        // not destroyed yet.
        like.finishOtherActivity(second.get());
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());

        second.pause();
        // Pausing second makes first, which is still tracked, the resumed activity again.
        assertSame(first.get(), like.getResumedActivity());
        second.stop().destroy();
        first.pause().stop().destroy();
        // Only after both are destroyed is no activity of the class left and the background flag
        // on again.
        assertNull(like.getResumedActivity());
        assertTrue(like.isActivityNotExist(Activity.class));
        assertTrue(like.isInBackground());

        // back from the background: its duration goes to the subscribers
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            Robolectric.buildActivity(Activity.class).setup();
        } finally {
            // Unregistered in finally so this subscriber never receives events from later tests.
            EventBus.getDefault().unregister(subscriber);
        }
        assertNotNull(subscriber.event);
        assertTrue(subscriber.event.getBackgroundDuration() >= 0);
    }

    @Test
    public void aMergedPatchAsksTheHomeScreenForARestart() {
        // Clears any NewHotFixEvent left sticky by an earlier test before the patch result
        // arrives.
        EventBus.getDefault().removeStickyEvent(NewHotFixEvent.class);
        TinkerResultService service = Robolectric.buildService(TinkerResultService.class).create().get();
        PatchResult result = new PatchResult();
        result.isSuccess = true;
        result.rawPatchFilePath = "/data/patch.apk";

        // a home screen that an earlier test left open takes the sticky event off: listen for it
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            service.onPatchResult(result);
            // Runs any work queued on the main looper before the check.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertNotNull(subscriber.hotFix);
    }

    public static class Subscriber {
        BackgroundTimeEvent event;
        NewHotFixEvent hotFix;

        @Subscribe
        public void onHotFix(NewHotFixEvent event) {
            hotFix = event;
        }

        @Subscribe
        public void onEvent(BackgroundTimeEvent event) {
            this.event = event;
        }
    }
}
