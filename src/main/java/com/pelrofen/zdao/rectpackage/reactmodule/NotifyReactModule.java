/*
 * Lets native code push named events to React Native JavaScript under the module name
 * ZDReactNativeNotifyReact. sendNotifyReact is a plain Java method, not exposed to JavaScript, and
 * it emits through the RCTDeviceEventEmitter.
 */
package com.pelrofen.zdao.rectpackage.reactmodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pelrofen.zdao.util.LogUtil;

/**
 * 用于发送给React的Event
 */

public class NotifyReactModule extends ReactContextBaseJavaModule {


    private static final String TAG = "NotifyReactModule";
    ReactApplicationContext mReactApplicationContext;

    public NotifyReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
    }


    @Override
    public String getName() {
        return "ZDReactNativeNotifyReact";
    }



    public void sendNotifyReact(String eventName, WritableMap param) {
        LogUtil.debug(TAG, "sendNotifyReact-->" + param + eventName);
        // Without an active catalyst instance the JS bridge is not running, so the event is
        // dropped rather than queued.
        if (mReactApplicationContext != null && mReactApplicationContext.hasActiveCatalystInstance())
            mReactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, param);
    }
}
