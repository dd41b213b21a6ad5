/*
 * Lets React Native JavaScript write to the app log through LogUtil under the name
 * ZDReactNativeLogAction, tagging every message with LogModule.
 */
package com.pelrofen.zdao.rectpackage.reactmodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelrofen.zdao.util.LogUtil;

/**
 * RN日志记录Module
 *
 */

public class LogModule extends ReactContextBaseJavaModule {


    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZDReactNativeLogAction";
    }

    @ReactMethod
    public void info(String msg) {
        LogUtil.info("LogModule", msg);
    }

    @ReactMethod
    public void error(String msg) {
        LogUtil.error("LogModule", msg);
    }

    @ReactMethod
    public void warning(String msg) {
        // Warnings have no level of their own here and are written through the three-argument
        // error call, with null as its third argument.
        LogUtil.error("LogModule", msg, null);
    }

    @ReactMethod
    public void debug(String msg) {
        LogUtil.debug("LogModule", msg);
    }
}
