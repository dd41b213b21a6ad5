/*
 * Checks under Robolectric that AnalyticsTracker reports a shown activity as a page start and a
 * page end, and passes custom events on to TCAgent. The test reads back what TCAgent recorded.
 */
package analytics;

import android.app.Activity;
import android.app.Application;

import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void countsEachShownActivityAsAPageAndPassesEventsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // init runs before the activity is built, so that activity's lifecycle is seen.
        AnalyticsTracker.init(app, "app-id", "channel", false);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup drives the activity to resume, which gives the page start; pause gives the page
        // end.
        controller.pause();
        AnalyticsTracker.onEvent(app, "share", "wechat", null);

        List<String> records = TCAgent.getRecords();
        int start = records.indexOf("pageStart:Activity");
        int end = records.indexOf("pageEnd:Activity");
        // The start must come before the end; the record list is used as the failure message.
        assertTrue(records.toString(), start >= 0 && end > start);
        assertTrue(records.toString(), records.contains("event:share:wechat"));
    }
}
