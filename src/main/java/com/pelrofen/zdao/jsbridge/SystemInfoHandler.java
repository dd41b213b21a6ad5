/*
 * Answers page script with a SystemBarHeightData built from the fixed value 48 and the screen
 * width converted from pixels to density-independent units.
 */
package com.pelrofen.zdao.jsbridge;

import android.content.Context;

import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.jsbridge.model.SystemBarHeightData;
import com.pelrofen.zdao.util.CommonUtil;

import app.jsbridge.ServerCallback;

public class SystemInfoHandler extends BaseJsHandler {


    @Override
    void handleOnMainThread(ServerCallback serverCallback) {
        Context context = ZDaoApplicationLike.getAppContext();
        int widthPixels = CommonUtil.getScreenWidth(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded division by density: 1080 px at density 3.0 gives 360, and 1080 px at 2.75 gives
        // 393.
        int width = Math.round(1.0f * widthPixels / density);
        serverCallback.respond(null, new SystemBarHeightData(48, width));
    }

    @Override
    public String getMethodName() {
        return "getSystemInfo";
    }
}
