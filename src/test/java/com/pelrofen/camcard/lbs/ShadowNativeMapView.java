/*
 * Builds the engine-less map lazily from java.lang.reflect.Proxy handlers. getMap creates one
 * UiSettings proxy and one TencentMap proxy per shadowed view and reuses them afterwards. Every
 * call is appended to the static mapCalls, and each answer is chosen by return type or method
 * name, falling back to defaultValue. Marker proxies are made fresh for each call and answer
 * hashCode and equals by identity. Because mapCalls is static, it collects calls from every map
 * created in the run.
 */
package com.pelrofen.camcard.lbs;

import android.graphics.Bitmap;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test only, for every Robolectric run (src/test/resources/robolectric.properties). Stands in for the
 * Tencent map SDK's native engine (libtxmapengine, built for Android devices only): MapView loads it
 * when the class loads, and its TencentMap is backed by it. On the JVM under Robolectric the load is
 * skipped and getMap() answers a map that has no engine behind it: it records the calls made on it,
 * has no projection yet (no frame was drawn), keeps its camera where it starts (at the zoom the screen
 * opens with), reports itself as not destroyed, answers each added marker with one that records its
 * calls, and a snapshot with a blank picture of the view's size.
 */
@Implements(MapView.class)
public class ShadowNativeMapView extends ShadowViewGroup {

    /** Method names called on the engine-less map, in order. */
    public static final List<String> mapCalls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Created on the first getMap call and cached, so the same proxy, with the same UiSettings
     * inside it, is returned every time.
     */
    private TencentMap map;
    /**
     * Final and returned for every call whose return type is CameraPosition, so camera moves
     * requested on the map never change what is reported.
     */
    private final CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(31.23, 121.47), 18.5f);

    /**
     * An empty body replaces MapView's static initializer, so the native load described above
     * never runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected TencentMap getMap() {
        if (map == null) {
            final UiSettings settings = (UiSettings) Proxy.newProxyInstance(UiSettings.class.getClassLoader(),
                    new Class<?>[]{UiSettings.class}, (proxy, method, args) -> {
                        mapCalls.add("ui." + method.getName());
                        // Setters return void, and queries answer the type's default, such as
                        // false for a boolean.
                        return defaultValue(method.getReturnType());
                    });
            map = (TencentMap) Proxy.newProxyInstance(TencentMap.class.getClassLoader(),
                    new Class<?>[]{TencentMap.class}, (proxy, method, args) -> {
                        mapCalls.add(method.getName());
                        // Return type is checked before method name, so a method returning
                        // UiSettings, CameraPosition or Marker is answered by type whatever it is
                        // called.
                        if (method.getReturnType() == UiSettings.class) {
                            return settings;
                        }
                        if (method.getReturnType() == CameraPosition.class) {
                            return camera;
                        }
                        if (method.getReturnType() == Marker.class) {
                            return Proxy.newProxyInstance(Marker.class.getClassLoader(), new Class<?>[]{Marker.class},
                                    (marker, call, callArgs) -> {
                                        mapCalls.add("marker." + call.getName());
                                        // Identity hashCode and equals keep each marker distinct
                                        // and usable as a key in hash-based collections.
                                        if (call.getName().equals("hashCode")) return System.identityHashCode(marker);
                                        if (call.getName().equals("equals")) return marker == callArgs[0];
                                        return defaultValue(call.getReturnType());
                                    });
                        }
                        if (method.getName().equals("snapshot")) {
                            // snapshot may take only the callback or the callback plus a config;
                            // with one argument the bitmap uses ARGB_8888. The callback runs
                            // before snapshot returns.
                            Bitmap.Config config = args.length > 1 ? (Bitmap.Config) args[1] : Bitmap.Config.ARGB_8888;
                            ((TencentMap.SnapshotReadyCallback) args[0]).onSnapshotReady(
                                    Bitmap.createBitmap(Math.max(1, realView.getWidth()), Math.max(1, realView.getHeight()), config));
                            return null;
                        }
                        // Object methods also reach the handler; identity makes the map equal only
                        // to itself.
                        if (method.getName().equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (method.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        // Everything else answers null for object types and zero or false for
                        // primitives, because returning null for a primitive return type would
                        // fail on unboxing.
                        return defaultValue(method.getReturnType());
                    });
        }
        return map;
    }

    /**
     * Returns a boxed zero matching each primitive type, as a proxy handler must; object types and
     * void get null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
