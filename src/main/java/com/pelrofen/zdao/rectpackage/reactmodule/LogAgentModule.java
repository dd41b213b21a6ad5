/*
 * Bridges React Native analytics calls to LogAgent under the name ZDReactNativeLogAgentAction.
 * Each map parameter is turned into a JSONObject by parsing its toString text. A JSONException is
 * printed and swallowed, so that call sends nothing.
 */
package com.pelrofen.zdao.rectpackage.reactmodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogAgentModule extends ReactContextBaseJavaModule {

    private static final String TAG = "LogAgentModule";

    public LogAgentModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return "ZDReactNativeLogAgentAction";
    }

    //埋点
    @ReactMethod
    public void action(String event, String pageName, ReadableMap readableMap) {
        JSONObject object = null;
        if (readableMap != null) {
            LogUtil.debug(TAG, "action" + readableMap.toString());
        }
        try {
            // A null map is sent as a null JSON object, so the event is still recorded.
            // JavaScript's (event, pageName) order becomes (pageName, event) for LogAgent.
            object = readableMap != null ? new JSONObject(readableMap.toString()) : object;
            LogAgent.action(pageName, event, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //日志记录
    @ReactMethod
    public void trace(String event, String pageName, ReadableMap readableMap) {
        // Unlike action, a null map here means no trace is sent at all.
        if (readableMap != null) {
            LogUtil.debug(TAG, "trace" + readableMap.toString());
            try {
                LogAgent.trace(pageName, event, new JSONObject(readableMap.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //页面统计
    @ReactMethod
    public void pageView(String pageName) {
        LogUtil.debug(TAG, "pageView-->" + pageName);
        LogAgent.pageView(pageName);
    }
}
