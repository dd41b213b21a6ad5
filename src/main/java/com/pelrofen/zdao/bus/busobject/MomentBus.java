/*
 * Routes moment URLs by business path: detail opens MomentDetailActivity with dynamic_id and
 * comment_id from options, and list opens CircleActivity for to_cp_id. handlesUrl accepts only
 * these two paths, and isAsync reports true.
 */
package com.pelrofen.zdao.bus.busobject;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.zdao.discover.circle.CircleActivity;
import com.pelrofen.zdao.discover.circle.MomentDetailActivity;
import com.pelrofen.zdao.router.BusObject;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.BusUtil;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.Map;

public class MomentBus extends BusObject {
    public MomentBus(String path) {
        super(path);
    }

    private boolean dispatchRoute(Context context, String url, Map options) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        LogUtil.info("MomentBus", "handleData-->" + path);
        // detail needs a non-empty options map; either id may still be null when its key is
        // absent.
        if ("detail".equals(path)) {
            if (!CommonUtil.isNotEmpty(options)) {
                return false;
            }
            MomentDetailActivity.launch(context, (String) options.get("dynamic_id"),
                    (String) options.get("comment_id"));
        } else if ("list".equals(path)) {
            // When to_cp_id is absent, null is passed on to CircleActivity.
            String cpId = (String) options.get("to_cp_id");
            CircleActivity.Companion.startActivity(context, cpId);
        }
        // Returned for every outcome, so the caller gets false even when a screen was opened; any
        // other path does nothing.
        return false;
    }

    @Override
    public Object invoke(Context context, String url, Map options) {
        return dispatchRoute(context, url, options);
    }


    @Override
    public boolean handlesUrl(String url) {
        if (CommonUtil.isEmpty(url)) {
            return false;
        }
        String path = BusUtil.getBizPath(url);
        if (CommonUtil.isEmpty(path)) {
            return false;
        }
        return TextUtils.equals(path, "detail") || TextUtils.equals(path, "list");
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
