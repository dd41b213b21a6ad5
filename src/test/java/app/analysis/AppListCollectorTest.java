/*
 * Checks that AppListCollector uploads the installed non-system packages once, then sends nothing
 * more within the same week. The shadow package manager gets one user app and one system app. A
 * callback collects what each upload hands on and fails on any error.
 */
package app.analysis;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListCollectorTest {

    /**
     * Builds a package whose system flag alone decides whether the collector keeps it.
     */
    private static PackageInfo app(String name, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        return info;
    }

    @Test
    public void uploadsTheNonSystemAppsOnceAWeek() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Installing on the shadow makes the package visible to the collector's package queries.
        shadowOf(context.getPackageManager()).installPackage(app("com.example.notes", false));
        shadowOf(context.getPackageManager()).installPackage(app("com.example.system", true));
        final List<JSONObject> uploads = new ArrayList<>();
        AnalysisCallback callback = new AnalysisCallback() {
            @Override
            public void onUpload(String category, String eventType, JSONObject params) {
                assertEquals("AppAnalysis", category);
                assertEquals("app_analysis", eventType);
                uploads.add(params);
            }

            @Override
            public void onError(Exception e) {
                // Any collector error fails the test at once instead of passing as zero uploads.
                throw new AssertionError(e);
            }
        };

        // Each call uses a fresh collector, so the weekly limit must outlast a single instance.
        new AppListCollector().upload(context, callback);
        assertEquals(1, uploads.size());
        // The package names arrive in the applist array of the upload params.
        JSONArray apps = uploads.get(0).getJSONArray("applist");
        String list = apps.toString();
        assertTrue(list, list.contains("com.example.notes"));
        // System-flagged packages are left out.
        assertFalse(list, list.contains("com.example.system"));

        // A second call within the week sends nothing.
        new AppListCollector().upload(context, callback);
        // The callback is not called at all the second time, not even with an empty list.
        assertEquals(1, uploads.size());
    }
}
