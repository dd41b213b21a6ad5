/*
 * Replaces requestSingleFreshLocation of TencentLocationManager with an answer built from
 * Robolectric's platform LocationManager. The last GPS fix is wrapped in a java.lang.reflect.Proxy
 * that implements TencentLocation. The listener call is posted to the caller's looper, so it runs
 * only when the test idles that looper.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Test only, for every Robolectric run (src/test/resources/robolectric.properties). Stands in for the
 * native side of the Tencent location SDK (TencentLocationSdk-openplatform): TencentLocationManager
 * loads libtencentloc and a dex of its own through a DexClassLoader, which the JVM has neither of;
 * its constructor notes the failure (error 4), so its fix requests are never answered here. (The
 * SDK's classes also lack the JVM's stack map frames: robolectric.properties instruments
 * com.tencent.map., which writes them.) A single fix request is answered as a device with a fix
 * answers it: on the given looper, with the platform's last known GPS location (a test or the start
 * gives it through Robolectric's LocationManager, e.g. shadowOf(locationManager).simulateLocation(...));
 * without one, the request waits, as on a device that has no fix yet.
 */
@Implements(TencentLocationManager.class)
public class ShadowTencentLocationManager {

    @Implementation
    protected int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        LocationManager platform = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's fix counts; a location set for another provider leaves the
        // request unanswered.
        final Location fix = platform.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null) {
            final TencentLocation location = (TencentLocation) Proxy.newProxyInstance(TencentLocation.class.getClassLoader(),
                    new Class<?>[]{TencentLocation.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getLatitude": return fix.getLatitude();
                            case "getLongitude": return fix.getLongitude();
                            case "getProvider": return TencentLocation.GPS_PROVIDER;
                            case "getTime": return fix.getTime();
                            case "getAccuracy": return fix.getAccuracy();
                            default: return null;
                        }
                    });
            // Posted rather than called, so the listener runs after this method has returned, like
            // an asynchronous fix.
            new Handler(looper).post(() -> listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK"));
        }
        // The same value is returned whether or not a fix was found.
        return 0;
    }
}
