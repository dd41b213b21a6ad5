/*
 * Exposes a single method to React Native JavaScript under the name ZDReactNativeSchemeAction,
 * which parses a scheme string into a Uri and hands it to BusRouter along with the current
 * activity.
 */
package com.pelrofen.zdao.rectpackage.reactmodule;

import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelrofen.zdao.router.BusRouter;

public class BusSchemeModule extends ReactContextBaseJavaModule {
    public BusSchemeModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return "ZDReactNativeSchemeAction";
    }

    @ReactMethod
    public void callNativeScheme(String scheme) {
        Uri uri = Uri.parse(scheme);
        BusRouter.callUrl(getCurrentActivity(), uri);
    }
}
