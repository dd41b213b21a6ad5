/*
 * Checks CardAuthHelper.launchAuthLanding against three states of the card app: missing, installed
 * but too old, and installed and new enough. An installed state puts com.pelrofen.BCRLite into the
 * shadow package manager and a provider at the card app's openapi authority that reports an
 * auth_landing_version. The helper returns 1 when the app is missing, 2 when its version is too
 * low, and 0 when it has started the landing for a result.
 */
package app.cardauth;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardAuthHelperTest {

    /** The card app's landing provider, as the installed card app would offer it. */
    public static class LandingProvider extends ContentProvider {
        /**
         * Returning true tells the framework the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row whose only column is the version; projection and
         * selection are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"auth_landing_version"});
            // 1.2 lets the landing open and 0.5 does not, so the needed version is above 0.5 and
            // at most 1.2.
            cursor.addRow(new Object[]{1.2f});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** An older card app's landing provider, below the version the landing needs. */
    public static class OldLandingProvider extends LandingProvider {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"auth_landing_version"});
            cursor.addRow(new Object[]{0.5f});
            return cursor;
        }
    }

    /** An activity on a device where the card app is installed with the given landing provider. */
    private static Activity withTheCardApp(Class<? extends ContentProvider> landing) {
        // The activity must exist first so the landing can be started from it for a result.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo cardApp = new PackageInfo();
        cardApp.packageName = "com.pelrofen.BCRLite";
        // A PackageInfo with only the package name is enough for the helper to see the app as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(cardApp);
        // Registers the provider under the card app's authority so the helper's version query
        // reaches it.
        Robolectric.setupContentProvider(landing, "com.pelrofen.provider.lite.openapi");
        return activity;
    }

    @Test
    public void anOutdatedCardAppIsRefusedEachTime() {
        Activity activity = withTheCardApp(OldLandingProvider.class);

        // Two calls both return 2, so a refusal does not turn into a different outcome the second
        // time.
        assertEquals(2, CardAuthHelper.launchAuthLanding(activity, 7, "result"));
        assertEquals(2, CardAuthHelper.launchAuthLanding(activity, 7, "result"));
        // Neither refusal started an activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutTheCardAppTheLandingReportsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no package and no provider, the result is 1.
        assertEquals(1, CardAuthHelper.launchAuthLanding(activity, 7, "result"));
    }

    @Test
    public void opensTheNewestLandingWithTheSignedClientId() {
        Activity activity = withTheCardApp(LandingProvider.class);

        // Credentials are set before the launch; the client id goes into the intent and into the
        // signed text.
        CardAuthHelper.setClientCredentials(1, "client-9");
        assertEquals(0, CardAuthHelper.launchAuthLanding(activity, 7, "result"));

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The landing is reached through an action aimed at the card app's package, not through an
        // explicit class.
        assertEquals("com.pelrofen.camcard.ConfirmAuthLandingActivity", intent.getAction());
        assertEquals("com.pelrofen.BCRLite", intent.getPackage());
        assertEquals("client-9", intent.getStringExtra("INTENT_EXTRA_CLIENT_ID"));
        // The signed text is the client id and a salt joined as query pairs, and the test signs it
        // the same way through SignUtils.
        assertEquals(SignUtils.sign("client_id=client-9&salt=YOUR_SALT_B"), intent.getStringExtra("INTENT_EXTRA_CLIENT_SIGN"));
        // The signature's length is pinned at 32 characters.
        assertEquals(32, intent.getStringExtra("INTENT_EXTRA_CLIENT_SIGN").length());
        // The third argument comes back unchanged as the activity-result extra.
        assertEquals("result", intent.getStringExtra("INTENT_EXTRA_ACTIVITY_RESULT"));
    }
}
