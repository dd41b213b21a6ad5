/*
 * Checks that on a vivo device BadgeManager broadcasts the running badge count to the launcher. It
 * expects one broadcast per increment and one carrying zero on reset. The app's launcher activity
 * is registered first because each broadcast names its class.
 */
package app.badge;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelrofen.actionbar.ActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgeManagerTest {

    @Test
    public void vivoLauncherGetsTheRunningCountAndZeroOnReset() {
        // The updater is chosen from the maker when the class loads.
        ShadowBuild.setManufacturer("vivo");
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The broadcast's className comes from the activity registered here with a MAIN/LAUNCHER
        // filter.
        ComponentName launcher = new ComponentName(app, ActionBarActivity.class);
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        BadgeManager badges = BadgeManager.getInstance(app);
        badges.increment();
        badges.increment();
        badges.reset();

        // Every badge change is one broadcast, read back in the order sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(3, sent.size());
        Intent first = sent.get(0);
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", first.getAction());
        assertEquals(app.getPackageName(), first.getStringExtra("packageName"));
        assertEquals(ActionBarActivity.class.getName(), first.getStringExtra("className"));
        // The counts run 1 and 2 after two increments, then 0 on reset.
        assertEquals(1, first.getIntExtra("notificationNum", -1));
        assertEquals(2, sent.get(1).getIntExtra("notificationNum", -1));
        assertEquals(0, sent.get(2).getIntExtra("notificationNum", -1));
    }
}
